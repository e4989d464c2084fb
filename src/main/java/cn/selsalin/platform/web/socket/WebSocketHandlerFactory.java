/*
 * Keeps a static registry of named handlers and routes outbound messages either to all of them or
 * to one chosen by key.
 */
package cn.selsalin.platform.web.socket;

import cn.selsalin.platform.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WebSocketHandlerFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(WebSocketHandlerFactory.class);

	private static final Map<String, WebSocketHandler> handlers = new HashMap<String, WebSocketHandler>();

	public static WebSocketHandler createJSONWebSocketHandler(String key) {
		WebSocketHandler handler = new JSONWebSocketHandler();
		// Reusing a key replaces the stored handler. The old one stays usable by whoever holds it
		// but no longer receives messages sent through the factory.
		handlers.put(key, handler);
		return handler;
	}
	
	public static WebSocketHandler getWebSocketHandler(String key) {
		if(handlers.containsKey(key)) {
			return handlers.get(key);
		}
		else {
			return null;
		}
	}
	
	public static WebSocketHandler removeWebSocketHandler(String key) {
		if(handlers.containsKey(key)) {
			return handlers.remove(key);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reaches every open session of every registered handler.
	 */
	public static <T> void sendTextMessages(String op, T t) {
		if(!CollectionUtil.isEmpty(handlers)) {
			for (WebSocketHandler handler : handlers.values()) {
				handler.sendTextMessage(op, t);
			}
		}
	}
	
	/**
	 * Each handler looks the user up in its own map, so a user missing from several handlers
	 * causes one warning per such handler.
	 */
	public static <T> void sendTextMessages(String userName, String op, T t) {
		if(!CollectionUtil.isEmpty(handlers)) {
			for (WebSocketHandler handler : handlers.values()) {
				handler.sendTextMessage(userName, op, t);
			}
		}
	}

	public static <T> void sendTextMessage(String key, String op, T t) {
		// An unknown key only logs a warning, so nothing is sent and no exception reaches the
		// caller.
		if(!CollectionUtil.isEmpty(handlers) && handlers.containsKey(key)) {
			WebSocketHandler handler = handlers.get(key);
			handler.sendTextMessage(op, t);
		}
		else {
			logger.warn("handler ["+key+"] does not exists.");
		}
	}
	
	public static <T> void sendTextMessage(String key, String userName, String op, T t) {
		if(!CollectionUtil.isEmpty(handlers) && handlers.containsKey(key)) {
			WebSocketHandler handler = handlers.get(key);
			handler.sendTextMessage(userName, op, t);
		}
		else {
			logger.warn("handler ["+key+"] does not exists.");
		}
	}
	
}

/*
 * Tracks one WebSocket session per user name and passes incoming text on to registered listeners.
 * The handshake copies the username query parameter into the session attributes and refuses the
 * connection when it is missing. Later callbacks read that attribute back to add the session to
 * the users map or drop it. Sending is left to subclasses, which read the same map.
 */
package cn.selsalin.platform.web.socket;

import cn.selsalin.platform.util.CollectionUtil;
import cn.selsalin.platform.web.constant.WebSocketConstant;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

public abstract class AbstractWebSocketHandler implements WebSocketHandler {
	
	private Logger logger = LoggerFactory.getLogger(AbstractWebSocketHandler.class);
	
	/**
	 * Keyed by user name. A second connection under the same name replaces the first entry, so
	 * only the latest session gets targeted messages.
	 */
	protected Map<String, WebSocketSession> users = new ConcurrentHashMap<String, WebSocketSession>();
	
	/**
	 * Listeners told of every text frame. Adding an equal listener again has no effect.
	 */
	protected Set<WebSocketClientHandler> clients = new HashSet<WebSocketClientHandler>();

	@Override
	public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response,
			org.springframework.web.socket.WebSocketHandler handler, Map<String, Object> attributes) throws Exception {
		if(request instanceof ServletServerHttpRequest) {
			ServletServerHttpRequest servletRequest = (ServletServerHttpRequest)request;
			String userName = servletRequest.getServletRequest().getParameter(WebSocketConstant.WEBSOCKET_USERNAME);
			logger.debug("userName: "+userName);
			// A missing or empty username rejects the handshake by returning false, so every
			// established session carries a non-empty name attribute.
			if(!StringUtils.isEmpty(userName)) {
				attributes.put(WebSocketConstant.WEBSOCKET_USERNAME, userName);
				
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response,
			org.springframework.web.socket.WebSocketHandler handler, Exception ex) {}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		String userName = (String)session.getAttributes().get(WebSocketConstant.WEBSOCKET_USERNAME);
		logger.debug("["+userName+"] connect to the websocket success......");
		this.users.put(userName, session);
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
		String userName = (String)session.getAttributes().get(WebSocketConstant.WEBSOCKET_USERNAME);
		logger.debug("websocket connection from ["+userName+"] closed......");
		// The two-argument remove drops the entry only while it still maps to this session, so
		// closing an older, replaced connection leaves the newer one registered.
		this.users.remove(userName, session);
	}

	@Override
	public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
		// Binary and other non-text frames are ignored, and so is text when no listener is
		// registered.
		if(message instanceof TextMessage && !CollectionUtil.isEmpty(clients)) {
			TextMessage tm = (TextMessage)message;
			for(WebSocketClientHandler handler : clients) {
				try {
					handler.handleTextMessage(this, (String)session.getAttributes().get(WebSocketConstant.WEBSOCKET_USERNAME), tm.getPayload());
				}
				catch(Exception ex) {
					logger.error("handle client message error:"+ex.getMessage(), ex);
				}
			}
		}
	}

	@Override
	public void handleTransportError(WebSocketSession session, Throwable ex) throws Exception {
		String userName = (String)session.getAttributes().get(WebSocketConstant.WEBSOCKET_USERNAME);
		logger.debug("websocket connection ["+userName+"] closed......");
		// Uses the same session-matching removal as a normal close, then closes the session only
		// if it is still open.
		this.users.remove(userName, session);
		if (session.isOpen()) {
			session.close();
		}
	}

	@Override
	public boolean supportsPartialMessages() {
		// Returning false asks the framework to deliver whole messages only.
		return false;
	}
	
	@Override
	public void remove(String userName) {
		logger.debug("remove user ["+userName+"]");
		// Unlike the close path, this drops the user's entry whatever session it holds, and it
		// does not close that session.
		this.users.remove(userName);
	}

	@Override
	public void addWebSocketClientHandler(WebSocketClientHandler handler) {
		this.clients.add(handler);
	}

}

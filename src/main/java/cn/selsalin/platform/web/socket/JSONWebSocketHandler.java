/*
 * Sends a bean to connected users as a JSON request string carrying the op name and current time,
 * either to every open session or to one user's session.
 */
package cn.selsalin.platform.web.socket;

import cn.selsalin.platform.rest.io.RestRequest;
import cn.selsalin.platform.rest.io.json.JSONRestRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

public class JSONWebSocketHandler extends AbstractWebSocketHandler {
	
	private static final Logger logger = LoggerFactory.getLogger(JSONWebSocketHandler.class);

	@Override
	public <T> void sendTextMessage(String op, T t) {
		// The string is built once and reused for each recipient. t must be non-null because its
		// runtime class drives the builder.
		RestRequest<T> request = JSONRestRequest.Builder.build((Class<T>) t.getClass()).op(op).time().bean(t);
		String message = request.toRequestString();
		for(WebSocketSession user : this.users.values()) {
			try {
				if (user.isOpen()) {
					user.sendMessage(new TextMessage(message));
				}
			}
			catch(Exception ex) {
				// A failed send is logged and the loop goes on to the remaining users.
				logger.error("send message error "+ex.getMessage(), ex);
			}
		}
	}
	
	@Override
	public <T> void sendTextMessage(String user, String op, T t) {
		// An unknown user is only logged. A known user whose session is closed is skipped without
		// any log.
		if (this.users.containsKey(user)) {
			WebSocketSession session = this.users.get(user);
			try {
				if (session.isOpen()) {
					RestRequest<T> request = JSONRestRequest.Builder.build((Class<T>) t.getClass()).op(op).time().bean(t);
					String message = request.toRequestString();
					session.sendMessage(new TextMessage(message));
				}
			}
			catch(Exception ex) {
				logger.error("send message error "+ex.getMessage(), ex);
			}
		}
		else {
			logger.warn("user ["+user+"] does not connect.");
		}
	}

}

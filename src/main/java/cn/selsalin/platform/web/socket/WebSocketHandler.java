package cn.selsalin.platform.web.socket;

import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * Joins Spring's handshake interceptor and socket handler, so one object both admits connections
 * and manages them, plus user-targeted sending and listener registration.
 */
public interface WebSocketHandler extends HandshakeInterceptor, org.springframework.web.socket.WebSocketHandler {

	void remove(String userName);

	<T> void sendTextMessage(String op, T t);

	<T> void sendTextMessage(String userName, String op, T t);

	void addWebSocketClientHandler(WebSocketClientHandler handler);

}

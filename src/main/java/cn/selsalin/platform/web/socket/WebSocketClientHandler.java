/*
 * Callback given each text frame together with the receiving handler and the sender's user name.
 */
package cn.selsalin.platform.web.socket;

public interface WebSocketClientHandler {

	void handleTextMessage(WebSocketHandler handler, String from, String message);
	
}

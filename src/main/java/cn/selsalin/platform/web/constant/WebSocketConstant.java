/*
 * Holds the key naming the connecting user, used as request parameter and session attribute.
 */
package cn.selsalin.platform.web.constant;

public interface WebSocketConstant {

    public static final String WEBSOCKET_USERNAME = "username";
    
}

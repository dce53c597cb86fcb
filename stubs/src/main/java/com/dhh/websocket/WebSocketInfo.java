/* Stand-in for dhh RxWebSocket's WebSocketInfo (not served on Maven Central): one event of a
 * connection: opened, a text message, closed, or reconnecting. */
package com.dhh.websocket;

import okhttp3.WebSocket;

public class WebSocketInfo {
    private WebSocket webSocket;
    /**
     * Only text is carried here: there is no getByteString(), and binary frames never produce an
     * event, unlike the library, which reports them.
     */
    private String string;
    private boolean onOpen;
    private boolean onClose;
    private boolean onReconnect;

    static WebSocketInfo open(WebSocket webSocket) {
        WebSocketInfo info = new WebSocketInfo();
        info.webSocket = webSocket;
        info.onOpen = true;
        return info;
    }

    static WebSocketInfo message(String text) {
        WebSocketInfo info = new WebSocketInfo();
        info.string = text;
        return info;
    }

    static WebSocketInfo close() {
        WebSocketInfo info = new WebSocketInfo();
        info.onClose = true;
        return info;
    }

    static WebSocketInfo reconnect() {
        WebSocketInfo info = new WebSocketInfo();
        info.onReconnect = true;
        return info;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public String getString() {
        return string;
    }

    public boolean isOnOpen() {
        return onOpen;
    }

    public boolean isOnClose() {
        return onClose;
    }

    public boolean isOnReconnect() {
        return onReconnect;
    }
}

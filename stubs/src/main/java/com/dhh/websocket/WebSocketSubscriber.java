/* Stand-in for dhh RxWebSocket's WebSocketSubscriber (not served on Maven Central): turns the
 * connection's events into onOpen / onMessage / onClose / onReconnect, and keeps the
 * subscription so the caller can dispose it (which closes the socket). onClose also runs when
 * the stream ends, e.g. when the bound activity is destroyed. */
package com.dhh.websocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.WebSocket;

public abstract class WebSocketSubscriber implements Observer<WebSocketInfo> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(WebSocketInfo info) {
        if (info.isOnOpen()) {
            onOpen(info.getWebSocket());
        } else if (info.getString() != null) {
            onMessage(info.getString());
        } else if (info.isOnClose()) {
            onClose();
        } else if (info.isOnReconnect()) {
            onReconnect();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onClose();
    }

    @Override
    public void onComplete() {
        onClose();
    }

    protected void onOpen(WebSocket webSocket) {
    }

    protected void onMessage(String text) {
    }

    protected void onReconnect() {
    }

    protected void onClose() {
    }

    public Disposable getDisposable() {
        return disposable;
    }
}

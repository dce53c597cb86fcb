/* Stand-in for dhh RxWebSocket (not served on Maven Central), on OkHttp's WebSocket and
 * RxJava 2: get(url) connects when subscribed and emits the connection's events on the main
 * thread; after a failure or a close it emits close and reconnect, then connects again after the
 * configured interval. Disposing closes the socket. send(url, text) writes to the open socket. */
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RxWebSocket {
    private static final String TAG = "RxWebSocket";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, WebSocket> OPEN_SOCKETS = new ConcurrentHashMap<>();
    private static Config config = new Config.Builder().build();

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static Observable<WebSocketInfo> get(final String url) {
        // Each subscription opens its own socket, even for the same URL. OPEN_SOCKETS then holds
        // whichever socket opened last, so send() writes only to that one. The library shares one
        // connection per URL among its subscribers.
        return Observable.create(emitter -> new Connection(url, emitter).connect());
    }

    public static void send(String url, String text) {
        WebSocket webSocket = OPEN_SOCKETS.get(url);
        if (webSocket != null) {
            webSocket.send(text);
        } else {
            log("not connected, dropped: " + text);
        }
    }

    private static void log(String text) {
        if (config.showLog) {
            Log.d(TAG, text);
        }
    }

    /** One subscription's connection; its state changes only on the main thread. */
    private static class Connection extends WebSocketListener {
        private final String url;
        private final ObservableEmitter<WebSocketInfo> emitter;
        private final Runnable reconnect = this::connect;
        private volatile WebSocket current;

        Connection(String url, ObservableEmitter<WebSocketInfo> emitter) {
            this.url = url;
            this.emitter = emitter;
            emitter.setCancellable(this::close);
        }

        void connect() {
            if (emitter.isDisposed()) {
                return;
            }
            log("connecting " + url);
            current = CLIENT.newWebSocket(new Request.Builder().url(url).build(), this);
        }

        private void close() {
            MAIN.removeCallbacks(reconnect);
            WebSocket webSocket = current;
            current = null;
            if (webSocket != null) {
                OPEN_SOCKETS.remove(url, webSocket);
                webSocket.close(1000, null);
            }
        }

        private void dropped(WebSocket webSocket) {
            if (webSocket != current) {
                return;
            }
            current = null;
            OPEN_SOCKETS.remove(url, webSocket);
            if (emitter.isDisposed()) {
                return;
            }
            log("closed " + url);
            emitter.onNext(WebSocketInfo.close());
            emitter.onNext(WebSocketInfo.reconnect());
            MAIN.postDelayed(reconnect, config.reconnectIntervalMillis);
        }

        @Override
        public void onOpen(final WebSocket webSocket, Response response) {
            MAIN.post(() -> {
                if (webSocket != current || emitter.isDisposed()) {
                    webSocket.close(1000, null);
                    return;
                }
                log("opened " + url);
                OPEN_SOCKETS.put(url, webSocket);
                emitter.onNext(WebSocketInfo.open(webSocket));
            });
        }

        @Override
        public void onMessage(final WebSocket webSocket, final String text) {
            MAIN.post(() -> {
                if (webSocket == current && !emitter.isDisposed()) {
                    emitter.onNext(WebSocketInfo.message(text));
                }
            });
        }

        @Override
        public void onClosing(final WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            MAIN.post(() -> dropped(webSocket));
        }

        @Override
        public void onClosed(final WebSocket webSocket, int code, String reason) {
            MAIN.post(() -> dropped(webSocket));
        }

        @Override
        public void onFailure(final WebSocket webSocket, Throwable t, Response response) {
            log("failed " + url + ": " + t);
            MAIN.post(() -> dropped(webSocket));
        }
    }
}

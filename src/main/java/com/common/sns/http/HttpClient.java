package com.common.sns.http;

import android.os.Handler;
import android.os.Looper;

import com.common.sns.BaseApplication;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. A request goes to the base URL (string resource api_base_url) joined
 * with the path, as a form POST carrying the signed-in user's user_uid and user_token (every
 * caller passes "post" as the method). Callbacks run on the main thread.
 */
public class HttpClient {

    private static HttpClient instance;
    /**
     * One OkHttpClient is shared by all requests, so its connection pool and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Entries with a null value are left out of the form; user_uid and user_token go first, and
     * are empty after clearUserData.
     */
    public void request(RequestCallback callback, String method, Map<String, ?> params, String path) {
        PreferenceUtils user = PreferenceUtils.getInstance();
        FormBody.Builder form = new FormBody.Builder()
                .add("user_uid", user.getString("user_uid", ""))
                .add("user_token", user.getString("user_token", ""));
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // String.valueOf turns numbers and booleans into text, e.g. 20 becomes "20".
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        post(path, form.build(), callback);
    }

    /** POSTs a ready body (e.g. a multipart upload) to the path. */
    public void post(String path, RequestBody body, RequestCallback callback) {
        send(new Request.Builder().url(getUrl(path)).post(body).build(), callback);
    }

    /** The base URL joined with the path by exactly one "/"; a full http(s) URL is kept as it is. */
    public static String getUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Needs BaseApplication.onCreate to have run; getInstance() is null before that.
        String base = BaseApplication.getInstance().getString(R.string.api_base_url);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    private void send(Request request, final RequestCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message; toString is used then, so onFail never gets
                // null.
                fail(callback, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Read here, off the main thread; a response body can be consumed only once.
                    final String body = response.body().string();
                    // A non-2xx reply goes to onFail with just the status, e.g. "HTTP 404"; its
                    // body is dropped.
                    if (!response.isSuccessful()) {
                        fail(callback, "HTTP " + response.code());
                        return;
                    }
                    // Posted to the main thread so the callback may touch views.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } finally {
                    // Closing in finally frees the connection even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private void fail(final RequestCallback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(message);
            }
        });
    }
}

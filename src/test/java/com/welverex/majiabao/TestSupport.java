package com.welverex.majiabao;

import android.net.Uri;
import android.os.Looper;

import com.common.sns.bean.SystemConfigurationBean;
import com.common.sns.utils.ConfigStore;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welverex.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the backend stand-in on this machine (the ports the app's settings name),
 * accounts made through its real sign-in, and waiting on the paused main looper.
 */
final class TestSupport {
    private static BackendServer backend;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestSupport() {
    }

    /** One backend per test JVM (surefire forks one JVM per test class), on the app's api_base_url port. */
    static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(httpPort(), wsPort());
        }
        return backend;
    }

    static int httpPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** The socket port the backend announces in its config reply. */
    static int wsPort() {
        return httpPort() + 1;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs the phone in at the backend (SMS code, then loginByPhone); returns {uid, token}. */
    static String[] account(String phone) {
        call(null, "api/User.Account/getphonecode", "phone", phone);
        JsonObject data = call(null, "api/User.Account/loginByPhone", "phone", phone,
                "code", backend().smsCode(phone)).getAsJsonObject("data");
        return new String[]{data.get("uid").getAsString(), data.get("token").getAsString()};
    }

    /** Makes the phone's account the app's signed-in user, with the config saved as login does; returns it. */
    static String[] signIn(String phone) {
        String[] user = account(phone);
        PreferenceUtils.getInstance().putString("user_uid", user[0]);
        PreferenceUtils.getInstance().putString("user_token", user[1]);
        JsonObject config = call(user, "api/User.Info/getConfig").getAsJsonObject("data");
        ConfigStore.getInstance().setSystemConfiguration(new Gson().fromJson(config, SystemConfigurationBean.class));
        return user;
    }

    /** Posts to the backend as the given user (null: nobody) and returns the whole reply. */
    static JsonObject call(String[] user, String path, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        if (user != null) {
            form.add("user_uid", user[0]).add("user_token", user[1]);
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        backend();
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

package com.welverex.majiabao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.sns.bean.SystemConfigurationBean;
import com.common.sns.utils.ConfigStore;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welverex.backend.BackendServer;
import com.welverex.majiabao.home.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the backend stand-in on this machine (the ports the app's settings name),
 * accounts made through its real sign-in, waiting on the paused main looper, and the screens, views
 * and picture picker the tests drive.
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
        // api_base_url must name an explicit port, since Uri.getPort gives -1 when the URL has
        // none.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** The socket port the backend announces in its config reply. */
    static int wsPort() {
        // The socket port sits one above the HTTP port; with an HTTP port of 8080, for example,
        // socketClient connects to 8081.
        return httpPort() + 1;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the first check, so a condition that already holds still
            // lets pending main-thread work run once. mainTab relies on this with () -> true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A last check always follows the final idle, so the failure comes only after that
            // check misses too.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // The pause lets the HTTP client and the backend threads make progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs the phone in at the backend (SMS code, then loginByPhone); returns {uid, token}. */
    static String[] account(String phone) {
        // The code request must come first, because smsCode reads the code that getphonecode
        // stored for this phone.
        call(null, "api/User.Account/getphonecode", "phone", phone);
        JsonObject data = call(null, "api/User.Account/loginByPhone", "phone", phone,
                "code", backend().smsCode(phone)).getAsJsonObject("data");
        // Index 0 is the uid and index 1 is the token; call and socketClient read them in this
        // order.
        return new String[]{data.get("uid").getAsString(), data.get("token").getAsString()};
    }

    /** Makes the phone's account the app's signed-in user, with the config saved as login does; returns it. */
    static String[] signIn(String phone) {
        String[] user = account(phone);
        PreferenceUtils.getInstance().putString("user_uid", user[0]);
        PreferenceUtils.getInstance().putString("user_token", user[1]);
        // The config is fetched and stored before any screen opens, so screens that read
        // ConfigStore at setup find it.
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
        // keysAndValues must alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        // This starts the server on first use; the returned instance is not needed here.
        backend();
        // The path is appended as given, so it carries no leading slash.
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // The body is parsed whatever the HTTP status, and a reply that is not JSON makes Gson
            // throw.
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first page (20 rows) of a list the backend answers the user, as its data.list. */
    static JsonArray list(String[] user, String path) {
        return call(user, path, "_request_id", "0", "_rows", "20").getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Another account's socket client, signed in; what reaches it is added to received (null: ignored). */
    static WebSocket socketClient(String[] user, List<JsonObject> received) {
        WebSocket ws = HTTP.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + wsPort()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket s, String text) {
                        // Messages arrive on the client's reader thread, not on the main looper.
                        if (received != null) {
                            received.add(JsonParser.parseString(text).getAsJsonObject());
                        }
                    }
                });
        // OkHttp queues this send until the connection opens. The uid and token are inserted
        // unescaped, so they must hold no quote or backslash.
        ws.send("{\"type\":\"connect.login\",\"data\":{\"uid\":\"" + user[0] + "\",\"token\":\"" + user[1] + "\"}}");
        return ws;
    }

    /** Sends a text message to toUid through the socket client. */
    static void send(WebSocket ws, String toUid, String text) {
        // The text is inserted into the JSON unescaped, so it must hold no quote or backslash.
        ws.send("{\"type\":\"message.send\",\"data\":{\"to_uid\":\"" + toUid + "\",\"type\":\"text\",\"msg\":\"" + text + "\"}}");
    }

    /** Builds and sets up the screen with these extras (key, value, ...). */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are added as String pairs, so an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The backend is started before setup, so requests the screen makes while being created
        // find it.
        backend();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Resolves a started intent as the system would (an alias to its target) and builds that screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        // An intent that no activity resolves fails here with a NullPointerException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        try {
            // targetActivity is set only for an activity-alias entry; for a plain activity, name
            // is the class.
            Class<T> target = (Class<T>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
            return Robolectric.buildActivity(target, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen, set up, on the given bottom tab. */
    static ActivityController<MainActivity> mainTab(int tab) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(tab).performClick();
        waitFor(() -> true);
        return main;
    }

    /** Waits for the next activity the given one starts. */
    static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each call yields the
        // next one started.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static void waitForToast(String text) {
        // String.valueOf turns "no toast yet" (null) into "null", so the comparison never throws.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The text of the TextView with this id under root (null when there is no root). */
    static String text(View root, int id) {
        // An id that is absent under root, or a view that is not a TextView, throws here.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list whose TextView with this id shows this text, or null. */
    static View row(RecyclerView list, int id, String shown) {
        // Only attached children are searched, so rows not laid out or scrolled away are not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The drawable resource the ImageView with this id under parent shows. */
    static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Writes count small pictures (p0.png, ..., each of its own size) where the picker looks; grants reading them. */
    static List<File> pictures(int count) throws IOException {
        // Both the newer and the older storage permissions are granted, so the picker can read the
        // files on any SDK the test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The width grows with i: p0 is 4x4 and p2 is 6x4, so no two files have the same
                // content.
                Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(file);
        }
        return files;
    }

    /** In the picker, checks the pictures at these grid positions, "原图" too when original, and confirms. */
    static void choose(MediaActivity picker, boolean original, int... positions) {
        GridView grid = picker.findViewById(android.R.id.list);
        for (int position : positions) {
            // A null view is passed, with the position also used as the item id.
            grid.performItemClick(null, position, position);
        }
        if (original) {
            picker.findViewById(android.R.id.checkbox).performClick();
        }
        picker.findViewById(android.R.id.button1).performClick();
    }
}

/*
 * Base for Robolectric tests that run the app against a local ESL server. Each test starts its own
 * server before it runs and stops it afterwards, and points the app's host at 127.0.0.1. The
 * helpers idle the main looper while network answers arrive, read view text, call the server with
 * the saved token, and sign in by saving what the login screen saves.
 */
package com.melrelix.esl.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrelix.esl.client.net.api.ServerConfig;
import com.melrelix.esl.client.util.Md5Util;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import eslstub.EslServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh ESL server stand-in on 127.0.0.1 (the app's ports) for each test, the app
 * pointed at it, and helpers that let the main looper run while answers arrive from the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Must match the first port passed to EslServer.start below.
     */
    protected static final String BASE = "http://127.0.0.1:9191";
    protected EslServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        // The ports are fixed, so every test binds the same two ports.
        server = EslServer.start(9191, 5080);
        ServerConfig.setHost("127.0.0.1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds or 10 s have passed. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message includes what, so a timeout says which wait failed.
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advances the paused main looper by 50 ms, so posted and delayed work can run, such
            // as ToastUtil's 200 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Also sleeps in real time, so network threads can deliver their answers before
                // the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any work posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id under parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (ToastUtil shows its toasts 200 ms after the call). */
    protected static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A GET answer of the server, asked with the token the app saved. */
    protected JSONObject get(String path) throws Exception {
        // The saved token is sent as the whole Authorization value, with no scheme prefix, the
        // same way signIn sends it.
        Request request = new Request.Builder().url(BASE + path).header("Authorization",
                SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.TOKEN)).build();
        // Blocks on the network in the test thread; the body must be a JSON object or parsing
        // throws.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Logs in at the server and saves what LoginActivity saves, so a screen can be opened directly. */
    protected void signIn(String account, String password) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The password is sent as MD5 hex together with a fixed client address.
        String body = new JSONObject().put("username", account).put("password", Md5Util.md5(password))
                .put("ipAddress", "127.0.0.1").toString();
        Request login = new Request.Builder().url(BASE + "/V1/app/Login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // The token is read from body.token of the login answer; if that field is missing,
        // getJSONObject or getString throws.
        String token = new JSONObject(client.newCall(login).execute().body().string())
                .getJSONObject("body").getString("token");
        // The scene request needs the new token, so it is built after login.
        Request scene = new Request.Builder().url(BASE + "/V1/sence/using").header("Authorization", token).build();
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.TOKEN, token);
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.IP_ADDRESS, "127.0.0.1");
        // The scene JSON is saved unchanged, in the form LanguageUtil.getLanguageEnvir parses
        // back.
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.USING_SCENE,
                client.newCall(scene).execute().body().string());
    }
}

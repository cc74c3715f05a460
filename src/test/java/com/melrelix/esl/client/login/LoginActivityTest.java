/*
 * Exercises LoginActivity end to end against the login server on 127.0.0.1. submit fills account,
 * password and address and taps login, and storeOpened waits for the StoreActivity intent. logIn
 * combines the two on a fresh screen, and other tests reuse it to reach the store screen. The
 * tests cover root's successful login and what it saves, the field checks, the password and clear
 * icons, and the message for each failed outcome. One LoginActivity serves many attempts, so each
 * attempt relies on the one before leaving no state behind.
 */
package com.melrelix.esl.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.net.response.UserInfoBean;
import com.melrelix.esl.client.store.StoreActivity;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in, its field checks and the messages of each login outcome. */
public class LoginActivityTest extends AppTest {

    private static EditText field(LoginActivity login, int id) {
        return login.findViewById(id);
    }

    /** Types the three fields and taps login (after 600 ms, as ClickProxy passes one tap per 500 ms). */
    static void submit(LoginActivity login, String account, String password, String ip) {
        field(login, R.id.login_input_account).setText(account);
        field(login, R.id.login_input_password).setText(password);
        field(login, R.id.login_input_ip).setText(ip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        login.findViewById(R.id.login_submit).performClick();
    }

    private static Intent storeOpened(LoginActivity login) {
        // The intent is started only after the network reply, so the wait only peeks at it;
        // getNextStartedActivity then removes it from the queue.
        waitUntil("StoreActivity to open", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in on a new login screen at 127.0.0.1; returns the intent that opens StoreActivity. */
    public static Intent logIn(String account, String password) {
        // A fresh screen each time; any fields prefilled from an earlier login are overwritten by
        // submit.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, account, password, "127.0.0.1");
        return storeOpened(login);
    }

    @Test
    public void rootLogsInAndOpensStoresRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "root", "root123", "127.0.0.1");
        Intent next = storeOpened(login);
        waitForToast(context.getString(R.string.login_success));
        assertEquals("Root", next.<UserInfoBean.BodyBean>getParcelableExtra("userInfo").getName());
        // Root gets no storeInfo extra. The default true makes a missing isCommonUser extra fail
        // the next check, so root must be marked explicitly as not a common user.
        assertFalse(next.hasExtra("storeInfo"));
        assertFalse(next.getBooleanExtra("isCommonUser", true));
        // A successful login saves a non-empty token and a using scene, which for root includes
        // "Member price".
        assertFalse(SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.TOKEN).isEmpty());
        assertTrue(SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.USING_SCENE)
                .contains("Member price"));

        // A new screen prefills all three fields from the last successful login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("root", field(again, R.id.login_input_account).getText().toString());
        assertEquals("root123", field(again, R.id.login_input_password).getText().toString());
        assertEquals("127.0.0.1", field(again, R.id.login_input_ip).getText().toString());
    }

    @Test
    public void fieldChecksEyeAndClearIcons() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case breaks one field. The fourth column names the string resource expected as a
        // toast, looked up through getIdentifier. A blank account or address, an empty password,
        // an address with a port and one containing a space are all refused.
        String[][] cases = {
                {" ", "root123", "127.0.0.1", "please_input_account"},
                {"root", "", "127.0.0.1", "please_input_password"},
                {"root", "root123", " ", "please_input_entire_address"},
                {"root", "root123", "127.0.0.1:9191", "please_input_no_port"},
                {"root", "root123", "bad host", "input_url_error"}};
        for (String[] c : cases) {
            submit(login, c[0], c[1], c[2]);
            waitForToast(context.getString(context.getResources()
                    .getIdentifier(c[3], "string", context.getPackageName())));
        }
        // Two seconds of idle time would let any request that got through start StoreActivity;
        // none may have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(login).getNextStartedActivity());

        EditText password = field(login, R.id.login_input_password);
        login.findViewById(R.id.iv_password).performClick();
        // The eye icon switches between visible and hidden password types on each tap. Each clear
        // icon empties only its own field, leaving the password untouched.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.iv_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        login.findViewById(R.id.iv_clear_account).performClick();
        login.findViewById(R.id.iv_clear_ip).performClick();
        assertEquals("", field(login, R.id.login_input_account).getText().toString());
        assertEquals("", field(login, R.id.login_input_ip).getText().toString());
        assertEquals("root123", password.getText().toString());
    }

    @Test
    public void loginOutcomeMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each account leads to a different failure. The locked account's message is compared as
        // literal text; the others are compared through string resources.
        String[][] cases = {
                {"inactive", "inactive123", context.getString(R.string.account_not_active)},
                {"ghost", "ghost123", context.getString(R.string.account_not_exist)},
                {"root", "wrong", context.getString(R.string.account_password_error)},
                {"locked", "locked123", "Account locked by the administrator"},
                {"newbie", "new123", context.getString(R.string.login_failed_scene)},
                {"closed", "closed123", context.getString(R.string.store_close)}};
        for (String[] c : cases) {
            submit(login, c[0], c[1], "127.0.0.1");
            waitForToast(c[2]);
        }
        // A failed attempt leaves nothing behind: root still gets the full store list.
        submit(login, "root", "root123", "127.0.0.1");
        assertFalse(storeOpened(login).hasExtra("storeInfo"));

        // Stopping the shared server frees port 9191 so the replacement below can bind to it.
        server.stop();
        // A reply without a body ends the attempt, and its loading dialog, with a message.
        HttpServer bodiless = HttpServer.create(new InetSocketAddress("127.0.0.1", 9191), 0);
        bodiless.createContext("/", exchange -> {
            byte[] reply = "{\"errcode\":10000500,\"errmsg\":\"failed\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bodiless.start();
        submit(login, "root", "root123", "127.0.0.1");
        waitForToast(context.getString(R.string.login_failed_body));
        // The loading dialog, tagged "login", must be gone after this failure, not just the toast
        // shown.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("login"));
        bodiless.stop(0);

        // Nothing listens on the port any more, so the connection fails, giving the no-network
        // message and no next screen.
        submit(login, "root", "root123", "127.0.0.1");
        waitForToast("No network connection to the server");
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

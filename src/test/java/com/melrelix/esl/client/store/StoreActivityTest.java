/*
 * Opens StoreActivity with the intents that LoginActivityTest.logIn returns, so each test signs in
 * for real and sees the screen as that user would. row scrolls the RecyclerView and waits for the
 * row's holder, which also brings later pages in when the last loaded row comes into view. The
 * tests cover root's paged store list and refresh, a store account with one store and refresh
 * disabled, and an account with no store whose back press also closes LoginActivity. A final test
 * covers the mine tab with its version and privacy screens and sign-out.
 */
package com.melrelix.esl.client.store;

import static com.melrelix.esl.client.login.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.login.LoginActivity;
import com.melrelix.esl.client.view.activity.VersionActivity;
import com.melrelix.esl.client.view.activity.WebViewActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

/** StoreActivity's home tab for each kind of user, the mine tab, version and privacy screens. */
public class StoreActivityTest extends AppTest {

    private static StoreActivity open(Intent intent) {
        // visible() attaches the window so the RecyclerView lays out and binds rows.
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().visible().get();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling has to come first: a holder exists only once its row is laid out on screen.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rootPagesStoresAndOpensOne() {
        StoreActivity store = open(logIn("root", "root123"));
        RecyclerView list = store.findViewById(R.id.store_recyclerview);
        waitUntil("first page", () -> list.getAdapter().getItemCount() >= 10);
        // Bringing row 9, the last of the first page of 10, into view loads the next page, which
        // holds the one remaining store, 11 in all.
        row(list, 9);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("North Outlet", text(row(list, 10), R.id.store_recyclerview_item_title));
        ((StoreHomeFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_home_container)).onRefresh();
        // Refresh empties the adapter at once, before the first page comes back, so the count is
        // exactly 0 here.
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil("refreshed list", () -> list.getAdapter().getItemCount() >= 10);

        View first = row(list, 0);
        assertEquals("1 Main Street", text(first, R.id.store_recyclerview_item_address));
        first.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreFunctionActivity.class.getName(), next.getComponent().getClassName());
        // storeId travels as a String here; the goods screen later forwards it as the int 1.
        assertEquals("1", next.getStringExtra("storeId"));
        assertEquals("Main Street Market", next.getStringExtra("storeName"));
    }

    @Test
    public void storeUserSeesItsStoreCommonUserNoneBackClosesLogin() {
        StoreActivity store = open(logIn("store1", "store123"));
        RecyclerView list = store.findViewById(R.id.store_recyclerview);
        assertEquals("Main Street Market", text(row(list, 0), R.id.store_recyclerview_item_title));
        assertEquals(1, list.getAdapter().getItemCount());
        // A store account gets only its own store, and pull-to-refresh is switched off.
        assertFalse(store.findViewById(R.id.srl_store).isEnabled());

        StoreActivity common = open(logIn("nostore", "user123"));
        assertEquals(View.VISIBLE, common.findViewById(R.id.ll_not_store).getVisibility());
        assertEquals(View.GONE, common.findViewById(R.id.srl_store).getVisibility());
        // Back on the screen of a user without a store also finishes the login screen, through
        // LoginActivity.instance, so it does not return there.
        common.onBackPressed();
        assertTrue(LoginActivity.instance.isFinishing());
        assertTrue(common.isFinishing());
    }

    @Test
    public void mineTabVersionPrivacyAndSignOut() throws Exception {
        StoreActivity store = open(logIn("root", "root123"));
        store.findViewById(R.id.navigation_dashboard).performClick();
        // The mine tab's views appear only after the click, so the wait is on tv_store_name being
        // found.
        waitUntil("mine tab", () -> store.findViewById(R.id.tv_store_name) != null);
        View mine = store.getWindow().getDecorView();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals("Root", text(mine, R.id.tv_store_name));
        assertEquals("Administrator", text(mine, R.id.tv_store_nick_name));
        assertEquals(version, text(mine, R.id.tv_version));
        ImageView picture = store.findViewById(R.id.iv_store_picture);
        // The picture is loaded from port 5080, so the wait lasts until a drawable has been set.
        waitUntil("user picture from :5080", () -> picture.getDrawable() != null);

        store.findViewById(R.id.ll_version).performClick();
        VersionActivity versionScreen = Robolectric.buildActivity(VersionActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(context.getString(R.string.now_version) + version,
                text(versionScreen.getWindow().getDecorView(), R.id.tv_version_code));
        versionScreen.findViewById(R.id.tv_use_statement).performClick();
        Intent privacy = shadowOf(versionScreen).getNextStartedActivity();
        // The same intent is resolved against the default locale each time WebViewActivity is
        // built: the en page by default, the zh page under Locale.CHINA.
        assertEquals("file:///android_asset/web/user_privacy_en.html", loadedPage(privacy));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            assertEquals("file:///android_asset/web/user_privacy_zh.html", loadedPage(privacy));
        } finally {
            // Restores the locale so that later tests see the default again.
            Locale.setDefault(locale);
        }

        store.findViewById(R.id.tv_sign_out).performClick();
        waitUntil("sign-out question", () -> store.getSupportFragmentManager().findFragmentByTag("logout") != null);
        View dialog = ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("logout")).getView();
        assertEquals(context.getString(R.string.alarm_sign_out), text(dialog, R.id.tv_dialog_message));
        // Tapping sign-out only asks the question; the screen finishes once OK is tapped.
        assertFalse(store.isFinishing());
        dialog.findViewById(R.id.tv_dialog_btn_ok).performClick();
        assertTrue(store.isFinishing());
    }

    private static String loadedPage(Intent intent) {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_html)).getLastLoadedUrl();
    }
}

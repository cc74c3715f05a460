/*
 * Exercises the bind and unbind tag screens in a signed-in session, checking their views and,
 * through get, what the server then holds. open starts a screen for store 1 with the bind flag set
 * only for BindTagActivity. next types a MAC and taps the title's right action. scan taps the scan
 * icon and answers the started ScanActivity with a code. A tag that is found swaps the MAC panel
 * for the goods and operation panels, and going back returns to the MAC panel rather than closing
 * the screen.
 */
package com.melrelix.esl.client.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.goods.GoodsListActivity;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.tag.bind.BindTagActivity;
import com.melrelix.esl.client.tag.unbind.UnbindTagActivity;
import com.melrelix.esl.client.view.message.MessageDialogFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Binding, unbinding, the SUNMI scanner and the MAC checks of the tag screens. */
public class TagOperationTest extends AppTest {

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen opens signed in as root.
        signIn("root", "root123");
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Both screens get the store id as a string, plus the isBind extra.
        return Robolectric.buildActivity(cls, new Intent(context, cls).putExtra("storeId", "1")
                .putExtra("isBind", cls == BindTagActivity.class)).setup().visible().get();
    }

    /** Clicks as a user would, past the 500 ms double-tap guard. */
    private static void click(Activity a, int id) {
        // Idling 600 ms also moves the main looper's clock forward, so this tap is never dropped
        // as a repeat of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void next(Activity a, String mac) {
        ((EditText) a.findViewById(R.id.et_label_mac)).setText(mac);
        click(a, R.id.tv_title_right);
    }

    /** The scan button opens ScanActivity, which returns the code. */
    private static void scan(Activity a, String code) {
        click(a, R.id.iv_start_scan_bar_label);
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The code comes back with result code 80 under the scan_result extra.
        shadowOf(a).receiveResult(scan, 80, new Intent().putExtra("scan_result", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bindGoodsAndTemplateToBareTag() throws Exception {
        BindTagActivity a = open(BindTagActivity.class);
        // AC233FD00001 already has goods, so its goods detail and operation panels appear.
        next(a, "AC233FD00001");
        waitUntil("bound goods", () -> shown(a, R.id.cl_goods_detail) && shown(a, R.id.ll_tag_operation));
        // finish returns to the MAC panel instead of closing the screen, as the next two checks
        // show.
        a.finish(); // what back and the up arrow call
        waitUntil("MAC panel", () -> shown(a, R.id.ll_scan_mac));
        assertFalse(a.isFinishing());

        // AC233FD00004 has no goods, so the screen fetches its one template and shows the no-goods
        // entry.
        next(a, "AC233FD00004");
        RecyclerView templates = a.findViewById(R.id.rv_template_list);
        waitUntil("fetched template", () -> templates.getAdapter().getItemCount() == 1 && shown(a, R.id.ll_tag_operation));
        assertFalse(shown(a, R.id.ll_scan_mac));
        assertTrue(shown(a, R.id.ll_no_goods));

        // Confirming before any goods are chosen is refused with a toast.
        click(a, R.id.tv_title_right);
        waitForToast("Please select goods");

        // The goods picker is GoodsListActivity, asked for data. Its answer here is the first row
        // of the server's search for tea, returned with result code 18.
        click(a, R.id.ll_no_goods);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("needData", false));
        GoodsDetailBean tea = new Gson().fromJson(get("/V1/goods?storeId=1&page=1&size=10&fuzzy=tea")
                .getJSONArray("rows").getJSONObject(0).toString(), GoodsDetailBean.class);
        shadowOf(a).receiveResult(picker, 18, new Intent().putExtra("goods_info", tea));
        assertEquals("Name:Green tea", text(a, R.id.tv_goods_label_1));

        click(a, R.id.tv_title_right);
        // After the update the server holds the chosen goods and a single template of type 1 for
        // this tag.
        waitForToast("Tag updated");
        JSONObject body = get("/V1/label/query?storeId=1&mac=AC233FD00004").getJSONObject("body");
        assertEquals("6901000000028", body.getJSONObject("goods").getString("id"));
        assertEquals(1, body.getJSONArray("templets").length());
        assertEquals("1", body.getJSONArray("templets").getJSONObject(0).getString("templateType"));
    }

    @Test
    public void unbindGoodsFromTag() throws Exception {
        UnbindTagActivity a = open(UnbindTagActivity.class);
        next(a, "AC233FD00003");
        waitUntil("bound goods", () -> shown(a, R.id.cl_goods_detail) && shown(a, R.id.ll_tag_operation));
        assertEquals("Name:Green tea", text(a, R.id.tv_goods_label_1));

        // Unbinding first asks for confirmation in a MessageDialogFragment tagged unbind.
        a.findViewById(R.id.btn_unbind_goods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialogFragment dialog = (MessageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("unbind");
        dialog.getView().findViewById(R.id.tv_dialog_btn_ok).performClick();
        waitForToast("Unbound");
        waitUntil("MAC panel", () -> shown(a, R.id.ll_scan_mac));
        // Once unbound, the goods query for the tag answers with errcode 10000330.
        assertEquals(10000330, get("/V1/label/query/goods?mac=AC233FD00003").getInt("errcode"));
    }

    @Test
    public void sunmiScannerFillsMac() {
        // This brand switches the screen to the device's built-in scanner.
        ShadowBuild.setBrand("SUNMI");
        UnbindTagActivity a = open(UnbindTagActivity.class);
        assertTrue(shown(a, R.id.tv_sunmi_tag));
        // On this brand the scan icon only shows a hint toast and starts no activity.
        click(a, R.id.iv_start_scan_bar_label);
        waitForToast("Press the device's scan key to scan");
        assertNull(shadowOf(a).getNextStartedActivity());

        // The screen receives the scanner's broadcast and fills the MAC field with the code,
        // colons removed.
        context.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")
                .putExtra("data", "AC:23:3F:D0:00:03"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AC233FD00003", text(a, R.id.et_label_mac));
    }

    @Test
    public void macChecksOfTagScreens() {
        // Both screens share the MAC checks of BaseTagOperationActivity, so the same steps run on
        // each.
        for (Class<? extends BaseTagOperationActivity> cls : new Class[]{BindTagActivity.class, UnbindTagActivity.class}) {
            BaseTagOperationActivity a = open(cls);
            String bad = "Invalid MAC: 12 characters starting with AC233";
            // Clearing toasts before each step stops an earlier toast with the same text from
            // satisfying the next wait.
            ShadowToast.reset();
            next(a, "");
            waitForToast("Please enter the tag MAC");
            ShadowToast.reset();
            // A typed MAC is checked only on the next tap, and AB233FD00004 fails the prefix rule.
            next(a, "AB233FD00004");
            waitForToast(bad);
            // scans: exactly 12 hex digits starting with AC23, kept as given
            ShadowToast.reset();
            // The G makes this scan invalid, and the field keeps the MAC typed earlier.
            scan(a, "AC23GD000004");
            waitForToast(bad);
            assertEquals("AB233FD00004", text(a, R.id.et_label_mac));
            // Lower-case hex passes the scan check and is kept unchanged.
            scan(a, "ac233fd09999");
            assertEquals("ac233fd09999", text(a, R.id.et_label_mac));
            ShadowToast.reset();
            // The lower-case MAC passes the checks but the lookup finds nothing. The screen stays
            // on the MAC panel, with a toast that differs between bind and unbind.
            click(a, R.id.tv_title_right);
            waitForToast(cls == BindTagActivity.class ? "No information for this tag" : "This tag is not bound to goods");
            assertTrue(shown(a, R.id.ll_scan_mac));
        }
    }
}

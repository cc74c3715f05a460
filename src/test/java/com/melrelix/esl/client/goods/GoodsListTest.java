/*
 * Drives GoodsListActivity under Robolectric against the server the tests sign in to. openList
 * builds the screen from an intent and waits until the adapter holds rows. The intent is either
 * the one StoreFunctionActivity starts (fromStoreScreen) or a hand-made picker intent. row lays
 * the RecyclerView out at a fixed size so view holders exist, and name and waitRows read the first
 * row's label to tell which result set is showing. Each test calls signIn before it opens any
 * screen.
 */
package com.melrelix.esl.client.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.store.StoreFunctionActivity;
import com.melrelix.esl.client.tag.ScanActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The goods list with search, clear, scan and refresh; the picker mode that returns result 18. */
public class GoodsListTest extends AppTest {

    /** Opens the goods list of store 1 the way StoreFunctionActivity does and waits for the first rows. */
    static GoodsListActivity openList(Intent intent) {
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // layout work. The wait then blocks until the first page has arrived, since rows are not
        // there when setup returns.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().visible().get();
        waitUntil("goods rows", () -> list(list).getAdapter().getItemCount() > 0);
        return list;
    }

    static Intent fromStoreScreen() {
        // StoreFunctionActivity gets storeId as the String "1"; the first test later checks that
        // the goods screen passes it on as the int 1.
        Activity store = Robolectric.buildActivity(StoreFunctionActivity.class, new Intent()
                .putExtra("storeId", "1").putExtra("storeName", "Main Street Market")).setup().get();
        store.findViewById(R.id.btn_modify_goods).performClick();
        // Takes the intent the button would have started, so the list is built exactly as the
        // store screen asks for it.
        return shadowOf(store).getNextStartedActivity();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_goods_list);
    }

    /** Lays the list out and returns the row's view. */
    static View row(RecyclerView list, int position) {
        // Without an explicit measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null. The tests only read position 0, which
        // always falls inside the 1080 by 4000 area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_goods_label_1)).getText().toString();
    }

    private static void waitRows(RecyclerView list, int count, String first) {
        // Both the count and the first label must match, because a count alone can't tell a
        // refreshed full list from a stale one of the same size.
        waitUntil(count + " rows from " + first, () -> list.getAdapter().getItemCount() == count
                && first.equals(name(list, 0)));
    }

    @Test
    public void listsSearchesClearsScansAndOpensGoods() throws Exception {
        signIn("root", "root123");
        GoodsListActivity activity = openList(fromStoreScreen());
        RecyclerView list = list(activity);
        assertEquals("Name:Mineral water", name(list, 0));
        // The check above can pass on the first page alone; waiting for 12 rows confirms that the
        // next page was appended.
        waitRows(list, 12, "Name:Mineral water");    // showing the first rows pages in the second page

        EditText search = activity.findViewById(R.id.et_search_goods_by_input);
        search.setText("tea");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(list, 1, "Name:Green tea");

        View scan = activity.findViewById(R.id.iv_search_goods_by_bar);
        scan.performClick();                          // clear mode while text is typed
        assertEquals("", search.getText().toString());
        activity.onRefresh();                         // pull-to-refresh
        waitRows(list, 12, "Name:Mineral water");

        // Runs a second of queued main-looper work before the icon is tapped again. By then the
        // search box is empty, so the same icon now acts in scan mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scan.performClick();                          // scan mode: the camera scan screen
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        // Hands back a scan result as ScanActivity would; the activity copies it into the search
        // box and searches by it.
        shadowOf(activity).receiveResult(scanIntent, Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "6901000000035"));
        assertEquals("6901000000035", search.getText().toString());
        waitRows(list, 1, "Name:Cola");

        row(list, 0).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), info.getComponent().getClassName());
        // The extra is read as an int with default 0, so a missing or string-typed storeId would
        // fail this check.
        assertEquals(1, info.getIntExtra("storeId", 0));
        GoodsDetailBean goods = info.getParcelableExtra("goods_info");
        assertEquals("6901000000035", goods.getId());
    }

    @Test
    public void pickerReturnsTheChosenGoods() throws Exception {
        signIn("root", "root123");
        // needData true switches the list into picker mode, which has its own title and a second
        // search field, et_search_goods_by_input_2.
        GoodsListActivity activity = openList(new Intent().putExtra("storeId", "1").putExtra("needData", true));
        assertEquals("Select goods", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        EditText search = activity.findViewById(R.id.et_search_goods_by_input_2);
        search.setText("juice");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = list(activity);
        waitRows(list, 1, "Name:Orange juice");

        row(list, 0).performClick();
        // In picker mode a row tap sets result 18 with the chosen goods and finishes, rather than
        // opening GoodsInfoActivity.
        assertEquals(18, shadowOf(activity).getResultCode());
        GoodsDetailBean goods = shadowOf(activity).getResultIntent().getParcelableExtra("goods_info");
        assertEquals("6901000000042", goods.getId());
        assertTrue(activity.isFinishing());
    }
}

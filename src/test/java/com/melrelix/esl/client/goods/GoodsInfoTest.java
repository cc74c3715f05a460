/*
 * Drives GoodsInfoActivity against the test server. Each test signs in as root, opens store 1's
 * goods list, taps a row, and waits until loading ends. The tests then check the field length cap
 * and saving with a result per tag, as well as the preview size, the template-list intent and the
 * unbind of a tag row. They also check the message shown when no tag is bound.
 */
package com.melrelix.esl.client.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.AppTest;
import com.google.gson.Gson;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.template.TemplateInfoListActivity;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Editing and saving goods with each tag's result, and the tag rows' preview, template list and unbind. */
public class GoodsInfoTest extends AppTest {

    /**
     * The open screen's tag list, set by open and read by the tests afterwards.
     */
    private RecyclerView tags;

    /** Taps a row of store 1's goods list (0: Mineral water, two tags) and opens the screen it starts. */
    private GoodsInfoActivity open(int row) throws Exception {
        signIn("root", "root123");
        // GoodsListTest helpers reach store 1's goods list through the store screen.
        GoodsListActivity list = GoodsListTest.openList(GoodsListTest.fromStoreScreen());
        GoodsListTest.row(GoodsListTest.list(list), row).performClick();
        // The intent the tap recorded is launched by hand, since Robolectric does not start it.
        GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        tags = info.findViewById(R.id.tv_goods_bind_tag);
        // Loading is done once no fragment tagged loading is left.
        waitUntil("goods and tags loaded", () -> info.getSupportFragmentManager().findFragmentByTag("loading") == null);
        return info;
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly this text; starting from
     * the decor view also finds the snackbar.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void editsCapsAndSavesGoodsShowingEachTagsResult() throws Exception {
        GoodsInfoActivity info = open(0);
        // In the server's data, Mineral water has two bound tags.
        assertEquals(2, tags.getAdapter().getItemCount());
        View price = info.findViewById(R.id.label8);
        assertEquals("Price", text(price, R.id.tv_item_goods_info_title));
        EditText priceInput = price.findViewById(R.id.et_item_goods_info_content);
        assertEquals("1.50", priceInput.getText().toString());
        assertEquals("6901000000011", text(info.getWindow().getDecorView(), R.id.et_item_goods_info_content_barcode));

        EditText name = info.findViewById(R.id.label4).findViewById(R.id.et_item_goods_info_content);
        name.setText("Mineral-water-from-the-northern-mountains-1L");
        // The name field keeps the first 40 characters, so the 44-character input loses its last
        // 4, "s-1L".
        assertEquals("Mineral-water-from-the-northern-mountain", name.getText().toString());
        waitUntil("40-character snackbar", () -> shows(info.getWindow().getDecorView(), "At most 40 characters"));
        // Price is changed too, so the save carries two edited fields.
        priceInput.setText("1.99");

        info.findViewById(R.id.save_goods_info).performClick();
        waitForToast("Saved");
        // After saving, each tag row shows its own outcome: in the server's data the first tag
        // updates and the second fails.
        assertEquals("Tag updated", text(GoodsListTest.row(tags, 0), R.id.tv_item_tag_state));
        assertEquals("Tag update failed", text(GoodsListTest.row(tags, 1), R.id.tv_item_tag_state));
        // Reads the goods back from the server by barcode, to check that both edited fields were
        // stored.
        JSONObject saved = get("/V1/goods?storeId=1&page=1&fuzzy=6901000000011").getJSONArray("rows").getJSONObject(0);
        assertEquals("1.99", saved.getString("label8"));
        assertEquals("Mineral-water-from-the-northern-mountain", saved.getString("label4"));
    }

    @Test
    public void tagRowPreviewsOpensTemplatesAndUnbindsAfterConfirm() throws Exception {
        signIn("root", "root123");   // a third tag, without a template, bound to Mineral water
        // Binding uses the label update call, with the goods' barcode as only.
        String bind = "{\"mac\":\"AC233FD00003\",\"storeId\":1,\"only\":\"6901000000011\"}";
        new OkHttpClient().newCall(new Request.Builder().url(BASE + "/V1/label/update")
                .header("Authorization", SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.TOKEN))
                .post(RequestBody.create(MediaType.parse("application/json"), bind)).build()).execute().close();
        GoodsInfoActivity info = open(0);
        // The extra tag makes three rows.
        assertEquals(3, tags.getAdapter().getItemCount());
        View first = GoodsListTest.row(tags, 0);
        assertEquals("AC233FD00001", text(first, R.id.tv_item_tag_mac));
        // The info line shows the template name and its size in pixels.
        assertEquals("Basic 01 ( 250*122 )", text(first, R.id.tv_item_tag_info));

        first.findViewById(R.id.iv_item_tag_preview).performClick();
        waitUntil("preview dialog", () -> info.getSupportFragmentManager().findFragmentByTag("Template_Dialog") != null);
        DialogFragment preview = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("Template_Dialog");
        assertTrue(preview.getDialog().isShowing());
        // The expected width is 80% of the screen width, and the height follows the 250x122 ratio:
        // a 320 px width gives round(156.16) = 156.
        int width = (int) (info.getResources().getDisplayMetrics().widthPixels * 0.8);
        View drawn = preview.getView().findViewById(R.id.template_dialog);
        // measure(0, 0) passes unspecified specs, so the size checked is the one the view chooses
        // itself.
        drawn.measure(0, 0);
        assertEquals(width, drawn.getMeasuredWidth());
        assertEquals(Math.round(122 * width / 250f), drawn.getMeasuredHeight());
        preview.dismiss();

        // Tapping the row body opens the template list for this tag and these goods.
        first.findViewById(R.id.cl_goods_info).performClick();
        Intent templates = shadowOf(info).getNextStartedActivity();
        assertEquals(TemplateInfoListActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals(1, templates.getIntExtra("storeId", 0));
        assertEquals("AC233FD00001", templates.getStringExtra("mac"));
        assertEquals("6901000000011", templates.getStringExtra("goodsId"));

        // Delete asks a question first; the unbind happens only after OK.
        first.findViewById(R.id.fl_item_menu_delete).performClick();
        waitUntil("unbind question", () -> info.getSupportFragmentManager().findFragmentByTag("unbind_dialog") != null);
        View question = info.getSupportFragmentManager().findFragmentByTag("unbind_dialog").getView();
        assertEquals("Unbind this tag from the goods?", text(question, R.id.tv_dialog_message));
        question.findViewById(R.id.tv_dialog_btn_ok).performClick();
        // The first tag's row disappears once the unbind completes.
        waitUntil("two tag rows left", () -> tags.getAdapter().getItemCount() == 2);
        assertEquals("AC233FD00002", text(GoodsListTest.row(tags, 0), R.id.tv_item_tag_mac));
        // The third tag, which has no template, shows an empty info line.
        assertEquals("", text(GoodsListTest.row(tags, 1), R.id.tv_item_tag_info));
        // The server now answers a goods lookup for the unbound tag with an error code.
        assertEquals(10000330, get("/V1/label/query/goods?mac=AC233FD00001").getInt("errcode"));

        // demo data without a size object shows the tag's screen size
        ((TagListAdapter) tags.getAdapter()).setTagLabels(Collections.singletonList(new Gson().fromJson(
                "{\"mac\":\"AC233FD00003\",\"demoName\":\"Plain\",\"demoData\":\"{}\",\"screenSize\":\"2.13\"}",
                GoodsTagLabel.BodyBean.DataBean.class)));
        // setTagLabels replaced the rows directly, without any server call, so the row shows the
        // new data at once.
        assertEquals("Plain ( 2.13 )", text(GoodsListTest.row(tags, 0), R.id.tv_item_tag_info));
    }

    @Test
    public void saveErrorShowsTheServersCodeAsMessage() throws Exception {
        GoodsInfoActivity info = open(2);   // Cola, no tags
        // Cola has no bound tags, so the tag list is empty.
        assertEquals(0, tags.getAdapter().getItemCount());
        info.findViewById(R.id.save_goods_info).performClick();
        // Saving goods that have no tags shows this message as a toast.
        waitForToast("No tag is bound to these goods");
        // The loading fragment must be gone after the error, not left on screen.
        assertNull(info.getSupportFragmentManager().findFragmentByTag("loading"));
    }
}

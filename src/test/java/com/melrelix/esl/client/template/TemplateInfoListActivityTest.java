/*
 * Tests the screen that lists a tag's templates: the header holds one and the list below holds the
 * rest. Each add, edit or delete goes through AddTemplateActivity and is uploaded as the tag's
 * whole template list. templets reads the server's order for a MAC, header first, to show what was
 * uploaded. failWith swaps the stored token so the next upload is refused, which shows that the
 * screen changes its views only after an upload succeeds.
 */
package com.melrelix.esl.client.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A tag's templates (header = active one, list = the rest), and the upload bookkeeping. */
public class TemplateInfoListActivityTest extends TemplateTest {

    private TemplateInfoListActivity activity;
    private RecyclerView list;
    private View header;

    private void open(String mac, String goodsId) throws Exception {
        signIn("store1", "store123");
        Intent intent = new Intent(context, TemplateInfoListActivity.class)
                .putExtra("storeId", 1).putExtra("mac", mac).putExtra("goodsId", goodsId);
        activity = Robolectric.buildActivity(TemplateInfoListActivity.class, intent).setup().visible().get();
        list = activity.findViewById(R.id.rv_template_info_active_list);
        // Rows in the list use the same cl_template_info id for their own bodies, as the edit step
        // below taps it.
        header = activity.findViewById(R.id.cl_template_info);
    }

    /** Clicks a view that opens AddTemplateActivity and returns the started intent. */
    private Intent openEditor(View view) {
        pause();
        view.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTemplateActivity.class.getName(), editor.getComponent().getClassName());
        // Returned so the test can answer the editor with receiveResult.
        return editor;
    }

    private void failWith(String token) {
        ShadowToast.reset();
        // Also clears toasts, so each auth-failure toast must be raised anew.
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.TOKEN, token);
    }

    @Test
    public void showsAddsAndDeletesTemplates() throws Exception {
        open("AC233FD00001", "6901000000011");
        // The header becomes visible only once the tag's templates are loaded.
        waitUntil("bound templates", () -> header.getVisibility() == View.VISIBLE);
        assertEquals("Basic 01", text(header, R.id.tv_tag_template_name));
        assertEquals("2.13 Black/White 250*122", text(header, R.id.tv_tag_template_info));
        assertEquals("Big price 01", text(row(list, 0), R.id.tv_tag_template_name));

        Intent add = openEditor(activity.findViewById(R.id.iv_title_right));
        // The editor's answer is result code 71 with the picked binding, which is added to the
        // list.
        shadowOf(activity).receiveResult(add, 71, picked("tpl-02", "Basic 02", "2", true));
        waitUntil("added row", () -> list.getAdapter().getItemCount() == 2);
        // The server now holds the header, the existing row and the new one, in that order.
        assertEquals("tpl-01,tpl-07,tpl-02", templets("AC233FD00001"));

        pause();
        // Deleting row 0 uploads the list without Big price 01.
        row(list, 0).findViewById(R.id.fl_item_menu_delete).performClick();
        waitUntil("deleted row", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Basic 02", text(row(list, 0), R.id.tv_tag_template_name));
        assertEquals("tpl-01,tpl-02", templets("AC233FD00001"));
    }

    @Test
    public void uploadsTheWholeListAndAppliesOnlyWhatSucceeded() throws Exception {
        // AC233FD00004 starts with no templates at all.
        open("AC233FD00004", "6901000000035");
        waitForToast("This tag has no template");
        // first add to a bare tag: a locked common template that fills the header
        Intent add = openEditor(activity.findViewById(R.id.iv_title_right));
        // On a bare tag the editor is locked to common and told the tag has no template.
        assertFalse(add.getBooleanExtra("typeCanWrite", true));
        assertFalse(add.getBooleanExtra("hasTemplate", true));
        shadowOf(activity).receiveResult(add, 71, picked("tpl-01", "Basic 01", "1", true));
        // The first binding, a common one, fills the header rather than the list.
        waitUntil("header", () -> header.getVisibility() == View.VISIBLE);
        assertEquals("Basic 01", text(header, R.id.tv_tag_template_name));
        assertEquals("tpl-01", templets("AC233FD00004"));
        // a second add sees the common template and goes to the list
        add = openEditor(activity.findViewById(R.id.iv_title_right));
        // Now the type may change and the editor knows a common template exists, so this active
        // binding joins the list.
        assertTrue(add.getBooleanExtra("typeCanWrite", false));
        assertTrue(add.getBooleanExtra("hasCommonTemplate", false));
        shadowOf(activity).receiveResult(add, 71, picked("tpl-02", "Basic 02", "2", true));
        waitUntil("added row", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("tpl-01,tpl-02", templets("AC233FD00004"));

        // failed uploads: a replaced header and a deleted row are not applied
        String token = SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.TOKEN);
        // The real token was saved just above for restoring later; this one makes the next upload
        // fail.
        failWith("expired");
        // Tapping the header edits its binding, again with the type locked.
        Intent replace = openEditor(header);
        assertFalse(replace.getBooleanExtra("typeCanWrite", true));
        shadowOf(activity).receiveResult(replace, 71, picked("tpl-03", "Basic 03", "1", true));
        waitForToast("Full authentication is required: unknown token");
        // The refused upload leaves the header unchanged.
        assertEquals("Basic 01", text(header, R.id.tv_tag_template_name));
        failWith("expired");
        pause();
        row(list, 0).findViewById(R.id.fl_item_menu_delete).performClick();
        waitForToast("Full authentication is required: unknown token");
        // The refused delete leaves the row in place.
        assertEquals(1, list.getAdapter().getItemCount());

        // the next upload carries the list as shown: the edited row replaces the kept one
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.TOKEN, token);
        Intent edit = openEditor(row(list, 0).findViewById(R.id.cl_template_info));
        shadowOf(activity).receiveResult(edit, 71, picked("tpl-04", "Basic 04", "2", false));
        waitUntil("edited row", () -> "Basic 04".equals(text(row(list, 0), R.id.tv_tag_template_name)));
        // tpl-03 never reached the server, and tpl-04 has taken tpl-02's place.
        assertEquals("tpl-01,tpl-04", templets("AC233FD00004"));
    }
}

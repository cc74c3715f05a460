/*
 * Opens the template picker for tag AC233FD00001 with the current template tpl-07 of type 2. It
 * then checks the current template's top panel, its drawn preview, the order of the list, a search
 * and the returned pick. NATIVE graphics mode makes Robolectric render real pixels, so the preview
 * bitmap from draw can be read.
 */
package com.melrelix.esl.client.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.view.widget.TemplateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Pick a template for a tag, the current one on top with its drawn preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagTemplateActivityTest extends TemplateTest {

    @Test
    public void showsCurrentTemplateSearchesAndReturnsPick() throws Exception {
        signIn("store1", "store123");
        Intent intent = new Intent(context, TagTemplateActivity.class).putExtra("storeId", 1)
                .putExtra("mac", "AC233FD00001").putExtra("templateType", 2).putExtra("templateId", "tpl-07");
        TagTemplateActivity activity = Robolectric.buildActivity(TagTemplateActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_template_list);
        // The list loads from the server, so the test polls until a first page of at least 10 rows
        // is in.
        waitUntil("template list", () -> list.getAdapter().getItemCount() >= 10);
        assertEquals("Big price 01", text(activity.findViewById(R.id.ll_template_list_top), R.id.tv_template_name));
        assertEquals("2.13 Black/White 250*122", text(activity.findViewById(R.id.ll_template_list_top), R.id.tv_template_info));
        Bitmap preview = draw((TemplateView) activity.findViewById(R.id.te_template));
        assertEquals(40, preview.getWidth());
        // The top-right pixel of the 40 px wide preview is still white background.
        assertEquals(Color.WHITE, preview.getPixel(39, 1));
        boolean inked = false;
        for (int x = 0; x < 40; x++) {
            // Any pixel in row 10 whose red channel is below half counts as ink, which the white
            // background never is.
            inked |= Color.red(preview.getPixel(x, 10)) < 128;
        }
        assertTrue("the big price is drawn", inked);
        // the current template leads the list, not repeated among the page's rows
        assertEquals("Big price 01", text(row(list, 0), R.id.tv_template_name));
        assertEquals("Basic 01", text(row(list, 1), R.id.tv_template_name));

        EditText search = activity.findViewById(R.id.et_search_template_by_input);
        search.setText("big");
        // The search is fired through the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search for big returns five rows, and Big price 02 sits at row 1.
        waitUntil("search results", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("Big price 02", text(row(list, 1), R.id.tv_template_name));
        row(list, 1).performClick();
        // Tapping a row finishes the screen with result code 23 and the template picked, carrying
        // the tag's MAC and a width of 250.
        assertEquals(23, shadowOf(activity).getResultCode());
        TagTemplateInfo info = shadowOf(activity).getResultIntent().getParcelableExtra("templateInfoData");
        assertEquals("tpl-08", info.getDemoId());
        assertEquals("2", info.getTemplateType());
        assertEquals("AC233FD00001", info.getMac());
        assertEquals(250, info.getWidth());
    }
}

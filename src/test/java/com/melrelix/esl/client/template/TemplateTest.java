/*
 * Shared helpers for the template screen tests, built on AppTest. They force layout and drawing of
 * views that sit in no window, move Robolectric's main looper clock forward, build the result
 * Intent the picker returns, and read a tag's bound template ids back from the server so a test
 * can check what a screen saved.
 */
package com.melrelix.esl.client.template;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.entity.TagTemplateInfo;

import java.time.Duration;

import org.json.JSONArray;

/** Helpers of the template screens' tests. */
abstract class TemplateTest extends AppTest {

    /** Lays the list out and returns the view of row i. */
    static View row(RecyclerView list, int i) {
        // The exact 480 by 1600 px specs and the layout pass make the RecyclerView bind the rows
        // that fit. A row below that height gets no holder, so the lookup returns null and reading
        // itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Draws a view at the size it asks for. */
    static Bitmap draw(View view) {
        // UNSPECIFIED on its own equals a spec of size 0 with no limit, so the view takes the size
        // it asks for. A view that measures 0 wide or 0 high makes createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets more than ClickProxy's 500 ms pass. */
    static void pause() {
        // This runs every main looper task that falls due within the next 600 ms of the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A template binding as the picker returns it. */
    static Intent picked(String demoId, String name, String type, boolean effect) {
        TagTemplateInfo info = new TagTemplateInfo();
        info.setDemoId(demoId);
        info.setDemoName(name);
        info.setTemplateType(type);
        info.setEffect(effect);
        return new Intent().putExtra("templateInfoData", info);
    }

    /** The demo ids the server holds for a store-1 tag, in order, comma-separated. */
    String templets(String mac) throws Exception {
        JSONArray list = get("/V1/label/query?storeId=1&mac=" + mac).getJSONObject("body").getJSONArray("templets");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Every id except the first gets a leading comma. Bindings a then b give "a,b", and no
            // bindings give an empty result.
            ids.append(i > 0 ? "," : "").append(list.getJSONObject(i).getString("demoId"));
        }
        return ids.toString();
    }
}

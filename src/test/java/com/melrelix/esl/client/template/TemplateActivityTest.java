/*
 * Opens store 1's template list as root and waits for the first page. It then brings the tenth row
 * into view so a second page loads, taps the twelfth row and checks the returned selection bundle.
 * Besides returning the selection, the screen saves the selected template's JSON to shared
 * preferences under templateData.
 */
package com.melrelix.esl.client.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store's template list; a tap returns the selection (result 989). */
public class TemplateActivityTest extends TemplateTest {

    @Test
    public void listsStoreTemplatesAndReturnsSelection() throws Exception {
        signIn("root", "root123");
        Intent intent = new Intent(context, TemplateActivity.class).putExtra("storeId", 1);
        Activity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_template);
        waitUntil("first page", () -> list.getAdapter().getItemCount() >= 10);
        // Each row shows the name, three spaces, then the size and colours in brackets.
        assertEquals("Basic 01   (250*122, Black/White)", text(row(list, 0), R.id.tv_template_info));
        // The view is not used; binding the tenth row is what the wait below relies on to bring
        // the list to 14 rows.
        row(list, 9);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 14);
        assertEquals("Red promo 01   (296*128, Black/White/Red)", text(row(list, 11), R.id.tv_template_info));
        row(list, 11).performClick();
        assertEquals(989, shadowOf(activity).getResultCode());
        Bundle selection = shadowOf(activity).getResultIntent().getBundleExtra("select_template");
        assertEquals("tpl-12", selection.getString("templateId"));
        assertEquals("Red promo 01", selection.getString("templateName"));
        assertEquals(296, selection.getInt("templateWidth"));
        // The colour is returned as its raw value red, while the row shows Black/White/Red.
        assertEquals("red", selection.getString("templateColor"));
        assertTrue(SharedPreferencesUtil.getSaveDataFromSP(context, "templateData").startsWith("{\"size\":{\"width\":296"));
        assertTrue(activity.isFinishing());
    }
}

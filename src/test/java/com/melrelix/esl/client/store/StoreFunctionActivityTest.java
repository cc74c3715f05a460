/*
 * Drives the store action screen: it is started with a store id and name, its title is checked,
 * then each of its three buttons is clicked in turn. After each click the started intent is read
 * back from the shadow activity. It must target the matching screen and carry the same store id,
 * and the two tag screens must also carry the bind flag.
 */
package com.melrelix.esl.client.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.goods.GoodsListActivity;
import com.melrelix.esl.client.tag.bind.BindTagActivity;
import com.melrelix.esl.client.tag.unbind.UnbindTagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store's action screen opens the goods, bind and unbind screens for its store. */
public class StoreFunctionActivityTest extends AppTest {

    @Test
    public void buttonsOpenGoodsBindAndUnbindForTheStore() {
        Intent intent = new Intent(context, StoreFunctionActivity.class)
                .putExtra("storeId", "2").putExtra("storeName", "Harbour Shop");
        StoreFunctionActivity screen = Robolectric.buildActivity(StoreFunctionActivity.class, intent).setup().get();
        assertEquals("Harbour Shop", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        int[] buttons = {R.id.btn_modify_goods, R.id.btn_bind_tag, R.id.btn_unbind_tag};
        Class<?>[] screens = {GoodsListActivity.class, BindTagActivity.class, UnbindTagActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("storeId"));
            if (i > 0) {
                // The default is always the opposite of the expected value, so a missing extra
                // fails. For bind (i = 1), true is expected against a default of false; for unbind
                // (i = 2), false is expected against true. The goods list (i = 0) carries no flag
                // to check.
                assertEquals(i == 1, next.getBooleanExtra("isBind", i != 1));
            }
        }
    }
}

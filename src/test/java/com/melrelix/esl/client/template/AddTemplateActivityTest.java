/*
 * Tests the editor for a single template binding of a tag. It is started as the template list
 * starts it, with flags for whether the type may change, whether the tag has a template and
 * whether it has a common one, plus any binding being edited. chooseType picks a type from the
 * type dialog, ok taps the title's right action, and refused waits for a toast and checks the
 * screen stayed open. result reads the returned binding. The tests cover when a type change, an
 * in-effect toggle or OK is refused.
 */
package com.melrelix.esl.client.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.TagTemplateInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One template binding (pick, type, in effect, OK = result 71), and its type and effect rules. */
public class AddTemplateActivityTest extends TemplateTest {

    /**
     * Set by open and used by every helper, so each new open replaces the screen the helpers act
     * on.
     */
    private AddTemplateActivity activity;

    /** Opens the editor as the template list does; picked = the binding being edited, or null. */
    private Switch open(boolean typeCanWrite, boolean hasTemplate, boolean hasCommon, Intent picked) {
        // storeId is an int here, unlike the string the tag screens get.
        Intent intent = new Intent(context, AddTemplateActivity.class).putExtra("storeId", 1)
                .putExtra("mac", "AC233FD00001").putExtra("typeCanWrite", typeCanWrite)
                .putExtra("hasTemplate", hasTemplate).putExtra("hasCommonTemplate", hasCommon);
        if (picked != null) {
            // The picked binding's extras are merged into the intent, so the editor starts with it
            // as the current binding.
            intent.putExtras(picked);
        }
        activity = Robolectric.buildActivity(AddTemplateActivity.class, intent).setup().visible().get();
        // Toasts and dialogs raised during setup are cleared, so later checks see only what the
        // test's own taps raise and getLatestDialog starts out null.
        ShadowToast.reset();
        ShadowDialog.reset();
        return activity.findViewById(R.id.switch_tag_template_avail);
    }

    private String type() {
        return text(activity.getWindow().getDecorView(), R.id.tv_tag_template_type);
    }

    /** Opens the type dialog and taps common (1) or active (2). */
    private void chooseType(int id) {
        pause();
        activity.findViewById(R.id.ll_template_type).performClick();
        // The tap on ll_template_type leaves the type dialog as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    private void ok() {
        pause();
        activity.findViewById(R.id.tv_title_right).performClick();
    }

    private void refused(String toast) {
        waitForToast(toast);
        // Cleared so that a later refusal with the same text has to raise a new toast.
        ShadowToast.reset();
        assertFalse(activity.isFinishing());
    }

    private TagTemplateInfo result() {
        // Checks result code 71 before reading the parcelable binding under templateInfoData.
        assertEquals(71, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("templateInfoData");
    }

    @Test
    public void picksTemplateAndReturnsIt() {
        Switch effect = open(true, true, true, null);
        // A type that may change, with a common template already present, makes a new binding
        // default to Active.
        assertEquals("Active", type());
        activity.findViewById(R.id.ll_template_name).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagTemplateActivity.class.getName(), pick.getComponent().getClassName());
        // The picker gets the current type as templateType 2 and the tag's MAC.
        assertEquals(2, pick.getIntExtra("templateType", 0));
        assertEquals("AC233FD00001", pick.getStringExtra("mac"));
        // The picker answers with result code 23 and the chosen template's extras.
        shadowOf(activity).receiveResult(pick, 23, picked("tpl-07", "Big price 01", "2", true));
        assertEquals("Big price 01", text(activity.getWindow().getDecorView(), R.id.tv_tag_template_name));
        chooseType(R.id.tv_dialog_template_type_2);
        // The switch starts on, so one click takes the binding out of effect.
        effect.performClick();
        ok();
        TagTemplateInfo info = result();
        assertEquals("tpl-07", info.getDemoId());
        assertEquals("2", info.getTemplateType());
        assertFalse(info.isEffect());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typeRulesAndRefusals() {
        // nothing picked: no type change, OK returns 71 without data
        open(true, true, false, null);
        chooseType(R.id.tv_dialog_template_type_1);
        refused("Select a template first");
        ok();
        // OK with nothing picked still returns 71, but with no result intent at all.
        assertEquals(71, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        // an active template needs a template first
        open(true, false, false, picked("tpl-07", "Big price 01", "2", true));
        // With hasTemplate false, OK on an active binding is refused.
        ok();
        refused("Add a common template first");
        // only one common template
        open(true, true, true, picked("tpl-07", "Big price 01", "2", true));
        // Choosing common while hasCommonTemplate is true is accepted here but refused at OK.
        chooseType(R.id.tv_dialog_template_type_1);
        assertEquals("Common", type());
        ok();
        refused("Only one common template is allowed");
        // a locked type stays common, opens no dialog, and passes the common check
        open(false, true, true, picked("tpl-01", "Basic 01", "1", true));
        assertEquals("Common", type());
        activity.findViewById(R.id.ll_template_type).performClick();
        // A locked type opens no dialog, so none is recorded after the reset in open.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.ll_template_name).performClick();
        // With the type locked to common, the picker is asked for type 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("templateType", 0));
        ok();
        assertEquals("tpl-01", result().getDemoId());
    }

    @Test
    public void inEffectRules() {
        Switch effect = open(true, true, false, null);
        effect.performClick();
        waitForToast("Select a template first");
        assertTrue(effect.isChecked());
        // With typeCanWrite false the binding is common, so the switch cannot be turned off even
        // before a template is picked.
        effect = open(false, true, false, null);
        effect.performClick();
        waitForToast("A common template must stay in effect");
        assertTrue(effect.isChecked());
        effect = open(true, true, false, picked("tpl-01", "Basic 01", "1", true));
        effect.performClick();
        waitForToast("A common template must stay in effect");
        assertTrue(effect.isChecked());
        // an active template out of effect turned common is in effect again
        effect = open(true, true, false, picked("tpl-07", "Big price 01", "2", false));
        assertFalse(effect.isChecked());
        // Changing the type to common turns the switch back on.
        chooseType(R.id.tv_dialog_template_type_1);
        assertTrue(effect.isChecked());
        ok();
        assertTrue(result().isEffect());
    }
}

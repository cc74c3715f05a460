/*
 * A common parent for dialog fragments; it adds nothing to DialogFragment.
 */
package com.melrelix.esl.client.base;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}

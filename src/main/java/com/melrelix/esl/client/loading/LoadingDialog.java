/*
 * A DialogFragment wrapping a ProgressDialog. Its text comes from the fragment arguments, so it
 * comes back the same when the fragment is recreated.
 */
package com.melrelix.esl.client.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melrelix.esl.client.R;

/**
 * A progress dialog showing the ARG_LOADING_TEXT argument, or the default loading text.
 */
public class LoadingDialog extends DialogFragment {

    public static final String ARG_LOADING_TEXT = "loading_text";

    public static LoadingDialog newInstance(Bundle args) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Null when no text was given.
     */
    public String getLoadingText() {
        return getArguments() == null ? null : getArguments().getString(ARG_LOADING_TEXT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        String text = getLoadingText();
        // A missing text falls back to R.string.loading.
        dialog.setMessage(text != null ? text : getString(R.string.loading));
        return dialog;
    }

    /**
     * Callers dismiss whether or not the dialog is showing, also after the state is saved.
     */
    @Override
    public void dismiss() {
        // Not being added means the dialog was never shown or is already gone, and then the call
        // does nothing.
        if (isAdded()) {
            // Unlike dismiss, this still commits after onSaveInstanceState instead of throwing.
            dismissAllowingStateLoss();
        }
    }
}

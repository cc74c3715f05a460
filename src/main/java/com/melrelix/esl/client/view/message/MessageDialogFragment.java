/*
 * A confirm/cancel dialog that shows one message. The message is kept in the fragment arguments
 * under "message", so both the text from newInstance and later changes made through setMessage
 * appear whenever onCreateView builds the view again. Taps on either button reach onClick, which
 * calls the optional DialogCallback and then dismisses. The callback is a plain field and is not
 * kept in the arguments, so a dialog that is recreated has no callback until setCallback is called
 * again.
 */
package com.melrelix.esl.client.view.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseDialogFragment;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.DialogCallback;

public class MessageDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Holds the dialog most recently built by newInstance; each call replaces it.
     */
    private static MessageDialogFragment instance = null;
    private TextView messageView;
    private DialogCallback callback;

    public static MessageDialogFragment newInstance(String message) {
        instance = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Also used by the system when it restores the dialog, which then reads the message from the
     * kept arguments.
     */
    public MessageDialogFragment() {
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Also kept in the arguments, so a view created later (the dialog shown again) shows it too.
     */
    public void setMessage(String message) {
        // requireArguments throws if no arguments were ever set, which newInstance always does.
        requireArguments().putString("message", message);
        // messageView is null until onCreateView runs; before then only the stored argument
        // changes.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismissal, and both buttons dismiss even when no callback is
        // set.
        switch (v.getId()) {
            case R.id.tv_dialog_btn_ok:
                if (callback != null) {
                    callback.confirm();
                }
                dismiss();
                break;
            case R.id.tv_dialog_btn_cancel:
                if (callback != null) {
                    callback.cancel();
                }
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_fragment_message, container, false);
        messageView = view.findViewById(R.id.tv_dialog_message);
        TextView okTV = view.findViewById(R.id.tv_dialog_btn_ok);
        TextView cancelTV = view.findViewById(R.id.tv_dialog_btn_cancel);
        okTV.setOnClickListener(new ClickProxy(this));
        cancelTV.setOnClickListener(new ClickProxy(this));
        Bundle args = getArguments();
        // When there are no arguments or no message, the text from the layout stays.
        if (args != null && args.getString("message") != null) {
            messageView.setText(args.getString("message"));
        }
        return view;
    }
}

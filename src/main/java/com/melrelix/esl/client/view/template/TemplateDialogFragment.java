/*
 * A transparent dialog that renders a template into a TemplateView at 80% of the screen width and
 * offers a close button. newInstance does not put the data in the fragment arguments. It stores it
 * in the shared TemplateStore, and onCreateView reads it back, so the dialog shows whatever the
 * store holds when its view is created. Parsing runs in onStart, after the view exists, and the
 * dialog window is then sized to the same width.
 */
package com.melrelix.esl.client.view.template;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.store.TemplateStore;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.view.widget.TemplateView;

public class TemplateDialogFragment extends DialogFragment {

    private TemplateView templateView;
    private String templateData;
    private final String tag = "TemplateDialogFragment";
    private ImageView closeButton;

    public static TemplateDialogFragment newInstance(String data) {
        TemplateDialogFragment fragment = new TemplateDialogFragment();
        // The store is shared, so a second newInstance call before the first dialog builds its
        // view replaces that dialog's template as well.
        TemplateStore.getInstance().setTemplate(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme supplies the transparent background.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTransparent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // This repeats the no-title request that STYLE_NO_TITLE in onCreate already makes.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View rootView = inflater.inflate(R.layout.dialog_fragment_template,
                container, false);
        templateData = TemplateStore.getInstance().getTemplate();
        templateView = rootView.findViewById(R.id.template_dialog);
        closeButton = rootView.findViewById(R.id.iv_close_template);
        closeButton.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        return rootView;
    }

    /**
     * Width in pixels used for both rendering the template and sizing the window; it is recomputed
     * on each onStart.
     */
    private int templateWidth;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double screenWidth = metrics.widthPixels;

            // For example, a screen 1080 pixels wide gives 864 pixels for the template and for the
            // window.
            templateWidth = (int) (screenWidth * 0.8);

            // This runs on every onStart, so the template is parsed again each time the dialog
            // becomes visible again.
            TemplateParseUtil.parseTemplate(getActivity(), templateView, 0.0f, 0.0f,
                    templateWidth, templateData, new Gson(), false);

            Log.e(tag, "onStart: " + templateWidth);
            dialog.getWindow().setLayout(templateWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the dialog do not close it; the close button dismisses it, and this
            // call does not block the back key.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}

/*
 * Edits which template a tag uses and returns the choice to the caller. onCreate reads the store,
 * MAC, type-lock flag, current template and two existence flags, then initView sets up the type
 * row and availability switch. The name row opens TagTemplateActivity, whose result replaces
 * templateInfo. The type dialog switches between common "1" and active "2". The title button runs
 * submitTemplate, which checks the rules and returns result 71. templateInfo and templateType are
 * shared by all handlers, and templateType is also sent to the picker.
 */
package com.melrelix.esl.client.template;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ScreenSizeBean;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.util.ToastUtil;

public class AddTemplateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the template picker; onActivityResult acts only on this code.
     */
    private final int REQUEST_TEMPLATE = 18;

    private TagTemplateInfo templateInfo;

    private int storeId;
    private String mac;
    /**
     * From the "typeCanWrite" extra (default true); false locks the type to common and rejects
     * every switch change.
     */
    private boolean canWriteType = true;
    /**
     * With canWriteType true, blocks submitting another type "1" template when the caller says one
     * exists.
     */
    private boolean hasCommonTemplate = false;
    /**
     * Without it, a type "2" template cannot be submitted.
     */
    private boolean hasTemplate = false;
    /**
     * 1 shows the common type text and 2 the active one; the value is passed to the picker.
     */
    private int templateType;

    private AlertDialog typeDialog;

    private TextView nameView;
    private TextView typeView;
    private Switch availSwitch;

    private void initView(ScreenSizeBean screenInfo) {
        setupToolbar(findViewById(R.id.toolbar));
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.add_template);
        TextView rightBtn = findViewById(R.id.tv_title_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.ok);
        // All clicks go to onClick, which dispatches on the view id.
        rightBtn.setOnClickListener(new ClickProxy(this));
        ImageView typeLeft = findViewById(R.id.iv_tag_template_type);
        nameView = findViewById(R.id.tv_tag_template_name);
        typeView = findViewById(R.id.tv_tag_template_type);
        availSwitch = findViewById(R.id.switch_tag_template_avail);
        LinearLayout typeLayout = findViewById(R.id.ll_template_type);
        LinearLayout availLayout = findViewById(R.id.ll_tag_template_avail);
        LinearLayout nameLayout = findViewById(R.id.ll_template_name);
        nameLayout.setOnClickListener(new ClickProxy(this));

        if (!canWriteType) {
            typeView.setTextColor(Color.parseColor("#909093"));
        }
        // The type becomes common (1) when locked or when the incoming template is type "1". Then
        // the type row gets no click handler and the arrow and availability rows are hidden.
        // Otherwise it is 2, even with no template, and the row opens the type dialog.
        if (!canWriteType || (templateInfo != null && templateInfo.getTemplateType().equals("1"))) {
            templateType = 1;
            typeView.setTextColor(Color.parseColor("#909093"));
            typeView.setText(R.string.template_type_common_small);
            typeLeft.setVisibility(View.GONE);
            availLayout.setVisibility(View.GONE);
        } else {
            templateType = 2;
            typeView.setText(R.string.template_type_active_small);
            typeLayout.setOnClickListener(new ClickProxy(this));
        }

        if (templateInfo != null) {
            nameView.setText(templateInfo.getDemoName());
        }

        // The switch starts on when there is no template or the template is effective.
        availSwitch.setChecked(templateInfo == null || templateInfo.isEffect());
        availSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each rejected change puts the switch back to its previous state. A locked type
                // or a missing template rejects any change. A type "1" template cannot be turned
                // off. Only type "2" writes the new state into the template.
                if (!canWriteType){
                    ToastUtil.showToast(getString(R.string.no_set_unuse));
                    availSwitch.setChecked(!isChecked);
                } else if (templateInfo == null){
                    ToastUtil.showToast(getString(R.string.first_select_template));
                    availSwitch.setChecked(!isChecked);
                } else {
                    if (templateInfo.getTemplateType().equals("1")){
                        if (!isChecked){
                            ToastUtil.showToast(getString(R.string.no_set_unuse));
                            availSwitch.setChecked(true);
                            templateInfo.setEffect(true);
                        }
                    } else {
                        templateInfo.setEffect(isChecked);
                    }
                }
            }
        });
    }

    /**
     * Each call builds a new bottom-aligned dialog that spans the display width and replaces
     * typeDialog.
     */
    private void showTypeDialog() {
        View layout = View.inflate(this, R.layout.dialog_template_type, null);
        TextView typeCommon = layout.findViewById(R.id.tv_dialog_template_type_1);
        typeCommon.setOnClickListener(new ClickProxy(this));
        TextView typeActive = layout.findViewById(R.id.tv_dialog_template_type_2);
        typeActive.setOnClickListener(new ClickProxy(this));

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Bottom_Dialog);
        alert.setTitle("").setView(layout);

        typeDialog = alert.show();
        typeDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = typeDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        typeDialog.getWindow().setAttributes(p);
    }

    private void submitTemplate() {
        // With no template, the result is 71 without data; with one, it goes under
        // "templateInfoData". Either way the activity finishes unless a rule rejects it.
        if (templateInfo != null) {
            // For example, hasTemplate false with type "2" shows a toast and stays on the page.
            if (!hasTemplate && templateInfo.getTemplateType().equals("2")){
                ToastUtil.showToast(getString(R.string.first_add_common_template));
                return;
            }

            // This check is skipped when the type is locked.
            if (hasCommonTemplate && canWriteType && templateInfo.getTemplateType().equals("1")){
                ToastUtil.showToast(getString(R.string.only_add_1_common_template));
                return;
            }
            Intent data = new Intent();
            data.putExtra("templateInfoData", templateInfo);
            setResult(71, data);
        } else {
            setResult(71);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any picker result carrying data replaces templateInfo;
        // returning without data keeps the previous choice.
        if (requestCode == REQUEST_TEMPLATE){
            if (data == null) return;
            templateInfo = data.getParcelableExtra("templateInfoData");
            String color = TemplateParseUtil.parseColor(this, templateInfo.getColor());
            // A type of 1 shows the common text and any other number the active text. templateType
            // and the row locking from initView stay as they were.
            int type = Integer.parseInt(templateInfo.getTemplateType());
            typeView.setText(getString(type == 1 ? R.string.template_type_common_small : R.string.template_type_active_small));
            availSwitch.setChecked(templateInfo.isEffect());
            String info = templateInfo.getInch() + color + templateInfo.getDemoName();
            nameView.setText(templateInfo.getDemoName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_template_name:
                // Gives the picker the store, MAC, current type and, if set, the current
                // template's id.
                Intent intent = new Intent(this, TagTemplateActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("mac", mac);
                intent.putExtra("templateType", templateType);
                if (templateInfo != null) {
                    intent.putExtra("templateId", templateInfo.getDemoId());
                }
                startActivityForResult(intent, REQUEST_TEMPLATE);
                break;
            case R.id.ll_template_type:
                showTypeDialog();
                break;
            // Choosing common needs a template and also forces it effective, since the switch
            // rejects turning a type "1" template off.
            case R.id.tv_dialog_template_type_1:
                if (templateInfo == null){
                    ToastUtil.showToast(getString(R.string.first_select_template));
                    return;
                }
                templateType = 1;
                templateInfo.setTemplateType("1");
                typeView.setText(R.string.template_type_common_small);
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }
                templateInfo.setEffect(true);
                availSwitch.setChecked(true);
                break;
            // Choosing active leaves the template's effect flag unchanged.
            case R.id.tv_dialog_template_type_2:
                if (templateInfo == null){
                    ToastUtil.showToast(getString(R.string.first_select_template));
                    return;
                }
                templateType = 2;
                templateInfo.setTemplateType("2");
                typeView.setText(R.string.template_type_active_small);
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }
                break;
            case R.id.tv_title_right:
                submitTemplate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teplate);
        Intent intent = getIntent();
        // Extras are read before initView because it depends on canWriteType and templateInfo; a
        // missing store id becomes -1.
        storeId = intent.getIntExtra("storeId", -1);
        mac = intent.getStringExtra("mac");
        canWriteType = intent.getBooleanExtra("typeCanWrite", true);
        templateInfo = intent.getParcelableExtra("templateInfoData");
        hasCommonTemplate = intent.getBooleanExtra("hasCommonTemplate", false);
        hasTemplate = intent.getBooleanExtra("hasTemplate", false);
        ScreenSizeBean screenInfo = intent.getParcelableExtra("screenInfo");
        initView(screenInfo);
    }
}

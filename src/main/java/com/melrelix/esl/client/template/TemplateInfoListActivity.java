/*
 * Manages the templates bound to one electronic tag: the first bound template is the active one,
 * shown in the info panel, and the rest fill the list. tagUpdate holds the list sent to the
 * server, with the active template at index 0 and the list items after it. Edits, additions and
 * replacing the active template go through AddTemplateActivity; onActivityResult patches tagUpdate
 * and uploads it, while a menu tap removes an entry and uploads directly. pendingRequestCode,
 * currentDataIndex and selectedTemplate are set before each upload and read when the update result
 * arrives, which updates the list and rebuilds tagUpdate from what is shown.
 */
package com.melrelix.esl.client.template;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.ScreenInfo;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.entity.TagUpdateBean;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.response.TagBoundInfo;
import com.melrelix.esl.client.tag.TagViewModel;
import com.melrelix.esl.client.template.adapter.TagTemplateAdapter;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class TemplateInfoListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request body for updateTag; its template list keeps the active template at index 0.
     */
    private TagUpdateBean tagUpdate;

    private TagTemplateAdapter templateAdapter;
    private ConstraintLayout infoLayout;
    private TextView nameView, infoView, typeView, statusView;
    private LoadingDialog loadingDialog;
    private TagViewModel tagViewModel;
    private List<TagTemplateInfo> templateList;
    private int storeId;
    private String mac;
    private String screenColour;
    private TagBoundInfo boundInfo;
    // position of the selected item in the adapter list, -1 until one is chosen
    private int currentDataIndex = -1;
    private boolean hasBoundTemplate;
    private TagTemplateInfo selectedTemplate, currentTemplate;
    /**
     * Which action the next update result belongs to; set before every upload.
     */
    private int pendingRequestCode;

    /**
     * Request codes for AddTemplateActivity, also reused as pendingRequestCode values.
     */
    private final int requestReplaceActive = 60;
    private final int requestEdit = 61;
    private final int requestAdd = 62;
    private final int requestDelete = 63;
    private final int requestSelect = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_info_list);
        Intent intent = getIntent();
        // Missing extras give store id 0 and a null MAC and goods id.
        storeId = intent.getIntExtra("storeId", 0);
        mac = intent.getStringExtra("mac");
        String goodsId = intent.getStringExtra("goodsId");
        templateList = new ArrayList<>();
        tagUpdate = new TagUpdateBean();

        tagUpdate.setMac(mac);
        tagUpdate.setOnly(goodsId);
        tagUpdate.setStoreId(storeId);
        // Starts with an empty list so size checks and hasCommonTemplate work before bound info
        // arrives.
        tagUpdate.setTemplets(new ArrayList<>());
        initViews();
        templateAdapter.setOnItemClickListener(new OnItemClickListener<TagTemplateInfo>() {
            @Override
            public void onItemClick(TagTemplateInfo item, int pos) {
                currentDataIndex = pos;
                // Opens the editor for the tapped item with its type editable.
                startAddTemplate(requestEdit, true, templateAdapter.getItems().get(pos));
            }
        });
        templateAdapter.setOnMenuClickListener(new TagTemplateAdapter.OnTagMenuClickListener() {
            @Override
            public void onMenuClick(View view, int pos) {
                currentDataIndex = pos;
                // The adapter keeps the item until the update succeeds; only the upload list loses
                // it now.
                selectedTemplate = templateAdapter.getItems().get(currentDataIndex);
                // index 0 of the uploaded list is the active template
                tagUpdate.getTemplets().remove(currentDataIndex + 1);
                pendingRequestCode = requestDelete;
                uploadTemplates();
            }
        });
        // Shown until the bound-info query answers or an error is handled.
        loadingDialog = newLoadingDialog(getString(R.string.loading));
        loadingDialog.show(getSupportFragmentManager(), "queryTemplateBoundByTag");
        tagViewModel = getViewModel(TagViewModel.class);
        tagViewModel.queryBoundInfo(storeId, mac);
        observeData();
    }

    private void startAddTemplate(int requestCode, boolean typeCanWrite, TagTemplateInfo templateInfo) {
        // Adding is refused when the upload list, active template included, already holds 7
        // entries.
        if (requestCode == requestAdd && tagUpdate.getTemplets() != null && tagUpdate.getTemplets().size() == 7) {
            ToastUtil.showToast(getString(R.string.only_add_7_templates));
            return;
        }
        Intent templateIntent = new Intent(this, AddTemplateActivity.class);
        templateIntent.putExtra("storeId", storeId);
        templateIntent.putExtra("typeCanWrite", typeCanWrite);
        templateIntent.putExtra("mac", mac);
        if (templateInfo != null) {
            templateIntent.putExtra("templateInfoData", templateInfo);
        }
        if (boundInfo != null && boundInfo.getBody() != null && boundInfo.getBody().getScreenInfo() != null) {
            templateIntent.putExtra("screenInfo", boundInfo.getBody().getScreenInfo().getScreenSize());
        }
        // Replacing the active template always reports an existing template and no common one;
        // other requests report the current upload list.
        if (requestCode == requestReplaceActive) {
            templateIntent.putExtra("hasTemplate", true);
            templateIntent.putExtra("hasCommonTemplate", false);
        } else {
            templateIntent.putExtra("hasTemplate", tagUpdate.getTemplets().size() > 0);
            templateIntent.putExtra("hasCommonTemplate", hasCommonTemplate());
        }

        startActivityForResult(templateIntent, requestCode);
    }

    private void showTemplateInfo(TagTemplateInfo templateInfo) {
        infoLayout.setVisibility(View.VISIBLE);
        if (templateInfo.isEffect()) {
            statusView.setTextColor(Color.parseColor("#5773ff"));
            statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tag_small_type_text));
            statusView.setText(R.string.template_active_true);
        } else {
            statusView.setTextColor(Color.parseColor("#909093"));
            statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tag_small_type_text_no));
            statusView.setText(R.string.template_active_false);
        }
        // Type "1" is labelled common; any other value is labelled active.
        typeView.setText(getString(templateInfo.getTemplateType().equals("1") ? R.string.template_type_common_small : R.string.template_type_active_small));
        // The tag's screen colour, once known from bound info, wins over the template's own
        // colour.
        String color = TemplateParseUtil.parseColor(this, screenColour == null ? templateInfo.getColor() : screenColour);
        if (boundInfo != null && boundInfo.getBody() != null && boundInfo.getBody().getScreenInfo() != null) {
            ScreenInfo screenInfo = boundInfo.getBody().getScreenInfo();
            nameView.setText(templateInfo.getDemoName());
            // Size comes from the tag's screen when bound info has it, else from the template; a
            // width of 296 and height of 128 read "296*128".
            infoView.setText(screenInfo.getScreenSize().getInch() + " " + color
                    + " " + screenInfo.getScreenSize().getWidth() + "*" + screenInfo.getScreenSize().getHeight());
        } else {
            nameView.setText(templateInfo.getDemoName());
            infoView.setText(templateInfo.getInch() + " " + color + " " + templateInfo.getWidth() + "*" + templateInfo.getHeight());
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.template_list);
        ImageView addButton = findViewById(R.id.iv_title_right);
        addButton.setVisibility(View.VISIBLE);
        addButton.setBackground(ContextCompat.getDrawable(this, R.drawable.jia));
        addButton.setOnClickListener(new ClickProxy(this));

        infoLayout = findViewById(R.id.cl_template_info);
        infoLayout.setVisibility(View.INVISIBLE);
        infoLayout.setOnClickListener(new ClickProxy(this));
        nameView = findViewById(R.id.tv_tag_template_name);
        typeView = findViewById(R.id.tv_tag_template_type);
        infoView = findViewById(R.id.tv_tag_template_info);
        statusView = findViewById(R.id.tv_tag_template_status);
        RecyclerView templatesActive = findViewById(R.id.rv_template_info_active_list);
        templatesActive.setLayoutManager(new LinearLayoutManager(this));
        templateAdapter = new TagTemplateAdapter();
        templatesActive.setHasFixedSize(true);
        templatesActive.addItemDecoration(new ColorDividerDecoration(this, RecyclerView.VERTICAL,
                DensityUtil.dip2px(this, 1.0F), ContextCompat.getColor(this, R.color.colorLine)));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500L);
        itemAnimator.setRemoveDuration(500L);
        templatesActive.setItemAnimator(itemAnimator);
        templatesActive.setAdapter(templateAdapter);
    }

    private void observeData() {
        tagViewModel.getBoundInfo().observe(this, tagBoundInfo -> {
            loadingDialog.dismiss();
            boundInfo = tagBoundInfo;
            if (tagBoundInfo != null && tagBoundInfo.getBody() != null && tagBoundInfo.getBody().getScreenInfo() != null) {
                // Set only when the bound info carries screen info; otherwise the previous value
                // stays.
                screenColour = tagBoundInfo.getBody().getScreenInfo().getColour();
            }
            // A missing or empty template list leaves nothing active and shows a toast instead.
            if (tagBoundInfo == null || tagBoundInfo.getBody() == null || tagBoundInfo.getBody().getTemplets() == null || tagBoundInfo.getBody().getTemplets().size() == 0) {
                hasBoundTemplate = false;
                ToastUtil.showToast(getString(R.string.tag_no_bind_template));
            } else {
                List<TagTemplateInfo> templates = new ArrayList<>();
                templates.addAll(tagBoundInfo.getBody().getTemplets());
                // The first bound template is the active one; the adapter gets a copy of the list
                // without it.
                currentTemplate = templates.get(0);
                showTemplateInfo(currentTemplate);
                tagUpdate.setTemplets(tagBoundInfo.getBody().getTemplets());
                templates.remove(0);
                templateAdapter.setData(templates, tagBoundInfo.getBody().getScreenInfo());
                templateList.addAll(tagBoundInfo.getBody().getTemplets());
                hasBoundTemplate = true;
            }
        });
        // Runs after each updateTag call, whether started by an activity result or by a menu
        // delete.
        tagViewModel.getUpdateResult().observe(this, tagUpdateResponse -> {
            loadingDialog.dismiss();
            // Each branch mirrors in the adapter the change already made to the upload list before
            // this upload.
            if (pendingRequestCode == requestEdit) {
                templateAdapter.updateItem(currentDataIndex, this.selectedTemplate);
            } else if (pendingRequestCode == requestAdd) {
                // With nothing bound yet, the first added template becomes the active one in the
                // panel rather than a list item.
                if (!hasBoundTemplate) {
                    currentTemplate = selectedTemplate;
                    showTemplateInfo(selectedTemplate);
                    hasBoundTemplate = !hasBoundTemplate;
                } else {
                    templateAdapter.addItem(selectedTemplate);
                }
            } else if (pendingRequestCode == requestDelete) {
                // Removes the item held back in onMenuClick now that the server accepted the
                // shorter list.
                templateAdapter.getItems().remove(currentDataIndex);
                templateAdapter.refreshItems();
            } else {
                // A replaced active template becomes currentTemplate and is shown only after the
                // upload succeeds.
                currentTemplate = selectedTemplate;
                showTemplateInfo(selectedTemplate);
            }
            // Rebuilding from the adapter keeps the upload list in step with the screen after each
            // successful update.
            syncTemplates();
        });
    }

    private boolean hasCommonTemplate() {
        // True as soon as any entry has type "1"; an empty list gives false.
        for (TagTemplateInfo tagTemplate : tagUpdate.getTemplets()) {
            if (tagTemplate.getTemplateType().equals("1")) {
                return true;
            }
        }

        return false;
    }

    private void uploadTemplates() {
        String loadingText = loadingDialog.getLoadingText();
        // The dialog is replaced only when its text is known and is not the saving text; otherwise
        // the current dialog is shown again.
        if (loadingText != null && !loadingText.equals(getString(R.string.saving))) {
            loadingDialog = newLoadingDialog(getString(R.string.saving));
        }
        loadingDialog.show(getSupportFragmentManager(), "update_templates");
        // The update-result observer and handleError both close this dialog.
        tagViewModel.updateTag(tagUpdate);
    }

    // rebuilds the upload list: the active template first, then the adapter's items
    private void syncTemplates() {
        // Clear, then the active template, then adapter items, in that order, so index 0 holds
        // currentTemplate.
        tagUpdate.getTemplets().clear();
        tagUpdate.getTemplets().add(currentTemplate);
        tagUpdate.getTemplets().addAll(templateAdapter.getItems());
    }

    @Override
    protected boolean handleError(ErrorEntity ex) {
        if (!super.handleError(ex)) {
            loadingDialog.dismiss();
            if (ex == null || TextUtils.isEmpty(ex.getErrorMsg())) {
                return false;
            }
            ToastUtil.showToast(ex.getErrorMsg());
            // Rebuilding from the adapter discards the change that was sent but not accepted, so
            // the upload list again matches the screen.
            syncTemplates();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data uploads nothing and leaves pendingRequestCode as it was.
        if (data == null) return;
        pendingRequestCode = requestCode;
        selectedTemplate = data.getParcelableExtra("templateInfoData");
        List<TagTemplateInfo> templates = tagUpdate.getTemplets();
        if (requestCode == requestEdit) {
            // With no item chosen, the first entry after the active one, index 1, is replaced.
            if (currentDataIndex == -1) {
                templates.remove(1);
                templates.add(1, selectedTemplate);
            } else {
                // Upload indexes are one more than adapter positions; adapter item 2 is upload
                // entry 3.
                templates.remove(currentDataIndex + 1);
                templates.add(currentDataIndex + 1, selectedTemplate);
            }
            templateAdapter.refreshItems();
        } else if (requestCode == requestReplaceActive) {
            templates.remove(0);
            templates.add(0, selectedTemplate);
        } else if (requestCode == requestAdd) {
            // New templates go to the end of the upload list.
            templates.add(selectedTemplate);
        }
        // Any result carrying data, whatever its request code, triggers an upload.
        uploadTemplates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_template_info:
                // Tapping the info panel replaces the active template, entry 0, with its type
                // locked.
                startAddTemplate(requestReplaceActive, false, tagUpdate.getTemplets().get(0));
                break;
            case R.id.iv_title_right:
                // The new template's type is editable only when a template is already bound.
                startAddTemplate(requestAdd, hasBoundTemplate, null);
                break;
        }
    }

}

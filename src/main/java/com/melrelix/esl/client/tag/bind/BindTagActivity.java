/*
 * Binds a tag, identified by its MAC address, to a goods item and a list of templates, then saves
 * that binding through TagViewModel. onNextStep works in two phases that the isTagLoaded flag
 * selects. The first phase checks the typed MAC and queries its bound info. showBoundInfo then
 * fills the goods labels and the template list, or falls back to loadTemplates, whose observer
 * adds one template and opens the result panel. The second phase requires selected goods and posts
 * a TagUpdateBean. Goods come from GoodsListActivity and templates from AddTemplateActivity, and
 * onActivityResult routes each child activity's result by its request code.
 */
package com.melrelix.esl.client.tag.bind;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.entity.TagUpdateBean;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.goods.GoodsListActivity;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.TagBoundInfo;
import com.melrelix.esl.client.net.response.TagTemplate;
import com.melrelix.esl.client.net.response.TagUpdateResponse;
import com.melrelix.esl.client.tag.BaseTagOperationActivity;
import com.melrelix.esl.client.tag.TagViewModel;
import com.melrelix.esl.client.tag.TemplateAdapter;
import com.melrelix.esl.client.template.AddTemplateActivity;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.LanguageUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

import java.util.List;

public class BindTagActivity extends BaseTagOperationActivity implements View.OnClickListener {

    /**
     * The three request codes tell onActivityResult which child activity returned: goods
     * selection, new template or edited template.
     */
    private final int goodsRequestCode = 0x91;
    private final int addTemplateRequestCode = 0x92;
    private final int editTemplateRequestCode = 0x93;

    private String macAddress;
    private LinearLayout noGoodsLayout;
    private ConstraintLayout goodsDetailLayout;
    private TextView goodsLabel1View;
    private TextView goodsLabel2View;
    private TextView goodsLabel3View;
    private TextView goodsLabel4View;
    private TextView goodsLabel5View;
    private RecyclerView templateListView;
    private LinearLayout addTemplateLayout;

    private TemplateAdapter templateAdapter;

    private GoodsDetailBean selectedGoods;
    private TagBoundInfo boundTagInfo;
    /**
     * Row being edited, set when a row is tapped and read when the edit result returns; -1 until a
     * row is first tapped.
     */
    private int selectedTemplateIndex = -1;

    private TagViewModel tagViewModel;
    private boolean isEditing = false;
    /**
     * Set only in showResultPanel. While true, onNextStep saves instead of querying, and finish
     * returns to the MAC panel.
     */
    private boolean isTagLoaded = false;

    @Override
    public void finish() {
        // Once a tag is loaded, the first finish() goes back to the MAC panel and clears the flag,
        // so the activity stays open. A second call then really closes it.
        if (isTagLoaded) {
            showScanPanel();
            isTagLoaded = false;
        } else {
            super.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_tag;
    }

    @Override
    protected View createContentView() {
        return infoLayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.store_bind);
        infoLayout = findViewById(R.id.ll_tag_operation);
        noGoodsLayout = findViewById(R.id.ll_no_goods);
        goodsDetailLayout = findViewById(R.id.cl_goods_detail);

        noGoodsLayout.setOnClickListener(new ClickProxy(this));
        goodsDetailLayout.setOnClickListener(new ClickProxy(this));

        goodsLabel1View = findViewById(R.id.tv_goods_label_1);
        goodsLabel2View = findViewById(R.id.tv_goods_label_2);
        goodsLabel3View = findViewById(R.id.tv_goods_label_3);
        goodsLabel4View = findViewById(R.id.tv_goods_label_4);
        goodsLabel5View = findViewById(R.id.tv_goods_label_5);

        templateListView = findViewById(R.id.rv_template_list);
        addTemplateLayout = findViewById(R.id.ll_add_template);
        addTemplateLayout.setOnClickListener(new ClickProxy(this));

        templateListView.setLayoutManager(new LinearLayoutManager(this));
        templateListView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500L);
        itemAnimator.setRemoveDuration(500L);
        // Divider between rows, 1dp converted to pixels, drawn in colorLine.
        templateListView.addItemDecoration(new ColorDividerDecoration(this, RecyclerView.VERTICAL,
                DensityUtil.dip2px(this, 1.0F), ContextCompat.getColor(this, R.color.colorLine)));
        templateListView.setItemAnimator(itemAnimator);
        templateAdapter = new TemplateAdapter();
        templateListView.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(Object object, int position) {
                openTemplateEditor((TagTemplateInfo) object, position);
            }

            private void openTemplateEditor(TagTemplateInfo object, int position) {
                // Remembered so that onActivityResult replaces this same row, not appends a new
                // one.
                selectedTemplateIndex = position;
                Intent intent = new Intent(BindTagActivity.this, AddTemplateActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("mac", macAddress);
                intent.putExtra("templateInfoData", object);
                // Only the first row opens with typeCanWrite false; every other row opens with
                // true.
                intent.putExtra("typeCanWrite", position != 0);
                // Screen info is only sent when the last bound-info lookup returned a body with
                // screen info; the nested checks stop a null body from throwing.
                if (boundTagInfo != null && boundTagInfo.getBody() != null
                        && boundTagInfo.getBody().getScreenInfo() != null) {
                    intent.putExtra("screenInfo", boundTagInfo.getBody().getScreenInfo().getScreenSize());
                }
                intent.putExtra("hasCommonTemplate", hasCommonTemplate());
                intent.putExtra("hasTemplate", hasTemplates());
                startActivityForResult(intent, editTemplateRequestCode);
            }
        });

        templateAdapter.setOnItemMenuClickListener(new TemplateAdapter.OnItemMenuClickListener() {

            @Override
            public void onItemMenuClick(View swipeMenu, int ix) {
                List<TagTemplateInfo> templateList = templateAdapter.getItems();
                // common templates (type "1") cannot be removed
                if (templateList.get(ix).getTemplateType().equals("1")) {
                    ToastUtil.showToast(getString(R.string.not_delete_common_template));
                } else {
                    // Removes the row from the list returned by getItems, then refresh() redraws
                    // the adapter.
                    templateList.remove(ix);
                    templateAdapter.refresh();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch below reads extras from data, so a result with no data is ignored for every
        // request code.
        if (data == null) {
            return;
        }
        // Scan results are handled by the base class.
        if (requestCode == goodsRequestCode) {
            noGoodsLayout.setVisibility(View.GONE);
            goodsDetailLayout.setVisibility(View.VISIBLE);
            // showGoodsLabels also stores the goods in selectedGoods, which lets the second phase
            // of onNextStep save.
            showGoodsLabels(data.getParcelableExtra("goods_info"),
                    LanguageUtil.getLanguageEnvir(BindTagActivity.this));
        } else if (requestCode == addTemplateRequestCode) {
            TagTemplateInfo templateInfo = data.getParcelableExtra("templateInfoData");
            templateAdapter.addItem(templateInfo);
        } else if (requestCode == editTemplateRequestCode) {
            TagTemplateInfo templateInfo = data.getParcelableExtra("templateInfoData");
            // Replaces the row at selectedTemplateIndex, the row that openTemplateEditor stored.
            templateAdapter.updateItem(selectedTemplateIndex, templateInfo);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The placeholder and the goods card both open the goods list, so goods can be picked the
        // first time or changed later.
        if (viewId == R.id.cl_goods_detail || viewId == R.id.ll_no_goods) {
            Intent intent = new Intent(this, GoodsListActivity.class);
            // Here storeId is sent as a String; the template intents send it without conversion.
            intent.putExtra("storeId", String.valueOf(storeId));
            intent.putExtra("needData", true);
            startActivityForResult(intent, goodsRequestCode);
        } else if (viewId == R.id.ll_add_template) {
            // The check is an equality test, so the add screen opens for counts 0 to 6 and is
            // refused at exactly 7.
            if (templateAdapter.getItemCount() == 7) {
                ToastUtil.showToast(getString(R.string.only_add_7_templates));
            } else {
                Intent intent = new Intent(BindTagActivity.this, AddTemplateActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("mac", macAddress);
                intent.putExtra("hasCommonTemplate", hasCommonTemplate());
                intent.putExtra("hasTemplate", hasTemplates());
                startActivityForResult(intent, addTemplateRequestCode);
            }
        }
    }

    @Override
    protected void showNextStepState() {
        super.showNextStepState();
        // Clearing keeps the previous tag's goods and templates out of the next one.
        selectedGoods = null;
        templateAdapter.clear();
    }

    @Override
    protected void initData() {
        super.initData();
        // The ViewModel must exist before observeViewModel registers its observers on it.
        tagViewModel = getViewModel(TagViewModel.class);
        observeViewModel();
    }

    private void observeViewModel() {
        tagViewModel.getBoundInfo().observe(this, new Observer<TagBoundInfo>() {
            @Override
            public void onChanged(TagBoundInfo tagBoundInfo) {
                showBoundInfo(tagBoundInfo);
            }
        });
        tagViewModel.getUpdateResult().observe(this, new Observer<TagUpdateResponse>() {
            @Override
            public void onChanged(TagUpdateResponse updateResponse) {
                // Dismisses the dialog shown in onNextStep; only errcode 200 counts as success,
                // and any other code shows the failure toast.
                loadingDialog.dismiss();
                if (updateResponse.getErrcode() == 200) {
                    ToastUtil.showToast(getString(R.string.modify_success));
                } else {
                    ToastUtil.showToast(getString(R.string.modify_failure));
                }
            }
        });
        tagViewModel.getTemplate().observe(this, new Observer<TagTemplate>() {
            @Override
            public void onChanged(TagTemplate tagTemplate) {
                // The panel opens even when the response has no rows, so isTagLoaded still becomes
                // true and templates can be added by hand.
                showResultPanel();
                if (tagTemplate == null || tagTemplate.getRows() == null
                        || tagTemplate.getRows().size() == 0) {
                    return;
                }
                // Only the first row is translated, tagged with type "1", the common type that
                // hasCommonTemplate looks for and that the swipe menu refuses to delete.
                TagTemplateInfo tagTemplateInfo = TemplateParseUtil.translate(macAddress, "1",
                        tagTemplate.getRows().get(0));
                templateAdapter.addItem(tagTemplateInfo);
            }
        });
    }

    @Override
    protected void onNextStep() {
        // hintId holds the message for the single toast at the end; every branch that does work
        // returns before it.
        int hintId;
        if (!isTagLoaded) {
            // Example: "ac233f000001" has 12 characters and upper-cases to a string starting with
            // "AC233", so it passes; "AC2330" is too short and shows the format error.
            macAddress = macEditText.getText().toString();
            if (TextUtils.isEmpty(macAddress)) {
                hintId = R.string.no_input_mac;
            } else if (macAddress.length() < 12 || !macAddress.toUpperCase().startsWith("AC233")) {
                // MAC must have at least 12 characters and start with the "AC233" prefix
                ToastUtil.showToast(getString(R.string.mac_format_length_error));
                return;
            } else {
                // This dialog is dismissed by showResultPanel, or by the errcode 10000203 branch
                // of showBoundInfo.
                loadingDialog.show(getSupportFragmentManager(), "queryTemplateBoundByTag");
                tagViewModel.queryBoundInfo(storeId, macAddress);
                return;
            }
        } else if (selectedGoods == null) {
            hintId = R.string.no_select_goods;
        } else {
            // A new dialog with the saving text replaces the field; the update-result observer
            // dismisses it.
            loadingDialog = newLoadingDialog(getString(R.string.saving));
            loadingDialog.show(getSupportFragmentManager(), "saving");
            TagUpdateBean tagUpdateBean = new TagUpdateBean();
            tagUpdateBean.setMac(macAddress);
            // Sends the goods id and the adapter's current list, so any additions, edits and
            // deletions made in the panel are saved.
            tagUpdateBean.setOnly(selectedGoods.getId());
            tagUpdateBean.setTemplets(templateAdapter.getItems());
            tagUpdateBean.setStoreId(storeId);
            tagViewModel.updateTag(tagUpdateBean);
            return;
        }
        ToastUtil.showToast(getString(hintId));

    }

    private void showResultPanel() {
        loadingDialog.dismiss();
        showInfoPanel();
        InputMethodUtil.hiddenSoftInput(this);
        // This is the only place the flag is set, which switches onNextStep to saving and makes
        // finish go back to the MAC panel.
        isTagLoaded = true;
    }

    /**
     * When the body has templates, they are shown directly. With no templates, or with no body and
     * any errcode but 10000203, it falls through to loadTemplates. Errcode 10000203 returns
     * without opening the panel, so isTagLoaded stays false and the MAC input stays shown.
     */
    private void showBoundInfo(TagBoundInfo tagBoundInfo) {
        boundTagInfo = tagBoundInfo;
        TagBoundInfo.BodyBean body = tagBoundInfo.getBody();
        if (body != null) {
            if (body.getGoods() != null) {
                noGoodsLayout.setVisibility(View.GONE);
                goodsDetailLayout.setVisibility(View.VISIBLE);
                // Goods already bound to the tag become selectedGoods here, so the binding can be
                // saved without picking goods again.
                showGoodsLabels(body.getGoods(), LanguageUtil.getLanguageEnvir(BindTagActivity.this));
            } else {
                noGoodsLayout.setVisibility(View.VISIBLE);
                goodsDetailLayout.setVisibility(View.GONE);
            }
            if (body.getTemplets() != null && body.getTemplets().size() != 0) {
                showResultPanel();
                templateAdapter.setData(body.getTemplets(), body.getScreenInfo());
                return;
            }
        } else {
            noGoodsLayout.setVisibility(View.VISIBLE);
            goodsDetailLayout.setVisibility(View.GONE);
            // server reports no info for this tag
            if (tagBoundInfo.getErrcode() == 10000203) {
                loadingDialog.dismiss();
                InputMethodUtil.hiddenSoftInput(this);
                ToastUtil.showToast(getString(R.string.no_tag_info));
                return;
            }
        }
        tagViewModel.loadTemplates(storeId, macAddress);
    }

    /**
     * View 1 shows label4, view 2 label1, view 3 label7, view 4 label6 and view 5 label8. Views 1
     * and 4 stay blank when the goods value is empty. The others always show the scene caption and
     * a colon: a caption "X" with an empty value gives "X:".
     */
    private void showGoodsLabels(GoodsDetailBean goodsDetailBean, UsingScene.BodyBean body) {
        selectedGoods = goodsDetailBean;
        goodsLabel1View.setText(TextUtils.isEmpty(goodsDetailBean.getLabel4()) ? ""
                : (body.getLabel4() + ":" + goodsDetailBean.getLabel4()));
        goodsLabel2View.setText(body.getLabel1() + ":" + (TextUtils.isEmpty(goodsDetailBean.getLabel1())
                ? "" : goodsDetailBean.getLabel1()));
        goodsLabel3View.setText(body.getLabel7() + ":" + (TextUtils.isEmpty(goodsDetailBean.getLabel7())
                ? "" : goodsDetailBean.getLabel7()));
        goodsLabel4View.setText(TextUtils.isEmpty(goodsDetailBean.getLabel6()) ? ""
                : (body.getLabel6() + ":" + goodsDetailBean.getLabel6()));
        if (TextUtils.isEmpty(goodsDetailBean.getLabel8())) {
            goodsLabel5View.setText(body.getLabel8() + ":");
        } else {
            goodsLabel5View.setText(body.getLabel8() + ":" + goodsDetailBean.getLabel8());
        }
    }

    /**
     * Stops at the first item of type "1"; an empty list gives false. The result goes to
     * AddTemplateActivity as hasCommonTemplate.
     */
    private boolean hasCommonTemplate() {
        List<TagTemplateInfo> templateList = templateAdapter.getItems();
        boolean containsCommonTemplate = false;
        for (TagTemplateInfo templateInfo : templateList) {
            if (templateInfo.getTemplateType().equals("1")) {
                containsCommonTemplate = true;
                break;
            }
        }
        return containsCommonTemplate;
    }

    private boolean hasTemplates() {
        // True when the adapter holds at least one template of any type.
        return templateAdapter.getItems().size() > 0;
    }
}

/*
 * Lets the user enter a tag MAC, looks up the goods bound to that tag, shows their labels and,
 * after a confirmation dialog, asks the view model to unbind them. onNextStep checks the MAC and
 * calls queryTagByMac. The goods-detail observer fills the panel and sets hasGoods. The unbind
 * dialog's confirm sends storeId and mac to unbindTag, and the inner-result observer reports the
 * outcome. While hasGoods is true, next step does nothing and finish returns to MAC entry instead
 * of closing.
 */
package com.melrelix.esl.client.tag.unbind;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.NetRequestResult;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.DialogCallback;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.tag.BaseTagOperationActivity;
import com.melrelix.esl.client.tag.TagViewModel;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.LanguageUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.message.MessageDialogFragment;

public class UnbindTagActivity extends BaseTagOperationActivity {

    private TagViewModel tagViewModel;

    /**
     * MAC accepted by the last successful check in onNextStep; the unbind dialog reads this field
     * when confirm is pressed.
     */
    private String mac;

    private ConstraintLayout goodsDetailLayout;

    private TextView label1View;
    private TextView label2View;
    private TextView label3View;
    private TextView label4View;
    private TextView label5View;

    private MessageDialogFragment unbindDialog;

    /**
     * True from a successful goods lookup until returnToMacEntry, and it decides what onNextStep
     * and finish do.
     */
    private boolean hasGoods = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind_tag;
    }

    @Override
    protected View createContentView() {
        return infoLayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Uses the title, right-title and MAC views, so it runs after super.initViews has set them
        // up.
        showNextStepState();

        infoLayout = findViewById(R.id.ll_tag_operation);

        goodsDetailLayout = findViewById(R.id.cl_goods_detail);
        label1View = findViewById(R.id.tv_goods_label_1);
        label2View = findViewById(R.id.tv_goods_label_2);
        label3View = findViewById(R.id.tv_goods_label_3);
        label4View = findViewById(R.id.tv_goods_label_4);
        label5View = findViewById(R.id.tv_goods_label_5);
    }

    @Override
    protected void initData() {
        super.initData();
        tagViewModel = getViewModel(TagViewModel.class);
        observeViewModel();
    }

    @Override
    protected void showCompleteState() {
        rightTitleView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.unbind_goods));
    }

    @Override
    protected void showNextStepState() {
        titleView.setText(R.string.store_unbind);
        rightTitleView.setText(R.string.next_step);
        rightTitleView.setVisibility(View.VISIBLE);
        macEditText.setText("");
    }

    private void observeViewModel() {
        tagViewModel.getGoodsDetail().observe(this, new Observer<NetRequestResult<GoodsDetailBean>>() {
            @Override
            public void onChanged(NetRequestResult<GoodsDetailBean> netRequestResult) {
                // Dismissed on both success and failure so the dialog shown by onNextStep never
                // stays up.
                loadingDialog.dismiss();
                if (netRequestResult.isSuccess()) {
                    goodsDetailLayout.setVisibility(View.VISIBLE);
                    showInfoPanel();
                    GoodsDetailBean detailBean = netRequestResult.getData();
                    hasGoods = true;

                    // Captions come from the current language setting and values from the goods
                    // detail, joined by bindGoodsLabels.
                    UsingScene.BodyBean bodyBean = LanguageUtil.getLanguageEnvir(UnbindTagActivity.this);
                    bindGoodsLabels(detailBean, bodyBean);

                } else {
                    // The failure text is the string resource id carried by the result.
                    ToastUtil.showToast(getString(netRequestResult.getStrRes()));
                }
            }
        });

        tagViewModel.getInnerResult().observe(this, new Observer<InnerNetRequestResponse>() {
            @Override
            public void onChanged(InnerNetRequestResponse innerNetRequestResponse) {
                loadingDialog.dismiss();
                int errcode = innerNetRequestResponse.getErrcode();
                // Only errcode 200 counts as success; any other code shows the failure toast and
                // leaves the goods panel open.
                if (errcode == 200) {
                    ToastUtil.showToast(getString(R.string.unbind_goods_success));
                    returnToMacEntry();
                } else {
                    ToastUtil.showToast(getString(R.string.unbind_goods_failure));
                }
            }
        });
    }

    /**
     * Maps detail fields to the five views in a fixed order: view 1 label4, view 2 label1, view 3
     * label7, view 4 label6, view 5 label8. Empty label4 or label6 blanks the view; empty label1,
     * label7 or label8 still shows the caption with a colon. For example, caption "Price" with
     * value "9.90" gives "Price:9.90", and with an empty value gives "Price:".
     */
    private void bindGoodsLabels(GoodsDetailBean detailBean, UsingScene.BodyBean labels) {

        label1View.setText(TextUtils.isEmpty(detailBean.getLabel4()) ? "" : labels.getLabel4() + ":" + detailBean.getLabel4());
        label2View.setText(TextUtils.isEmpty(detailBean.getLabel1()) ? (labels.getLabel1() + ":") : (labels.getLabel1() + ":" + detailBean.getLabel1()));
        label3View.setText(TextUtils.isEmpty(detailBean.getLabel7()) ? (labels.getLabel7() + ":") : (labels.getLabel7() + ":" + detailBean.getLabel7()));
        label4View.setText(TextUtils.isEmpty(detailBean.getLabel6()) ? "" : (labels.getLabel6() + ":" + detailBean.getLabel6()));
        if (TextUtils.isEmpty(detailBean.getLabel8())) {
            label5View.setText(labels.getLabel8() + ":");
        } else {
            label5View.setText(labels.getLabel8() + ":" + detailBean.getLabel8());
        }
        // Hides the keyboard left open from typing the MAC.
        InputMethodUtil.hiddenSoftInput(this);
    }

    /**
     * Clears hasGoods so next step and back work normally again.
     */
    private void returnToMacEntry() {
        goodsDetailLayout.setVisibility(View.GONE);
        rightTitleView.setVisibility(View.VISIBLE);
        showScanPanel();
        hasGoods = false;
    }

    @Override
    protected void onNextStep() {

        // While goods are shown, the next-step button is ignored.
        if (!hasGoods) {
            mac = macEditText.getText().toString();
            if (TextUtils.isEmpty(mac)) {
                ToastUtil.showToast(getString(R.string.no_input_mac));
                return;
            }

            // A MAC needs at least 12 characters and an "AC233" prefix in any case; "ac2330000001"
            // passes, while "AC23300" fails on length. The text is sent as typed, not upper-cased.
            if (mac.length() >= 12 && mac.toUpperCase().startsWith("AC233")) {
                loadingDialog.show(getSupportFragmentManager(), "queryTemplateBoundByTag");
                tagViewModel.queryTagByMac(mac);
            } else {
                ToastUtil.showToast(getString(R.string.mac_format_length_error));
            }
        }
    }

    /**
     * Builds the non-cancelable dialog once and reuses it; confirm passes the storeId and the mac
     * held when it is pressed.
     */
    public void onUnbindGoods(View view) {
        if (unbindDialog == null) {
            unbindDialog = MessageDialogFragment.newInstance(getString(R.string.alarm_unbind));
            unbindDialog.setCancelable(false);
            unbindDialog.setCallback(new DialogCallback() {
                @Override
                public void confirm() {
                    tagViewModel.unbindTag(storeId, mac);
                }
            });
        }
        unbindDialog.show(getSupportFragmentManager(),"unbind");
    }

    @Override
    public void finish() {
        if (hasGoods){
            returnToMacEntry();
        } else {
            super.finish();
        }
    }
}

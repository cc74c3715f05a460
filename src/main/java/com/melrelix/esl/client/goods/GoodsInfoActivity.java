/*
 * Lets the user edit one goods record and manage the electronic tags bound to it. The record comes
 * from AppDataHolder and is changed in place: every edit row writes its trimmed text back through
 * applyLabelValue, and the save button sends the whole record through GoodsViewModel. Loading runs
 * as a chain of observers: prefixes are fetched first, their arrival triggers the using-scene
 * request, and the scene result fills the rows and then requests the bound tag list. The tag list
 * offers preview, opening the template list for a tag, and unbinding after a confirm dialog.
 */
package com.melrelix.esl.client.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.data.AppDataHolder;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.EmptyResponse;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.entity.ModifyGoodsInfoBean;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.DialogCallback;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.template.TemplateInfoListActivity;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.LanguageUtil;
import com.melrelix.esl.client.util.LogUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.message.MessageDialogFragment;
import com.melrelix.esl.client.view.template.TemplateDialogFragment;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

import java.util.List;

public class GoodsInfoActivity extends BaseActivity {

    private final String TAG = "GoodsInfoActivity";
    private View label3View, label4View, label5View, label6View, label7View, label8View, label9View;
    private View label10View, label11View, label12View, label13View, label14View, label15View, label16View, label17View, label18View;
    private TextView barcodeTextView;
    private RecyclerView tagRecyclerView;
    private View qrcodeView, barcodeView;

    private LoadingDialog loadingDialog;
    private UsingScene.BodyBean usingSceneBody;
    private GoodsViewModel goodsInfoViewModel;
    private Handler handler;
    private int storeId;
    private GoodsDetailBean goodsDetail;
    /**
     * Adapter index of the tag whose unbind was confirmed; -1 means none yet. It is set in the
     * dialog's confirm callback and read when the inner-network response arrives, to remove that
     * row.
     */
    private int pendingUnbindPosition = -1;
    private TagListAdapter tagAdapter;
    private MessageDialogFragment unbindDialog;
    /**
     * Tag list from the last non-null tag result; preview looks entries up here by adapter
     * position.
     */
    private List<GoodsTagLabel.BodyBean.DataBean> tagLabelList;

    /**
     * Copies edited text into goodsDetail for the row with this index. Index 1 (the barcode row)
     * sets both label1 and barcode, and index 2 (the QR code row) sets both qrcode and label2, so
     * those pairs stay equal after any edit; indexes outside 1 to 18 change nothing.
     */
    private void applyLabelValue(int position, String text) {
        switch (position) {
            case 1:
                goodsDetail.setLabel1(text);
                goodsDetail.setBarcode(text);
                break;
            case 2:
                goodsDetail.setQrcode(text);
                goodsDetail.setLabel2(text);
                break;
            case 3:
                goodsDetail.setLabel3(text);
                break;
            case 4:
                goodsDetail.setLabel4(text);
                break;
            case 5:
                goodsDetail.setLabel5(text);
                break;
            case 6:
                goodsDetail.setLabel6(text);
                break;
            case 7:
                goodsDetail.setLabel7(text);
                break;
            case 8:
                goodsDetail.setLabel8(text);
                break;
            case 9:
                goodsDetail.setLabel9(text);
                break;
            case 10:
                goodsDetail.setLabel10(text);
                break;
            case 11:
                goodsDetail.setLabel11(text);
                break;
            case 12:
                goodsDetail.setLabel12(text);
                break;
            case 13:
                goodsDetail.setLabel13(text);
                break;
            case 14:
                goodsDetail.setLabel14(text);
                break;
            case 15:
                goodsDetail.setLabel15(text);
                break;
            case 16:
                goodsDetail.setLabel16(text);
                break;
            case 17:
                goodsDetail.setLabel17(text);
                break;
            case 18:
                goodsDetail.setLabel18(text);
                break;
            default:
                break;
        }
    }

    /**
     * Fills one edit row and keeps goodsDetail in step with it. A null or empty value shows as an
     * empty field with the cursor at its end.
     */
    private void bindEditRow(View rowView, String labelName, String value, int labelIndex) {
        TextView titleView;
        EditText contentView;
        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        // The barcode row's views are looked up in the whole activity layout, so rowView is not
        // used for index 1.
        if (labelIndex == 1) {
            titleView = findViewById(R.id.tv_item_goods_info_title_barcode);
            contentView = findViewById(R.id.et_item_goods_info_content_barcode);
        } else {
            titleView = rowView.findViewById(R.id.tv_item_goods_info_title);
            contentView = rowView.findViewById(R.id.et_item_goods_info_content);
        }

        titleView.setText(labelName);

        contentView.setText(value);
        contentView.setSelection(value.length());

        // The listener is attached after the initial setText, so filling the field does not write
        // back into goodsDetail; only later edits do.
        EditText editText = contentView;
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Limit input to 40 characters, keeping the cursor position where possible
                Editable editable = editText.getText();
                // Example: pasting up to 45 characters with the cursor at 45 cuts the text to the
                // first 40 and moves the cursor to 40. The setText call runs this watcher again,
                // but the new length is 40, so the cut does not repeat.
                if (editable.length() > 40) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, 40);
                    editText.setText(newStr);
                    editable = editText.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }

                    Selection.setSelection(editable, selEndIndex);
                    String formatString = String.format(editText.getContext().getString(R.string.data_length_max_custom),
                            40);
                    Snackbar.make(editText, formatString, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims before storing, so goodsDetail may differ from the shown text by leading
                // or trailing spaces; this runs after every change, including the truncating
                // setText.
                applyLabelValue(labelIndex, editText.getText().toString().trim());
            }
        });
    }

    private void loadSceneConfig(UsingScene scene) {
        // Selects the scene labels for the current language; fillViews reads row titles from this,
        // so it must run first.
        usingSceneBody = LanguageUtil.getLanguageEnvir(scene);
    }

    /**
     * Waits 1000 ms on the main-thread handler before closing the dialog, then shows the message
     * unless it is null or empty.
     */
    private void dismissLoadingThenToast(final String message) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(message);
                }
            }
        }, 1000);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.modify_price));
        setupToolbar(toolbar);

        tagRecyclerView = findViewById(R.id.tv_goods_bind_tag);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagRecyclerView.setHasFixedSize(true);

        tagRecyclerView.addItemDecoration(new ColorDividerDecoration(this,
                RecyclerView.VERTICAL, 2, ContextCompat.getColor(this, R.color.colorLine)));
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500);
        defaultItemAnimator.setRemoveDuration(500);
        tagRecyclerView.setItemAnimator(defaultItemAnimator);

        tagAdapter = new TagListAdapter();
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setNestedScrollingEnabled(false);

        qrcodeView = findViewById(R.id.qrcode);
        barcodeView = findViewById(R.id.bar_code);
        barcodeTextView = findViewById(R.id.tv_barcode);

        // Label rows 3 to 18 are separate views; each is later bound with the matching label
        // index.
        label3View = findViewById(R.id.label3);
        label4View = findViewById(R.id.label4);
        label5View = findViewById(R.id.label5);
        label6View = findViewById(R.id.label6);

        label7View = findViewById(R.id.label7);
        label8View = findViewById(R.id.label8);
        label9View = findViewById(R.id.label9);
        label10View = findViewById(R.id.label10);
        label11View = findViewById(R.id.label11);
        label12View = findViewById(R.id.label12);
        label13View = findViewById(R.id.label13);
        label14View = findViewById(R.id.label14);
        label15View = findViewById(R.id.label15);
        label16View = findViewById(R.id.label16);
        label17View = findViewById(R.id.label17);
        label18View = findViewById(R.id.label18);
    }

    /**
     * Binds the QR code and barcode rows with fixed titles and labels 3 to 18 with titles from
     * usingSceneBody, then refreshes template values from the record. It needs usingSceneBody set
     * by loadSceneConfig.
     */
    private void fillViews() {
        bindEditRow(qrcodeView, getString(R.string.qrcode), goodsDetail.getQrcode(), 2);
        bindEditRow(barcodeView, getString(R.string.barcode), goodsDetail.getBarcode(), 1);
        // The text view under the barcode shows the goods id, and is left unchanged when the id is
        // empty.
        if (!TextUtils.isEmpty(goodsDetail.getId())) {
            barcodeTextView.setText(goodsDetail.getId());
        }

        bindEditRow(label3View, usingSceneBody.getLabel3(), goodsDetail.getLabel3(), 3);
        bindEditRow(label4View, usingSceneBody.getLabel4(), goodsDetail.getLabel4(), 4);
        bindEditRow(label5View, usingSceneBody.getLabel5(), goodsDetail.getLabel5(), 5);
        bindEditRow(label6View, usingSceneBody.getLabel6(), goodsDetail.getLabel6(), 6);

        bindEditRow(label7View, usingSceneBody.getLabel7(), goodsDetail.getLabel7(), 7);
        bindEditRow(label8View, usingSceneBody.getLabel8(), goodsDetail.getLabel8(), 8);
        bindEditRow(label9View, usingSceneBody.getLabel9(), goodsDetail.getLabel9(), 9);
        bindEditRow(label10View, usingSceneBody.getLabel10(), goodsDetail.getLabel10(), 10);
        bindEditRow(label11View, usingSceneBody.getLabel11(), goodsDetail.getLabel11(), 11);
        bindEditRow(label12View, usingSceneBody.getLabel12(), goodsDetail.getLabel12(), 12);
        bindEditRow(label13View, usingSceneBody.getLabel13(), goodsDetail.getLabel13(), 13);
        bindEditRow(label14View, usingSceneBody.getLabel14(), goodsDetail.getLabel14(), 14);
        bindEditRow(label15View, usingSceneBody.getLabel15(), goodsDetail.getLabel15(), 15);
        bindEditRow(label16View, usingSceneBody.getLabel16(), goodsDetail.getLabel16(), 16);
        bindEditRow(label17View, usingSceneBody.getLabel17(), goodsDetail.getLabel17(), 17);
        bindEditRow(label18View, usingSceneBody.getLabel18(), goodsDetail.getLabel18(), 18);
        TemplateParseUtil.initTemplateEnumActValue(goodsDetail);
    }


    /**
     * Shows the loading dialog and starts the request chain; the dialog is closed by the tag-label
     * result, an empty response or handleError.
     */
    private void observeViewModel() {
        loadingDialog = newLoadingDialog(getString(R.string.loading));
        loadingDialog.show(getSupportFragmentManager(), "loading");
        goodsInfoViewModel.loadPrefixes();

        goodsInfoViewModel.getPrefixes().observe(this, new Observer<PrefixBean>() {
            @Override
            public void onChanged(@Nullable PrefixBean data) {
                // Prefixes are applied before scenes are requested, so the value refresh in
                // fillViews runs after them.
                TemplateParseUtil.initTemplateEnumPrefix(data);
                goodsInfoViewModel.loadUsingScenes();
            }
        });

        goodsInfoViewModel.getUsingScenes().observe(this, new Observer<UsingScene>() {
            @Override
            public void onChanged(@Nullable UsingScene usingScene) {
                loadSceneConfig(usingScene);
                fillViews();
                // The tag list is requested only after the rows are filled, and uses the record's
                // id and the store from the intent.
                goodsInfoViewModel.loadGoodsTagLabel(goodsDetail.getId(), storeId);
            }
        });

        goodsInfoViewModel.getGoodsTagLabel().observe(this, new Observer<GoodsTagLabel.BodyBean>() {
            @Override
            public void onChanged(@Nullable GoodsTagLabel.BodyBean data) {
                loadingDialog.dismiss();
                // A null result or null data keeps the previous list and adapter contents.
                if (data != null && data.getData() != null) {
                    tagLabelList = data.getData();
                    tagAdapter.setTagLabels(tagLabelList);
                }
            }
        });

        goodsInfoViewModel.getEmptyResponse().observe(this, new Observer<EmptyResponse>() {
            @Override
            public void onChanged(@Nullable EmptyResponse data) {
                loadingDialog.dismiss();
            }
        });

        goodsInfoViewModel.getInnerResponse().observe(this, new Observer<InnerNetRequestResponse>() {
            @Override
            public void onChanged(@Nullable InnerNetRequestResponse data) {
                List<GoodsTagLabel.BodyBean.DataBean> tagLabels = tagAdapter.getTagLabels();
                // Nothing is removed unless an unbind was confirmed; otherwise the row at the
                // confirmed position is removed from the adapter's list and the whole list is
                // redrawn.
                if (pendingUnbindPosition < 0) {
                    return;
                }
                tagLabels.remove(pendingUnbindPosition);
                tagAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected boolean handleError(final ErrorEntity responseBean) {
        // Closes the dialog and shows the server message only when the base class did not handle
        // the error; the result is false in every case.
        if (!super.handleError(responseBean)) {
            loadingDialog.dismiss();
            if (responseBean != null && !TextUtils.isEmpty(responseBean.getErrorMsg())) {
                ToastUtil.showToast(responseBean.getErrorMsg());
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        Intent intent = getIntent();
        // The record must already be stored in AppDataHolder before this screen opens, since
        // toString is called on it at once.
        goodsDetail = AppDataHolder.getInstance().getGoodsDetail();
        LogUtil.e(TAG, "GoodsDetail is: " + goodsDetail.toString());
        // A missing extra gives store 0.
        storeId = intent.getIntExtra("storeId", 0);
        handler = new Handler();
        goodsInfoViewModel = getViewModel(GoodsViewModel.class);
        goodsInfoViewModel.setStoreId(storeId);

        // After a save, template values are refreshed from the edited record, the adapter gets the
        // save result, and the dialog closes with a success toast one second later.
        goodsInfoViewModel.getModifyGoodsInfo().observe(this, new Observer<ModifyGoodsInfoBean>() {
            @Override
            public void onChanged(@Nullable ModifyGoodsInfoBean data) {
                TemplateParseUtil.initTemplateEnumActValue(goodsDetail);
                tagAdapter.setModifyInfo(data);
                dismissLoadingThenToast(getString(R.string.save_success));
            }
        });

        // Views must exist before observeViewModel, whose callbacks fill the rows and the tag
        // adapter.
        initViews();
        observeViewModel();
        Button saveGoodsInfo = findViewById(R.id.save_goods_info);

        saveGoodsInfo.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each save shows a new dialog and replaces the field, so later dismiss calls
                // close this one. The record sent already holds every edit, since rows write back
                // as their text changes.
                loadingDialog = newLoadingDialog(getString(R.string.saving));
                loadingDialog.show(getSupportFragmentManager(), "loading");
                goodsInfoViewModel.requestModifyGoodsInfo(goodsDetail);
            }
        }));

        tagAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object itemData, int position) {
                // The clicked item is cast to a tag entry, so the adapter must pass that type.
                GoodsTagLabel.BodyBean.DataBean label = (GoodsTagLabel.BodyBean.DataBean) itemData;
                openTemplateList(label, position);
            }

            // Opens the template list for this tag, passing the store, the tag's mac and the goods
            // id.
            private void openTemplateList(GoodsTagLabel.BodyBean.DataBean label, int position) {
                Intent intent = new Intent(GoodsInfoActivity.this, TemplateInfoListActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("mac", label.getMac());
                intent.putExtra("goodsId", goodsDetail.getId());
                startActivity(intent);
            }
        });

        tagAdapter.setTagActionListener(new TagListAdapter.TagActionListener() {

            @Override
            public void onPreviewClick(GoodsTagLabel.BodyBean.DataBean label, View v, int position) {
                // An empty or not yet loaded list shows a toast and opens nothing.
                if (tagLabelList == null || tagLabelList.size() == 0) {
                    ToastUtil.showToast("nothing data for template");
                    return;
                }
                // Looks up the entry by position in tagLabelList instead of using the label
                // argument.
                GoodsTagLabel.BodyBean.DataBean dataBean = tagLabelList.get(position);
                TemplateDialogFragment.newInstance(dataBean.getDemoData())
                        .show(getSupportFragmentManager(), "Template_Dialog");
            }

            @Override
            public void onDeleteClick(final GoodsTagLabel.BodyBean.DataBean label, View v, final int position) {
                // The dialog is built once, cannot be cancelled by back press or outside touch,
                // and is reused for later deletes.
                if (unbindDialog == null) {
                    unbindDialog = MessageDialogFragment.newInstance(
                            getString(R.string.message_unbind_tag));
                    unbindDialog.setCancelable(false);
                }
                // The dialog is reused, so point its callback at the tag clicked this time
                unbindDialog.setCallback(new DialogCallback() {
                    @Override
                    public void confirm() {
                        // The position is recorded before the request so the inner-response
                        // observer knows which row to remove.
                        pendingUnbindPosition = position;
                        goodsInfoViewModel.unbindTag(storeId, label.getMac());
                    }
                });
                unbindDialog.show(getSupportFragmentManager(), "unbind_dialog");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard when the screen is no longer visible.
        InputMethodUtil.hiddenSoftInput(this);
    }
}

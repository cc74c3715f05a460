/*
 * Runs the two-step tag screen: the user first enters or scans a tag MAC, then the screen slides
 * to a panel that the subclass supplies. The final onCreate sets the layout from getLayoutId,
 * wires the views, and picks a scan path from Build.BRAND. On SUNMI devices a broadcast receiver
 * takes codes from the built-in scanner; on other devices ScanActivity is started for a result.
 * Both paths end in onScanResult, which checks the code and writes it into macEditText.
 * showInfoPanel and showScanPanel animate between the two panels and switch the title texts, and
 * finish() returns to the scan panel while finishPending is set. initData loads the saved token,
 * or sends the user to login when none is stored.
 */
package com.melrelix.esl.client.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.login.LoginActivity;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.RegexUtil;
import com.melrelix.esl.client.util.SharedPreferencesUtil;
import com.melrelix.esl.client.util.ToastUtil;

public abstract class BaseTagOperationActivity extends BaseActivity {
    // 接收商米扫描头广播的扫描结果
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Colons are stripped before validation, so "AC:23:00:11:22:33" arrives as
            // "AC2300112233", which is 12 hex digits and is accepted.
            String code = intent.getStringExtra("data").replaceAll(":", "");
            onScanResult(code);
        }
    };

    /**
     * useCameraScanner is false on SUNMI devices, so those get a hint to use the built-in scanner, and
     * all other devices open the camera scanner.
     */
    private void startScan() {
        if (!useCameraScanner) {
            ToastUtil.showToast(getString(R.string.start_scan_pda_note));
        } else {
            // The keyboard is hidden before the camera screen opens, and the scanned code comes
            // back through onActivityResult under REQUEST_SCAN.
            InputMethodUtil.hiddenSoftInput(this);
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    /**
     * Called only from onCreate, and only on SUNMI devices. That matches unregisterScanReceiver,
     * which unregisters only while useCameraScanner is false.
     */
    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
        registerReceiver(scanReceiver, filter);
    }

    // 只有商米设备注册了广播接收器
    private void unregisterScanReceiver() {
        if (!useCameraScanner) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /**
     * Its layout is inflated in onCreate before initViews, so it must contain the toolbar, title,
     * MAC field, scan icon and scan layout ids looked up there.
     */
    protected abstract int getLayoutId();

    /**
     * Called last in initViews, so base fields such as macEditText are already set. The returned
     * view becomes infoLayout, which both panel animations move.
     */
    protected abstract View createContentView();

    /**
     * Runs when the right title text is tapped, which shows either next step or complete depending
     * on the panel.
     */
    protected abstract void onNextStep();

    protected final int REQUEST_SCAN = 0x89;
    protected String token;
    protected int storeId;

    protected LinearLayout scanLayout;
    protected EditText macEditText;
    protected View infoLayout;
    /**
     * Set in onCreate. False selects the SUNMI broadcast path in startScan and in
     * unregisterScanReceiver.
     */
    protected boolean useCameraScanner = false;
    protected LoadingDialog loadingDialog;
    protected Toolbar toolbar;
    protected TextView titleView;
    protected TextView rightTitleView;
    /**
     * While true, the next finish() animates back to the scan panel and clears the flag instead of
     * closing the screen.
     */
    protected boolean finishPending = false;

    /**
     * When the base class does not handle the error, the loading dialog is dismissed and any
     * non-empty message is shown. The method returns false in every case. loadingDialog is created
     * in initData, so this relies on onCreate having finished.
     */
    @Override
    protected boolean handleError(ErrorEntity error) {
        if (!super.handleError(error)) {
            loadingDialog.dismiss();
            if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) {
                ToastUtil.showToast(error.getErrorMsg());
            }
        }
        return false;
    }

    protected void onScanResult(String result) {
        macEditText.clearFocus();
        Log.e("扫描结果", Thread.currentThread().getName() + "  result " + result);
        // A null or empty result is ignored with no message.
        if (!TextUtils.isEmpty(result)) {
            // The code must be exactly 12 hex digits and start with AC23 in any letter case.
            // "ac23ff001122" passes and is stored as typed; "AC23FF00112" has 11 digits and gets
            // the format error.
            if (RegexUtil.isValid("^[0-9a-fA-F]{12}$", result) && result.toUpperCase().startsWith("AC23")) {
                macEditText.setText(result);
            } else {
                ToastUtil.showToast(getString(R.string.mac_format_length_error));
            }
        }
    }

    @Override
    public void finish() {
        if (finishPending) {
            showScanPanel();
            finishPending = false;
        } else {
            super.finish();
        }
    }

    /**
     * Must run after setContentView. The right title starts as next step, and createContentView
     * comes last so the subclass can use the views found above.
     */
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        rightTitleView = findViewById(R.id.tv_title_right);
        rightTitleView.setOnClickListener(new ClickProxy(v -> onNextStep()));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(R.string.next_step);

        setupToolbar(toolbar);
        macEditText = findViewById(R.id.et_label_mac);
        ImageView startScan = findViewById(R.id.iv_start_scan_bar_label);
        startScan.setOnClickListener(new ClickProxy(view -> startScan()));
        scanLayout = findViewById(R.id.ll_scan_mac);
        infoLayout = createContentView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN: {
                // A null Intent, for example when the camera screen is left with back, leaves the
                // field unchanged. Only the extra is read; resultCode is not checked.
                if (data == null) {
                    return;
                }
                String barCode = data.getStringExtra("scan_result");
                onScanResult(barCode);
            }
            break;
        }
    }

    /**
     * Order is layout, views, scan path, storeId, then initData. The launching Intent must carry
     * "storeId" as a decimal string for parseInt.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        TextView sunmiScan = findViewById(R.id.tv_sunmi_tag);
        String brand = Build.BRAND;
        // The match is exact and case-sensitive, so only a brand of exactly "SUNMI" uses the
        // broadcast scanner.
        if (!TextUtils.isEmpty(brand) && "SUNMI".equals(brand)) {
            macEditText.clearFocus();
            registerScanReceiver();
            useCameraScanner = false;
            sunmiScan.setVisibility(View.VISIBLE);
        } else {
            useCameraScanner = true;
            sunmiScan.setVisibility(View.GONE);
        }
        storeId = Integer.parseInt(getIntent().getStringExtra("storeId"));
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScanReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodUtil.hiddenSoftInput(this);
    }

    /**
     * 切换到下一个状态
     */
    protected void showInfoPanel() {
        // The scan panel fades out while sliding 200 px left over 300 ms. At the end it is hidden
        // and the info panel fades in while sliding from -200 to 0.
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(scanLayout, "alpha", 1f, 0f);
        ObjectAnimator leftMove = ObjectAnimator.ofFloat(scanLayout, "translationX", -200f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(hideAlpha).with(leftMove);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The translation is reset so the hidden panel is not left offset when it is shown
                // again.
                scanLayout.setTranslationX(0f);
                scanLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.setAlpha(0f);

                AnimatorSet showSet = new AnimatorSet();
                showSet.play(ObjectAnimator.ofFloat(infoLayout, "translationX", -200f, 0f)).with(ObjectAnimator.ofFloat(infoLayout, "alpha", 0f, 1f));
                showSet.setDuration(300);
                showSet.start();
                // The title switches as soon as the new panel starts appearing, not after its
                // animation ends.
                showCompleteState();
            }
        });
    }

    /**
     * 切换到上一个状态
     */
    protected void showScanPanel() {
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(infoLayout, "alpha", 1f, 0f);
        ObjectAnimator leftMove = ObjectAnimator.ofFloat(infoLayout, "translationX", -200f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(hideAlpha).with(leftMove);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                infoLayout.setTranslationX(0f);
                infoLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
                scanLayout.setAlpha(0f);

                AnimatorSet showSet = new AnimatorSet();
                showSet.play(ObjectAnimator.ofFloat(scanLayout, "translationX", -200f, 0f)).with(ObjectAnimator.ofFloat(scanLayout, "alpha", 0f, 1f));
                showSet.setDuration(300);
                showSet.start();
                showNextStepState();
            }
        });
    }

    protected void showCompleteState() {
        rightTitleView.setText(R.string.scan_btn_complete);
        // The title becomes the MAC text followed by the store_bind string.
        titleView.setText(macEditText.getText().toString() + getString(R.string.store_bind));
    }

    protected void showNextStepState() {
        rightTitleView.setText(R.string.next_step);
        titleView.setText(getString(R.string.store_bind));
    }

    protected void initData() {
        token = SharedPreferencesUtil.getSaveDataFromSP(this, SharedPreferencesUtil.TOKEN);
        // Without a saved token the user is sent to login and this screen finishes. Execution
        // still continues to create the loading dialog below.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToast(getString(R.string.token_failed));
            startActivity(new Intent(this, LoginActivity.class));
            InputMethodUtil.hiddenSoftInput(this);
            finish();
        } else {
            // The stored token gets the "Bearer " scheme prefix so it can be used directly as the
            // authorization value.
            token = "Bearer " + token;
        }

        // The dialog is created on both branches, so handleError can always dismiss it.
        Bundle bundle = new Bundle();
        bundle.putString(LoadingDialog.ARG_LOADING_TEXT, getString(R.string.loading));
        loadingDialog = LoadingDialog.newInstance(bundle);
    }
}

/*
 * Shows the camera barcode scanner and returns a confirmed code to the caller. Each onResume asks
 * for camera permission. Once it is granted, the scanner view gets this activity as its result
 * handler and starts the camera; onPause stops it. Each decoded result is handled on the main
 * thread after scanDelay. An empty result resumes the preview; otherwise a non-cancelable dialog
 * asks for confirmation. OK returns the code without colons under "scan_result" and finishes;
 * Cancel resumes scanning.
 */
package com.melrelix.esl.client.tag;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.interfaces.DialogCallback;
import com.melrelix.esl.client.util.DialogUtil;
import com.melrelix.esl.client.util.PermissionManager;
import com.melrelix.esl.client.view.message.MessageDialogFragment;
import com.melrelix.esl.client.zbar.Result;
import com.melrelix.esl.client.zbar.ZBarScannerView;

/**
 * 扫描界面
 */
public class ScanActivity extends BaseActivity implements ZBarScannerView.ResultHandler {
    private ZBarScannerView scannerView;
    private int scanDelay;
    private Handler handler;
    private PermissionManager permissionManager;

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * On a plain refusal, confirming the dialog asks again and cancelling leaves the camera off.
     * On a refusal marked do-not-ask, confirming calls goToAppSettingActivity and cancelling
     * closes the screen.
     */
    private void initPermission() {
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                // The result handler is set before the camera starts so that the first decode
                // reaches handleResult.
                scannerView.setResultHandler(ScanActivity.this);
                scannerView.startCamera();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissionsTip, String[] permissions) {
                DialogUtil.showDialog(ScanActivity.this, R.string.permission_location_refuse, R.string.ok, R.string.cancel, new DialogCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                        permissionManager.requirePermissionAgain();
                    }
                });
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissionsTip, String[] permissionsDenied, String[] permissionsNotAsk) {
                DialogUtil.showDialog(ScanActivity.this, R.string.permission_manual_open, R.string.ok, R.string.cancel, new DialogCallback() {
                    @Override
                    public void cancel() {
                        finish();
                    }

                    @Override
                    public void confirm() {
                        permissionManager.goToAppSettingActivity(401);
                    }
                });
            }
        });
    }

    private MessageDialogFragment confirmDialog;
    /**
     * Holds the newest content. The reused dialog's confirm reads this field rather than the
     * result it was created with, so OK returns the latest scan.
     */
    private String scanResult;

    @Override
    public void handleResult(final Result result) {
        // The delay is 200 ms on API 23 and above and 2000 ms below that. It runs through the
        // main-thread Handler made in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isNotEmpty(result.getContents())) {
                    scannerView.resumeCameraPreview(ScanActivity.this);
                } else {
                    // One dialog is reused across scans; later results replace its message and the
                    // code that OK returns.
                    scanResult = result.getContents();
                    // The dialog is built only once, with the first code; later scans just replace
                    // its message.
                    if (confirmDialog == null) {
                        confirmDialog = MessageDialogFragment.newInstance(result.getContents());
                        confirmDialog.setCancelable(false);
                        confirmDialog.setCallback(new DialogCallback() {
                            @Override
                            public void cancel() {
                                scannerView.resumeCameraPreview(ScanActivity.this);
                            }

                            @Override
                            public void confirm() {
                                Intent intent = new Intent();
                                intent.putExtra("scan_result", scanResult.replaceAll(":", ""));
                                // The caller, BaseTagOperationActivity, reads only the
                                // "scan_result" extra and ignores this result code.
                                setResult(80, intent);
                                finish();
                            }
                        });
                    } else {
                        confirmDialog.setMessage(scanResult);
                    }
                    confirmDialog.show(getSupportFragmentManager(), "unbind_dialog");
                }
            }
        }, scanDelay);
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initToolbar();
        handler = new Handler();
        scanDelay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 200 : 2000;
        initPermission();
        // The view is looked up after initPermission, but the permission callbacks that use it run
        // only after onResume.
        scannerView = findViewById(R.id.content_frame);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is restarted by the permission request that onResume repeats.
        scannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes the grant and refusal callbacks from initPermission fire.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.CAMERA}, 110, R.string.require_permission_text);
    }
}

/*
 * Shows the splash layout and at once starts the login screen, then finishes itself.
 * initImmersionBar overrides the base activity's hook to style the status bar for this screen.
 */
package com.melrelix.esl.client.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.login.LoginActivity;

/**
 * 这里只是负责跳转
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the login screen does not
        // return here.
        finish();
    }

    @Override
    protected void initImmersionBar() {
        // Dark status bar icons are asked for only where the helper reports support; elsewhere the
        // default icons stay.
        immersionBar = ImmersionBar.with(this);
        // 支持时使用状态栏深色图标
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.statusBarDarkFont(true);
        }

        // None of the chained settings take effect until init() is called at the end.
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.bg_common_btn_color)
                .fullScreen(true)
                .init();
    }
}

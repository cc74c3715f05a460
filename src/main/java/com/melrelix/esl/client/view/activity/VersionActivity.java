/*
 * Shows the app version after a localized prefix, sets the toolbar title through a separate
 * TextView, and opens WebViewActivity when the usage statement text is tapped.
 */
package com.melrelix.esl.client.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.util.VersionUtil;

public class VersionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        TextView tvVersionCode = findViewById(R.id.tv_version_code);
        // The prefix string and the value from VersionUtil.getVersion are joined with no
        // separator, so any spacing has to come from the string resource.
        tvVersionCode.setText(getString(R.string.now_version) + VersionUtil.getVersion(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.version));
        // The title is shown by the tv_title TextView rather than by the toolbar; setupToolbar
        // comes from BaseActivity.
        setupToolbar(toolbar);
        TextView tvUseStatement = findViewById(R.id.tv_use_statement);
        // The handler is wrapped in ClickProxy, so taps pass through it before reaching onClick.
        tvUseStatement.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VersionActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        }));
    }
}

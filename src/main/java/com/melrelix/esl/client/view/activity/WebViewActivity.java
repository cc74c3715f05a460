/*
 * Loads a bundled privacy page from the app's assets into a WebView and picks the Chinese or
 * English file by the current language, under a toolbar with an empty title.
 */
package com.melrelix.esl.client.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.util.LanguageUtil;

public class WebViewActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.wv_html);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        TextView tvTitle = findViewById(R.id.tv_title);
        // The title is cleared explicitly, so any placeholder text in the layout is not shown.
        tvTitle.setText("");

        String filePath;
        // Every language that LanguageUtil.isZh does not report as Chinese gets the English page.
        if (LanguageUtil.isZh()) {
            filePath = "file:///android_asset/web/user_privacy_zh.html";

        } else {
            filePath = "file:///android_asset/web/user_privacy_en.html";
        }

        webView.loadUrl(filePath);
    }
}

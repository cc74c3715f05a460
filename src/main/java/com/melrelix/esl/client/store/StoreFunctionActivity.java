/*
 * Shows the actions for one store. The title is the store name, and three handlers open the goods
 * list, tag unbinding and tag binding screens, each passing the same storeId string. The store id
 * and name come from the Intent, as sent by StoreViewHolder. A non_return flag removes the up
 * arrow, so the screen cannot be left from the toolbar.
 */
package com.melrelix.esl.client.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.goods.GoodsListActivity;
import com.melrelix.esl.client.tag.bind.BindTagActivity;
import com.melrelix.esl.client.tag.unbind.UnbindTagActivity;
import com.melrelix.esl.client.util.LogUtil;

public class StoreFunctionActivity extends BaseActivity {


    private String storeId;
    private String storeName;
    private boolean nonReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_oper);
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("storeName");
        nonReturn = getIntent().getBooleanExtra("non_return", false);
        LogUtil.e("StoreFunction", "id:" + storeId + " name:" + storeName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(storeName);
        setSupportActionBar(toolbar);
        // The action bar title is emptied so that only tv_title shows the store name.
        getSupportActionBar().setTitle("");
        // When non_return is absent or false, the up arrow appears and closes this screen.
        if (!nonReturn) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Public with a single View parameter, which is the signature a layout android:onClick
     * attribute needs.
     */
    public void onModifyGoodsInfo(View view) {
        Intent intent = new Intent(this, GoodsListActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    public void onUnbindTag(View view) {
        Intent intent = new Intent(this, UnbindTagActivity.class);
        intent.putExtra("storeId", storeId);
        // The unbind screen gets isBind false and the bind screen below gets true, each alongside
        // the storeId.
        intent.putExtra("isBind", false);
        startActivity(intent);
    }

    public void onBindTag(View view) {
        Intent intent = new Intent(this, BindTagActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("isBind", true);
        startActivity(intent);
    }
}

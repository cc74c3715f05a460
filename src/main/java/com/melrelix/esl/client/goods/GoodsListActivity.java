/*
 * Screen that lists a store's goods in pages and searches them by typed or scanned text. A tapped
 * row either opens the goods detail screen or, in select mode, is returned to the caller.
 * GoodsViewModel feeds two sources into one RecyclerView: its paged list goes to GoodsAdapter, and
 * a single search hit replaces that adapter with GoodsSearchAdapter. Scans come from a broadcast
 * receiver on devices of one brand and from ScanActivity's result on all others; both paths end in
 * handleScanResult and then searchGoods. The isScanMode flag is set by the text watcher and
 * decides whether the icon button starts a scan or clears the text.
 */
package com.melrelix.esl.client.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.data.AppDataHolder;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.SearchGoodsBean;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.tag.ScanActivity;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.LogUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Arrives as a string extra and is parsed in onCreate, so the extra must hold a decimal
     * integer. It goes to the view model and is passed on to the detail screen.
     */
    private int storeId;
    private EditText searchInput;

    private EditText searchInput2;

    private GoodsAdapter goodsAdapter;
    private GoodsSearchAdapter searchAdapter;

    private GoodsViewModel viewModel;

    private LinearLayout rootLayout;
    private LoadingDialog storeLoader;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView goodsList;
    private ImageView scanButton;

    private ImageView scanButton2;

    private Handler handler = new Handler();
    /**
     * Only has to match between startActivityForResult in onScanOrClearClick and the check in
     * onActivityResult.
     */
    private final int scanRequestCode = 384;
    private final String logTag = "GoodsListActivity";

    /**
     * Records which list the last detail screen was opened from. onResume uses it to pick the
     * adapter to refresh.
     */
    private boolean fromSearchResult = false;

    /**
     * Stays -1 until a paged-list row is opened, and is never reset after that. Opening a row from
     * the search list leaves the old value, which onResume then ignores because fromSearchResult
     * is true.
     */
    private int clickedPosition = -1;

    /**
     * 当前设备是否不是商米设备
     */
    private boolean isNotSunmi = false;

    /**
     * Comes from the needData extra. When true, the picker toolbar and typeLayout are shown, and a
     * tapped row is returned with result code 18 instead of opening the detail screen.
     */
    private boolean selectMode = false;

    /**
     * 是扫码器模式还是清除搜索内容模式
     */
    private boolean isScanMode = true;

    private LinearLayout typeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // The layout must be set before initViews looks up views. selectMode must be read before
        // initViews, because initViews uses it to choose a toolbar.
        this.storeId = Integer.parseInt(getIntent().getStringExtra("storeId"));
        this.selectMode = getIntent().getBooleanExtra("needData", false);
        initViews();
        detectSunmiDevice();
        // The brand check runs before registerScanReceiver because that method reads the flag it
        // sets. initViewModel runs after initViews because its observers use the adapters and the
        // loading dialog.
        initViewModel(); // 准备显示数据
        registerScanReceiver();// 注册扫描广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same brand flag as registration, so the receiver is unregistered only on
        // devices where it was registered.
        unregisterScanReceiver();
        InputMethodUtil.hiddenSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the detail screen, refresh the list that was used to open it. A row
        // opened from the paged list leaves its position in clickedPosition, which goes to
        // notifyItemChanged instead of a full rebind.
        if (fromSearchResult) {
            searchAdapter.notifyDataSetChanged();
        } else {
            if (clickedPosition != -1) {
                goodsAdapter.notifyItemChanged(clickedPosition);
            } else {
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodUtil.hiddenSoftInput(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the search path's observeGoodsList. That call clears the rows,
        // observes a fresh paged list, and stops the spinner when the list arrives.
        observeGoodsList();
    }

    /**
     * Errors the base class does not handle close the loading dialog after 200 ms and show any
     * non-empty message as a toast. The method returns false in both cases.
     */
    @Override
    protected boolean handleError(ErrorEntity error) {
        if (!super.handleError(error)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    storeLoader.dismiss();
                }
            }, 200);
            if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) {
                ToastUtil.showToast(error.getErrorMsg());
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode) {
            // A cancelled scan screen can return no Intent; otherwise the code is read from the
            // scan_result extra.
            if (data == null) return;
            String scan_data = data.getStringExtra("scan_result");
            LogUtil.e(logTag, "get scan result is: " + scan_data);
            handleScanResult(scan_data);
        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The two modes use separate toolbars. Only the selected one is set up, and in select mode
        // the other toolbar is hidden and the title is replaced.
        this.typeLayout = findViewById(R.id.ll_type_2);
        Toolbar searchToolbar = findViewById(R.id.toolbar1);
        Toolbar pickerToolbar = findViewById(R.id.toolbar);
        if (!selectMode) {
            typeLayout.setVisibility(View.GONE);
            setupToolbar(searchToolbar);
        } else {
            searchToolbar.setVisibility(View.GONE);
            TextView textView = findViewById(R.id.tv_title);
            textView.setText(R.string.select_bind_goods);
            typeLayout.setVisibility(View.VISIBLE);
            setupToolbar(pickerToolbar);
        }

        this.rootLayout = findViewById(R.id.cl_root);
        this.searchInput = findViewById(R.id.et_search_goods_by_input);

        // Each search field and scan button has a second copy. Both buttons share one click
        // handler and both fields run a search on the IME search action, but only searchInput has
        // the text watcher.
        searchInput2 = findViewById(R.id.et_search_goods_by_input_2);

        this.scanButton = findViewById(R.id.iv_search_goods_by_bar);

        scanButton2 = findViewById(R.id.iv_search_goods_by_bar_2);

        this.refreshLayout = findViewById(R.id.srl_goods_list);
        this.refreshLayout.setOnRefreshListener(this);

        this.goodsList = findViewById(R.id.rv_goods_list);
        this.goodsList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters are built up front. The RecyclerView starts on the paged adapter and swaps
        // between the two as search results arrive or the text is cleared.
        goodsAdapter = new GoodsAdapter(this);
        searchAdapter = new GoodsSearchAdapter(this);

        // Declares that adapter content changes never change the RecyclerView's own size, so it
        // can skip relayout of itself on updates.
        this.goodsList.setHasFixedSize(true);


        // The 1 dp divider thickness is converted to pixels for the current screen density before
        // the divider is built.
        int dividerThickness = DensityUtil.dip2px(GoodsListActivity.this, 1);
        this.goodsList.addItemDecoration(new ColorDividerDecoration(
                GoodsListActivity.this,
                LinearLayout.VERTICAL,
                dividerThickness,
                ContextCompat.getColor(GoodsListActivity.this, R.color.colorLine)));

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Additions and removals animate over 1000 ms each, which slows rows appearing when a new
        // page or list is submitted.
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        goodsList.setItemAnimator(animator);


        this.goodsList.setAdapter(goodsAdapter);

        // The loading dialog opens here. It closes 200 ms after the first paged list arrives or
        // after an error that the base class leaves unhandled.
        this.storeLoader = new LoadingDialog();
        this.storeLoader.show(this.getSupportFragmentManager(), "store_load");
        bindListeners();
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        this.scanButton.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanOrClearClick();
            }
        }));

        scanButton2.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanOrClearClick();
            }
        }));

        // Only the keyboard's search action triggers a search with the trimmed text. Returning
        // true consumes that action, and any other action is passed on.
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        searchInput2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods(searchInput2.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Only afterTextChanged has an effect. On every edit it stores the trimmed keyword in the
        // view model without loading anything, then switches the icon mode. If the text is now
        // empty, it puts the paged adapter back. For example, typing "ab" and then deleting both
        // letters leaves the keyword "" and restores the paged list.
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e(logTag, "beforeTextChanged:" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e(logTag, "onTextChanged:" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = searchInput.getText().toString().trim();
                viewModel.setSearchKeyword(keyword);
                updateSearchIcon(keyword.length());
                if (TextUtils.isEmpty(keyword)) {
                    goodsList.setAdapter(goodsAdapter);
                }
            }
        });

        // Both adapters route to openGoodsDetail. The last argument tells onResume which list to
        // refresh later.
        this.goodsAdapter.setOnItemClickListener(new OnItemClickListener<GoodsDetailBean>() {
            @Override
            public void onItemClick(GoodsDetailBean data, int position) {
                openGoodsDetail(data, position, false);
            }
        });

        this.searchAdapter.setOnItemClickListener(new OnItemClickListener<GoodsDetailBean>() {
            @Override
            public void onItemClick(GoodsDetailBean data, int position) {
                openGoodsDetail(data, position, true);
            }
        });
    }

    /**
     * When text is present, the button clears it. setText("") fires the text watcher, which
     * already resets the keyword and icon and restores the paged adapter.
     */
    private void onScanOrClearClick() {
        if (!isScanMode) {
            this.searchInput.setText("");
            viewModel.setSearchKeyword("");
            isScanMode = true;
            return;
        }
        // On the checked brand, scans arrive through scanReceiver, so only a prompt is shown. On
        // every other device the keyboard is hidden and ScanActivity is started for a result.
        if (!isNotSunmi) {
            ToastUtil.showToast(getString(R.string.start_scan_pda_note));
        } else {
            InputMethodUtil.hiddenSoftInput(this);
            Intent intent_scan = new Intent(this, ScanActivity.class);
            startActivityForResult(intent_scan, scanRequestCode);
        }
    }

    /**
     * In select mode the tapped goods is returned with result code 18 and the screen finishes.
     * Otherwise the detail screen opens with the goods and store id, and the goods is also stored
     * in AppDataHolder.
     */
    private void openGoodsDetail(GoodsDetailBean data, int position, boolean fromSearch) {
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("goods_info", data);
            setResult(18, intent);
            finish();
        } else {
            InputMethodUtil.hiddenSoftInput(GoodsListActivity.this);
            Intent intent = new Intent(GoodsListActivity.this, GoodsInfoActivity.class);
            intent.putExtra("goods_info", data);
            intent.putExtra("storeId", storeId);
            fromSearchResult = fromSearch;
            // 搜索结果列表不记录点击位置
            if (!fromSearch) {
                clickedPosition = position;
            }
            AppDataHolder.getInstance().setGoodsDetail(data);
            startActivity(intent);
        }

    }

    /**
     * The keyword must be stored before observeGoodsList builds the new paged list that the search
     * is expected to use.
     */
    private void searchGoods(String keyword) {
        this.viewModel.setSearchKeyword(keyword);
        observeGoodsList();
    }

    /**
     * 获取扫描广播数据
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Colons are stripped from the data extra before searching, so "AB:CD" is searched as
            // "ABCD".
            String scanString = intent.getStringExtra("data").replaceAll(":", "");
            handleScanResult(scanString);
        }
    };

    /**
     * Empty scans are ignored. Setting the text fires the watcher, which stores the keyword and
     * switches the icon to clear mode. The cursor then moves to the end, focus and keyboard are
     * dropped, and the search runs.
     */
    private void handleScanResult(String scanString) {
        Log.e("扫描结果", Thread.currentThread().getName() + "  result " + scanString);
        if (!TextUtils.isEmpty(scanString)) {
            this.searchInput.setText(scanString);
            this.searchInput.setSelection(searchInput.length());
            this.searchInput.clearFocus();
            InputMethodUtil.hiddenSoftInput(this);
            searchGoods(scanString);
        }
    }

    private void updateSearchIcon(int length) {
        //清空输入内容后,搜索图标为扫描图标,点击启动扫描
        if (length >= 1) {
            isScanMode = false;
            // Both buttons always get the same drawable, so the two copies show the same mode.
            this.scanButton.setBackground(ContextCompat.getDrawable(this, R.drawable.sousuo_cha_2));
            this.scanButton2.setBackground(ContextCompat.getDrawable(this, R.drawable.sousuo_cha_2));
        } else {
            isScanMode = true;
            this.scanButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ssk_saomiao));
            this.scanButton2.setBackground(ContextCompat.getDrawable(this, R.drawable.ssk_saomiao));
        }
    }

    /**
     * 注册扫描广播监听
     */
    private void registerScanReceiver() {
        // Registered only when the brand check matched. Other devices get scans from ScanActivity
        // instead.
        if (!isNotSunmi) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
            registerReceiver(scanReceiver, intentFilter);
        }
    }

    private void unregisterScanReceiver() {
        if (!isNotSunmi) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }


    /**
     * 判断当前设备是不是商米设备
     */
    private void detectSunmiDevice() {
        // The comparison is exact and case-sensitive. An empty brand or any other value marks the
        // device as not of that brand.
        String manufacturer = Build.BRAND;
        if (TextUtils.isEmpty(manufacturer) || !"SUNMI".equals(manufacturer)) {
            isNotSunmi = true;
        } else {
            isNotSunmi = false;
        }
    }

    /**
     * 初始化model
     */
    private void initViewModel() {
        this.viewModel = getViewModel(GoodsViewModel.class);
        this.viewModel.setStoreId(this.storeId);
        this.viewModel.initPaging();
        // Each paged list from initPaging closes the loading dialog after 200 ms and replaces the
        // paged adapter's rows.
        this.viewModel.getPagedList().observe(this, new Observer<PagedList<GoodsDetailBean>>() {
            @Override
            public void onChanged(PagedList<GoodsDetailBean> pagedList) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        storeLoader.dismiss();
                    }
                }, 200);
                goodsAdapter.submitList(pagedList);
            }
        });

        // A search hit is a single goods body. When the response or its body is null, a snackbar
        // appears for 5000 ms, because setDuration overrides LENGTH_LONG. Otherwise the body
        // becomes a one-item list, and the search adapter replaces the paged one on the
        // RecyclerView.
        this.viewModel.getSearchGoods().observe(this, new Observer<SearchGoodsBean>() {
            @Override
            public void onChanged(SearchGoodsBean response) {
                if (response == null || response.getBody() == null) {
                    Snackbar.make(rootLayout, getString(R.string.search_goods_empty_note), Snackbar.LENGTH_LONG)
                            .setDuration(5000).show();
                } else {
                    List<GoodsDetailBean> list = new ArrayList<>();
                    list.add(response.getBody());
                    searchAdapter.setGoodsList(list);
                    goodsList.setAdapter(searchAdapter);
                }
            }
        });
    }

    /**
     * 观察数据集合刷新ui
     */
    private void observeGoodsList() {
        // Submitting null first empties the paged adapter, so old rows disappear before the
        // refreshed list arrives. Its observer also stops the pull-to-refresh spinner.
        goodsAdapter.submitList(null);
        this.viewModel.refreshPagedList().observe(this, new Observer<PagedList<GoodsDetailBean>>() {
            @Override
            public void onChanged(@Nullable PagedList<GoodsDetailBean> goodsDetailBeans) {
                refreshLayout.setRefreshing(false); //刷新加载完成
                goodsAdapter.submitList(goodsDetailBeans);
            }
        });

    }

}

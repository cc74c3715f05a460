/*
 * Shows a paged, searchable list of templates for a store and tag, with the tag's current template
 * previewed at the top when one is given, and returns the tapped template. onCreate shows a
 * loading dialog and initViewModel loads the enum prefix. When the prefix arrives, it either
 * fetches the single template named by templateId or hides the top and loads the list. The
 * single-template observer fills the preview and then loads the list. Search and refresh swap list
 * observers through rebuildSearchList. A tapped item is translated and returned with result 23.
 */
package com.melrelix.esl.client.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.ScreenSizeBean;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.SingleTemplateEntity;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.widget.TemplateView;

/**
 * 标签绑定页面绑定模板功能。
 * <p>
 * 1. 初始显示标签已绑定的模板
 * <p>
 * 2. 可以输入模板的参数来查询、过滤模板数据
 * <p>
 * 3. 选中可用的模板，返回刷新标签的绑定信息
 */

public class TagTemplateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView templateList;
    private TemplateShowAdapter templateAdapter;
    private TemplateView templatePreview;
    /**
     * The 40dp size in pixels, used both for adapter cells and for both sides of the top preview.
     */
    private int previewSizePx;
    /**
     * Set only when the single-template lookup returns a body, and passed to the view model and
     * adapter by loadTemplates.
     */
    private TemplateDetailBean selectedTemplate;
    private TextView templateNameView;
    private TextView templateInfoView;
    private LinearLayout topLayout;
    private EditText searchInput;
    private ImageView clearInput;

    private int storeId;
    private String mac;
    /**
     * When present, the top preview is loaded before the list; when absent, the top area is
     * hidden.
     */
    private String templateId;
    /**
     * Missing or 0 becomes 2; it is sent as a string inside the translated result.
     */
    private int templateType;
    private TemplateViewModel viewModel;
    private LoadingDialog loadingDialog;

    /**
     * Enum values must be set from the previewing data before parseTemplate draws the preview. The
     * info line is inch, color, then width*height, spaced, e.g. inch 2.9 with 296 by 128 gives
     * "2.9 <color> 296*128".
     */
    private void bindTemplate(SingleTemplateEntity bean) {
        TemplateParseUtil.initTemplateEnumActValue(this, bean.getBody().getPreviewing());
        // A new Gson is created on each call to parse the demo data into the square preview.
        TemplateParseUtil.parseTemplate(this, templatePreview, previewSizePx, previewSizePx, bean.getBody().getDemoData(), new com.google.gson.Gson());
        templateNameView.setText(bean.getBody().getDemoName());
        String color = TemplateParseUtil.parseColor(this, bean.getBody().getColor());
        ScreenSizeBean size = bean.getBody().getScreenSize();
        templateInfoView.setText(size.getInch() + " " + color + " " + size.getWidth() + "*" + size.getHeight());
    }

    /**
     * Detaches the old paged list's observers before rebuilding, so only the new list feeds the
     * adapter and stops the refresh indicator.
     */
    private void searchTemplates(String key) {
        viewModel.setSearchText(key);
        // Clears the shown rows at once, before the new list arrives.
        templateAdapter.submitList(null);
        viewModel.getSearchPagedList().removeObservers(this);
        viewModel.rebuildSearchList().observe(this, new Observer<PagedList<TemplateDetailBean>>() {
            @Override
            public void onChanged(PagedList<TemplateDetailBean> templateDetailBeans) {
                refreshLayout.setRefreshing(false);
                templateAdapter.submitList(templateDetailBeans);
            }
        });
    }

    private void initViews() {
        setupToolbar(findViewById(R.id.toolbar));
        refreshLayout = findViewById(R.id.srl_template_list);
        refreshLayout.setOnRefreshListener(this);
        templateList = findViewById(R.id.rv_template_list);
        templateList.setLayoutManager(new LinearLayoutManager(this));
        templateAdapter = new TemplateShowAdapter();
        previewSizePx = DensityUtil.dip2px(this, 40);
        templateAdapter.setCellSize(previewSizePx);
        // Adapter changes do not resize the RecyclerView, so it skips a re-layout.
        templateList.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500L);
        defaultItemAnimator.setRemoveDuration(500L);
        templateList.setItemAnimator(defaultItemAnimator);
        templateList.setAdapter(templateAdapter);

        topLayout = findViewById(R.id.ll_template_list_top);
        templatePreview = findViewById(R.id.te_template);
        templateNameView = findViewById(R.id.tv_template_name);
        templateInfoView = findViewById(R.id.tv_template_info);

        templateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                onTemplateSelected((TemplateDetailBean) data, position);
            }

            // The result goes under "templateInfoData", the key AddTemplateActivity reads. mac and
            // templateType as a string ("1" or "2") are folded in by translate.
            public void onTemplateSelected(TemplateDetailBean itemData, int position) {
                Intent data = new Intent();
                data.putExtra("templateInfoData", TemplateParseUtil.translate(mac, String.valueOf(templateType), itemData));
                setResult(23, data);
                finish();
            }
        });

        searchInput = findViewById(R.id.et_search_template_by_input);
        clearInput = findViewById(R.id.iv_clear_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key runs a query; other actions return false so the default
                // handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchInput.getText().toString().trim();
                    searchTemplates(key);
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchInput.getText().toString().trim();
                viewModel.setSearchText(key);
            }
        });

        clearInput.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        }));
    }

    private void initViewModel() {
        viewModel = getViewModel(TemplateViewModel.class);
        // Store and MAC reach the view model before any load starts.
        viewModel.setStoreId(storeId);
        viewModel.setMac(mac);
        viewModel.loadPrefix();
        viewModel.getPrefixLiveData().observe(this, new Observer<PrefixBean>() {
            @Override
            public void onChanged(PrefixBean data) {
                // The prefix must be set before any template is parsed, so both loading paths
                // start only here.
                TemplateParseUtil.initTemplateEnumPrefix(data);
                if (templateId != null) {
                    viewModel.searchTemplate(templateId);
                } else {
                    topLayout.setVisibility(View.GONE);
                    loadTemplates();
                }
            }
        });

        viewModel.getSingleTemplateLiveData().observe(this, new Observer<SingleTemplateEntity>() {
            @Override
            public void onChanged(SingleTemplateEntity bean) {
                // A null or body-less response hides the top area; the list loads in both cases.
                if (bean != null && bean.getBody() != null) {
                    selectedTemplate = bean.getBody();
                    bindTemplate(bean);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                loadTemplates();
            }
        });
    }

    private void loadTemplates() {
        // The selection is given to the view model and adapter before initSearch builds the list.
        viewModel.setSelectedTemplate(selectedTemplate);
        templateAdapter.setSelectedTemplate(selectedTemplate);
        viewModel.initSearch(storeId, mac);
        viewModel.getSearchPagedList().observe(this, new Observer<PagedList<TemplateDetailBean>>() {
            @Override
            public void onChanged(PagedList<TemplateDetailBean> templateDetailBeans) {
                // The first page closes the loading dialog shown in onCreate.
                loadingDialog.dismiss();
                templateAdapter.submitList(templateDetailBeans);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_template);
        // Views are set up before the extras are read; the listeners read storeId, mac and
        // templateType only when they fire.
        initViews();
        Intent intent = getIntent();
        storeId = intent.getIntExtra("storeId", -1);
        mac = intent.getStringExtra("mac");
        templateId = intent.getStringExtra("templateId");
        templateType = intent.getIntExtra("templateType", 2);

        if (templateType == 0) {
            templateType = 2;
        }
        loadingDialog = newLoadingDialog(getString(R.string.loading));
        // Stays up until the first list page arrives or handleError dismisses it.
        loadingDialog.show(getSupportFragmentManager(), "loading");

        initViewModel();
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the keyword stored by the text watcher. The old list's observers go with
        // it.
        templateAdapter.submitList(null);
        viewModel.getSearchPagedList().removeObservers(this);
        viewModel.rebuildSearchList().observe(this, new Observer<PagedList<TemplateDetailBean>>() {
            @Override
            public void onChanged(PagedList<TemplateDetailBean> templateDetailBeans) {
                refreshLayout.setRefreshing(false);
                templateAdapter.submitList(templateDetailBeans);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that the search box may have opened.
        InputMethodUtil.hiddenSoftInput(this);
    }

    @Override
    protected boolean handleError(ErrorEntity errorEntity) {
        // When the base class does not handle the error, it dismisses the loading dialog and shows
        // a non-empty message. The method returns false either way.
        if (!super.handleError(errorEntity)) {
            loadingDialog.dismiss();
            if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getErrorMsg())) {
                ToastUtil.showToast(errorEntity.getErrorMsg());
            }
        }
        return false;
    }
}

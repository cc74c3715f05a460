/*
 * Lists a store's templates as a paged, swipe-to-refresh list and hands the one the user taps back
 * to the calling screen. onCreate reads the store id, initViews wires the view model, list and
 * loading dialog, and observeData fills the adapter from the view model's paged list, closing the
 * dialog on the first delivery. A tap stores the template's data in shared preferences and returns
 * its id, preview, name, size and color in a bundle. A refresh drops the current list and observes
 * a rebuilt one instead.
 */
package com.melrelix.esl.client.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.util.SharedPreferencesUtil;
import com.melrelix.esl.client.util.ToastUtil;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

public class TemplateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView templateList;
    private TemplateViewModel viewModel;
    private int storeId;

    private LoadingDialog loadingDialog;
    private TemplateListAdapter adapter;
    private Toolbar toolbar;

    private void initViews() {
        refreshLayout = findViewById(R.id.srl_template);
        templateList = findViewById(R.id.rv_template);
        refreshLayout.setOnRefreshListener(this);
        viewModel = getViewModel(TemplateViewModel.class);

        // The store id reaches the view model before initList, so the first list is built for this
        // store; a missing extra gives 0.
        viewModel.setStoreId(storeId);
        viewModel.initList(storeId);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.template_text));

        templateList.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        templateList.setItemAnimator(itemAnimator);
        templateList.addItemDecoration(new ColorDividerDecoration(this, RecyclerView.VERTICAL, 2, ContextCompat.getColor(this, R.color.colorLine)));
        templateList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TemplateListAdapter();
        templateList.setAdapter(adapter);
        loadingDialog = new LoadingDialog();
        // Stays up until observeData receives the first list or handleError runs.
        loadingDialog.show(getSupportFragmentManager(), "template");
        adapter.setClickListener((view, template, position) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The bundle is filled and the screen closed only when saving the template data
            // succeeds; if the save returns false, the tap does nothing and the screen stays open.
            if (SharedPreferencesUtil.saveDataToSP(TemplateActivity.this, "templateData", template.getDemoData())) {
                bundle.putString("templateId", template.getDemoId());
                bundle.putParcelable("templatePreview", template.getPreviewing());
                bundle.putString("templateName", template.getDemoName());
                bundle.putInt("templateWidth", template.getScreenSize().getWidth());
                bundle.putInt("templateHeight", template.getScreenSize().getHeight());
                bundle.putString("templateColor", template.getColor());
                intent.putExtra("select_template", bundle);
                // The caller receives result code 989 with everything under the "select_template"
                // extra.
                setResult(989, intent);
                finish();
            }
        });
    }

    private void observeData() {
        viewModel.getTemplatePagedList().observe(this, pagedList -> {
            loadingDialog.dismiss();
            adapter.submitList(pagedList);
        });
    }

    @Override
    protected boolean handleError(ErrorEntity ex) {
        if (!super.handleError(ex)) {
            loadingDialog.dismiss();
            // A missing error or empty message ends here without a toast; either way the method
            // returns false.
            if (ex == null || TextUtils.isEmpty(ex.getErrorMsg())) return false;
            ToastUtil.showToast(ex.getErrorMsg());
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        storeId = getIntent().getIntExtra("storeId", 0);
        // initViews must run first, because it creates viewModel, loadingDialog and adapter,
        // which observeData uses.
        initViews();
        observeData();
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter and removing observers from the old paged list keep the old list
        // from pushing pages into the adapter alongside the rebuilt one.
        adapter.submitList(null);
        viewModel.getTemplatePagedList().removeObservers(this);
        viewModel.rebuildTemplateList().observe(this, pagedList -> {
            // Stops the spinner on the rebuilt list's first delivery.
            refreshLayout.setRefreshing(false);
            adapter.submitList(pagedList);
        });

    }
}

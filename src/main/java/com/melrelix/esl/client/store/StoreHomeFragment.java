/*
 * Shows the user's stores in one of three forms, chosen from values set before the view exists. It
 * shows an empty placeholder when showEmpty is true, a single fixed row when a store detail was
 * given, and otherwise a paged list loaded from the server with swipe-to-refresh. For the paged
 * list, loadData shows a loading dialog, asks the shared StoreViewModel to build the list and
 * submits each emitted list to the adapter. A refresh clears the adapter and observes a freshly
 * built list. StoreActivity closes the dialog through reportLoadEnd when a load fails.
 */
package com.melrelix.esl.client.store;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.response.StoreDetailBean;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.view.widget.ColorDividerDecoration;

public class StoreHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private StoreActivity activity;
    private StoreViewModel viewModel;
    private RecyclerView recyclerView;
    private StoreAdapter adapter;
    private StoreListAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private boolean showEmpty;
    private StoreDetailBean storeDetail;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The host must be StoreActivity, since its view model and fragment manager are used
        // below.
        activity = (StoreActivity) getActivity();
        initViews(view);
        loadData();
        return view;
    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.store_my));
        viewModel = activity.getViewModel();
        LinearLayout llNotStore = view.findViewById(R.id.ll_not_store);
        refreshLayout = view.findViewById(R.id.srl_store);

        recyclerView = view.findViewById(R.id.store_recyclerview);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500L);
        itemAnimator.setRemoveDuration(500L);
        recyclerView.setItemAnimator(itemAnimator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // A given store detail switches to a one-row adapter and disables pull-to-refresh, since
        // there is nothing to page.
        if (storeDetail == null) {
            adapter = new StoreAdapter();
            recyclerView.setAdapter(adapter);
            // Only the paged list listens for pull-to-refresh.
            refreshLayout.setOnRefreshListener(this);
        } else {
            listAdapter = new StoreListAdapter(storeDetail);
            recyclerView.setAdapter(listAdapter);
            refreshLayout.setEnabled(false);
        }

        int color = ContextCompat.getColor(activity, R.color.colorLine);
        // The divider is 1dp tall, converted to pixels.
        int height = DensityUtil.dip2px(activity, 1);
        ColorDividerDecoration itemDecoration = new ColorDividerDecoration(activity,
                LinearLayoutManager.VERTICAL, height, color);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);

        loadingDialog = new LoadingDialog();

        // showEmpty hides the whole list area, refresh layout included, behind the no-store
        // layout. The list is still set up underneath.
        if (showEmpty) {
            llNotStore.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            llNotStore.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }


    }

    private void loadData() {
        // The single-store view needs no network load, so neither the dialog nor the paged list is
        // started.
        if (storeDetail != null) {
            return;
        }
        loadingDialog.show(activity.getSupportFragmentManager(), "store_load");
        // Must run before getPagedList, which returns null until a list has been built.
        viewModel.buildPagedList();
        // The observer is tied to this view's lifecycle, so a rebuilt view replaces it. The dialog
        // stays up until the first paged list arrives.
        viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<StoreDetailBean>>() {
            @Override
            public void onChanged(final PagedList<StoreDetailBean> pagedList) {
                loadingDialog.dismiss();
                adapter.submitList(pagedList);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Clearing first empties the rows while the new list loads.
        adapter.submitList(null);
        // Each refresh observes a new LiveData from the view model; the spinner stops when that
        // LiveData's first list arrives.
        viewModel.refreshPagedList().observe(this, new Observer<PagedList<StoreDetailBean>>() {
            @Override
            public void onChanged(PagedList<StoreDetailBean> pagedList) {
                refreshLayout.setRefreshing(false);
                adapter.submitList(pagedList);
            }
        });

    }

    /**
     * Takes effect only if called before the view is created, because initViews and loadData read
     * it there.
     */
    public void setStoreDetail(StoreDetailBean storeDetail) {
        this.storeDetail = storeDetail;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    /**
     * Called by StoreActivity on errors to close the loading dialog that the paged load opened.
     */
    public void reportLoadEnd(){
        loadingDialog.dismiss();
    }

}

/*
 * Holds two paged template lists, one for a store listing and one for a search, both backed by a
 * single TemplateViewState. The constructor creates that state with screen type 0 and registers it
 * as the repository. Setters forward the store id, mac, search text and selected template into the
 * state, where the data source factories read them. initList or initSearch must run before the
 * matching getter or rebuild method, since they create the factory, executor and paging config
 * those use. Single-template and prefix lookups go through the state, whose LiveData is handed out
 * unchanged.
 */
package com.melrelix.esl.client.template;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.loading.ThreadPool;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.SingleTemplateEntity;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

import java.util.concurrent.Executor;

public class TemplateViewModel extends BaseViewModel<TemplateViewState> {
    private StoreTemplateDataSourceFactory dataSourceFactory;
    private TemplateDataSourceFactory searchDataSourceFactory;
    private LiveData<PagedList<TemplateDetailBean>> templatePagedList;
    private LiveData<PagedList<TemplateDetailBean>> searchPagedList;
    /**
     * executor and pagedListConfig are shared by both lists, and each init call overwrites them. A
     * rebuild therefore uses whichever config the most recent init stored.
     */
    private Executor executor;
    private PagedList.Config pagedListConfig;
    private TemplateViewState viewState;

    public TemplateViewModel() {
        viewState = new TemplateViewState(0);
        setRepository(viewState);
    }

    void setStoreId(int storeId) {
        viewState.setStoreId(storeId);
    }

    public void initSearch(int storeId, String mac) {
        executor = ThreadPool.getInstance().getFixedExecutor();
        searchDataSourceFactory = new TemplateDataSourceFactory(viewState);
        // Search pages load 15 items each, after a first load hinted at 10, and placeholders are
        // off.
        pagedListConfig = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(15).setInitialLoadSizeHint(10).build();
        searchPagedList = new LivePagedListBuilder<>(searchDataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor).build();
    }

    public void setSelectedTemplate(TemplateDetailBean template) {
        viewState.setSelectedTemplate(template);
    }

    public void setSearchText(String searchText) {
        viewState.setSearchText(searchText);
    }

    void initList(int storeId) {
        executor = ThreadPool.getInstance().getFixedExecutor();
        dataSourceFactory = new StoreTemplateDataSourceFactory(viewState);
        // Store pages load 10 items at a time, with the first load also hinted at 10.
        pagedListConfig = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).setInitialLoadSizeHint(10).build();
        templatePagedList = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor).build();
    }

    void setMac(String mac) {
        viewState.setMac(mac);
    }

    LiveData<PagedList<TemplateDetailBean>> getTemplatePagedList() {
        return templatePagedList;
    }

    public void searchTemplate(String demoId) {
        viewState.searchTemplate(demoId);
    }

    /**
     * Replaces the stored LiveData with a new one built over the same factory, so callers should
     * switch to observing the returned instance.
     */
    LiveData<PagedList<TemplateDetailBean>> rebuildTemplateList() {
        templatePagedList = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor).build();
        return templatePagedList;
    }

    LiveData<PagedList<TemplateDetailBean>> getSearchPagedList() {
        return searchPagedList;
    }

    /**
     * Same as rebuildTemplateList, but for the search factory and field.
     */
    LiveData<PagedList<TemplateDetailBean>> rebuildSearchList() {
        searchPagedList = new LivePagedListBuilder<>(searchDataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor).build();
        return searchPagedList;
    }

    public MutableLiveData<SingleTemplateEntity> getSingleTemplateLiveData() {
        return viewState.getSingleTemplateLiveData();
    }

    public void loadPrefix() {
        viewState.loadPrefix();
    }

    public MutableLiveData<PrefixBean> getPrefixLiveData() {
        return viewState.getPrefixLiveData();
    }
}

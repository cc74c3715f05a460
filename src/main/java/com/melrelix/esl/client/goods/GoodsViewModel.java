/*
 * Gives the UI one entry point to goods operations by forwarding calls and LiveData getters to a
 * single GoodsRepository, and builds the paged goods list. That same repository instance is
 * registered with the base class and handed to the paging data source factory. As a result, store
 * id and keyword set through this class are what paging reads. Results reach the UI only through
 * the returned LiveData objects; no method here returns data directly.
 */
package com.melrelix.esl.client.goods;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.entity.EmptyResponse;
import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.entity.ModifyGoodsInfoBean;
import com.melrelix.esl.client.entity.SearchGoodsBean;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.loading.ThreadPool;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.PrefixBean;

import java.util.concurrent.Executor;

/**
 * 商品视图
 */
public class GoodsViewModel extends BaseViewModel<GoodsRepository> {
    /**
     * Created during field initialization, so it already exists when the constructor registers it
     * as the base repository.
     */
    private GoodsRepository goodsRepository = new GoodsRepository();
    private LiveData<PagedList<GoodsDetailBean>> pagedList;
    private GoodsDataSourceFactory dataSourceFactory;
    private Executor fetchExecutor;
    private PagedList.Config pagedListConfig;

    public GoodsViewModel() {
        setRepository(goodsRepository);
    }

    void setStoreId(int storeId) {
        goodsRepository.setStoreId(storeId);
    }

    public void unbindTag(int storeId, String mac) {
        // MACs are sent upper-cased; a null mac throws here before any request.
        goodsRepository.unbindTag(storeId, mac.toUpperCase());
    }

    public void requestModifyGoodsInfo(GoodsDetailBean bean) {
        goodsRepository.requestModifyGoodsInfo(bean);
    }

    public void setSearchKeyword(String searchKeyword) {
        goodsRepository.setSearchKeyword(searchKeyword);
    }

    public void loadGoodsTagLabel(String goodsId, int storeId) {
        goodsRepository.loadGoodsTagLabel(goodsId, storeId);
    }

    /**
     * Must run before getPagedList or refreshPagedList; until then they work with null fields. The
     * data source reads search keyword and store id from the shared repository, so set those
     * first.
     */
    void initPaging() {
        fetchExecutor = ThreadPool.getInstance().getFixedExecutor();
        dataSourceFactory = new GoodsDataSourceFactory(goodsRepository);
        // Pages and the first load are both 10 items. Placeholders are off, so the list's size
        // counts only loaded items.
        pagedListConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .setInitialLoadSizeHint(10)
                .build();
        // Page loads run on the thread pool's fixed executor, not on the main thread.
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(fetchExecutor)
                .build();
    }

    LiveData<PagedList<GoodsDetailBean>> getPagedList() {
        return pagedList;
    }

    /**
     * This builds a new LiveData from the same factory and config and replaces the field.
     * Observers of the previous LiveData keep the old list, so callers must observe the returned
     * one. The new list is built from the current keyword and store id.
     */
    LiveData<PagedList<GoodsDetailBean>> refreshPagedList() {
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(fetchExecutor)
                .build();
        return pagedList;
    }

    public LiveData<ModifyGoodsInfoBean> getModifyGoodsInfo() {
        return goodsRepository.getModifyGoodsInfo();
    }

    public LiveData<GoodsTagLabel.BodyBean> getGoodsTagLabel() {
        return goodsRepository.getGoodsTagLabel();
    }

    LiveData<EmptyResponse> getEmptyResponse() {
        return goodsRepository.getEmptyResponse();
    }

    public LiveData<SearchGoodsBean> getSearchGoods() {
        return goodsRepository.getSearchGoods();
    }

    //使用场景
    public void loadUsingScenes() {
        goodsRepository.loadUsingScenes();
    }

    //前缀
    public void loadPrefixes() {
        goodsRepository.loadPrefixes();
    }

    //使用场景
    public MutableLiveData<UsingScene> getUsingScenes() {
        // This is the repository's lazily created holder, the same instance that loadUsingScenes
        // fills.
        return goodsRepository.getUsingScenes();
    }

    public MutableLiveData<PrefixBean> getPrefixes() {
        // This is the repository's lazily created holder, the same instance that loadPrefixes
        // fills.
        return goodsRepository.getPrefixes();
    }

    public LiveData<InnerNetRequestResponse> getInnerResponse() {
        return goodsRepository.getInnerResponse();
    }

}

/*
 * Network page source for goods. Each page request calls the repository's API client with the
 * saved token, page index, page size, store id and search keyword. The untyped response hooks cast
 * to GoodsEntity and hand off to typed helpers that read the total page count and the rows.
 */
package com.melrelix.esl.client.goods;

import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.base.NetPagingDataSource;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.GoodsEntity;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.List;

import retrofit2.Call;

public class GoodsDataSource extends NetPagingDataSource {

    private final GoodsRepository repository;

    /**
     * Read from shared preferences once per instance. The factory builds a new instance on every
     * create(), so each new source reads the stored token afresh.
     */
    private String token;

    public GoodsDataSource(GoodsRepository repository) {
        super(repository);
        this.repository = repository;
        this.token = SharedPreferencesUtil.getSaveDataFromSP(ESLApplication.getInstance(), SharedPreferencesUtil.TOKEN);
    }

    @Override
    protected Call<GoodsEntity> createCall(int pageIndex, int pageSize) {
        // Store id and keyword are read from the repository on every page request, not fixed at
        // construction.
        return this.repository.getApiClient().getGoods(this.token, pageIndex, pageSize, repository.getStoreId(), repository.getSearchKeyword());
    }

    /**
     * More pages exist while the reported total exceeds the index: with totalPage 3, index 2 gives
     * true and index 3 gives false.
     */
    protected boolean hasNextPage(int pageIndex, GoodsEntity response) {
        return response.getTotalPage() > pageIndex;
    }

    /**
     * True only for exactly one page; a reported total of 0 gives false.
     */
    protected boolean isSinglePage(GoodsEntity response) {
        return response.getTotalPage() == 1;
    }

    protected List<GoodsDetailBean> extractGoods(GoodsEntity response) {
        return response.getRows();
    }

    /**
     * The response passed to these three hooks must be a GoodsEntity, or the cast throws
     * ClassCastException.
     */
    @Override
    protected boolean hasMorePages(int pageIndex, Object response) {
        return hasNextPage(pageIndex, (GoodsEntity) response);
    }

    @Override
    protected boolean isLastPage(Object response) {
        return isSinglePage((GoodsEntity) response);
    }

    @Override
    protected List getRows(Object response) {
        return extractGoods((GoodsEntity) response);
    }

}

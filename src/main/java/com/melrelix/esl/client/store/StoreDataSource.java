/*
 * Plugs the store-list endpoint into the generic paging source. Each page request calls getStores
 * with the saved token. The response's hasNextPage flag decides whether paging continues, and its
 * list supplies the rows.
 */
package com.melrelix.esl.client.store;

import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.base.NetPagingDataSource;
import com.melrelix.esl.client.net.response.StoreData;
import com.melrelix.esl.client.net.response.StoreDetailBean;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.List;

import retrofit2.Call;

public class StoreDataSource extends NetPagingDataSource<StoreData, StoreDetailBean> {
    /**
     * Read once in the constructor, so each new source (one per refresh) picks up the token saved
     * at that moment.
     */
    private String token;
    private StoreRepository repository;

    @Override
    protected Call<StoreData> createCall(int currentPage, int pageSize) {
        // currentPage and pageSize are passed straight through to getStores along with the
        // token.
        return repository.getApiClient().getStores(token, currentPage, pageSize, true);
    }

    @Override
    protected boolean hasMorePages(int currentPage, StoreData loadData) {
        // currentPage is not consulted; the server's hasNextPage flag alone decides whether to
        // load more.
        return loadData.isHasNextPage();
    }

    @Override
    protected boolean isLastPage(StoreData loadData) {
        // Always the opposite of hasMorePages for the same response.
        return !loadData.isHasNextPage();
    }

    @Override
    protected List<StoreDetailBean> getRows(StoreData loadData) {
        // The rows of this page, as sent by the server.
        return loadData.getList();
    }

    StoreDataSource(StoreRepository repository) {
        super(repository);
        this.repository = repository;
        token = SharedPreferencesUtil.getSaveDataFromSP(ESLApplication.getInstance(), SharedPreferencesUtil.TOKEN);
    }

}

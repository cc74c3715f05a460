/*
 * Owns the paged store list. A single factory, backed by one StoreRepository, makes the data
 * sources. buildPagedList and refreshPagedList each wrap that factory in a new LiveData of pages
 * fetched on the shared fixed thread pool. buildPagedList must run first, because it sets both the
 * config and the list that getPagedList and refreshPagedList rely on.
 */
package com.melrelix.esl.client.store;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.loading.ThreadPool;
import com.melrelix.esl.client.net.response.StoreDetailBean;

import java.util.concurrent.Executor;

public class StoreViewModel extends BaseViewModel<StoreRepository> {
    private StoreRepository storeRepository;

    private StoreDataSourceFactory dataSourceFactory;
    private LiveData<PagedList<StoreDetailBean>> pagedList;
    private Executor executor;
    private PagedList.Config pagedListConfig;

    public StoreViewModel() {
        // initialize runs first, so the repository handed to the base class is not null.
        initialize();
        setRepository(storeRepository);
    }

    private void initialize() {
        executor = ThreadPool.getInstance().getFixedExecutor();
        storeRepository = new StoreRepository();
        dataSourceFactory = new StoreDataSourceFactory(storeRepository);
    }

    void buildPagedList() {
        // Pages of 10, with a first load of 10 and no placeholders, so the list grows only as real
        // rows arrive.
        pagedListConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .setInitialLoadSizeHint(10)
                .build();
        pagedList = new LivePagedListBuilder<>(dataSourceFactory,
                pagedListConfig)
                .setFetchExecutor(executor)
                .build();
    }

    LiveData<PagedList<StoreDetailBean>> getPagedList() {
        return pagedList;
    }

    LiveData<PagedList<StoreDetailBean>> refreshPagedList() {
        // Reuses the config from buildPagedList. The new builder asks the factory for a new data
        // source, so loading starts over with a fresh source.
        pagedList = new LivePagedListBuilder<>(dataSourceFactory,
                pagedListConfig)
                .setFetchExecutor(executor)
                .build();
        return pagedList;
    }


}

/*
 * Creates a fresh StoreDataSource on every request from the paging library, such as each new
 * LivePagedListBuilder in StoreViewModel, and posts the latest source to sourceLiveData.
 */
package com.melrelix.esl.client.store;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.melrelix.esl.client.net.response.StoreDetailBean;

public class StoreDataSourceFactory extends DataSource.Factory<Integer, StoreDetailBean> {
    private StoreRepository repository;
    private MutableLiveData<StoreDataSource> sourceLiveData = new MutableLiveData<>();

    @Override
    public DataSource<Integer, StoreDetailBean> create() {
        StoreDataSource dataSource = new StoreDataSource(repository);
        // postValue is used rather than setValue because create may run off the main thread.
        sourceLiveData.postValue(dataSource);
        return dataSource;
    }

    StoreDataSourceFactory(StoreRepository repository) {
        this.repository = repository;
    }
}

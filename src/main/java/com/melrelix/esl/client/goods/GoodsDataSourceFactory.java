/*
 * Paging factory that returns a new GoodsDataSource on each create() call. All of these sources
 * share one GoodsRepository, so each reads that repository's current store id and keyword.
 */
package com.melrelix.esl.client.goods;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.melrelix.esl.client.net.response.GoodsDetailBean;

public class GoodsDataSourceFactory extends DataSource.Factory<Integer, GoodsDetailBean> {

    private GoodsRepository repository;

    public GoodsDataSourceFactory(GoodsRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public DataSource<Integer, GoodsDetailBean> create() {
        return new GoodsDataSource(repository);
    }
}

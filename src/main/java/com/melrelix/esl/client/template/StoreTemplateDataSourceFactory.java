/*
 * Gives the paging library a new StoreTemplateDataSource each time it asks, and every one of them
 * shares the single TemplateViewState held here.
 */
package com.melrelix.esl.client.template;

import androidx.paging.DataSource;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Every create() call builds a fresh source over the same shared state, so filter changes apply to the
 * next source built.
 */
public class StoreTemplateDataSourceFactory extends DataSource.Factory<Integer, TemplateDetailBean> {
    private TemplateViewState state;

    /**
     * Package-private, so only code in the template package can build this factory.
     */
    StoreTemplateDataSourceFactory(TemplateViewState state){
        this.state = state;
    }
    @Override
    public DataSource<Integer, TemplateDetailBean> create() {
        return new StoreTemplateDataSource(state);
    }
}

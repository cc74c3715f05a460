package com.melrelix.esl.client.template;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Each create() builds a new TemplateDataSource sharing the view state, so a reload uses the current
 * token and filters.
 */
public class TemplateDataSourceFactory extends DataSource.Factory<Integer, TemplateDetailBean> {

    private TemplateViewState state;

    TemplateDataSourceFactory(TemplateViewState state) {
        this.state = state;
    }

    @NonNull
    @Override
    public DataSource<Integer, TemplateDetailBean> create() {
        return new TemplateDataSource(state);
    }
}

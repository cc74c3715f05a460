package com.melrelix.esl.client.template;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Each create() builds a new TemplateDataSource sharing repository5, so a reload uses the current
 * token and filters.
 */
public class TemplateDataSourceFactory extends DataSource.Factory<Integer, TemplateDetailBean> {

    private TemplateViewState repository5;

    TemplateDataSourceFactory(TemplateViewState repository5) {
        this.repository5 = repository5;
    }

    @NonNull
    @Override
    public DataSource<Integer, TemplateDetailBean> create() {
        return new TemplateDataSource(repository5);
    }
}

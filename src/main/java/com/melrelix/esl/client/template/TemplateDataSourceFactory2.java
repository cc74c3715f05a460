package com.melrelix.esl.client.template;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Every a() call builds a fresh source over the same shared state, so filter changes apply to the
 * next source built.
 */
public class TemplateDataSourceFactory2 extends androidx.f.d.a<Integer, TemplateDetailBean> {
    private TemplateViewState state;

    TemplateDataSourceFactory2(TemplateViewState state){
        this.state = state;
    }
    @Override
    public androidx.f.d<Integer, TemplateDetailBean> a() {
        return new TemplateDataSource2(state);
    }
}

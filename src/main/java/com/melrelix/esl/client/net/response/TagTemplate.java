/*
 * Holds one page of templates for a tag: the total page count and that page's template rows,
 * readable only through getters.
 */
package com.melrelix.esl.client.net.response;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

import java.util.List;

/**
 * One page of the templates fitting a tag (V1/app/template/query).
 */
public class TagTemplate {

    private int totalPage;
    private List<TemplateDetailBean> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public List<TemplateDetailBean> getRows() {
        return rows;
    }
}

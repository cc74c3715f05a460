/*
 * Gson target for one page of getTemplates results: the rows on that page plus the page, size and
 * total counts.
 */
package com.melrelix.esl.client.net.response;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

import java.util.List;

public class TemplateEntity {

    /**
     * Boxed Integers, so an absent key leaves the field null. The int getters then throw
     * NullPointerException when unboxing, while the setters box their int argument back.
     */
    private Integer page;
    private List<TemplateDetailBean> rows;
    private Integer size;
    private Integer totalCount;
    private Integer totalPage;

    public int getPage(){
        return page;
    }
    public List<TemplateDetailBean> getRows() {
        return rows;
    }

    public int getSize() {
        return size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setPage(int page) {
        this.page = page;
    }
    public void setRows(List<TemplateDetailBean> rows) {
        this.rows = rows;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


}

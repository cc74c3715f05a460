/*
 * Feeds the paging library pages of tag templates fetched over the network, reading its filters
 * from the shared view state on every call. The constructor reads the token once, so a new token
 * takes effect only in a new source. A saved selection is added as an extra item, with duplicate
 * filtering turned on only in that case. The Object overrides cast the result to TagTemplate and
 * delegate to the typed helpers.
 */
package com.melrelix.esl.client.template;

import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.base.NetPagingDataSource;
import com.melrelix.esl.client.net.response.TagTemplate;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.List;

import retrofit2.Call;

/**
 * Loads pages of templates with getTagTemplates, using the MAC, store id and search text from the
 * view state.
 */
public class TemplateDataSource extends NetPagingDataSource {

    private TemplateViewState state;
    private String token;

    public TemplateDataSource(TemplateViewState state) {
        super(state);
        token = SharedPreferencesUtil.getSaveDataFromSP(ESLApplication.getInstance(), SharedPreferencesUtil.TOKEN);
        this.state = state;
        TemplateDetailBean saved = state.getSelectedTemplate();
        if (saved != null) {
            addExtraItems(new TemplateDetailBean[]{saved});
            setFilterDuplicates(true);
        }
    }

    @Override
    protected Call<TagTemplate> createCall(int page, int pageSize) {
        return state.getApiClient().getTagTemplates(token, page, pageSize,
                state.getMac(), state.getStoreId(), state.getSearchText());
    }

    protected boolean hasMorePages(int lastPage, TagTemplate result) {
        // With 3 total pages, lastPage 2 gives true and lastPage 3 gives false.
        return lastPage < result.getTotalPage();
    }

    protected boolean isLastPage(TagTemplate result) {
        // Only a result reporting exactly one page counts as last here.
        return result.getTotalPage() == 1;
    }

    protected List<TemplateDetailBean> getRows(TagTemplate result) {
        return result.getRows();
    }

    @Override
    protected boolean hasMorePages(int lastPage, Object result) {
        // Any result that is not a TagTemplate throws ClassCastException here.
        return hasMorePages(lastPage, (TagTemplate) result);
    }

    @Override
    protected boolean isLastPage(Object result) {
        return isLastPage((TagTemplate) result);
    }

    @Override
    protected List getRows(Object result) {
        return getRows((TagTemplate) result);
    }

}

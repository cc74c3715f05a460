/*
 * Supplies the server call and the answer checks that NetPagingDataSource leaves open, so that a
 * store's templates can be paged. Store id and screen type are read from the shared
 * TemplateViewState at each request, while the token is fixed for the life of one instance.
 */
package com.melrelix.esl.client.template;

import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.base.NetPagingDataSource;
import com.melrelix.esl.client.net.response.TemplateEntity;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.List;

import retrofit2.Call;

public class StoreTemplateDataSource extends NetPagingDataSource<TemplateEntity, TemplateDetailBean> {
    /**
     * The same state object handed to super, kept here so the api client and the filters can be
     * read per page.
     */
    private TemplateViewState state;
    /**
     * The token is read once, when this source is created. The factory makes a new source on each
     * call, so a changed token takes effect on the next rebuild.
     */
    private String token = SharedPreferencesUtil.getSaveDataFromSP(ESLApplication.getInstance(), SharedPreferencesUtil.TOKEN);

    public StoreTemplateDataSource(TemplateViewState state) {
        super(state);
        this.state = state;
    }

    @Override
    protected Call<TemplateEntity> createCall(int page, int pageSize) {
        // Filters are read from state on every page request, not copied at construction.
        return state.getApiClient().getTemplates(token, page, pageSize, state.getStoreId(), state.getScreenType(), 0);
    }

    @Override
    protected boolean hasMorePages(int page, TemplateEntity entity) {
        // Paging continues while page is below totalPage. With 3 pages, page 2 continues and page
        // 3 stops.
        return page < entity.getTotalPage();
    }

    @Override
    protected boolean isLastPage(TemplateEntity entity) {
        // Only a result with exactly one page counts as the last page here.
        return entity.getTotalPage() == 1;
    }

    @Override
    protected List<TemplateDetailBean> getRows(TemplateEntity entity) {
        // Returns the page's rows as given, with no copy or filtering.
        return entity.getRows();
    }

}

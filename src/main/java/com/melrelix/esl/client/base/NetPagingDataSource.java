/*
 * Loads a list page by page with blocking Retrofit calls. loadInitial and loadAfter both call
 * load, which runs createCall synchronously and collects the body through an ApiCallback.
 * pageItems then copies getRows and may filter it. Subclasses choose the next key through
 * isLastPage and hasMorePages.
 */
package com.melrelix.esl.client.base;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.melrelix.esl.client.net.api.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pages of a list loaded with Retrofit calls, pages numbered from 1. R is the response type, T the
 * item type. Requests run on the paging fetch thread; failures are posted to the repository's
 * errorLiveData and load no page.
 */
public abstract class NetPagingDataSource<R, T> extends PageKeyedDataSource<Integer, T> {

    private static final int PAGE_SIZE = 10;

    private final BaseRepository repository;
    private final List<T> extraItems = new ArrayList<>();
    private boolean filterDuplicates;

    public NetPagingDataSource(BaseRepository repository) {
        this.repository = repository;
    }

    protected abstract Call<R> createCall(int page, int pageSize);

    /**
     * Whether a page follows the given page.
     */
    protected abstract boolean hasMorePages(int page, R result);

    /**
     * Whether the first page is the only one.
     */
    protected abstract boolean isLastPage(R result);

    protected abstract List<T> getRows(R result);

    /**
     * Items shown before the first page.
     */
    public void addExtraItems(T[] items) {
        // Extra items only take effect on the next loadInitial, so add them before the list first
        // loads.
        extraItems.addAll(Arrays.asList(items));
    }

    /**
     * When set, page items equal to an extra item are left out.
     */
    public void setFilterDuplicates(boolean filterDuplicates) {
        this.filterDuplicates = filterDuplicates;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, T> callback) {
        R result = load(1);
        if (result != null) {
            // Example: with extra items [A] and page 1 rows [A, B, C], filtering gives [A, B, C]
            // and no filtering gives [A, A, B, C].
            List<T> items = new ArrayList<>(extraItems);
            items.addAll(pageItems(result));
            // There is no previous key because loading only goes forward; key 2 is the next page.
            callback.onResult(items, null, isLastPage(result) ? null : 2);
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
        R result = load(params.key);
        if (result != null) {
            // Key n loads page n and offers n + 1 for as long as hasMorePages holds.
            callback.onResult(pageItems(result), hasMorePages(params.key, result) ? params.key + 1 : null);
        }
    }

    private List<T> pageItems(R result) {
        // The rows are copied so removeAll never changes the list inside the response. removeAll
        // drops every equal item, not just the first.
        List<T> items = new ArrayList<>(getRows(result));
        if (filterDuplicates) {
            items.removeAll(extraItems);
        }
        return items;
    }

    /**
     * Runs the page request and returns its body, or null after ApiCallback has posted the error.
     */
    private R load(int page) {
        // A list is used because the anonymous callback can only change a final local. It holds
        // the body only if onSuccess ran.
        final List<R> body = new ArrayList<>();
        Call<R> call = createCall(page, PAGE_SIZE);
        ApiCallback<R> apiCallback = new ApiCallback<R>(repository.errorLiveData) {
            @Override
            public void onSuccess(Call<R> call, Response<R> response) {
                body.add(response.body());
            }
        };
        try {
            // execute blocks the paging fetch thread, and the response then goes through
            // onResponse just as an enqueued call's would.
            apiCallback.onResponse(call, call.execute());
        } catch (Exception e) {
            apiCallback.onFailure(call, e);
        }
        return body.isEmpty() ? null : body.get(0);
    }
}

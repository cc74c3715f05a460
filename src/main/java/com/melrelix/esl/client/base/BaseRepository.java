/*
 * Base class for repositories. getApiClient gives the shared Retrofit service and getToken reads
 * the saved token. The two enqueue helpers start asynchronous calls: a success goes to a LiveData
 * or a callback, and every failure goes through ApiCallback to errorLiveData.
 */
package com.melrelix.esl.client.base;

import androidx.lifecycle.MutableLiveData;

import com.melrelix.esl.client.entity.EmptyResponse;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.interfaces.OnNetRequestCallback;
import com.melrelix.esl.client.net.api.ApiCallback;
import com.melrelix.esl.client.net.api.ApiClient;
import com.melrelix.esl.client.net.api.ApiService;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Request helpers for repositories. Every failure is posted to errorLiveData, which the screen's
 * BaseActivity.handleError observes.
 */
public class BaseRepository {

    /**
     * All requests of one repository share this, so a screen sees the latest failure of any of
     * them.
     */
    protected final MutableLiveData<ErrorEntity> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<EmptyResponse> emptyResult = new MutableLiveData<>();

    public ApiService getApiClient() {
        return ApiClient.getInstance().getApiService();
    }

    /**
     * The token saved at login, sent as is.
     */
    protected String getToken() {
        return SharedPreferencesUtil.getSaveDataFromSP(ESLApplication.getInstance(), SharedPreferencesUtil.TOKEN);
    }

    protected <T> void enqueueRequest(Call<T> call, final MutableLiveData<T> liveData) {
        // postValue works from any thread. A null body is posted as null, so observers must accept
        // null.
        call.enqueue(new ApiCallback<T>(errorLiveData) {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                liveData.postValue(response.body());
            }
        });
    }

    /**
     * Unlike enqueueRequest, this passes the whole Response to the callback, so the caller reads
     * the status or headers itself.
     */
    protected <T> void enqueueCallback(Call<T> call, final OnNetRequestCallback<T> callback) {
        call.enqueue(new ApiCallback<T>(errorLiveData) {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                callback.onSuccess(call, response);
            }
        });
    }

    protected MutableLiveData<EmptyResponse> getEmptyResult() {
        return emptyResult;
    }
}

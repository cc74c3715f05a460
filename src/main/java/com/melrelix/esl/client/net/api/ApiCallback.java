/*
 * Turns Retrofit callbacks into either a call to the subclass's onSuccess or an ErrorEntity posted
 * to a shared LiveData. onResponse sorts replies by HTTP status. A 200 goes to onSuccess. A 401 is
 * matched against text in the error body and mapped to a string resource or a parsed ErrorBean.
 * Every other status is routed through onFailure, which turns the throwable into a message via
 * ErrorHelper. Subclasses implement only onSuccess, and the observer passed in is the only channel
 * for errors.
 */
package com.melrelix.esl.client.net.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.entity.CusHttpException;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.net.response.ErrorBean;
import com.melrelix.esl.client.loading.ErrorHelper;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for retrofit result.
 *
 */
public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Receives every error. Because postValue is used, the callback may run off the main thread;
     * if several values are posted before the main thread runs, observers see only the last one.
     */
    private MutableLiveData<ErrorEntity> errorObserver;
    private final int successCode = 200;
    private final int unauthorizedCode = 401;
    private Gson gson;

    public ApiCallback(MutableLiveData<ErrorEntity> errorObserver) {
        this.errorObserver = errorObserver;
        this.gson = new Gson();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null observer is allowed on this path, and the error is then dropped.
        if (errorObserver != null)
            errorObserver.postValue(new ErrorEntity(ErrorHelper.getErrorMessage(t),t));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        ResponseBody errorBody = response.errorBody();

        // Only exactly 200 counts as success. A 201 or 204, for instance, falls to the last branch
        // and is reported through onFailure.
        if (response.code() == successCode) {
            onSuccess(call, response);
        } else if(response.code() == unauthorizedCode){
            // Reads a copy of the already-buffered error body as UTF-8, so the body itself stays
            // unread.
            String errorJson = errorBody.source().buffer().clone()
                    .readString(StandardCharsets.UTF_8);
            Context context = ESLApplication.getInstance();

            if (TextUtils.isEmpty(errorJson))
                errorObserver.postValue(new ErrorEntity(context.getString(R.string.unauthorized_error)));
            else {
                // The checks run in order and the first match wins. For example, a body containing
                // both "activated" and "null" yields account_not_active.
                if(errorJson.contains("activated")){
                    errorObserver.postValue(new ErrorEntity(context.getString(R.string.account_not_active)));
                }else if(errorJson.contains("null")){
                    errorObserver.postValue(new ErrorEntity(context.getString(R.string.account_not_exist)));
                }else if(errorJson.contains("Bad credentials") || errorJson.contains("坏的凭证")){
                    errorObserver.postValue(new ErrorEntity(context.getString(R.string.account_password_error)));
                }else {
                    try {
                        // Reached only when no keyword matched. Malformed JSON falls back to the
                        // generic unauthorized message.
                        ErrorBean errorBean = this.gson.fromJson(errorJson, ErrorBean.class);
                        errorObserver.postValue(new ErrorEntity(errorBean.getErrcode(), errorBean.getErrmsg()));
                    } catch (JsonSyntaxException e) {
                        errorObserver.postValue(new ErrorEntity(context.getString(R.string.unauthorized_error)));
                    }
                }

            }

        } else {
            // A 404 becomes a CusHttpException carrying "404". Any other status gets a Throwable
            // with an empty message, and onFailure then derives the user-facing text from it via
            // ErrorHelper.
            if (response.raw() != null && response.raw().code() == HttpURLConnection.HTTP_NOT_FOUND) {
                onFailure(call,new CusHttpException("404"));
            }else{
                onFailure(call, new Throwable(""));
            }
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

}

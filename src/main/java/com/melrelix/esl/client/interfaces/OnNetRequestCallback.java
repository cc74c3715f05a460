/*
 * Callback that receives a finished Retrofit call and its response; only success is reported
 * through this interface.
 */
package com.melrelix.esl.client.interfaces;

import retrofit2.Call;
import retrofit2.Response;

public interface OnNetRequestCallback<T> {

    /**
     * 请求成功接口回调
     *
     * @param call    call
     * @param response response
     */
    void onSuccess(Call<T> call, Response<T> response);

}

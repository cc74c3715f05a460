/*
 * An OkHttp interceptor that passes each request on unchanged and, once the answer arrives, logs
 * the method, the URL and the response status.
 */
package com.melrelix.esl.client.loading;

import com.melrelix.esl.client.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with the status code of its answer.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If proceed throws, nothing is logged and the IOException reaches the caller.
        Response response = chain.proceed(request);
        LogUtil.e("LogInterceptor", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}

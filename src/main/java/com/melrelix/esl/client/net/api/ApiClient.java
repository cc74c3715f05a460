/*
 * Lazily builds and holds one Retrofit ApiService whose base URL comes from ServerConfig.
 * initClient wires an OkHttp client that first forces a JSON Content-Type header and then logs,
 * with 10-second connect, read and write timeouts. Both public methods first call
 * refreshClientIfUrlChanged, so a host change in ServerConfig takes effect on the next call by
 * rebuilding client, Retrofit and service together. A caller that keeps an old ApiService
 * reference keeps the old base URL.
 */
package com.melrelix.esl.client.net.api;

import com.melrelix.esl.client.loading.LogInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api client for request http.
 *
 */
public final class ApiClient {

    private static ApiClient instance = null;

    private ApiService apiService;
    private Retrofit retrofit;
    private String serverUrl = null;


    private ApiClient() {
        initClient();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private void initClient() {
        // OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request originalRequest = chain.request();

                        // header() replaces any Content-Type already set, so every request,
                        // including GETs, carries application/json.
                        Request jsonRequest = originalRequest.newBuilder()
                                .header("Content-Type", "application/json")
                                .build();

                        return chain.proceed(jsonRequest);
                    }
                })
                .addInterceptor(new LogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
        // The URL is scheme, host and port with no path, which Retrofit treats as the path "/".
        // Service paths with and without a leading slash therefore resolve to the same address.
        serverUrl = ServerConfig.getBaseUrl();
        // Retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    private void refreshClientIfUrlChanged() {
        String newUrl = ServerConfig.getBaseUrl();
        // Example: after ServerConfig.setHost changes the host, the next call sees a different
        // string and rebuilds everything. An unchanged URL costs only a string comparison.
        if (!serverUrl.equals(newUrl)) {
            initClient();
            serverUrl = newUrl;
        }
    }

    public RequestBody createJsonBody(String json) {
        refreshClientIfUrlChanged();
        // OkHttp encodes the string as UTF-8 because the media type names no charset.
        return RequestBody.create(MediaType.parse("application/json"),
                json);
    }

    public ApiService getApiService() {
        refreshClientIfUrlChanged();
        return apiService;
    }

}

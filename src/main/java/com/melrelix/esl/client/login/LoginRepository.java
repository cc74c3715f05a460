/*
 * Issues the login, user info, store info and using-scene requests and exposes one LiveData per
 * request. Each fetch builds a Retrofit call from getApiClient() and hands it, together with its
 * LiveData, to the inherited enqueueRequest. Callers observe the getters once, so every LiveData
 * field must stay the same object for the repository's lifetime, including the two that are
 * created lazily.
 */
package com.melrelix.esl.client.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.melrelix.esl.client.base.BaseRepository;
import com.melrelix.esl.client.entity.LoginEntity;
import com.melrelix.esl.client.entity.StoreInfoEntity;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.net.api.ApiClient;
import com.melrelix.esl.client.net.response.LoginDataBean;
import com.melrelix.esl.client.net.response.UserInfoBean;

import okhttp3.RequestBody;
import retrofit2.Call;

public class LoginRepository extends BaseRepository {

    /**
     * 登录的LiveData
     */
    private MutableLiveData<LoginDataBean> loginLiveData = new MutableLiveData<>();

    /**
     * 获取用户信息的LiveData
     */
    private MutableLiveData<UserInfoBean> userInfoLiveData = new MutableLiveData<>();


    /**
     * Created lazily by either its fetch or its getter; both paths reuse one instance, so an
     * observer attached through the getter sees later fetch results.
     */
    private MutableLiveData<UsingScene> usingSceneLiveData;
    private MutableLiveData<StoreInfoEntity> storeInfoLiveData;

    LoginRepository() {

    }

    /**
     * 执行登录操作
     */
    public void login(LoginEntity loginEntity) {
        // The entity is serialized with Gson and then wrapped as a JSON request body by ApiClient.
        String payload = new Gson().toJson(loginEntity);
        RequestBody requestBody = ApiClient.getInstance().createJsonBody(payload);
        Call<LoginDataBean> call = getApiClient().login(requestBody);
        // The outcome is delivered only through loginLiveData, which the activity observes.
        enqueueRequest(call, loginLiveData);
    }

    /**
     * 获取当前正在使用的场景
     */

    public void fetchUsingScene(String accessToken) {
        if (usingSceneLiveData == null) {
            usingSceneLiveData = new MutableLiveData<>();
        }
        Call<UsingScene> call = getApiClient().getUsingScene(accessToken);
        enqueueRequest(call, usingSceneLiveData);
    }

    /**
     * 获取店铺信息
     */
    public void fetchStoreInfo(String accessToken, int storeId) {
        if (storeInfoLiveData == null) {
            storeInfoLiveData = new MutableLiveData<>();
        }
        Call<StoreInfoEntity> call = getApiClient().getStore(accessToken, storeId);
        enqueueRequest(call, storeInfoLiveData);

    }
    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        // Unlike the store and scene requests, this one takes its token from the inherited
        // getToken() rather than from a parameter.
        Call<UserInfoBean> call = getApiClient().getUserInfo(getToken());
        enqueueRequest(call, userInfoLiveData);
    }

    public LiveData<LoginDataBean> getLoginLiveData() {
        return loginLiveData;
    }

    public MutableLiveData<UserInfoBean> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public MutableLiveData<UsingScene> getUsingSceneLiveData() {
        if (usingSceneLiveData == null) {
            usingSceneLiveData = new MutableLiveData<>();
        }
        return usingSceneLiveData;
    }

    public MutableLiveData<StoreInfoEntity> getStoreInfoLiveData() {
        if (storeInfoLiveData == null) {
            storeInfoLiveData = new MutableLiveData<>();
        }
        return storeInfoLiveData;
    }
}

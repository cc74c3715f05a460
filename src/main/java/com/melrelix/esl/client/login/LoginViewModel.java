/*
 * Owns a single LoginRepository, registers it with the base class through setRepository, and
 * forwards every request and LiveData getter to it unchanged. As a result, the activity's
 * observers and the requests it starts always share the same LiveData instances.
 */
package com.melrelix.esl.client.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.entity.LoginEntity;
import com.melrelix.esl.client.entity.StoreInfoEntity;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.net.response.LoginDataBean;
import com.melrelix.esl.client.net.response.UserInfoBean;

public class LoginViewModel extends BaseViewModel<LoginRepository> {
    private LoginRepository loginRepository;
    public LoginViewModel() {
        // The same repository is kept here and given to the base class, so the forwarding methods
        // and the base class act on one instance.
        loginRepository = new LoginRepository();
        setRepository(loginRepository);
    }

    /**
     * Returns nothing; the result arrives only through getLoginLiveData.
     */
    public void login(LoginEntity loginEntity) {
        loginRepository.login(loginEntity);
    }

    public void fetchUsingScene(String accessToken) {
        loginRepository.fetchUsingScene(accessToken);
    }

    public void fetchStoreInfo(String accessToken, int storeId) {
        loginRepository.fetchStoreInfo(accessToken, storeId);
    }

    public LiveData<LoginDataBean> getLoginLiveData() {
        return loginRepository.getLoginLiveData();
    }

    public MutableLiveData<UsingScene> getUsingSceneLiveData() {
        return loginRepository.getUsingSceneLiveData();
    }

    public MutableLiveData<StoreInfoEntity> getStoreInfoLiveData() {
        return loginRepository.getStoreInfoLiveData();
    }

    public void fetchUserInfo() {
        loginRepository.fetchUserInfo();
    }

    public MutableLiveData<UserInfoBean> getUserInfoLiveData() {
        return loginRepository.getUserInfoLiveData();
    }


}

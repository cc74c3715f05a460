package com.melrelix.esl.client.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.entity.LoginEntity;
import com.melrelix.esl.client.entity.StoreInfoEntity;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.net.response.LoginDataBean;
import com.melrelix.esl.client.net.response.UserInfoBean;

public class LoginRepository extends BaseViewModel<LoginViewModel> {
    private LoginViewModel viewModel;
    public LoginRepository() {
        viewModel = new LoginViewModel();
        setRepository(viewModel);
    }

    public void login(LoginEntity loginEntity) {
        viewModel.login(loginEntity);
    }

    public void fetchUsingScene(String accessToken) {
        viewModel.fetchUsingScene(accessToken);
    }

    public void fetchStoreInfo(String accessToken, int storeId) {
        viewModel.fetchStoreInfo(accessToken, storeId);
    }

    public LiveData<LoginDataBean> getLoginLiveData() {
        return viewModel.getLoginLiveData();
    }

    public MutableLiveData<UsingScene> getUsingSceneLiveData() {
        return viewModel.getUsingSceneLiveData();
    }

    public MutableLiveData<StoreInfoEntity> getStoreInfoLiveData() {
        return viewModel.getStoreInfoLiveData();
    }

    public void fetchUserInfo() {
        viewModel.fetchUserInfo();
    }

    public MutableLiveData<UserInfoBean> getUserInfoLiveData() {
        return viewModel.getUserInfoLiveData();
    }


}

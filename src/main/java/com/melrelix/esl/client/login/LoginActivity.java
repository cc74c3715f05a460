/*
 * Validates the account, password and host typed here, then runs a chain of requests through
 * LoginViewModel and reacts to each result in a LiveData observer. The login result saves the
 * token and, depending on role and store id, asks for store info or user info. An active store
 * leads on to user info, user info leads to the using scene, and the scene result is saved before
 * StoreActivity opens with the gathered data. The fields token, userInfo, storeInfo and
 * isCommonUser carry state from one observer to the next, so each step depends on the previous one
 * having finished. One loading dialog spans the whole chain, and every end path dismisses it.
 */
package com.melrelix.esl.client.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.LoginEntity;
import com.melrelix.esl.client.entity.StoreInfoEntity;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.loading.LoadingDialog;
import com.melrelix.esl.client.net.api.ServerConfig;
import com.melrelix.esl.client.net.response.LoginDataBean;
import com.melrelix.esl.client.net.response.UserInfoBean;
import com.melrelix.esl.client.store.StoreActivity;
import com.melrelix.esl.client.util.InputMethodUtil;
import com.melrelix.esl.client.util.LogUtil;
import com.melrelix.esl.client.util.Md5Util;
import com.melrelix.esl.client.util.SharedPreferencesUtil;
import com.melrelix.esl.client.util.ToastUtil;

import okhttp3.HttpUrl;

/**
 * Only the three icons use this class as their listener; the login button has its own listener
 * wrapped in ClickProxy.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextInputEditText accountInput;
    private TextInputEditText passwordInput;
    private TextInputEditText ipInput;
    private Button submitButton;
    private ImageView passwordVisibilityIcon;
    private ImageView clearAccountIcon;
    private ImageView clearIpIcon;
    private ConstraintLayout mainLayout;
    private LoginViewModel viewModel;
    private LoginDataBean loginData;
    /**
     * Taken from the login response and passed to the store and scene requests; fetchUserInfo
     * takes no token from this activity.
     */
    private String token;
    private Gson gson;
    /**
     * Set by the user info observer, which then starts the scene request, so it is already set
     * when the scene observer reads it.
     */
    private UserInfoBean userInfo;
    /**
     * Stays null for root users and for users without a store, so the storeInfo extra is added
     * only when a store was fetched.
     */
    private StoreInfoEntity storeInfo;

    private LoadingDialog loadingDialog;

    /**
     * Flipped on each tap of the eye icon; the new value picks both the input type and the icon.
     */
    boolean passwordVisible = false;
    private final String TAG = "LoginActivity";


    /**
     * 是否是普通用户
     */
    private boolean isCommonUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Publishes this activity through the static instance field; it keeps pointing here until
        // another LoginActivity is created.
        instance = this;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        // initData runs before observeViewModel because the observers dismiss loadingDialog, and
        // initData is what creates it.
        initData();
        observeViewModel();

        // Created after the observers are registered; this still works because LiveData delivers
        // values only once the activity is started, which is after onCreate returns.
        gson = new Gson();
    }


    private void initViews() {
        accountInput = findViewById(R.id.login_input_account);
        passwordInput = findViewById(R.id.login_input_password);
        ipInput = findViewById(R.id.login_input_ip);
        submitButton = findViewById(R.id.login_submit);
        passwordVisibilityIcon = findViewById(R.id.iv_password);

        clearAccountIcon = findViewById(R.id.iv_clear_account);
        clearIpIcon = findViewById(R.id.iv_clear_ip);
        mainLayout = findViewById(R.id.login_main_layout);
        // 登录按钮点击事件
        submitButton.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        }));

        // 密码显示/隐藏
        passwordVisibilityIcon.setOnClickListener(this);
        // 清除账号
        clearAccountIcon.setOnClickListener(this);
        // 清除IP地址
        clearIpIcon.setOnClickListener(this);
    }


    private void initData() {
        // Prefills the form with the values saved by the last login attempt.
        accountInput.setText(SharedPreferencesUtil.getSaveDataFromSP(this, SharedPreferencesUtil.ACCOUNT));
        passwordInput.setText(SharedPreferencesUtil.getSaveDataFromSP(this, SharedPreferencesUtil.PASSWORD));
        ipInput.setText(SharedPreferencesUtil.getSaveDataFromSP(this, SharedPreferencesUtil.IP_ADDRESS));

        Bundle bundle = new Bundle();
        bundle.putString(LoadingDialog.ARG_LOADING_TEXT, getString(R.string.loging));
        // Built once and reused by every attempt: it is shown in doLogin and dismissed on failure,
        // on stop, on back press or after navigating on success.
        loadingDialog = LoadingDialog.newInstance(bundle);
    }


    private void observeViewModel() {
        viewModel = getViewModel(LoginViewModel.class);
        // Branches on the login body. If isFirst is true, the attempt ends. Role "root" goes
        // straight to user info. Any other role with storeId 5 fetches store 5 first, while
        // storeId 0 marks the user as common and goes to user info.
        viewModel.getLoginLiveData().observe(this, new Observer<LoginDataBean>() {
            @Override
            public void onChanged(LoginDataBean data) {
                loginData = data;
                if (data != null && data.getBody() != null) {
                    // 保存token
                    token = data.getBody().getToken();
                    // Saved before any follow-up request starts, so it stays stored even if a
                    // later step fails.
                    SharedPreferencesUtil.saveDataToSP(LoginActivity.this, SharedPreferencesUtil.TOKEN, token);
                    if (data.getBody().isFirst()) {
                        loadingDialog.dismiss();
                        LogUtil.e(TAG, getString(R.string.login_failed_scene));
                        ToastUtil.showToast(getString(R.string.login_failed_scene));
                    } else {
                        if (!"root".equals(loginData.getBody().getRole())) {
                            if (data.getBody().getStoreId() > 0
                                    || "root".equals(loginData.getBody().getRole())) {
                                viewModel.fetchStoreInfo(token, loginData.getBody().getStoreId());
                                // Returning here skips fetchUserInfo; the store observer issues it
                                // later, and only if the store is active.
                                return;
                            }
                            LogUtil.e(TAG, getString(R.string.distributor_store));
                            isCommonUser = true;
                        }
                        viewModel.fetchUserInfo();
                    }
                } else {
                    LogUtil.e(TAG, "登录失败：未获取到body，即登录未成功，需重新获取token等信息");
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(R.string.login_failed_body));
                }
            }

        });


        // Final step of a successful chain: saves the scene as JSON, then opens StoreActivity with
        // the collected extras.
        viewModel.getUsingSceneLiveData().observe(this, new Observer<UsingScene>() {
            @Override
            public void onChanged(UsingScene data) {
                String usingSceneJson = gson.toJson(data);
                // 保存当前正在使用的场景
                SharedPreferencesUtil.saveDataToSP(LoginActivity.this, SharedPreferencesUtil.USING_SCENE, usingSceneJson);
                ToastUtil.showToast(getString(R.string.login_success));
                Intent intent = new Intent(LoginActivity.this, StoreActivity.class);
                // userInfo was set by the observer that started this scene request, so its body is
                // available here.
                intent.putExtra("userInfo", userInfo.getBody());
                if (storeInfo != null) {
                    intent.putExtra("storeInfo", storeInfo.getBody());
                }
                intent.putExtra("isCommonUser", isCommonUser);
                startActivity(intent);
                // Cleared so that the next login from this screen starts without the previous
                // store or the common-user flag.
                storeInfo = null;
                isCommonUser = false;
                loadingDialog.dismiss();
            }
        });

        viewModel.getUserInfoLiveData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean data) {
                userInfo = data;
                viewModel.fetchUsingScene(token);
            }
        });

        viewModel.getStoreInfoLiveData().observe(this, new Observer<StoreInfoEntity>() {
            @Override
            public void onChanged(StoreInfoEntity data) {
                // Kept even when the store is inactive; doLogin clears it before the next attempt.
                storeInfo = data;
                if (data.getBody().isActive()) {
                    // 商店开关开着，去获取用户信息
                    viewModel.fetchUserInfo();
                } else {
                    // 商店处于未开业状态
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(R.string.store_close));
                }
            }
        });
    }

    /**
     * 点击登录之后的逻辑
     */
    private void doLogin() {
        // Left at 0 only on paths that return before the final toast, so the toast always receives
        // a real string resource.
        int tipRes = 0;
        String account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        String ip = ipInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tipRes = R.string.please_input_account;
        } else if (TextUtils.isEmpty(pwd)) {
            tipRes = R.string.please_input_password;
        } else if (TextUtils.isEmpty(ip)) {
            tipRes = R.string.please_input_entire_address;
        } else {

            // ServerConfig's scheme is put in front of the host; HttpUrl.parse returns null when
            // the result is not a well-formed http or https URL, which leads to the
            // input_url_error tip.
            HttpUrl httpUrl = HttpUrl.parse(ServerConfig.getScheme() + ip);
            if (httpUrl == null) {
                tipRes = R.string.input_url_error;
            } else {
                if (!TextUtils.isEmpty(ip)) {
                    if (ip.contains(":")) {
                        ToastUtil.showToast(getString(R.string.please_input_no_port));
                        return;
                    }

                    String[] split = ip.split(":");
                    if (TextUtils.isEmpty(split[0])) {
                        ToastUtil.showToast(getString(R.string.please_input_ip));
                    }
                }
                // Focus is cleared and the keyboard hidden before the loading dialog covers the
                // form.
                accountInput.clearFocus();
                passwordInput.clearFocus();
                ipInput.clearFocus();
                // 隐藏软键盘
                InputMethodUtil.hiddenSoftInput(this);
                // 使用MD5对密码进行加密
                String encryptedPassword = Md5Util.md5(pwd);

                // 保存输入的账号、密码、ip地址等信息
                SharedPreferencesUtil.saveDataToSP(this, SharedPreferencesUtil.ACCOUNT, account);
                SharedPreferencesUtil.saveDataToSP(this, SharedPreferencesUtil.PASSWORD, pwd);
                SharedPreferencesUtil.saveDataToSP(this, SharedPreferencesUtil.IP_ADDRESS, ip);
                ServerConfig.setHost(ip);


                // 创建登录请求对象
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setUsername(account);
                loginEntity.setPassword(encryptedPassword);
                loginEntity.setIpAddress(ip);

                // Shown before the request starts; each observer branch that ends the chain
                // dismisses it.
                loadingDialog.show(getSupportFragmentManager(), "login");

                // A failed login must not leave its store behind for the next one.
                storeInfo = null;
                // The result comes back asynchronously through the login LiveData observer
                // registered in observeViewModel.
                viewModel.login(loginEntity);
                return;
            }
        }

        ToastUtil.showToast(getString(tipRes));
    }

    /**
     * 请求出错时关闭加载框，并提示错误信息
     */
    @Override
    protected boolean handleError(ErrorEntity errorEntity) {
        // Delegates to the base class first. Only when the base class leaves the error unhandled
        // does this dismiss the dialog and toast the message; a null entity or empty message skips
        // the toast but still dismisses. The return value is false on both paths.
        boolean handled = super.handleError(errorEntity);
        if (!handled) {
            loadingDialog.dismiss();
            if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getErrorMsg())) {
                LogUtil.e(TAG, "登陆失败：" + errorEntity.getErrorCode() + " " + errorEntity.getErrorMsg());
                ToastUtil.showToast(errorEntity.getErrorMsg());
            }
        }
        return false;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.bg_common_btn_color)
                // 全屏显示
                .fullScreen(true)
                .init();
    }

    @Override
    public void onBackPressed() {
        InputMethodUtil.hiddenSoftInput(this);
        loadingDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop");
        InputMethodUtil.hiddenSoftInput(this);
        // Also runs when StoreActivity covers this screen; LiveData holds any result that arrives
        // while stopped and delivers it when the activity starts again.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        TextInputEditText targetInput = null;
        // Each handled icon sets targetInput; any other view returns before the keyboard call.
        if (viewId == R.id.iv_password) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisibilityIcon.setImageResource(R.drawable.yanjingkai_visible);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisibilityIcon.setImageResource(R.drawable.yj);
            }
            // Places the cursor after the trimmed text once the input type has changed; for "abc "
            // that is offset 3, inside the length of 4.
            passwordInput.setSelection(passwordInput.getText().toString().trim().length());
            targetInput = passwordInput;
        } else if (viewId == R.id.iv_clear_account) {
            accountInput.setText("");
            targetInput = accountInput;
        } else if (viewId == R.id.iv_clear_ip) {
            ipInput.setText("");
            targetInput = ipInput;
        } else {
            return;
        }
        // Opens the keyboard on the field that was just toggled or cleared.
        InputMethodUtil.showSoftInput(this, targetInput);
    }

    /**
     * Assigned in onCreate; nothing in this class resets it.
     */
    public static LoginActivity instance;
}

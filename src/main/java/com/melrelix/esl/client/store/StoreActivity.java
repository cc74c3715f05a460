/*
 * Hosts the store screen: a bottom navigation bar switches between a home fragment listing stores
 * and a mine fragment showing account details. onCreate reads the user info, an optional single
 * store and an isCommonUser flag from the Intent. It then builds the fragments with those values
 * before their views exist, and finally wires the navigation listener. Both fragments reach back
 * through getViewModel and getUserInfo, so the view model is created before the fragments are.
 * Load errors show a toast and close the home fragment's loading dialog.
 */
package com.melrelix.esl.client.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseActivity;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.login.LoginActivity;
import com.melrelix.esl.client.net.response.StoreDetailBean;
import com.melrelix.esl.client.net.response.UserInfoBean;
import com.melrelix.esl.client.util.ToastUtil;

public class StoreActivity extends BaseActivity {

    /**
     * Shared with the home fragment, which pulls paged store lists from it.
     */
    private StoreViewModel viewModel;
    private Fragment[] fragments;
    private BottomNavigationView bottomNavigationView;
    private StoreHomeFragment homeFragment;
    private StoreMineFragment mineFragment;
    /**
     * Index into fragments of the one currently shown; it starts at 0, the home fragment.
     */
    private int currentIndex;

    private UserInfoBean.BodyBean userInfo;
    private StoreDetailBean storeDetail;
    private boolean isCommonUser = false;

    /**
     * Hides the current fragment and shows the target, adding it to fl_home_container the first
     * time it is used. Each fragment is therefore added once and later kept alive by hide and
     * show. Nothing happens when the target is already shown, for example tapping home while
     * currentIndex is 0.
     */
    private void switchFragment(int targetIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex < 0 || currentIndex == targetIndex) return;
        transaction.hide(fragments[currentIndex]);
        if (fragments[targetIndex].isAdded()) {
            transaction.show(fragments[targetIndex]);
        } else {
            transaction.add(R.id.fl_home_container, fragments[targetIndex]);
        }
        transaction.commit();
        // Updated only after commit, so the next switch hides the right fragment.
        currentIndex = targetIndex;
    }

    private void initFragments() {
        homeFragment = new StoreHomeFragment();
        mineFragment = new StoreMineFragment();
        fragments = new Fragment[]{homeFragment, mineFragment};

        // Set before the fragment's view is created, because StoreHomeFragment reads these values
        // in initViews to choose between the empty view, a single-store list and the paged list.
        homeFragment.setShowEmpty(isCommonUser);
        if (storeDetail != null) homeFragment.setStoreDetail(storeDetail);

        bottomNavigationView = findViewById(R.id.nav_home_view);
        // The first child of the navigation view is its menu view; each item's icon view is
        // resized below.
        BottomNavigationMenuView menuView = ((BottomNavigationMenuView) bottomNavigationView.getChildAt(0));
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i).findViewById(R.id.navigation_bar_item_icon_view);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Icons are forced to an 18dp square, converted to pixels for the current screen
            // density; for example, 18dp becomes 36 px at density 2.0.
            int dp = 18;
            //设置高度
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
            //设置宽度
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        // setup fragments
        getSupportFragmentManager().beginTransaction().add(R.id.fl_home_container, fragments[currentIndex]).commit();
        switchFragment(0);
    }

    private void initBottomNavigation() {
        // Returning true marks the tapped item as selected; unknown items return false and are
        // ignored.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home: {
                        if (currentIndex == 0) return true;
                        switchFragment(0);
                        return true;
                    }
                    case R.id.navigation_dashboard: {
                        if (currentIndex == 1) return true;
                        switchFragment(1);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Created before initFragments, so the fragments can find it through getViewModel.
        viewModel = getViewModel(StoreViewModel.class);

        Intent intent = getIntent();
        userInfo = intent.getParcelableExtra("userInfo");
        storeDetail = intent.getParcelableExtra("storeInfo");
        // Defaults to false, which shows the store list rather than the empty view.
        isCommonUser = intent.getBooleanExtra("isCommonUser", false);

        initFragments();
        initBottomNavigation();
    }

    @Override
    protected boolean handleError(ErrorEntity errorEntity) {
        // Only when the base class did not handle the error and a message exists does this show a
        // toast and close the home loading dialog. The result is false either way.
        if (!super.handleError(errorEntity)
                && errorEntity != null && !TextUtils.isEmpty(errorEntity.getErrorMsg())) {
            ToastUtil.showToast(errorEntity.getErrorMsg());
            homeFragment.reportLoadEnd();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Also finishes the login screen's held instance, so backing out of here does not return
        // to login.
        LoginActivity.instance.finish();
        super.onBackPressed();
    }

    public UserInfoBean.BodyBean getUserInfo() {
        return userInfo;
    }

    public StoreViewModel getViewModel() {
        return viewModel;
    }
}

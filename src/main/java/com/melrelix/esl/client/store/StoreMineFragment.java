/*
 * Shows the signed-in account's name, nickname and picture, the app version, and a sign-out entry.
 * The account data comes from the host StoreActivity's getUserInfo and is re-applied in onStart
 * each time the fragment starts. Tapping the version row opens VersionActivity. Tapping sign out
 * shows a confirm dialog whose confirmation finishes the host activity.
 */
package com.melrelix.esl.client.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.DialogCallback;
import com.melrelix.esl.client.net.api.ServerConfig;
import com.melrelix.esl.client.net.response.UserInfoBean;
import com.melrelix.esl.client.util.VersionUtil;
import com.melrelix.esl.client.view.activity.VersionActivity;
import com.melrelix.esl.client.view.message.MessageDialogFragment;

public class StoreMineFragment extends Fragment implements View.OnClickListener {

    private StoreActivity storeActivity;
    private ImageView pictureView;
    private TextView nameView;
    private TextView nickNameView;
    private MessageDialogFragment signOutDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        nameView = view.findViewById(R.id.tv_store_name);
        nickNameView = view.findViewById(R.id.tv_store_nick_name);
        pictureView = view.findViewById(R.id.iv_store_picture);

        LinearLayout linearLayout = view.findViewById(R.id.ll_version);
        // Both clickable views route through this fragment's onClick, wrapped in ClickProxy.
        linearLayout.setOnClickListener(new ClickProxy(this));

        TextView versionText = view.findViewById(R.id.tv_version);
        // Fills the version text from the running app.
        versionText.setText(VersionUtil.getVersion(getActivity()));

        TextView signOutText = view.findViewById(R.id.tv_sign_out);
        signOutText.setOnClickListener(new ClickProxy(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched in onStart, when the host and its user info are available; the sign-out callback
        // later uses this reference.
        storeActivity = (StoreActivity) getActivity();
        UserInfoBean.BodyBean userInfo = storeActivity.getUserInfo();
        nameView.setText(userInfo.getName());
        nickNameView.setText(userInfo.getNickName());
        String serverUrl = ServerConfig.getServerUrl();
        // The picture URL is the configured server URL, then port 5080, then the image path from
        // the user info. For example, server URL S and image path /p.png give a request to
        // S:5080/p.png.
        String baseServerUrl =  serverUrl + ":5080" ;
        String pictureUrl = baseServerUrl + userInfo.getImage();
        Log.e("store_photo", "url:" + pictureUrl);
        Glide.with(storeActivity).load(pictureUrl).into(pictureView);
    }

    private void showSignOutDialog() {
        // Built once and reused, so later taps show the same dialog instance.
        if (signOutDialog == null) {
            signOutDialog = MessageDialogFragment.newInstance(getString(R.string.alarm_sign_out));
            // Not cancelable, so it closes only through its own buttons.
            signOutDialog.setCancelable(false);
            signOutDialog.setCallback(new DialogCallback() {
                @Override
                public void confirm() {
                    // Confirming sign-out finishes the store activity.
                    storeActivity.finish();
                }
            });
        }
        signOutDialog.show(getFragmentManager(), "logout");
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored.
        switch (view.getId()) {
            case R.id.ll_version: {
                startActivity(new Intent(getActivity(), VersionActivity.class));
                break;
            }
            case R.id.tv_sign_out: {
                showSignOutDialog();
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Runs a runtime permission request in two steps. requireMultiPermissions finds the missing
 * permissions and either reports a grant at once or asks the system. The owning activity must then
 * pass its onRequestPermissionsResult on, so the answer is sorted into granted, refused, or
 * refused without further asking, and sent to the listener. The activity, permissions, request
 * code and tip resource from the last request are stored, so a repeat request or a jump to the
 * settings page can reuse them.
 */
package com.melrelix.esl.client.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports granted, refused, or refused for good (no more asking).
 */
public class PermissionManager {

    public interface PermissionInfoListener {
        void grantPermissions(int requestCode, String[] permissions);

        void refusePermissions(int requestCode, String[] permissionsTip, String[] permissions);

        void refusePermissionsAndNotAsk(int requestCode, String[] permissionsTip, String[] permissionsDenied, String[] permissionsNotAsk);
    }

    private PermissionInfoListener listener;
    private Activity activity;
    private String[] permissions;
    private int requestCode;
    private int tipRes;

    public static PermissionManager newInstance() {
        return new PermissionManager();
    }

    public void setPermissionInfoListener(PermissionInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Stores all four arguments before checking, since the result callback and
     * requirePermissionAgain read them later.
     */
    public void requireMultiPermissions(Activity activity, String[] permissions, int requestCode, int tipRes) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.tipRes = tipRes;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, no system dialog appears and the listener gets the full list;
        // an unset listener is skipped here.
        if (denied.isEmpty()) {
            if (listener != null) listener.grantPermissions(requestCode, permissions);
        } else {
            // Only the missing permissions are asked, and the answer comes back through
            // onRequestPermissionsResult under this request code.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers carrying another request code are ignored, so one activity callback can serve
        // several requests.
        if (requestCode != this.requestCode) return;
        List<String> denied = new ArrayList<>();
        List<String> notAsk = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching entry in grantResults counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            denied.add(permissions[i]);
            // A denied permission for which no rationale should be shown is also put in notAsk,
            // the case where the system will no longer ask the user.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                notAsk.add(permissions[i]);
            }
        }
        // The tip text is resolved once and is passed to both refusal callbacks.
        String[] tips = {activity.getString(tipRes)};
        if (denied.isEmpty()) {
            // Reports the whole requested list, not only the permissions asked this time; unlike
            // the first step, this call assumes a listener is set.
            listener.grantPermissions(requestCode, this.permissions);
        } else if (notAsk.isEmpty()) {
            listener.refusePermissions(requestCode, tips, denied.toArray(new String[0]));
        } else {
            listener.refusePermissionsAndNotAsk(requestCode, tips, denied.toArray(new String[0]), notAsk.toArray(new String[0]));
        }
    }

    /**
     * Repeats the last request with the stored values, so requireMultiPermissions must have run
     * before.
     */
    public void requirePermissionAgain() {
        requireMultiPermissions(activity, permissions, requestCode, tipRes);
    }

    /**
     * Opens this app's system details page; the result returns to the activity under the given
     * code.
     */
    public void goToAppSettingActivity(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}

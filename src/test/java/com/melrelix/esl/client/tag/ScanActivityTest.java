/*
 * Tests the camera barcode scanner by feeding synthetic preview frames to the shadow camera and by
 * replaying permission results. In the scan test, frame renders a CODE_128 code into an NV21
 * buffer and hands it to the preview callback of the camera held by the content frame. The code
 * found is shown in a confirm dialog, and only confirming it finishes the screen. The permission
 * test grants no camera access and walks both refusal branches; which one runs depends on whether
 * the package manager says a rationale should be shown.
 */
package com.melrelix.esl.client.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.view.message.MessageDialogFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The camera scanner and its permission branches. */
public class ScanActivityTest extends AppTest {

    /**
     * Passed to onRequestPermissionsResult together with one grant result per entry.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** An NV21 frame of the shadow camera's preview size (640x480), a CODE_128 barcode in its middle, turned a quarter or not. */
    private static byte[] frame(String code, boolean turned) {
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 100);
        if (turned) {
            // rotate90 swaps the sides, so a 400x100 code becomes 100x400 and stands upright in
            // the landscape frame.
            m.rotate90();
        }
        // NV21 holds a full luma plane of 640 * 480 = 307200 bytes followed by half as many
        // interleaved chroma bytes, 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes, which the loop below never writes, leave the
        // frame grey-scale.
        Arrays.fill(nv21, (byte) 128);
        // With a 400x100 matrix the code starts at x = 120, y = 190; turned to 100x400 it starts
        // at x = 270, y = 40.
        int left = (640 - m.getWidth()) / 2;
        int top = (480 - m.getHeight()) / 2;
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The bounds are tested before m.get, so the matrix is never read out of range,
                // and everything around the code stays white as a margin.
                boolean black = x >= left && x - left < m.getWidth() && y >= top && y - top < m.getHeight() && m.get(x - left, y - top);
                // Only the luma plane is written, since y * 640 + x always stays below 307200.
                nv21[y * 640 + x] = (byte) (black ? 0 : 255);
            }
        }
        return nv21;
    }

    /**
     * Reads the body text of a platform dialog through the framework's message id.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void scannedBarcodeIsConfirmedAndReturnedWithoutColons() {
        // Granting the camera before setup lets the screen open the camera instead of asking for
        // permission.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The camera is a private field of the content frame view, so it is read by reflection in
        // order to drive its preview callback.
        Camera camera = ReflectionHelpers.getField(a.findViewById(R.id.content_frame), "camera");
        shadowOf(camera).invokePreviewCallback(frame("AC:23:3F:D0:00:06", false));
        // The dialog fragment appears after the callback returns, so the test polls for it by its
        // tag.
        waitUntil("confirm dialog", () -> a.getSupportFragmentManager().findFragmentByTag("unbind_dialog") != null);
        MessageDialogFragment dialog = (MessageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("unbind_dialog");
        assertEquals("AC:23:3F:D0:00:06", ((TextView) dialog.getView().findViewById(R.id.tv_dialog_message)).getText().toString());
        // Cancelling lets the scanner take another frame; idling the main looper runs the
        // dismissal before the next frame arrives.
        dialog.getView().findViewById(R.id.tv_dialog_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the next code is held level with the portrait screen, so it reaches the frame turned a quarter
        shadowOf(camera).invokePreviewCallback(frame("AC:23:3F:D0:00:03", true));
        // The same fragment instance is shown again, so its view becoming non-null marks the
        // second dialog.
        waitUntil("confirm dialog again", () -> dialog.getView() != null);
        assertEquals("AC:23:3F:D0:00:03", ((TextView) dialog.getView().findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.getView().findViewById(R.id.tv_dialog_btn_ok).performClick();
        assertTrue(a.isFinishing());
        // The dialog showed the colons; the returned result has them removed.
        assertEquals("AC233FD00003", shadowOf(a).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void refusedCameraAsksAgainThenSendsToSettings() {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The replayed results below must use this same request code, 110.
        assertEquals(110, request.requestCode);
        // With a rationale to show, a denial brings up the ask-again dialog.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        a.onRequestPermissionsResult(110, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.permission_location_refuse), message(ask));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button issues a fresh permission request, so the last request is a
        // different object.
        assertNotSame(request, shadowOf(a).getLastRequestedPermission());

        // Without a rationale the denial is treated as final, and the dialog offers the app
        // settings instead.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        a.onRequestPermissionsResult(110, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.permission_manual_open), message(settings));
        ((AlertDialog) settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The settings intent points at this app's own package details.
        assertEquals("package:" + a.getPackageName(), next.getDataString());
    }
}

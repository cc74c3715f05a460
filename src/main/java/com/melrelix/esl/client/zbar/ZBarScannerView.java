/*
 * Ties the camera to a SurfaceView. The preview starts only when the camera is open and the
 * surface exists, whichever of startCamera and surfaceCreated comes last. Each frame is first
 * decoded as it arrives and then, if that fails, turned a quarter and decoded again. A hit clears
 * resultHandler, and resumeCameraPreview sets it again. stopCamera releases the camera.
 */
package com.melrelix.esl.client.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Camera preview that decodes NV21 preview frames with zxing. The first code found goes to the
 * result handler on the main thread; decoding then waits for resumeCameraPreview.
 */
public class ZBarScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private final SurfaceView surfaceView;
    /**
     * One reader is reused for every frame and is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private ResultHandler resultHandler;
    /**
     * Set by the surface callbacks; startPreview waits for it.
     */
    private boolean surfaceReady;

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        // Calling this again while the camera is open does nothing.
        if (camera != null) return;
        // With no argument, Camera.open opens the first back-facing camera and returns null if
        // there is none.
        camera = Camera.open();
        if (camera == null) return;
        // Turns only the shown preview to portrait; the frame bytes are not turned, which is why
        // onPreviewFrame tries a second orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // Does nothing yet if the surface is not ready; surfaceCreated then starts the preview.
        startPreview();
    }

    public void stopCamera() {
        if (camera == null) return;
        // The frame callback is removed before release, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Set back to null so a later startCamera can open the camera again.
        camera = null;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        // Setting the handler is all it takes to resume, since onPreviewFrame skips every frame
        // while the handler is null.
        this.resultHandler = resultHandler;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) return;
        try {
            // An IOException here is only printed, and the preview is started anyway.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The field is read once, so the handler called below is the one this frame saw.
        final ResultHandler handler = resultHandler;
        if (handler == null || data == null) return;
        // Only the luminance plane is used: the first width*height bytes of an NV21 frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) {
            // The preview is shown turned 90°, so a code level with the screen comes turned a
            // quarter: read the frame turned the way it is shown.
            byte[] turned = new byte[size.width * size.height];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Turns the image clockwise: pixel (x, y) moves to row x, column height-1-y.
                    // In a 4x2 frame, (0,0) lands at index 1.
                    turned[x * size.height + size.height - 1 - y] = data[y * size.width + x];
                }
            }
            // Width and height swap for the turned image.
            text = decode(turned, size.height, size.width);
        }
        if (text == null) return;
        final Result result = new Result(text);
        // Cleared before posting, so the frames that follow do not report the same code again.
        resultHandler = null;
        // Posted to the main looper, so the handler may touch views.
        mainHandler.post(() -> handler.handleResult(result));
    }

    private String decode(byte[] data, int width, int height) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return null; // no code in this frame
        } finally {
            // Runs after both success and failure, so the next frame starts from a clean reader.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera keeps running until stopCamera.
        surfaceReady = false;
    }
}

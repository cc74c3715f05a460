/*
 * Checks the app's start path under Robolectric with native graphics. Native graphics let the
 * login screen be drawn into a real bitmap and written out as a PNG file.
 */
package com.melrelix.esl.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrelix.esl.client.login.LoginActivity;
import com.melrelix.esl.client.view.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher forwards to the login screen, whose screenshot is saved
 * to target/login-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void splashOpensLoginAndFinishes() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the started intent, so it is read from the shadow instead of
        // being launched.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen must finish itself, so it does not stay under the login screen.
        assertTrue(splash.isFinishing());

        // visible() attaches the window, so the decor view is laid out with a size before it is
        // drawn.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        assertNotNull(login.findViewById(R.id.login_submit));
        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // exist for the stream to open.
        File file = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen saved to " + file.getAbsolutePath());
    }
}

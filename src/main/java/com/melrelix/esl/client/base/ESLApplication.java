/*
 * Keeps the running Application in a static field, along with a Handler bound to the main looper
 * for posting work to the UI thread.
 */
package com.melrelix.esl.client.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class ESLApplication extends Application {

    private static ESLApplication instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ESLApplication getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
    }
}

package android.security;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the platform's hidden android.security.KeyStore of older Android versions (the SDK
 * that this build compiles against has none). Only its getApplicationContext(), which the download
 * kit calls: the running program's Application.
 */
public class KeyStore {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}

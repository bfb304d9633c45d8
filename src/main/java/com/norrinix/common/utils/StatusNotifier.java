package com.norrinix.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user how an apk download goes, in a short toast; a new status replaces the one shown.
 */
public class StatusNotifier {
    private static StatusNotifier instance;

    private final Context context;
    private Toast toast;

    private StatusNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatusNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StatusNotifier(context);
        }
        return instance;
    }

    public void show(String status) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, status, Toast.LENGTH_SHORT);
        toast.show();
    }
}

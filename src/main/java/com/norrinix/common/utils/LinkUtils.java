package com.norrinix.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link (web page, market or app deep link) with whatever app on the phone handles it.
 */
public class LinkUtils {
    private static final String TAG = "LinkUtils";

    public static void open(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FighterLog.error(TAG, "no app opens " + url);
        }
    }
}

package com.qihoo360.feichuan.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.qikulog.Log;

public class IntentUtils {

    private static final String TAG = "IntentUtils";

    /** Opens the file-transfer app's page in the phone's app store, where it can be downloaded. */
    public static void skipSysticker(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + FastTransferApplication.FEICHUAN_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app store on this phone: " + e);
        }
    }
}

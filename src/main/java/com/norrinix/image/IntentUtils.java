package com.norrinix.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /** Some app on the phone opens this link. */
    public static boolean canResolve(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

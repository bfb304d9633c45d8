package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.feichuan.R;

/**
 * Hands a text to the programs that send it on to friends (messages, mail, chat).
 */
public class ShareUtils {

    public static void shareToContacts(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }
}

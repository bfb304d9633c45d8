package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of one of the phone's stores off the UI thread, one info a row, and hands them
 * on on the UI thread. A failed query gives the rows read so far.
 */
abstract class ProviderRowsLoadTask<T> extends AsyncTask<Void, Void, List<T>> {
    private final Context mContext;
    private final String mTag;
    private final Uri mUri;
    private final String[] mProjection;

    ProviderRowsLoadTask(Context context, String tag, Uri uri, String[] projection) {
        mContext = context;
        mTag = tag;
        mUri = uri;
        mProjection = projection;
    }

    /** The info of the row that the cursor stands on, its columns in the projection's order. */
    abstract T fromRow(Cursor c);

    @Override
    protected List<T> doInBackground(Void... params) {
        List<T> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(mUri, mProjection, null, null, null);
            while (c != null && c.moveToNext()) {
                result.add(fromRow(c));
            }
        } catch (Exception e) {
            Log.e(mTag, "[doInBackground]" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}

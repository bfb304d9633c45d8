package com.inmobi.ads;

import android.content.ContentValues;

/**
 * One ad as the SDK keeps it: its impression id and the blob of its markup.
 */
public class AdRecord {
    String impressionId;
    String blob;

    public AdRecord(String impressionId, String blob) {
        this.impressionId = impressionId;
        this.blob = blob;
    }

    /** The row of the "ad" table. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("imp_id", impressionId);
        values.put("blob", blob);
        return values;
    }
}

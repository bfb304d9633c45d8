/*
 * Holds one download's uuid, progress and state, and builds ContentValues from them, omitting
 * fields still at the -1 default so they are not written.
 */
package com.norrinix.config;

import android.content.ContentValues;

public class ReaperDownloadInfo {
    public String uuid;
    private static final int INVALID_PROGRESS = -1;
    public int download_progress = INVALID_PROGRESS;
    public int download_state = INVALID_PROGRESS;

    @Override
    public String toString() {
        return "ReaperDownloadInfo{" +
                "uuid='" + uuid + '\'' +
                ", download_progress='" + download_progress + '\'' +
                ", download_state='" + download_state + '\'' +
                '}';
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // Progress is written only when it is zero or more, so -1 or any other negative value is
        // left out.
        if (download_progress >= 0) {
            values.put("download_progress", download_progress);
        }
        // State is skipped only when it is exactly -1; other negative codes are still written.
        if (download_state != INVALID_PROGRESS) {
            values.put("download_state", download_state);
        }
        return values;
    }

    // Maps the numeric download/install state codes to readable names.
    public static String getDownloadStateDesc(int state) {
        switch (state) {
            case 1: return "DOWNLOAD_PENDING";
            case 2: return "DOWNLOADING";
            case 3: return "DOWNLOAD_PAUSED";
            case 4: return "DOWNLOAD_COMPLETE";
            case 5: return "DOWNLOAD_FAILED";
            case 6: return "INSTALLING";
            case 7: return "INSTALLED";
            case 8: return "INSTALL_FAILED";
            // Codes outside 1 to 8, including the -1 default, map to DOWNLOAD_UNKNOWN.
            default: return "DOWNLOAD_UNKNOWN";
        }
    }
}

package com.qihoo360.transfer.data;

import android.content.Context;

/**
 * Counts the phone's data by category and erases it.
 */
public interface IBusinesscardAccessor {

    int loadContactCount(Context context);

    int loadCalllogCount(Context context);

    int loadSmsCount(Context context);

    int loadImageCount(Context context);

    int loadVideoCount(Context context);

    int loadUserAppCount(Context context);

    void clear();

    int justloadMusicCount(Context context);

    int deleteAllContact(Context context);

    void deleteAllMusic(Context context);

    int deleteAllSms(Context context);

    int deleteAllCalllog(Context context);

    void deleteAllVideo(Context context);

    void deleteAllImage(Context context);

    int loadEbookCount(Context context);
}

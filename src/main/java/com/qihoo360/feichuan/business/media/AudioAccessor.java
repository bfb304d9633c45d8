/*
 * Reads, de-duplicates and deletes audio entries in the external MediaStore, removes playlists,
 * and can also collect audio files from plain folders by extension. Query rows become AudioInfo
 * through AudioInfo.fromCursor. Each audio deletion first reads the file path through a DATA
 * projection and removes the file on disk, then deletes the provider rows using the same URI or
 * selection. deleteAllAudio chains getAudioes, deleteAudio and a media-scan broadcast for each
 * item.
 */
package com.qihoo360.feichuan.business.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.AudioInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class AudioAccessor {

    /**
     * Rows are sorted by the is_music column, and a row is kept only when infoExists finds no
     * earlier entry with the same path. Any exception is logged and the entries gathered so far
     * are returned, so the result is never null.
     */
    public static ArrayList<AudioInfo> getAudioes(ContentResolver cr) {
        ArrayList<AudioInfo> audioes = new ArrayList<AudioInfo>();
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AudioInfo ai = AudioInfo.fromCursor(cursor);
                    // 过滤重复音频
                    if (!infoExists(audioes, ai)) {
                        audioes.add(ai);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("AudioAccessor", "[getAudioes(1)]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioes;
    }

    /**
     * A new entry counts as a duplicate only when its file exists with nonzero length and its path
     * equals an earlier one ignoring case; for example, /sdcard/A.mp3 matches /sdcard/a.mp3.
     * Missing or empty files are never treated as duplicates. Every check scans the whole list, so
     * the work grows with the square of the row count.
     */
    private static boolean infoExists(ArrayList<AudioInfo> infos, AudioInfo info) {
        for (AudioInfo ai : infos) {
            String pathNew = info.getFilePath();
            File fileNew = new File(info.getFilePath());
            if (fileNew.exists() && fileNew.length() > 0) {
                String pathOld = ai.getFilePath();
                if (pathNew != null && pathOld != null && pathNew.equalsIgnoreCase(pathOld)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<AudioInfo> getPlaylistsMembers(ContentResolver cr, long playlistId) {
        ArrayList<AudioInfo> audios = new ArrayList<AudioInfo>();
        // Rows come back in PLAY_ORDER and, unlike getAudioes, are not de-duplicated.
        Cursor cursor = cr.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioInfo ai = AudioInfo.fromCursor(cursor);
                audios.add(ai);
            }
            cursor.close();
        }
        return audios;
    }

    public static int deleteAudio(ContentResolver cr, long id) {

        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // Column 1 of this projection is DATA, the file path read below.
        String[] PROJECTION = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA };
        Cursor c = null;
        try {
            c = cr.query(uri, PROJECTION, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(1);
                    File file = new File(path);
                    // The file is removed before the provider row, because the path can no longer
                    // be read once the row is deleted.
                    file.delete();
                }
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        // Returns the number of provider rows deleted, not the number of files removed.
        return cr.delete(uri, null, null);
    }

    public static int deleteAudio(ContentResolver cr, long[] ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }

        // Builds one OR selection from the ids, so {5, 9} gives _id=5 or _id=9. The same string
        // drives both the path query and the delete.
        StringBuilder builder = new StringBuilder();
        builder.append(MediaStore.Audio.Media._ID + "=" + ids[0]);
        for (int i = 1; i < ids.length; i++) {
            builder.append(" or " + MediaStore.Audio.Media._ID + "=" + ids[i]);
        }

        String[] PROJECTION = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA };
        Cursor c = null;
        try {
            c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, builder.toString(), null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(1);
                    File file = new File(path);
                    file.delete();
                }
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        return cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, builder.toString(), null);
    }

    public static void deleteAllAudio(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        ArrayList<AudioInfo> audios = getAudioes(cr);
        for (int i = 0; i < audios.size(); i++) {
            // The path comes from the list loaded earlier, so it is still known after the row is
            // gone. The broadcast then asks the media scanner to rescan that path.
            deleteAudio(cr, audios.get(i).getId());
            // 删除本地媒体数据库->调用系统刷新函数
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            try {
                localIntent.setData(Uri.fromFile(new File(audios.get(i).getFilePath())));
                ctx.sendBroadcast(localIntent);
            } catch (Exception localException) {
                Log.e("AudioAccessor", "[deleteAllAudio][Exception]" + localException);
            }
        }
    }

    /**
     * Only the playlist row is removed; no audio files are touched.
     */
    public static int deletePlaylist(ContentResolver cr, long id) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
        return cr.delete(uri, null, null);
    }

    public static int deletePlaylist(ContentResolver cr, long[] ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }

        StringBuilder builder = new StringBuilder();
        // Uses the same OR selection shape as deleteAudio(long[]), but only provider rows are
        // deleted.
        builder.append(MediaStore.Audio.Playlists._ID + "=" + ids[0]);
        for (int i = 1; i < ids.length; i++) {
            builder.append(" or " + MediaStore.Audio.Playlists._ID + "=" + ids[i]);
        }

        return cr.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, builder.toString(), null);
    }

    // 把指定文件夹下的文件按照扩展名过滤，将匹配的音频文件加入列表（不遍历子文件夹）
    public static void getExAudioes(ArrayList<AudioInfo> audioes, String[] floders, final String[] fileTypes) {

        if (audioes == null) {
            audioes = new ArrayList<AudioInfo>();
        }
        if (floders == null || fileTypes == null) {
            return;
        }
        if (floders.length <= 0 || fileTypes.length <= 0) {
            return;
        }
        // Matches file name suffixes case-sensitively: with types {".mp3"}, song.mp3 passes but
        // song.MP3 does not. Empty types are ignored.
        FilenameFilter fileNameFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                for (String s : fileTypes) {
                    if (filename != null && !TextUtils.isEmpty(s) && filename.endsWith(s)) {
                        return true;
                    }
                }
                return false;
            }

        };
        // Empty folder names and missing, non-directory or unreadable folders are skipped without
        // error. Files for which fromExFile returns null are dropped, and matches are appended to
        // the list passed in.
        for (String f : floders) {
            if (!TextUtils.isEmpty(f)) {
                File folder = new File(f);
                if (folder.exists() && folder.isDirectory() && folder.canRead()) {
                    File[] listFiles = folder.listFiles(fileNameFilter);
                    if (listFiles != null && listFiles.length > 0) {
                        for (File subfile : listFiles) {
                            AudioInfo ai = AudioInfo.fromExFile(subfile);
                            if (ai != null) {
                                audioes.add(ai);
                            }
                        }
                    }
                }
            }
        }
    }
}

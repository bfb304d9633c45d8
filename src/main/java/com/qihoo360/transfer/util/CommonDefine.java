/*
 * Holds shared, mutable lookup tables that a static initializer fills once, when the class is
 * first loaded: package names, file-extension sets for video and books, names excluded from
 * documents, and candidate directories for videos, books and removable storage. Directory entries
 * are built by appending fixed subpaths to the external storage root as read at that moment, so
 * they do not follow later changes to that root. The sets give constant-time membership checks
 * over the same strings the arrays hold.
 */
package com.qihoo360.transfer.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class CommonDefine {
    public static ArrayList<String> sSuPkgNames = new ArrayList<>();

    public static ArrayList<File> sVideoDirList = new ArrayList<>();
    private static final String[] arrExeVideo = {"flv", "f4v", "wmv", "rmvb", "mov", "mkv", "avi"};
    /**
     * Filled from arrExeVideo in the static block; the extensions are stored in lower case without
     * a leading dot, so a lookup must use that same form.
     */
    public static final HashSet<String> hsExeVideo = new HashSet<>();

    public static final String[] arrExeBook = {"txt", "chm", "umd", "ndz", "jar", "epub", "fb2", "lit", "lrf", "mobi", "pdb", "pdf", "pmlz", "rb", "rtf", "tcr", "doc", "docx", "ebk2", "zip", "ndb",
            "ndb1", "ndb2", "mosc","xtdm" ,"xebk"};
    public static final HashSet<String> hsExeBook = new HashSet<>();


    public static final ArrayList<File> sBookDirList = new ArrayList<>();

    public static ArrayList<File> sUserSdcardFileList = new ArrayList<>();


    //非文档类
    public static final String[] arrNotDoc = {"log", ".json", "mmssmsexport", "contactexport", "calllogexport", "wifi.conf", "transfer.prepare", "funambol.txt", "daemon.txt",
            "antitheft_daemon.txt", "antitheft.txt"};
    /**
     * Entries are stored exactly as written and mix bare extensions, one dotted suffix and whole
     * file names; HashSet matching is exact and case-sensitive.
     */
    public static final HashSet<String> hsNoDoc = new HashSet<>();

    static {

        // Seven fixed package names, kept in insertion order.
        sSuPkgNames.add("com.noshufou.android.su");
        sSuPkgNames.add("com.qihoo.root");
        sSuPkgNames.add("com.lbe.security.miui");
        sSuPkgNames.add("com.lbe.security.su");
        sSuPkgNames.add("com.lbe.security.shuame");
        sSuPkgNames.add("eu.chainfire.supersu");
        sSuPkgNames.add("com.miui.uac");

        String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        sVideoDirList.add(new File(externalDirectory + "/Video"));

        for (int i = 0; i < arrExeVideo.length; i++) {
            hsExeVideo.add(arrExeVideo[i]);
        }

        for (int i = 0; i < arrExeBook.length; i++) {
            hsExeBook.add(arrExeBook[i]);
        }

        for (int i = 0; i < arrNotDoc.length; i++) {
            hsNoDoc.add(arrNotDoc[i]);
        }

        sBookDirList.add(new File(externalDirectory + "/iReader/books"));
        sBookDirList.add(new File(externalDirectory + "/91PandaReader"));
        sBookDirList.add(new File(externalDirectory + "/mbook"));
        sBookDirList.add(new File(externalDirectory + "/byread"));
        sBookDirList.add(new File(externalDirectory + "/ebook"));
        sBookDirList.add(new File(externalDirectory + "/KingReader"));
        sBookDirList.add(new File(externalDirectory + "/book"));
        sBookDirList.add(new File(externalDirectory + "/books"));
        sBookDirList.add(new File(externalDirectory + "/ebooks"));
        sBookDirList.add(new File(externalDirectory + "/dianzishu"));
        sBookDirList.add(new File(externalDirectory + "/电子书"));

        sBookDirList.add(new File(externalDirectory + "/QQReader/books"));
        sBookDirList.add(new File(externalDirectory + "/QQReader/Download"));
        // java.io.File normalises away the trailing separator, so this entry names the same path
        // as one written without it.
        sBookDirList.add(new File(externalDirectory + "/document/epubReader/"));
        sBookDirList.add(new File(externalDirectory + "/360Download/express_mini/"));
        sBookDirList.add(new File(externalDirectory + "/MHMPComic/mosc/"));
        sBookDirList.add(new File(externalDirectory + "/WawaCartoon/xtdm/"));

        // The first four entries come from EnvironmentUtils and are added as returned; the rest
        // are fixed mount points, listed in this order.
        sUserSdcardFileList.add(EnvironmentUtils.getSamsungExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getMotoExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getHuaweiU9200ExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getHuaweiU8860ExternalStorageDirectory2());
        sUserSdcardFileList.add(new File("/mnt/emmc"));
        sUserSdcardFileList.add(new File("/mnt/extSdCard"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/SD_CARD"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/extra_sd"));
        sUserSdcardFileList.add(new File("/mnt/extrasd_bind"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/ext_sd"));
        sUserSdcardFileList.add(new File("/storage/extSdCard"));
        sUserSdcardFileList.add(new File("/storage/sdcard1"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/external_SD"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/external_sd"));

    }

    public final static String ACTION_PACKAGE_REMOVED = "com.qihoo360.daemon.pcdaemon.ACTION_PACKAGE_REMOVED";
}

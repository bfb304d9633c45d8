package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.qihoo360.feichuan.R;
import com.qihoo360.filebrowser.common.utils.CDataDefine;
import com.qihoo360.filebrowser.common.utils.StorageInfo;
import com.qihoo360.filebrowser.netdisk.provider.NetDiskDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    public static final Comparator<File> ascCompareFile = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The inner card first, then every other mounted writable volume.
     */
    public static List<String> getAllSdPath(Context context) {
        List<String> paths = new ArrayList<String>();
        if (isSDExist()) {
            paths.add(getInnerSDCardPath());
        }
        paths.addAll(getAllSdPathWithouInner(context));
        return paths;
    }

    public static List<String> getAllSdPathWithouInner(Context context) {
        List<String> paths = new ArrayList<String>();
        String inner = getInnerSDCardPath();
        for (StorageInfo info : CDataDefine.listAvaliableStorage(context)) {
            if (!inner.equals(info.path) && !paths.contains(info.path)) {
                paths.add(info.path);
            }
        }
        return paths;
    }

    public static void sortFileByName2(List<File> files, Comparator<File> comparator) {
        Collections.sort(files, comparator);
    }

    public static List<File> getCurrentFiles(Context context, String path) {
        File[] files = new File(path).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }

    /**
     * The virtual root's label followed by the path, e.g. "Phone/sdcard/Music" for
     * "/sdcard/Music"; the crumb bar splits it on '/'.
     */
    public static String getDisplayPath(Context context, String path) {
        String root = context.getString(R.string.netdisk_local_root);
        if (path == null || SystemUtils.LOCAL_ROOT_PATH.equalsIgnoreCase(path)) {
            return root;
        }
        return root + path;
    }

    /**
     * The parent folder of path, ending with '/'.
     */
    public static String getParentFilePath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getServerFileName(String serverPath) {
        return getFileName(serverPath);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static List<File> getWantedFilesEx(Context context, int type) {
        return NetDiskDataManager.getInstance().getAllFileByType(context, type);
    }

    public static int getWantedFilesCountEx(Context context, int type) {
        return NetDiskDataManager.getInstance().getFileCountByType(context, type);
    }

    public static String getFileSavePath(Context context) {
        return getInnerSDCardPath() + "/" + context.getString(R.string.netdisk_save_dir);
    }

    public static String getThumbnailPath(Context context, String filePath) {
        return new File(context.getCacheDir(), "thumbnail/" + filePath.hashCode()).getAbsolutePath();
    }

    public static Bitmap getDiskBitmap(String path) {
        return isFileExist(path) ? BitmapFactory.decodeFile(path) : null;
    }
}

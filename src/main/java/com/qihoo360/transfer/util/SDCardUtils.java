/*
 * Answers questions about external storage: whether it is mounted, how much space is free, and
 * which volume the app should write to. getDiskCapacity reads block counts through StatFs into a
 * DiskStat, and the space checks and the volume choice compare total minus used.
 * getApplicationSDCardRootDir chooses the writable volume with the most free space, between the
 * primary storage and one other mounted volume, and caches it in a static field. Those volumes are
 * found through StorageManager methods called by reflection.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDCardUtils {
    public final String TAG = "SDCardUtils";
    private static final long MIN_STORAGE_SIZE = 0 - 1024*1024*1024;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the free-space threshold of isEnough().
     */
    private static final long MIN_SD_CAPACITY = 5*1024*1024;

    public static ArrayMap<String, String> sysLinkToReal = new ArrayMap<String, String>();
    public static ArrayMap<String, String> sysRealToLink = new ArrayMap<String, String>();

    /**
     * 判断手机系统SD卡是否可用
     * @return
     */
    public static boolean isMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断可用容量是否为>5M
     * @return
     */
    public static boolean isEnough(){
        DiskStat stat = getDiskCapacity(getSDCardPath());
        // Free space is total minus used, which equals available blocks times block size; it must
        // be strictly greater than 5,242,880.
        boolean returnVal = stat.total - stat.used > MIN_SD_CAPACITY;
        return returnVal;
    }

    public static boolean isEnough(long splitSize){
        DiskStat stat = getDiskCapacity(getSDCardPath());
        // Needs 100 bytes beyond splitSize: a splitSize of 1,000,000 passes only with more than
        // 1,000,100 bytes free.
        boolean returnVal = stat.total - stat.used > splitSize + 100;
        return returnVal;
    }

    /**
     * 返回外部存储根路径， 末尾包含File.separator符， 比如：/mnt/sdcard/
     *
     * @return	SDCard根路径
     */
    public static String getSDCardPath(){
        // Same directory as getInnerSDCardPath, but absolute and ending with a separator, ready
        // for a file name to be appended.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getSDCardRootPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getSDCardRootDir(){
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 返回外部存储根路径，末尾不含File.separator符
     * @return
     */
    public static String getInnerSDCardPath(){
        return Environment.getExternalStorageDirectory().getPath();
    }

    private static File getLargestSDCardRootDir() {
        try {
            // The environment values are only defaults; the mounted volume list below overrides
            // them.
            String compatibleDir = System.getenv("EXTERNAL_STORAGE");
            String extraDir = System.getenv("SECONDARY_STORAGE");

            ArrayList<String> sdcardArray = getAllSdPath(TransferApplication.getInstance());
            for (String volumePath: sdcardArray) {
                // The volume matching the primary path becomes compatibleDir. Every other mounted
                // volume overwrites extraDir, so with several volumes the last one listed wins.
                if (volumePath.equals(getInnerSDCardPath())) {
                    compatibleDir = volumePath;
                } else {
                    extraDir = volumePath;
                }
            }

            if (compatibleDir == null)
                compatibleDir = "";
            if (extraDir == null)
                extraDir = "";
            File compatibleFile = new File(compatibleDir);
            File extraFile = new File(extraDir);
            // A second volume that refuses mkdirs sends the whole choice back to the primary
            // storage. After a successful probe the test directory is deleted again.
            if (!TextUtils.isEmpty(extraDir)) {
                // 检查第二个sd卡是否可创建目录
                File tmpFile = new File(extraDir + "/360Test");
                tmpFile.mkdirs();
                if (tmpFile.isDirectory()) {
                    //可使用第二个sd卡
                    tmpFile.delete();
                } else {
                    return Environment.getExternalStorageDirectory();
                }
            }

            if (compatibleFile.exists() && extraFile.exists() && compatibleFile.isDirectory() && extraFile.isDirectory()
                    && compatibleFile.canWrite() && extraFile.canWrite()) {
                long countCompatible;
                DiskStat s = getDiskCapacity(compatibleDir);
                if (s != null) {
                    countCompatible = s.total - s.used;
                } else {
                    countCompatible = 0;
                }

                Log.e("SDCardUtils", compatibleDir + ": " + countCompatible);

                long countExtra;
                s = getDiskCapacity(extraDir);
                if (s != null) {
                    countExtra = s.total - s.used;
                } else {
                    countExtra = 0;
                }

                Log.e("SDCardUtils", extraDir + ": " + countExtra);

                // Ties go to the second volume: with 2,000,000 bytes free on both, extraFile is
                // returned. A null DiskStat counts as 0 bytes free.
                if (countCompatible > countExtra) {
                    return compatibleFile;
                } else {
                    return extraFile;
                }
            } else if (compatibleFile.exists() && compatibleFile.isDirectory() && compatibleFile.canWrite()) {
                // If the second volume is missing or not writable, the primary is used as long as
                // it is a writable directory.
                return compatibleFile;
            }
        } catch (Exception e) {

        }
        // Reached when neither directory qualifies or when any step above threw.
        return Environment.getExternalStorageDirectory();
    }

    private static File applicationSDCardRootDir = null;

    public static File getApplicationSDCardRootDir(){
        // The first result is kept from then on; volumes mounted or removed later do not change
        // it.
        if (applicationSDCardRootDir == null) {
            applicationSDCardRootDir = getLargestSDCardRootDir();
        }
        return applicationSDCardRootDir;
    }

    public static String getApplicationSDCardPath() {
        return getApplicationSDCardRootDir().getAbsolutePath() + File.separator;
    }

    public static String getSDPathBySDKApi(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String pathStr = Environment.getExternalStorageDirectory().toString();
            return pathStr;
        }else{
            return null;
        }
    }

    public static DiskStat getDiskCapacity(String path){
        try{
            File sdRoot = new File(path);
            // A missing path gives null, while a StatFs failure gives a DiskStat of zeros, so
            // callers can get two different kinds of "no data".
            if (!sdRoot.exists())
                return null;

            long blockSize = 0;
            long blockCount = 0;
            long aviBlockCount = 0;
            StatFs stat = new StatFs(sdRoot.getAbsolutePath());

            blockSize = stat.getBlockSize();
            blockCount = stat.getBlockCount();
            aviBlockCount = stat.getAvailableBlocks();

            // used counts the blocks not available to the app, and total counts all blocks.
            // Example: block size 4096, 1000 blocks and 250 available give used 3,072,000 and
            // total 4,096,000, so 1,024,000 bytes are free.
            long used = (blockCount - aviBlockCount) * blockSize;
            long total = blockSize * blockCount;
            return new DiskStat(used, total);
        }catch(Exception e){
            Log.e("getDiskCapacity", "[Exception]"+e);
            return new DiskStat(0, 0);
        }
    }

    public static ArrayList<String> getAllSdPath(Context context) {
        ArrayList<String> sdcardArray = new ArrayList<String>();
        String[] sdcardPath = getVolumePaths(context);
        for (String volumePath: sdcardPath) {
            // Keeps only volumes whose state reads as mounted; unreadable states (-1) are dropped
            // just like unmounted ones.
            if (isSdcardMounted(volumePath, context) == 1) {
                sdcardArray.add(volumePath);
            }
        }
        return sdcardArray;
    }

    /* Returns the volume paths reported by StorageManager (via reflection), or null on failure. */
    private static String[] getVolumePaths(Context context) {
        if (context == null) {
            return null;
        }
        String[] result = null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            return null;
        }
        try {
            // getVolumePaths is looked up by name at run time; on any of the caught failures the
            // result stays null.
            result = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
        } catch (NoSuchMethodException e) {
            Log.e("CDataDefine", "getVolumePaths, " + "NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.e("CDataDefine", "getVolumePaths, " + "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e("CDataDefine", "getVolumePaths, " + "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("CDataDefine", "getVolumePaths, " + "InvocationTargetException");
        }
        return result;
    }

    /* Returns 1 if the volume is mounted, 0 if not, -1 if its state can't be read */
    private static int isSdcardMounted(String sdcardPath, Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            try {
                Method getVolumeStateMethod = storageManager.getClass()
                        .getDeclaredMethod("getVolumeState", String.class);
                // getVolumeState is taken from the manager's runtime class and made accessible
                // before the call. The returned state is compared with MEDIA_MOUNTED ignoring
                // case.
                getVolumeStateMethod.setAccessible(true);
                return Environment.MEDIA_MOUNTED.equalsIgnoreCase((String) getVolumeStateMethod
                        .invoke(storageManager, sdcardPath)) ? 1 : 0;
            } catch (NoSuchMethodException e) {
                Log.e("CDataDefine", "isSdcardMounted, " + "NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.e("CDataDefine", "isSdcardMounted, " + "IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.e("CDataDefine", "isSdcardMounted, " + "IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.e("CDataDefine", "isSdcardMounted, " + "InvocationTargetException");
            }
        }
        return -1;
    }

}

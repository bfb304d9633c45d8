/*
 * Central holder for account request and result codes, storage-directory lookup and server-host
 * selection indexes read from a bundled properties file. The static directory getters each try the
 * same storage sources in order: the best writable volume from getAvaliableStorage, then the first
 * two reflected volume paths, then primary external storage, then the app files directory. The two
 * netdisk getters cache their result in static fields, and the other getters rebuild the path on
 * every call. The singleton instance loads its properties lazily. The host indexes it keeps are
 * strings from "0" to "5" that advance one step per change call.
 */
package com.qihoo360.filebrowser.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CDataDefine {

    /**
     * Cached netdisk directory for the audio getter; it is set on the first lookup that finds a
     * path and returned as-is by later calls.
     */
    private static String coolCloudAudioDownCacheDir = null;
    /**
     * Cached netdisk directory for the general download getter, filled and reused the same way as
     * the audio cache.
     */
    private static String coolCloudDownCacheDir = null;
    private static CDataDefine mInstance;
    static private Object lock = new Object();

    /**
     * Public mutable switch that callers can flip at runtime to choose between the two protocol
     * prefixes below.
     */
    public static boolean bHttps = false;

    public static final String httpProtocol = "http://";
    public static final String httpsProtocol = "https://";

    /**
     * Request codes are not declared in numeric order, so check the whole list for a clash before
     * adding a new value.
     */
    public static final int REQ_DELETE_UNVALIDATE_COMPANY_INFO = 34;

    public static final int REQ_LOGIN = 1;
    public static final int REQ_LOGOUT = 2;
    public static final int REQ_REGISTER = 3;
    public static final int REQ_GETPASSWORD = 4;
    public static final int REQ_MODIFYPASSWORD = 5;
    public static final int REQ_GETUSERDATA = 6;
    public static final int REQ_MODIFYUSERDATA = 7;
    public static final int REQ_ACTIVITY = 8;
    public static final int REQ_ISACTIVITY = 9;
    public static final int REQ_MODIFYPRIVATEPASSWORD = 10;
    public static final int REQ_VERYCODE = 11;
    public static final int REQ_SIM_CHANGED = 12;
    public static final int REQ_GET_MOBILE_VILIDATE_CODE = 13;
    public static final int REQ_VIDATE_MOBILE_VILIDATE_CODE = 14;
    public static final int REQ_BIND_EMAIL = 15;
    public static final int REQ_BIND_MOBILE = 16;
    public static final int REQ_GET_BIND_INFO = 17;
    public static final int REQ_VALIDATE_BIND_EMAIL_CODE = 18;
    public static final int REQ_VALIDATE_BIND_MOBILE_CODE = 19;
    public static final int REQ_UNBIND_MOBILE = 20;
    public static final int REQ_UPLOAD_ICON = 21;
    public static final int REQ_GET_ICON = 22;
    public static final int REQ_UNBIND_EMAIL = 23;
    public static final int REQ_REP_SEND_BIND_LINK = 24;
    public static final int REQ_BIND_SINA_ACCOUNT = 25;
    public static final int REQ_UNBIND_SINA_ACCOUNT = 26;
    public static final int REQ_SINA_COOLWIN_LOGIN = 27;
    public static final int REQ_SINA_LOGIN = 28;
    public static final int REQ_BIND_COMPANY_ID = 30;
    public static final int REQ_UNBIND_COMPANY_ID = 31;
    public static final int REQ_VALIDATE_BIND_COMPANY_ID = 32;
    public static final int REQ_SEND_BIND_COMPANY_CODE_AGAIN = 33;
    public static final int REQ_GET_DEVICE_LIST = 40;
    public static final int REQ_CHECK_PASSWORD = 41;
    public static final int REQ_CHECK_PASSWORD_ON_NET = 42;
    public static final int REQ_GET_SMS_CHANNLE = 38;
    public static final int REQ_MODIFY_BIND_PHONE = 39;
    public static final int REQ_EMAIL_REGISTER = 35;
    public static final int REQ_EMAIL_REGISTER_VALIDATE = 36;
    public static final int REQ_EMAIL_REGISTER_DONE = 37;

    /**
     * Result codes returned for requests; most are in the 1100 range, while network and device
     * failures use the 10001 and 10002 values.
     */
    public static final int RET_OK = 0;
    public static final int RET_REQUESTCODE_ERROR = 1;
    public static final int RET_NETWORK_ERROR = 10001;
    public static final int RET_DEVICE_ERROR = 10002;
    public static final int RET_USERID_EXIST_ERROR = 1101;
    public static final int RET_NOUSERID_ERROR = 1102;
    public static final int RET_INVALIDPASSWORD_ERROR = 1103;
    public static final int RET_USERIDSTOPED_ERROR = 1104;
    public static final int RET_USERIDOVERTIME_ERROR = 1105;
    public static final int RET_REGISTER_ESNOVER_ERROR = 1106;
    public static final int RET_LOGIN_ESNOVER_ERROR = 1110;
    public static final int RET_NOTLOGIN_ERROR = 1107;
    public static final int RET_REGISTER_ERROR = 1108;
    public static final int RET_OLDPWD_ERROR = 1112;
    public static final int RET_VERYCODE_ERROR = 1127;
    public static final int RET_NOT_VERY = 2048; // 未手机认证
    public static final int RET_NOT_ACTIVE = 2049; // 邮箱未激活
    public static final int RET_NICKNAME_HAS_EXIST = 1157;
    public static final int RET_VERY_OK = 1114;
    public static final int RET_VERYCODEOVERTIME_ERROR = 1115;

    /**
     * Reading either key calls loadProperties first, so the properties file is parsed once when
     * the singleton is built. A missing key falls back to the given default.
     */
    private CDataDefine() {
        networkType = getValueFromKey("Configer", "2");
        loadServerAdress = getValueFromKey("LoadServerAddress", "0");
    }

    /**
     * Synchronized so that concurrent first callers cannot build two instances and parse the
     * properties twice.
     */
    public static synchronized CDataDefine getInstance() {
        if (mInstance == null) {
            mInstance = new CDataDefine();
        }

        return mInstance;
    }

    /**
     * Returns "<storage>/Android/data/<package>/" and creates it with mkdirs. With storage
     * "/storage/emulated/0" and package "com.example.app", the result is
     * "/storage/emulated/0/Android/data/com.example.app/". If no source gives a path, it returns
     * an empty string instead of null.
     */
    public static String getExternalCacheDir(Context context) {

        String packageL = System.getProperty("file.separator")
                + context.getPackageName()
                + System.getProperty("file.separator");

        String androidCloud = System.getProperty("file.separator") + "Android"
                + System.getProperty("file.separator") + "data";

        // The first choice is getAvaliableStorage, which prefers a mounted, writable,
        // non-removable volume. A non-empty result ends the search at once.
        String mCacheDir = getAvaliableStorage(context);
        if (mCacheDir != null && !"".equals(mCacheDir)) {
            File file = new File(mCacheDir + androidCloud + packageL);
            file.mkdirs();
            return mCacheDir + androidCloud + packageL;
        }

        String volume[] = getVolumePaths(context);
        // This branch needs at least two reflected volume paths. If the second path contains
        // "udisk", the first volume is used instead, and that volume must report mounted.
        // isSdcardMounted returns -1 when the state cannot be read, and that counts as not mounted
        // here.
        if (volume != null && volume.length >= 2) {
            if (volume[1].contains("udisk")) {
                if (1 == isSdcardMounted(volume[0], context)) {
                    mCacheDir = volume[0] + androidCloud + packageL;
                }
            } else {
                if (1 == isSdcardMounted(volume[1], context)) {
                    mCacheDir = volume[1] + androidCloud + packageL;
                }
            }
        }

        if (mCacheDir == null) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mCacheDir = Environment.getExternalStorageDirectory().getPath()
                        + androidCloud + packageL;
            } else {
                File cacheDir = context.getFilesDir();
                // File.getTotalSpace exists only from API level 9, so older releases fall back to
                // a plain isDirectory check on the files directory.
                if (Build.VERSION.SDK_INT > 8) {
                    if (cacheDir != null && cacheDir.exists()
                            && cacheDir.getTotalSpace() > 0) {
                        mCacheDir = cacheDir.getAbsolutePath() + androidCloud
                                + packageL;
                    }
                } else {
                    if (cacheDir != null && cacheDir.isDirectory()) {
                        mCacheDir = cacheDir.getAbsolutePath() + androidCloud
                                + packageL;
                    }
                }
            }
        }

        // Creates the chosen directory. Callers get an empty string, never null, when every source
        // failed.
        if (mCacheDir != null) {
            File file = new File(mCacheDir);
            file.mkdirs();
        } else {
            mCacheDir = "";
        }
        return mCacheDir;
    }

    /**
     * Uses the same storage order and the same "<storage>/Android/data/<package>/" layout as
     * getExternalCacheDir. The result is not cached, so each call repeats the reflective lookups.
     */
    public static String getExternalImageCacheDir(Context context) {

        String packageL = System.getProperty("file.separator")
                + context.getPackageName()
                + System.getProperty("file.separator");

        String androidCloud = System.getProperty("file.separator") + "Android"
                + System.getProperty("file.separator") + "data";

        String mImageCacheDir = getAvaliableStorage(context);
        if (mImageCacheDir != null && !"".equals(mImageCacheDir)) {
            File file = new File(mImageCacheDir + androidCloud + packageL);
            file.mkdirs();
            return mImageCacheDir + androidCloud + packageL;
        }

        String volume[] = getVolumePaths(context);
        if (volume != null && volume.length >= 2) {
            if (volume[1].contains("udisk")) {
                if (1 == isSdcardMounted(volume[0], context)) {
                    mImageCacheDir = volume[0] + androidCloud + packageL;
                }
            } else {
                if (1 == isSdcardMounted(volume[1], context)) {
                    mImageCacheDir = volume[1] + androidCloud + packageL;
                }
            }
        }

        if (mImageCacheDir == null) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mImageCacheDir = Environment.getExternalStorageDirectory()
                        .getPath() + androidCloud + packageL;
            } else {
                File cacheDir = context.getFilesDir();
                if (Build.VERSION.SDK_INT > 8) {
                    if (cacheDir != null && cacheDir.exists()
                            && cacheDir.getTotalSpace() > 0) {
                        mImageCacheDir = cacheDir.getAbsolutePath()
                                + androidCloud + packageL;
                    }
                } else {
                    if (cacheDir != null && cacheDir.isDirectory()) {
                        mImageCacheDir = cacheDir.getAbsolutePath()
                                + androidCloud + packageL;
                    }
                }
            }
        }

        if (mImageCacheDir != null) {
            File file = new File(mImageCacheDir);
            file.mkdirs();
        } else {
            mImageCacheDir = "";
        }

        return mImageCacheDir;
    }

    /**
     * Resolves "<storage>/netdisk/" and keeps it in coolCloudAudioDownCacheDir. The fallback steps
     * write straight into that static field, so its value after the volume step decides whether
     * the environment fallback runs.
     */
    public static String getExternalCoolCloudAudioCacheDir(Context context) {
        // An empty cached value counts as unset, so a failed lookup stored as "" is retried on the
        // next call.
        if(!TextUtils.isEmpty(coolCloudAudioDownCacheDir)){
            return coolCloudAudioDownCacheDir;
        }

        // Unlike the Android/data layout, this directory sits directly under the volume root. For
        // storage "/storage/emulated/0" it gives "/storage/emulated/0/netdisk/".
        String packageL = new StringBuffer().append(System.getProperty("file.separator"))
                .append("netdisk")
                .append(System.getProperty("file.separator")).toString();

        String mCoolCloudDownCacheDir = getAvaliableStorage(context);
        if (mCoolCloudDownCacheDir != null && !"".equals(mCoolCloudDownCacheDir)) {
            File file = new File(mCoolCloudDownCacheDir + packageL);
            file.mkdirs();
            coolCloudAudioDownCacheDir = mCoolCloudDownCacheDir + packageL;
            return coolCloudAudioDownCacheDir;
        }

        String volume[] = getVolumePaths(context);
        if (volume != null && volume.length >= 2) {
            if (volume[1].contains("udisk")) {
                if (1 == isSdcardMounted(volume[0], context)) {
                    coolCloudAudioDownCacheDir = volume[0] + packageL;
                }
            } else {
                if (1 == isSdcardMounted(volume[1], context)) {
                    coolCloudAudioDownCacheDir = volume[1] + packageL;
                }
            }
        }

        // This step is reached only if the volume step above left the field null. It then tries
        // primary external storage and, after that, the app files directory.
        if (coolCloudAudioDownCacheDir == null) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                coolCloudAudioDownCacheDir = Environment.getExternalStorageDirectory().getPath()
                        + packageL;
            } else {
                File cacheDir = context.getFilesDir();
                if (Build.VERSION.SDK_INT > 8) {
                    if (cacheDir != null && cacheDir.exists()
                            && cacheDir.getTotalSpace() > 0) {
                        coolCloudAudioDownCacheDir = cacheDir.getAbsolutePath() + packageL;
                    }
                } else {
                    if (cacheDir != null && cacheDir.isDirectory()) {
                        coolCloudAudioDownCacheDir = cacheDir.getAbsolutePath()
                                + packageL;
                    }
                }
            }
        }

        if (coolCloudAudioDownCacheDir != null) {
            File file = new File(coolCloudAudioDownCacheDir);
            file.mkdirs();
        } else {
            coolCloudAudioDownCacheDir = "";
        }
        return coolCloudAudioDownCacheDir;
    }

    /**
     * Same lookup as the audio getter, but it stores the result in coolCloudDownCacheDir. Both
     * fields can end up holding the same path, yet they are cached independently.
     */
    public static String getExternalCoolCloudDownCacheDir(Context context) {
        if(!TextUtils.isEmpty(coolCloudDownCacheDir)){
            return coolCloudDownCacheDir;
        }

        String packageL = new StringBuffer().append(System.getProperty("file.separator"))
                .append("netdisk")
                .append(System.getProperty("file.separator")).toString();

        String mCoolCloudDownCacheDir = getAvaliableStorage(context);
        if (mCoolCloudDownCacheDir != null
                && !"".equals(mCoolCloudDownCacheDir)) {
            File file = new File(mCoolCloudDownCacheDir + packageL);
            file.mkdirs();
            coolCloudDownCacheDir = mCoolCloudDownCacheDir + packageL;
            return coolCloudDownCacheDir;
        }

        String volume[] = getVolumePaths(context);
        if (volume != null && volume.length >= 2) {
            if (volume[1].contains("udisk")) {
                if (1 == isSdcardMounted(volume[0], context)) {
                    coolCloudDownCacheDir = volume[0] + packageL;
                }
            } else {
                if (1 == isSdcardMounted(volume[1], context)) {
                    coolCloudDownCacheDir = volume[1] + packageL;
                }
            }
        }

        if (coolCloudDownCacheDir == null) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                coolCloudDownCacheDir = Environment
                        .getExternalStorageDirectory().getPath() + packageL;
            } else {
                File cacheDir = context.getFilesDir();
                if (Build.VERSION.SDK_INT > 8) {
                    if (cacheDir != null && cacheDir.exists()
                            && cacheDir.getTotalSpace() > 0) {
                        coolCloudDownCacheDir = cacheDir.getAbsolutePath()
                                + packageL;
                    }
                } else {
                    if (cacheDir != null && cacheDir.isDirectory()) {
                        coolCloudDownCacheDir = cacheDir.getAbsolutePath()
                                + packageL;
                    }
                }
            }
        }

        if (coolCloudDownCacheDir != null) {
            File file = new File(coolCloudDownCacheDir);
            file.mkdirs();
        } else {
            coolCloudDownCacheDir = "";
        }
        return coolCloudDownCacheDir;
    }

    /**
     * Calls StorageManager.getVolumePaths through reflection, because it is not part of the public
     * SDK. It returns null for a null context, a missing service or any of the four reflective
     * failures, so callers must null-check the array.
     */
    private static String[] getVolumePaths(Context context) {
        if (context == null)
            return null;
        StorageManager msm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (msm != null) {
            try {
                Method method = msm.getClass().getMethod("getVolumePaths");
                return (String[]) method.invoke(msm);
            } catch (NoSuchMethodException e) {
                Log.error("CDataDefine", "getVolumePaths, NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.error("CDataDefine", "getVolumePaths, IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.error("CDataDefine", "getVolumePaths, IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.error("CDataDefine", "getVolumePaths, InvocationTargetException");
            }
        }
        return null;
    }

    // 1: mounted, 0: not mounted, -1: state could not be read
    private static int isSdcardMounted(String volumePath, Context context) {
        // Calls the hidden getVolumeState(String) through reflection. The state is compared
        // case-insensitively with Environment.MEDIA_MOUNTED, so any other state, including null,
        // yields 0.
        StorageManager msm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (msm != null) {
            try {
                Method method = msm.getClass().getDeclaredMethod(
                        "getVolumeState", new Class[] { String.class });
                // Uses getDeclaredMethod plus setAccessible, so the lookup finds the method only
                // on the runtime StorageManager class itself, whatever its access modifier.
                method.setAccessible(true);
                String state = (String) method.invoke(msm,
                        new Object[] { volumePath });
                if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (NoSuchMethodException e) {
                Log.error("CDataDefine","isSdcardMounted, NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.error("CDataDefine","isSdcardMounted, IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.error("CDataDefine","isSdcardMounted, IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.error("CDataDefine","isSdcardMounted, InvocationTargetException");
            }
            return -1;
        }
        return -1;

    }

    /**
     * Loads a class by its fully qualified name. It returns null and logs when the class is not
     * found, so callers must handle a null result.
     */
    public static Class<?> getClassByName(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.error(" CDataDefine getClassByName ", "ClassNotFoundException className is " + className);
        }
        return cls;
    }

    /**
     * Walks the reflected volume list and keeps only paths that exist, are directories, are
     * writable and are mounted. The last matching non-removable volume wins over any removable
     * one. It returns null only when getVolumeList gives null, and an empty string when nothing
     * qualified.
     */
    public static String getAvaliableStorage(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        Method getVolumeList = null;
        String removableSD = null;
        String inSD = null;
        try {
            // getVolumeList is a hidden StorageManager method. If it or a per-volume getter is
            // missing, the outer catch ends the loop, and any paths recorded before the failure
            // are still used.
            getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumeList =  (Object[])getVolumeList.invoke(sm);
            if(volumeList ==  null)
                return null;
            for(int i = 0;i<volumeList.length;i++){
                Object obj = volumeList[i];
                Method getPath = obj.getClass().getMethod("getPath");
                String path = (String)getPath.invoke(obj);
                StorageInfo mStorage = new StorageInfo(path);
                File file = new File(mStorage.path);
                // The isRemovable method is looked up for every writable directory, but it is
                // invoked only after the volume turns out to be mounted.
                if(file.exists() && file.isDirectory() && file.canWrite()){
                    Method isRemoval = obj.getClass().getMethod("isRemovable");
                    try {
                        // A failure when reading the volume state is caught here so that one bad
                        // volume does not end the scan. The StorageInfo keeps whatever state it
                        // had before this call.
                        mStorage.state = (String) StorageManager.class.getMethod("getVolumeState",
                                String.class).invoke(sm, mStorage.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mStorage.isMounted()) {
                        mStorage.isRemoveable = (Boolean)isRemoval.invoke(obj);
                        // Later volumes overwrite earlier ones of the same kind. With two internal
                        // volumes mounted, the second path in the list is the one returned.
                        if(!mStorage.isRemoveable){
                            inSD = mStorage.path;
                        }else{
                            removableSD = mStorage.path;
                        }
                    }
                }

            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Non-removable storage is preferred. For example, if "/storage/emulated/0" is internal
        // and "/storage/sdcard1" is removable, the internal path is returned.
        if(!TextUtils.isEmpty(inSD)){
            return inSD;
        }else if(!TextUtils.isEmpty(removableSD)){
            return removableSD;
        }
        return "";

    }

    /**
     * Builds a StorageInfo for each mounted, writable volume directory, with its removable flag
     * set. If reflection fails, it returns the entries gathered so far; it never returns null.
     */
    public static List<StorageInfo> listAvaliableStorage(Context context) {
        ArrayList<StorageInfo> storageList = new ArrayList<StorageInfo>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        Method getVolumeList;
        try {
            getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumeList =  (Object[])getVolumeList.invoke(sm);
            if(volumeList ==  null)
                return storageList;
            for(int i = 0;i<volumeList.length;i++){
                Object obj = volumeList[i];
                Method getPath = obj.getClass().getMethod("getPath");
                String path = (String)getPath.invoke(obj);
                StorageInfo mStorage = new StorageInfo(path);
                File file = new File(mStorage.path);
                // Volumes that are missing, are not directories or cannot be written are skipped
                // before any state query.
                if(!file.exists() || !file.isDirectory() || !file.canWrite()){
                    continue;
                }
                Method isRemoval = obj.getClass().getMethod("isRemovable");
                try {
                    mStorage.state = (String) StorageManager.class.getMethod("getVolumeState",
                            String.class).invoke(sm, mStorage.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only mounted volumes enter the list, and their removable flag is filled just
                // before they are added.
                if (mStorage.isMounted()) {
                    mStorage.isRemoveable = (Boolean)isRemoval.invoke(obj);
                    storageList.add(mStorage);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Shrinks the backing array to the number of entries, since the list size is fixed once
        // the scan is done.
        storageList.trimToSize();
        return storageList;

    }

    /**
     * Lazily created by loadProperties and never reset, so later edits to the properties file are
     * not seen by a running instance.
     */
    private Properties props;
    /**
     * Set in the constructor from the "Configer" key with default "2".
     */
    private String networkType = "2";
    /**
     * Host selection indexes kept as strings. The change methods below advance them through "0" to
     * "5" and wrap back to "0".
     */
    private String syncHostType = "3";
    private String fileHostType = "3";
    private String moblieHostType = "3";
    private String domainHostType = "0";

    /**
     * Set in the constructor from the "LoadServerAddress" key with default "0".
     */
    private String loadServerAdress = "0";

    /**
     * 加载配置文件
     */
    private Properties loadProperties() {
        // Parses the file only on the first call. If the resource is missing, getResourceAsStream
        // returns null and Properties.load throws. The catch then leaves props empty, so every
        // lookup returns its default.
        if (props == null) {
            props = new Properties();

            InputStream in = null;
            try {
                in = CDataDefine.class.getResourceAsStream("/assets/coolcloud.properties");
                props.load(in);
            } catch (Exception e) {
                Log.error("RequestUrl", "loadProperties error!", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return props;
    }

    /**
     * Calls loadProperties first so that props is never null when getProperty runs, even on the
     * first lookup.
     */
    private String getValueFromKey(String key, String defaultValue) {
        loadProperties();

        String ret = props.getProperty(key, defaultValue);

        return ret;
    }

    public void changeMobileWebAddress() {
        if ("0".equals(fileHostType)) {
            moblieHostType = "1";
        } else if ("1".equals(fileHostType)) {
            moblieHostType = "2";
        } else if ("2".equals(fileHostType)) {
            moblieHostType = "3";
        } else if ("3".equals(fileHostType)) {
            moblieHostType = "4";
        } else if ("4".equals(fileHostType)) {
            moblieHostType = "5";
        } else {
            moblieHostType = "0";
        }
    }

    /**
     * Advances the file host index one step. For example, "3" becomes "4", "4" becomes "5", and
     * "5" or any unrecognized value resets to "0".
     */
    public void changeFileAddress() {
        if ("0".equals(fileHostType)) {
            fileHostType = "1";
        } else if ("1".equals(fileHostType)) {
            fileHostType = "2";
        } else if ("2".equals(fileHostType)) {
            fileHostType = "3";
        } else if ("3".equals(fileHostType)) {
            fileHostType = "4";
        } else if ("4".equals(fileHostType)) {
            fileHostType = "5";
        } else {
            fileHostType = "0";
        }
    }

    /**
     * Cycles the sync host index the same way as the file index: "0" through "5", then back to
     * "0".
     */
    public void changeSyncAddress() {
        if ("0".equals(syncHostType)) {
            syncHostType = "1";
        } else if ("1".equals(syncHostType)) {
            syncHostType = "2";
        } else if ("2".equals(syncHostType)) {
            syncHostType = "3";
        } else if ("3".equals(syncHostType)) {
            syncHostType = "4";
        } else if ("4".equals(syncHostType)) {
            syncHostType = "5";
        } else {
            syncHostType = "0";
        }
    }

    public void changeDomainAddress() {
        if ("0".equals(syncHostType)) {
            domainHostType = "1";
        } else if ("1".equals(syncHostType)) {
            domainHostType = "2";
        } else {
            domainHostType = "0";
        }
    }

    /**
     * Sets the index without checking it. A value outside "0" to "5" is kept as given until the
     * next cycling call turns it into "0".
     */
    public void changeSyncAddress(String index) {
        syncHostType = index;
    }

    public String getSynchostTypeIndex() {
        return syncHostType;
    }

    public String getDomainhostTypeIndex() {
        return domainHostType;
    }

    public String getFilehostTypeIndex() {
        return fileHostType;
    }

    public String getMobileWebhostTypeIndex() {
        return moblieHostType;
    }

    /**
     * Get the download type from the configuration
     */
    public String getDownLoadType(Context ctx){
        // The context argument is not used; the value comes only from the "DownLoadType" key, with
        // default "0".
        return getValueFromKey("DownLoadType", "0");
    }

    public int getContactPhotoDownload() {
        // Integer.parseInt throws NumberFormatException if the configured value is not an integer,
        // so a malformed file entry surfaces here rather than falling back to the default.
        return Integer.parseInt(getValueFromKey("ContactPhotoDownLoadApart",
                "1"));
    }

    public int getContactPhotoUpload() {
        return Integer.parseInt(getValueFromKey("ContactPhotoUploadApart", "1"));
    }

    /**
     * Re-reads the same "Configer" key that the constructor stores in networkType, parsed as an
     * int with default 2.
     */
    public int getUserMgrConfiger(Context ctx) {

        return Integer.parseInt(getValueFromKey("Configer", "2"));
    }

    /**
     * Always returns 0 and does not depend on any configuration.
     */
    public static int getAuthType() {
        return 0;
    }
}

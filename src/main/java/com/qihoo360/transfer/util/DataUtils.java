package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.ui.activity.RestoreHistoryActivity$HisRestoreInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * What the transfer screens show of each kind of data (title, counts, sizes), where received data
 * is kept, the zip form of the SMS export, and the kept restore sets under TransferData/his.
 */
public class DataUtils {

    private static final String TAG = "DataUtils";
    private static final String SAVE_ROOT = File.separator + "TransferData" + File.separator;
    private static final String HIS_DIR = SAVE_ROOT + "his";

    /**
     * The title string of a data kind, -1 for a kind without one.
     */
    public static int getTitleIdWithType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type) {
            case "CONTACT":
                return R.string.item_contact;
            case "SMS":
                return R.string.item_sms;
            case "CALLLOG":
                return R.string.item_call_log;
            case "SETTINGS":
                return R.string.item_settings;
            case "ALBUM":
            case "DIR_ALBUM":
            case "IMAGE":
                return R.string.item_image;
            case "VIDEO":
                return R.string.item_video;
            case "MUSIC":
                return R.string.item_audio;
            case "APP":
            case "AppFlash":
                return R.string.item_app;
            case "OTHER":
                return R.string.item_other;
        }
        return -1;
    }

    /**
     * The number of items and the size of one kind, e.g. "12 items, 3.4 MB".
     */
    public static String getTvContent(BaseDataInfo info) {
        Context context = FastTransferApplication.getInstance();
        return context.getString(R.string.data_count_and_size, info.detailCount,
                Formatter.formatFileSize(context, info.fileSize));
    }

    public static long getRecvCount(String type) {
        return DataCenter.getInstance().getRecvInfoWithType(type).transferCount;
    }

    public static long getSendCount(String type) {
        return DataCenter.getInstance().getSendInfoWithType(type).transferCount;
    }

    /**
     * Received of expected, e.g. "3/10".
     */
    public static String getTvHadRecv(String type) {
        BaseDataInfo info = DataCenter.getInstance().getRecvInfoWithType(type);
        return info.transferCount + "/" + info.detailCount;
    }

    /**
     * Sent of expected, e.g. "3/10".
     */
    public static String getTvHadSend(String type) {
        BaseDataInfo info = DataCenter.getInstance().getSendInfoWithType(type);
        return info.transferCount + "/" + info.detailCount;
    }

    /**
     * The folder of a kind below a storage root, e.g. "/TransferData/VIDEO".
     */
    public static String getSavePathByType(String type) {
        switch (type) {
            case "APP":
                return SAVE_ROOT + "APP";
            case "ALBUM":
            case "DIR_ALBUM":
            case "IMAGE":
                return SAVE_ROOT + "Pictures";
            case "VIDEO":
                return SAVE_ROOT + "VIDEO";
            case "MUSIC":
                return SAVE_ROOT + "MUSIC";
            case "OTHER":
                return SAVE_ROOT + "OTHER";
        }
        return SAVE_ROOT + "temp";
    }

    /**
     * The folder of a kind on the phone's own storage.
     */
    public static String getSavePath(String type) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + getSavePathByType(type);
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Whether the user lets this program install apps itself.
     */
    public static boolean getSelfInstallState() {
        return FastTransferApplication.getInstance().getPackageManager().canRequestPackageInstalls();
    }

    /**
     * The file zipped as the single entry of an archive, or an empty array when it can't be read.
     */
    public static byte[] ZipFile(File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file); ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            copy(in, zip);
            zip.closeEntry();
        } catch (Exception e) {
            Log.e(TAG, "[ZipFile][Exception]" + e);
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    /**
     * Writes the first entry of the archive read from in to out; false when there is none.
     */
    public static boolean UpZip(InputStream in, File out) {
        try {
            ZipInputStream zip = new ZipInputStream(in);
            if (zip.getNextEntry() == null) {
                return false;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                copy(zip, os);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[UpZip][Exception]" + e);
            return false;
        }
    }

    /**
     * The restore sets kept on the phone and on the SD card, newest first, with the number of
     * contacts, call logs and messages that each holds.
     */
    public static List<RestoreHistoryActivity$HisRestoreInfo> readHistoryList() {
        List<RestoreHistoryActivity$HisRestoreInfo> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (File his : hisDirs()) {
            File[] sets = his.listFiles();
            if (sets == null) {
                continue;
            }
            for (File set : sets) {
                if (!set.isDirectory() || seen.contains(set.getName())) {
                    continue;
                }
                RestoreHistoryActivity$HisRestoreInfo info = new RestoreHistoryActivity$HisRestoreInfo();
                info.phoneName = "";
                info.hisTime = set.getName();
                info.contactCount = countContacts(new File(set, "contactexport"));
                info.callLogCount = countCallLogs(new File(set, "calllogexport"));
                info.smsCount = countSms(new File(set, "mmssmsexport.zip"));
                if (info.contactCount + info.callLogCount + info.smsCount > 0) {
                    seen.add(info.hisTime);
                    list.add(info);
                }
            }
        }
        Collections.sort(list, (a, b) -> b.hisTime.compareTo(a.hisTime));
        return list;
    }

    /**
     * Deletes the restore set of that time, wherever it is kept.
     */
    public static void removeHistoryItem(String hisTime) {
        for (File his : hisDirs()) {
            delete(new File(his, hisTime));
        }
    }

    private static List<File> hisDirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + HIS_DIR));
        String out = Utils.getOutStoragePath();
        if (out != null) {
            dirs.add(new File(out + HIS_DIR));
        }
        return dirs;
    }

    private static int countContacts(File file) {
        if (!file.exists()) {
            return 0;
        }
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), TransferAppEnv.CHARSET))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
                    count++;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[countContacts][Exception]" + e);
        }
        return count;
    }

    private static int countCallLogs(File file) {
        if (!file.exists()) {
            return 0;
        }
        final int[] count = {0};
        try (InputStream in = new FileInputStream(file)) {
            CalllogAccessor.getInstance().paseInput(in, new CalllogAccessor.CalllogLoadHandle() {
                @Override
                public void onInfoCreated(CallLogInfo callInfo, int currentCount, int totalCount) {
                    count[0] = currentCount;
                }

                @Override
                public void endParse() {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "[countCallLogs][Exception]" + e);
        }
        return count[0];
    }

    private static int countSms(File file) {
        if (!file.exists()) {
            return 0;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            return Math.max(new SmsDataHelper(FastTransferApplication.getInstance()).checkoutCount(bytes.toByteArray()), 0);
        } catch (Exception e) {
            Log.e(TAG, "[countSms][Exception]" + e);
            return 0;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

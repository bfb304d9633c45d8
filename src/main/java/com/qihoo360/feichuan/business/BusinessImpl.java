/*
 * Gathers a phone's apps, audio, video, contacts, call logs and SMS for export, and writes
 * contacts, call logs and SMS into fixed-name files in the app cache directory. Media and app
 * lists come straight from static accessors, while contacts and call logs go through accessor
 * singletons fetched lazily and kept in fields. Call logs and SMS are both read through
 * ISmsAccessorCallback, which the accessor calls once per item. Contacts and call logs are
 * exported in two steps: load a list, then pass it to the matching gen method. getAllSms loads,
 * serializes and writes its file in one call.
 */
package com.qihoo360.feichuan.business;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.AudioAccessor;
import com.qihoo360.feichuan.business.media.VideoAccessor;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.ISmsAccessorCallback;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.SmsInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BusinessImpl {
    private static final String TAG = "BusinessImpl";

    public BusinessImpl() {

    }

    /**
     * Accessor singletons, each fetched by its getter on first use and reused on later calls.
     */
    private CalllogAccessor mCalllogAccessor;
    private ContactAccessor mContactAccessor;
    /**
     * Each list holds the last result of its getter and is replaced on every call; the class only
     * assigns and returns them.
     */
    private ArrayList<AppInfo> mAppInfoList;
    private ArrayList<VideoInfo> mVideoInfoList;
    private ArrayList<AudioInfo> mAudioInfoList;
    private ArrayList<ContactInfo> mContactInfoList;
    /**
     * 传给 SmsDataHelper.getSerializedData 的标志，导出短信时置为 true
     */
    boolean smsCreate = false;

    /**
     * Each media getter reloads from the device on every call, so nothing is reused between calls.
     */
    public ArrayList<AudioInfo> getAudioes(Context context) {
        mAudioInfoList = AudioAccessor.getAudioes(context.getContentResolver());
        return mAudioInfoList;
    }

    public ArrayList<AppInfo> getApps(Context context) {
        mAppInfoList = AppAccessor.getAppList(context);
        return mAppInfoList;
    }

    public ArrayList<VideoInfo> getVideos(Context context) {
        mVideoInfoList = VideoAccessor.getVideoes(context);
        return mVideoInfoList;
    }

    /**
     * Never returns null: a null from loadAllContact becomes an empty list, which genContactFile
     * then answers with a null file.
     */
    public ArrayList<ContactInfo> getAllContact(Context context) {
        if (mContactAccessor == null) {
            mContactAccessor = ContactAccessor.getInstance();
        }
        mContactInfoList = mContactAccessor.loadAllContact(context.getContentResolver());
        if (mContactInfoList == null) {
            mContactInfoList = new ArrayList<ContactInfo>();
        }
        return mContactInfoList;
    }

    /**
     * 导出短信信息
     */
    public synchronized int getAllSms(Context context) {
        // The method is synchronized, so concurrent exports cannot interleave their writes to the
        // single mmssmsexport.zip file; this flag is what getSerializedData receives below.
        smsCreate = true;
        SmsDataAccessor accessor = SmsDataAccessor.getInstance();
        final SmsDataHelper helper = new SmsDataHelper(context);
        // The helper is started with the provider's message count, then fed each message by the
        // callback below.
        helper.start(accessor.getSmsCount(context.getContentResolver()));
        accessor.loadAllSms(new ISmsAccessorCallback() {

            @Override
            public boolean onNextSms(SmsInfo info) {
                // Hands each message to the helper and passes the helper's result back to the
                // accessor.
                return helper.AddSmsInfo((com.qihoo360.transfer.data.sms.model.SmsInfo) info);
            }

            @Override
            public void onNextFail(SmsInfo info) {

            }

            @Override
            public String getFilter() {
                return "";
            }

            @Override
            public void onEndSms() {

            }
        }, context.getContentResolver());
        // The returned count is read from the helper after loading, not from the provider count
        // given to start().
        int count = helper.getSmsCount();
        Log.e(TAG, "[loadAllSms][getSmsCount]" + count);
        // 序列化成byte[]对象
        byte[] datas = helper.getSerializedData(smsCreate);
        // The count is returned whether or not this write succeeds, since genSmsFile reports
        // nothing back.
        genSmsFile(context, datas);

        return count;
    }

    /**
     * Builds a new list on each call: every item the accessor delivers is cast to CallLogInfo and
     * appended in delivery order, and the list is not kept in a field.
     */
    public ArrayList<CallLogInfo> getAllCalllog(Context context) {
        final ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();
        if (mCalllogAccessor == null) {
            mCalllogAccessor = CalllogAccessor.getInstance();
        }

        mCalllogAccessor.loadAll(context.getContentResolver(), new ISmsAccessorCallback() {

            @Override
            public boolean onNextSms(SmsInfo info) {
                callLogs.add((CallLogInfo) info);
                return true;
            }

            @Override
            public void onNextFail(SmsInfo info) {
            }

            @Override
            public void onEndSms() {

            }

            @Override
            public String getFilter() {
                return "";
            }
        });
        return callLogs;
    }

    /**
     * Writes each call log's response string, encoded with TransferAppEnv.CHARSET, back to back
     * into cache/calllogexport, skipping empty strings. A null or empty list returns null and
     * touches no file. Any Throwable deletes the partial file, but the same File is still
     * returned, so callers can check exists().
     */
    public File genCallLogFile(Context context, List<CallLogInfo> mCallLogInfos) {
        if (mCallLogInfos == null || mCallLogInfos.size() == 0) {
            return null;
        }
        File file = new File(Utils.getCacheDir(context), "calllogexport");
        // Deleting first, together with append=false, means the file holds only this export.
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, false));
            for (CallLogInfo info : mCallLogInfos) {
                String s = info.toResponseString();
                if (!TextUtils.isEmpty(s)) {
                    os.write(s.toString().getBytes(TransferAppEnv.CHARSET));
                    os.flush();
                }
            }
        } catch (Throwable ex) {
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    // 导出短信
    private void genSmsFile(Context con, byte[] datas) {

        // 在缓存目录下创建导出文件
        final File tempFile = new File(Utils.getCacheDir(con), "mmssmsexport.zip");
        // Removal comes before the null check, so a failed serialization also clears the previous
        // export instead of leaving stale data.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (datas == null) {
            return;
        }

        // 将序列化后的数据写入文件
        {
            OutputStream sqphoneOutput = null;
            try {
                // An 8192-byte buffer wraps the file, and the whole array goes out in a single
                // write.
                sqphoneOutput = new BufferedOutputStream(new FileOutputStream(tempFile, false), 8192);
                sqphoneOutput.write(datas);
                sqphoneOutput.flush();
                Log.e("[genSmsFile]", "[tempFile length]" + tempFile.length());
            } catch (Exception e) {
                // Like the contact and call log exports, a write failure removes the partial file.
                e.printStackTrace();
                Log.e("[genSmsFile]", "[Exception]" + e);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } finally {
                if (sqphoneOutput != null) {
                    try {
                        sqphoneOutput.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as genCallLogFile but writes vCard text to cache/contactexport.
     * setExportPhoto(true) is called on every contact before toVCardString, so the caller's
     * ContactInfo objects are changed. A null or empty list returns null.
     */
    public File genContactFile(Context context, List<ContactInfo> mContactList) {
        if (mContactList == null || mContactList.size() == 0) {
            return null;
        }
        File file = new File(Utils.getCacheDir(context), "contactexport");
        // 如果文件存在,删除
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, false));
            for (ContactInfo info : mContactList) {
                info.setExportPhoto(true);
                String s = info.toVCardString();
                if (!TextUtils.isEmpty(s)) {
                    os.write(s.toString().getBytes(TransferAppEnv.CHARSET));
                    os.flush();
                }
            }
        } catch (Throwable ex) {
            // 发生异常删除已存的异常数据
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        // The File is returned even when the catch block has deleted it.
        return file;
    }

}

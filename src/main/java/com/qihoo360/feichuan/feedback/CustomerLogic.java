/*
 * Builds feedback reports and uploads them as multipart POST requests. Both entry points end in
 * postForm. The plain feedback method maps an HTTP 200 to 0 and anything else to -1. The Intent
 * variant parses a JSON message holding bizName and bizContent, gathers log files and sends two
 * reports: a pushRecv acknowledgement with no files, then the feedback with files. postForm adds
 * network info to the message, builds the report URL, zips attachments into the TransferData/Log
 * folder on external storage and hands the text and file parts to HttpMultipart.
 */
package com.qihoo360.feichuan.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.qihoo360.feichuan.feedback.common.util.AntZip;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLogic {

    private static final String TAG = "CustomerLogic";


    /**
     * For type "00" the rid is forced to "0" whatever the caller passed; for example, type "00"
     * with rid "abc" posts rid=0. Only an HTTP 200 counts as success. Any other status, and the 0
     * that postForm returns after an exception, give -1.
     */
    public synchronized int feedback(Context context, String rid, String type,
                                     String subject, String feedMsg, List<String> attachments,String filename) {
        if (postForm( feedMsg, type, subject, "00".equals( type ) ? "0" : rid,
                context, attachments,filename) == 200) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * @param context
     * @param intent 通过intent传递反馈内容，extras 中的 msg 为包含 bizName 和 bizContent 的 JSON
     * @return
     */
    public int feedback(Context context, Intent intent) {
        if (intent == null) {
            Log.e( TAG, "feedback intent == null" );
            return -1;
        }
        String msg = intent.getExtras().getString("msg" );
        String[] msgArr = getContentInfo(msg);

        // bizName must contain "FEEDBACK" (case-sensitive) together with other characters. For
        // example, "PUSH_FEEDBACK" passes, while "FEEDBACK", "push_feedback" and "LOG" are
        // rejected.
        if (msgArr == null || msgArr.length != 2 ||!msgArr[0].contains( "FEEDBACK" ) ||msgArr[0].equalsIgnoreCase( "FEEDBACK" )){
            Log.error(TAG,"biz content is invalide ! " + msg);
            return -1;
        }

        // If bizContent cannot be parsed or is empty, the map is empty. msgid is then null, so the
        // messages read "feedback--null", and because rid is empty the type "00" branch is taken.
        ArrayMap<String,String> msgMap = json2Map(msgArr[1]);

        String msgId = msgMap.get( "msgid" );
        List<String> files = getFiles( context, msgMap.get( "file" ), msgMap.get( "logtype" ) );
        int result = 0;
        // Without a rid, both reports go out as type "00" with rid "0". With a rid, they use that
        // rid, the type mapped from logtype and the server-given filename, and the acknowledgement
        // carries the subject "statusreport".
        if (TextUtils.isEmpty( msgMap.get( "rid" ) )){
            String pushRecMsg = "pushRecv--" + msgId;
            // The acknowledgement's own result is discarded; only the second report's result is
            // returned.
            feedback(context,"0","00","",pushRecMsg,null,"");
            result = feedback(context, "0", "00", "", "feedback--" + msgId, files, "");
        }else {
            String rid = msgMap.get( "rid" );
            String fileName = msgMap.get( "filename" );
            String pushRecMsg = "pushRecv--" + msgId;
            feedback(context, rid, msgMap.get( "type" ), "statusreport", pushRecMsg, null, fileName);
            result = feedback(context, rid, msgMap.get( "type" ), "", "feedback--" + msgId, files, fileName);
        }
        return result;
    }

    /**
     * 解析字符串中的 bizName 和 bizContent，解析失败返回 null
     * @param content
     * @return
     */
    private String[] getContentInfo(String content) {
        // Any exception, such as a null or non-object string or a missing key, leaves ret null,
        // and the caller rejects the message.
        String[] ret = null;
        try {
            JSONObject jsontems = new JSONObject( content );
            String bizName = jsontems.getString("bizName" );
            String bizContent = jsontems.getString("bizContent" );
            ret = new String[]{bizName,bizContent};
            return ret;
        }catch (Exception e){
            Log.error(TAG,"getContentInfo Exception : " + content,e);
            return ret;
        }
    }
    /**
     * Scans only the top level of <external storage>/TransferData/Log and keeps paths whose names
     * contain "feichuan" or "crash". For example, feichuan_0.log and crash.txt are kept but
     * other.log is not. A missing or empty folder gives an empty list.
     */
    private List<String> getFiles(Context context, String files, String filetype) {
        List<String> result = new ArrayList<>();

        File logsDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "TransferData" + File.separator + "Log");
        File[] fileList = logsDir.listFiles();
        if (!logsDir.exists() || fileList == null || fileList.length <= 0) {
            return result;
        }
        // 收集名称包含 feichuan 或 crash 的日志文件
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            if (file.getName().contains("feichuan") || file.getName().contains("crash"))
                {
                result.add(file.getPath());
            }
        }
        return result;
    }

    /** 
     * json string convert to Map object 
     * @param json
     * @return 
     */  
     private  ArrayMap<String,String> json2Map(String json){
        // Only the first array element is read, and each getString throws on a missing key. The
        // catch then returns whatever was put before that key, so a key missing later in the
        // sequence leaves a partial map.
        ArrayMap<String,String> result = new ArrayMap<>();
        if (json != null && !json.equals("")){
            try {
                JSONArray jsontems = new JSONArray( json );
                if (jsontems.length() > 0){
                    JSONObject jsonObject = jsontems.getJSONObject( 0 );
                    String rid = jsonObject.getString("rid");
                    result.put("rid",rid);
                    String filename = jsonObject.getString("filename");
                    result.put("filename",filename);
                    String logtype = jsonObject.getString("logtype");
                    result.put("logtype",logtype);
                    String type = logTypeToType(logtype);
                    result.put("type",type);
                    String file = jsonObject.getString("file");
                    result.put("file",file);
                    String msgid = jsonObject.getString("msgid");
                    result.put("msgid",msgid);
                }
                return result;
            } catch (JSONException e) {
                Log.error(TAG,"json2Map JSONException: ",e);
                return result;
            }
        }else{
            return result;
        }
    } 

    /**
     * Picks the report type by the first matching substring, tested in the order sync, share,
     * push, listen, with "15" otherwise. For example, "push_sync" gives "11" because sync is
     * tested first.
     */
    private String logTypeToType(String logtype){
        String type = "15";
        if (logtype == null || logtype.equals( "" ))
        {
            return type;
        }
        if (logtype.contains( "sync")){
            type = "11";
        }else if (logtype.contains( "share")){
            type = "12";
        }else if (logtype.contains( "push")){
            type = "13";
        }else if (logtype.contains( "listen")){
            type = "14";
        }
        return type;
    }
    public int postForm(String feedMsg, String feedbackType,
                        String subject, String rid, Context context,
                        List<String> attachments, String filename) {
        {
            Log.info(TAG,"postForm: feedMsg "+ feedMsg
                    +" feedbackType: "+feedbackType
                    +" subject: "+subject
                    +" passiveId "+rid
                    +" filename: "+filename
                    +" attachments size: "+(attachments == null ? 0 :attachments.size()));
            // wifi设备信息上报
            if (SystemUtils.isWiFiConnected(context)) {
                // On Wi-Fi the connected SSID is appended whether or not there is a rid; for
                // example, "hello" becomes "hello,wifiinfo:<ssid>".
                feedMsg +=",wifiinfo:" + ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getSSID();
                //非wifi设备信息上报
            } else {
                // Off Wi-Fi, the network type is added only to reports without a rid.
                if (TextUtils.isEmpty(rid)){
                    feedMsg +=",netinfo:" + SystemUtils.getNetworkType(context);
                }
            }
        }

        // The uid in the query is a fixed string, separate from the "360" uid placed in the
        // feedbackinfo part.
        String url = Url.getFeedbackUrl() // 服务器地址 + 业务后缀
                + "/feedback"
                + "?method=report"
                + "&ver="
                + SystemUtils.getAPKVersion(context)	//版本号
                + "&uid="
                + "transfer_support_uid"
                + "&type=" + feedbackType + "&rid=" + rid;

        // Only the last path segment is kept, and ".zip" is appended when missing. For example,
        // "/a/b/report" becomes "report.zip", and an empty name becomes "feedback.zip".
        if (!TextUtils.isEmpty(filename)){
            filename = new File(filename).getName();
        }
        if (TextUtils.isEmpty(filename)){
            filename = "feedback.zip";
        }else{
            if (!filename.endsWith(".zip")){
                filename = filename + ".zip";
            }
        }
        int responseCode = 0;
        try {
            HttpMultipart multipart = new HttpMultipart(url);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uid", "360");
            jsonObject.put("telnum", "");// 手机账号
            jsonObject.put("email", "");// 绑定邮箱
            jsonObject.put("unixtime", System.currentTimeMillis());// 反馈时间
            multipart.addParameter("feedbackinfo", jsonObject.toString().trim());

            JSONObject descinfoJson = new JSONObject();
            descinfoJson.put("subject", subject);
            descinfoJson.put("descmsg", feedMsg);
            multipart.addParameter("descinfo", descinfoJson.toString().trim());

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "TransferData" + File.separator + "Log" + File.separator; // the zip goes in Log, under its own name
            File file = new File(path + filename);
            // With no attachments, no zip is built and no file part is added, so only the two JSON
            // text parts are posted.
            if (attachments != null && attachments.size() > 0) {
                boolean isOverSize = false;
                AntZip zip = new AntZip();
                List<File> files = new ArrayList<File>();
                for (int i = 0; i < attachments.size(); i++) {
                    File tmp = new File(attachments.get(i));
                    // Paths that do not exist are skipped without logging.
                    if (tmp.exists()){
                        files.add(tmp);
                    }
                }
                zip.doZip(files, path + filename);

                // The limit 10*1024*1024 is 10485760 bytes. If the rebuilt zip is still over it,
                // the zip is deleted and isOverSize switches to sending the source files one by
                // one.
                if (file.length() > 10*1024*1024){// 如果压缩后文件大小超过10M，先删除，重新压缩，看看是否超过10M，还是10M则提示错误，否则上报压缩后的文件
                    Log.error(TAG, "temp File large than 10*1024*1024....amazing! fileName is: " + file.getAbsolutePath());
                    file.delete();
                    zip.doZip(files, path + filename);
                    if ( file.length() > 10*1024*1024 ) {
                        Log.error(TAG, "temp File large than 10*1024*1024 twice!....amazing! fileName is: " + file.getAbsolutePath());
                        file.delete();
                        isOverSize = true;
                    }
                }

            // Each source file of up to 2 MiB (2097152 bytes) becomes its own part, named by its
            // index in files, such as file0 and file1. A larger file is deleted from disk and
            // skipped, which leaves a gap in the numbering.
            if (isOverSize){
                for (int i = 0; i < files.size(); i++) {
                    File entry = files.get(i);
                    if (entry.length() > 2*1024*1024) {
                        Log.error( TAG, "temp File large than 2*1024*1024 !....amazing! fileName is: " + entry.getAbsolutePath() );
                        entry.delete();
                    } else {
                        multipart.addParameter( "file" + i, entry );
                    }
                }
            }else {
                // In the normal case the single zip is the only file part, and it is always named
                // "file1".
                multipart.addParameter("file" + 1, file);
            }

        }


            // Any exception from JSON, zipping or the network is logged and leaves responseCode at
            // 0, which feedback treats as failure. clearParameter is then not reached.
            responseCode = multipart.send();
            multipart.clearParameter();
        } catch (Exception e) {
            Log.e(TAG, "error:"
                    + e.getLocalizedMessage());
        }
        return responseCode;
    }
}

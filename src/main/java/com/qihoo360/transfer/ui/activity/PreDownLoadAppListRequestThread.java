/*
 * Fetches a list of recommended apps from the store server on a background thread and hands the
 * result to the owning activity. run() posts the JSON from preRequestData(), reads the whole reply
 * into one string, and parses it with resevieDataSource() into activity.downInfoList. The finally
 * block then posts message 1101 to activity.mHandler, with arg1 1 when the shared list is
 * non-empty (after activity.initDataFromDB()) and 0 otherwise, so the handler hears back after
 * success and after every caught failure.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.os360.dotstub.DotStub;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PreDownLoadAppListRequestThread extends Thread {
    public static final String DOWNLOAD_APPLIST_ACTION_NEW = "cms/file/getFileListByTempletName.action";
    public static final String REALSE_HOST = "http://api.store.example/";
    private static final String TEST_HOST = "http://test.store.example/";
    final PreDownLoadActiviry activity;

    PreDownLoadAppListRequestThread(PreDownLoadActiviry activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(REALSE_HOST + DOWNLOAD_APPLIST_ACTION_NEW);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setUseCaches(false);
            // The connect wait is capped at 15 s and each read at 10 s; a SocketTimeoutException
            // from either is an IOException and ends in that catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            conn.connect();
            // preRequestData() returns null when no package names were collected; getBytes then
            // throws a NullPointerException, which the general Exception catch logs.
            String request = preRequestData();
            OutputStream os = conn.getOutputStream();
            // The stream is closed before getResponseCode(), so the whole body has been sent when
            // the status is read.
            os.write(request.getBytes("UTF-8"));
            os.flush();
            os.close();
            // 查看返回状态码
            int stateCode = conn.getResponseCode();
            Log.e("PreDownLoadActiviry", "[responseCode]" + stateCode);
            // Only a 200 reply is read; any other code disconnects and leaves downInfoList as it
            // was.
            if (stateCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader bf = new BufferedReader(in);
                String str = "";
                StringBuilder sb = new StringBuilder("");
                while ((str = bf.readLine()) != null) {
                    sb.append(str);
                }
                String response = sb.toString();
                Log.e("PreDownLoadActiviry", "[response]" + response);
                // resevieDataSource gives null for an empty body, an empty data array or a
                // JSONException, so the finally block then reports arg1 0.
                activity.downInfoList = resevieDataSource(response);
                bf.close();
                conn.disconnect();
            } else {
                conn.disconnect();
            }
        } catch (ConnectTimeoutException cte) {//连接超时
            Log.e("PreDownLoadActiviry", "[ConnectTimeoutException]" + cte);
        } catch (MalformedURLException e) {
            Log.e("PreDownLoadActiviry", "[MalformedURLException]" + e);
        } catch (IOException ioe) {
            Log.e("PreDownLoadActiviry", "[IOException]" + ioe);
        } catch (Exception e) {
            Log.e("PreDownLoadActiviry", "[Exception]" + e);
        } finally {
            if (activity.downInfoList != null && activity.downInfoList.size() > 0) {
                activity.initDataFromDB();
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 1101;//MSG_NET_REQ_BACK
                msg.arg1 = 1;
                msg.sendToTarget();
            } else {
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 1101;//MSG_NET_REQ_BACK
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Parses {"data":[...]} into DownInfo entries. fileId, fileName, fileIntroduction, fileSize,
     * filePackageName and fileRemark are required, so one item lacking any of them makes the whole
     * result null; icon URL, download URL and businessCP are set only when present.
     */
    private List<PreDownLoadActiviry$DownInfo> resevieDataSource(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        Map<String, DotStub.DataBuilder.DataInfo> map = null;
        try {
            // Its keys are compared with each item's package name below. Any Throwable here is
            // only logged and the map becomes empty, so then no item is skipped.
            map = DotStub.getInstance(TransferApplication.getInstance()).
                    getDataBuilder().executeAllDownTask();
        } catch (Throwable ll) {
            Log.e("PreDownLoadActiviry", "[resevieDataSource][Throwable]" + ll);
        }
        if (map == null) {
            map = new ArrayMap<>();
        }
        try {
            JSONObject jsonAllObj = new JSONObject(str);
            JSONArray jsonArrays = jsonAllObj.getJSONArray("data");
            int leng = jsonArrays.length();
            Log.e("PreDownLoadActiviry", "receive data.leng = " + leng);
            if (leng <= 0) {
                return null;
            }
            List<PreDownLoadActiviry$DownInfo> datas = new ArrayList<PreDownLoadActiviry$DownInfo>();
            JSONObject ItemObj = null;
            for (int i = 0; i < leng; i++) {
                // A non-object element throws ClassCastException, which is not a JSONException; it
                // leaves this method and reaches run()'s general Exception catch, so downInfoList
                // is left as it was.
                ItemObj = (JSONObject) jsonArrays.get(i);
                PreDownLoadActiviry$DownInfo downInfo = new PreDownLoadActiviry$DownInfo(activity);
                downInfo.fileId = ItemObj.getString("fileId");
                downInfo.fileName = ItemObj.getString("fileName");
                if (ItemObj.has("fileImageS3Path")) {
                    downInfo.iconUrl = ItemObj.getString("fileImageS3Path");
                }
                if (ItemObj.has("fileS3Path")) {
                    downInfo.downUrl = ItemObj.getString("fileS3Path");
                }
                if (ItemObj.has("businessCP")) {
                    downInfo.businessCP = ItemObj.getString("businessCP");
                }
                downInfo.note = ItemObj.getString("fileIntroduction");
                downInfo.fileSize = ItemObj.getLong("fileSize");
                downInfo.pkgName = ItemObj.getString("filePackageName");
                // Items whose package name is a key of the DotStub map are left out of the result.
                if (map.containsKey(downInfo.pkgName)) {
                    continue;
                }
                downInfo.status = 1005;
                downInfo.currentSize = 0;
                int versionCode = 0;
                // versionCode is the second '#'-separated part of fileRemark: "abc#12" gives 12,
                // while "abc", an empty remark or "abc#x" give 0.
                String fileRemark = ItemObj.getString("fileRemark");
                String[] temp = null;
                if (!TextUtils.isEmpty(fileRemark)) {
                    temp = fileRemark.split("#");
                }
                if (temp != null && temp.length > 1) {
                    try {
                        versionCode = Integer.parseInt(temp[1]);
                    } catch (Exception ee) {
                        versionCode = 0;
                        Log.e("PreDownLoadActiviry", "[loadAllApp][Exception][versionCode]" + ee);
                    }
                }
                downInfo.versionCode = versionCode;
                downInfo.showName = ItemObj.getString("fileName");
                datas.add(downInfo);
            }
            return datas;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构造请求数据：已安装应用的包名列表
     */
    protected String preRequestData() {
        final PackageManager mpm = TransferApplication.
                getInstance().getPackageManager();
        // Only applicationInfo.packageName of each installed package is read, in the order the
        // PackageManager returns them.
        List<PackageInfo> installpks = mpm.getInstalledPackages(0);
        Iterator<PackageInfo> iterator = installpks.iterator();
        String packageName = null;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            packageName = appInfo.packageName;
            jsonArr.put(packageName);
        }
        // A sample body: {"templetName":"bibei","packageName":["com.a","com.b"]}. An empty list
        // returns null instead.
        if (jsonArr.length() > 0) {
            try {
                jsonObject.put("templetName", "bibei");
                jsonObject.put("packageName", jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return jsonObject.toString();
    }
}

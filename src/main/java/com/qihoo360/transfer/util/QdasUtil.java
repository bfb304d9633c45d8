/*
 * Reports usage statistics through QHStatAgent. Every event name is prefixed with "New_" before it
 * is sent, and every call to the agent is skipped while qdasEnable is false. Helpers such as
 * clickEventByTag and installStatus build a parameter map under fixed keys, log it and pass it to
 * onEvent. onEvent sends it against TransferApplication.getInstance(), and the string constants
 * supply values for those names and parameters.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Build;

import com.os360.dotstub.statagent.QHStatAgent;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.HashMap;

public class QdasUtil {
    private static final String TAG = "QdasUtil";
    /**
     * Mutable global switch checked on each call. Turning it off stops reporting, but the helpers
     * below still build their maps and write their log lines.
     */
    public static boolean qdasEnable = true;
    /**
     * Read once when the class loads. clickEventByTag and tuijianDot attach both values to their
     * events, the OS version being SDK_INT in string form, e.g. "28".
     */
    public static String deviceModel = Build.MODEL;
    public static String osVersion = "" + Build.VERSION.SDK_INT;

    /**
     * The same strings reappear in other groups: "Contact" is also Count_Contact and "Other" is
     * also Count_Other, so a value alone does not say which group it came from.
     */
    public static final String Launched_Contact = "Contact";
    public static final String Launched_Gallery = "Gallery";
    public static final String Launched_CloudSync = "CloudSync";
    public static final String Launched_FileBrowse = "FileBrowse";
    public static final String Launched_SetupWizard = "SetupWizard";
    public static final String Launched_Other = "Other";

    public static final String Count_Contact = "Contact";
    public static final String Count_SMS = "SMS";
    public static final String Count_CallLog = "CallLog";
    public static final String Count_App = "App";
    public static final String Count_Img = "Img";
    public static final String Count_Video = "Video";
    public static final String Count_Music = "Music";
    public static final String Count_Chosen = "Chosen";
    public static final String Count_Other = "Other";

    // 连接判断
    public static final String Count_Conn_Search = "Search_Success";
    public static final String Count_Conn_Search_fail = "Search_Failed";
    public static final String Count_Conn_Success = "Conn";
    // 目录创建
    public static final String Count_Create_Success = "Create";
    public static final String Count_Create_Failed = "Create_Failed";
    public static final String Count_Recv_Star = "RecvStart";
    public static final String Count_Recv_Success = "Recv";
    public static final String Count_NewRecv_Failed = "NewRecvFailed";
    public static final String Count_Recv_Failed = "RecvFailed";
    public static final String Count_User_Stop = "UserStop";
    /**
     * Download status values. "Failed" and "Start" are the same strings as Install_Failed and
     * Install_Start.
     */
    public static final String Download_Start = "Start";
    public static final String Download_Done = "Complete";
    public static final String Download_Failed = "Failed";
    public static final String Download_Del = "Delete";
    public static final String Download_NONE = "None";

    // 安装
    public static final String Install_Done = "Done";
    public static final String Install_Failed = "Failed";
    public static final String Install_Had = "HadIt";
    public static final String Install_Start = "Start";
    // From
    public static final String From_Cloud = "cloud";//云控
    public static final String From_Ziyou = "self";//自由下载
    public static final String From_Root = "root";//需要root
    public static final String From_User = "user";//安装包文件

    //1 恢复联系人 成功  机型
    public static final String Click_GetContact = "getContact";
    //2 老手机 点击 机型
    public static final String Click_OldPhone = "oldPhone";
    //3 新手机 点击 机型
    public static final String Click_NewPhone = "newPhone";

    //1 手机是否已安装装换大师 点击 机型
    public static final String Click_LuDaShi = "luDashi";
    //1.1 下载装换大师 点击 渠道
    public static final String Click_LuDaShi_Down = "luDashi_down";
    //1.2 放弃下载装换大师 点击 渠道
    public static final String Click_LuDaShi_Cacel = "luDashi_cancel";
    //2 备份短信
    public static final String Click_Beifen = "beiFen";
    //3 比背 应用交给别人备份
    public static final String Click_BiBei = "biBei";
    //4 检查是否安装飞传 点击
    public static final String Click_FeiChuan = "feiChuan";
    // 4.1 下载飞传
    public static final String Click_FeiChuan_Down = "feiChuan_down";
    // 4.2 放弃飞传
    public static final String Click_FeiChuan_Cancel = "feiChuan_cancel";
    // 5.0 保存并擦除手机
    public static final String Click_Erase = "Erase";
    // 5.1 接受放弃 比背备份
    public static final String Click_RecvApps = "recvApps";
    // 6.1 擦除话框 确定擦除
    public static final String Click_Erase_Sure = "Erase_sure";
    // 6.2 擦除话框 取消
    public static final String Click_Erase_Cancel = "Erase_cancel";

    // No Flow页面
    // 1.N 联网提示
    public static final String Click_NoFlow_wifi_N = "NoFlow_Wifi_N";
    // 2.M
    public static final String Click_NoFlow_wifi_M = "NoFlow_Wifi_M";
    // 3.L
    public static final String Click_NoFlow_wifi_L = "NoFlow_Wifi_L";
    // 4.O
    public static final String Click_NoFlow_wifi_O = "NoFlow_Wifi_O";
    // 5.N 联网提示
    public static final String Click_NoFlow_bt_N = "NoFlow_BT_N";
    // 6.M
    public static final String Click_NoFlow_bt_M = "NoFlow_BT_M";
    // 7.L
    public static final String Click_NoFlow_bt_L = "NoFlow_BT_L";
    // 8.O
    public static final String Click_NoFlow_bt_O = "NoFlow_BT_O";

    // downCenter
    //1 点击下载中心 点击 渠道
    public static final String Click_DownCenter = "downCenter";

    // 普通连接 连接判断 状态
    public static final String Common_OK = "1";
    /**
     * Status values written as numbers in string form, "1" for yes and "-1" for no.
     */
    public static final String Common_NO = "-1";

    // 事件名前缀
    private static final String Version_Tag = "New_";

    /**
     * 推荐事件推荐来源
     */
    public static final String TuiJian_From_Server = "Server";//云端
    public static final String TuiJian_From_Soft = "Soft";//内置
    public static final String TuiJian_From_BiBei = "BiBei";//比背
    public static final String TuiJian_From_Huan = "Huan";//换机助手


    /**
     * Forwards the lifecycle call with the caller's own context, unlike the onEvent overloads,
     * which always pass the application instance.
     */
    public static void onResume(Context context) {
        if (qdasEnable) {
            QHStatAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (qdasEnable) {
            QHStatAgent.onPause(context);
        }
    }

    /**
     * Sends a bare event; for example onEvent("Img") is reported as "New_Img".
     */
    public static void onEvent(String tag) {
        if (qdasEnable) {
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag+tag);
        }
    }

    public static void onEvent(String tag, HashMap<String, String> param) {
        if (qdasEnable) {
            // The map goes to the agent with a count of 1, upload level L5 and sampling plan B.
            // Every map-carrying helper below goes through this overload.
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag+tag, param, 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        }
    }

    /**
     * The context argument is not read here; the event goes out against the application instance,
     * just as in onEvent(String).
     */
    public static void onEvent(Context context, String tag) {
        if(qdasEnable){
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag+tag);
        }
    }

    public static void onEvent(Context context, String tag, HashMap<String, String> param) {
        if(qdasEnable){
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag+tag, param, 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        }
    }

    public static void onEvent(Context context, String tag, int count) {
        if(qdasEnable){
            // Passes the caller's count to the agent along with the prefixed name; no parameter
            // map is sent.
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag+tag, count);
        }
    }

    /**
     * Sent as event "New_A-CommonClick", with the click value under "clickType" plus model and OS
     * version. The log line is written at error level even when reporting is off.
     */
    public static void clickEventByTag(String clickType){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clickType", clickType);
        params.put("model", deviceModel);
        params.put("osVersion", osVersion);

        Log.e(TAG , "[A-CommonClick]" + "[clickType]" + clickType);
        onEvent("A-CommonClick" , params);
    }

    /**
     * Carries only "statusType", with no device details.
     */
    public static void connectStatus(String statusType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("statusType", statusType);
        Log.e(TAG , "[A-CommonConnect]" + "[statusType]" + statusType);
        onEvent("A-CommonConnect", params);
    }

    /**
     * Null arguments go into the map as null values, since HashMap accepts them.
     */
    public static void downStatus(String status, String channel, String pkgName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("pkgName", pkgName);
        params.put("channel", channel);

        Log.e(TAG , "[A-CommonDown]" + "[status]" +status + "[pkgName]" + pkgName + "[channel]" +channel);
        onEvent("A-CommonDown" , params);
    }

    public static void installStatus(String status, String channel, String pkgName, String from) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("pkgName", pkgName);
        params.put("channel", channel);
        params.put("from", from);
        Log.e(TAG , "[A-CommonInstall]" + "[status]" +status + "[pkgName]" + pkgName + "[channel]" +channel + "[from]" + from);
        onEvent("A-CommonInstall", params);
    }

    /**
     * 推荐点
     * @param from
     * @param pkgName
     */
    public static void tuijianDot(String from, String pkgName){
        // Same shape as clickEventByTag, but sent as event "New_A-TuiJian", with the source, such
        // as a TuiJian_From_ value, under "from".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("pkgName", pkgName);
        params.put("model", deviceModel);
        params.put("osVersion", osVersion);
        Log.e(TAG , "[A-TuiJian]" +"[from]" + from + "[pkgName]" + pkgName);
        onEvent("A-TuiJian", params);
    }

    public static void simpleCount(String type){
        // Goes through onEvent(String), so the type is sent as an event name with the "New_"
        // prefix and no parameters: "SMS" becomes "New_SMS".
        QdasUtil.onEvent(type);
    }
}

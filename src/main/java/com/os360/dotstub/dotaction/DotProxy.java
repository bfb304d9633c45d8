/*
 * Fans each download and install tracking event out to three reporters: a DotActor360OS and a
 * DotActorShouZhu built from stored tracking JSON, and a DotActorQDAS keyed by DotStub's app dot
 * key. Most event methods refill the shared actionList before forwarding, so each of those calls
 * gets fresh reporters. installFail, downLoadStartExtend and downLoadRetry only forward to
 * whatever reporters the previous event left in the list. show, downClick and downLoadStart pass
 * the package-table JSON, while cancel and the later events pass the download-task JSON; with the
 * second constructor both strings are identical.
 */
package com.os360.dotstub.dotaction;

import android.content.ContentValues;
import android.content.Context;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class DotProxy implements DotAction, Serializable {

    /**
     * The install and retry codes are declared as Strings, the same type as the reason argument of
     * downLoadFail and installFail, while the JSON and query codes below are ints.
     */
    public static final String ERROR_RETRY_MAX = "-7001";              // 更新下载重试超过最大次数
    public static final String ERROR_RETRY_MD5_CHECK_MAX = "-70011";   // 重试超过最大次数 整数MD5校验失败
    public static final String ERROR_FILE_NOT_EXIST = "-7002";         // 文件不存在，无法进行安装
    public static final String ERROR_INSTALL_OTHER = "-7003";         // -7003 安装异常 其他
    public static final int ERROR_JSON_EXCEPTION = -7004;         //  -7004 下载的json数据解析异常
    public static final int ERROR_JSON_DATA_EMPTY = -7005;         // -7005 json数据为空
    public static final int ERROR_QUERRY_FAILED = -7006;         // -7006 请求广告加载失败
    public static final int ERROR_QUERRY_FAILED_NONE_NET = -7007; // -7007 请求广告加载无网络
    public static final int ERROR_QUERRY_FAILED_TIMEOUT = -7008; // -7008 请求广告 请求超时
    public static final int ERROR_DOT_TO_OS_FAILED = -7011;          // -7011 点击后转跳OS360 发生异常
    public static final int ERROR_QUERRY_ERR_RUNTIME = -7009; // -7009 运行时出现异常


    public static final String ERROR_INSTALL_NO_METHOD = "-70031";         //  -70031 安装方法未找到
    public static final String ERROR_INSTALL_INVOCATION = "-70032";         //  -70032 反射调用 出现异常
    public static final String ERROR_INSTALL_ILLEAGAL = "-70033";         //  -70033 安装方法非法访问
    public static final String ERROR_INSTALL_PATH_NULL = "-70034";         //  -70034 安装路径为null


    /**
     * Values for the source read from the task JSON; the -2 default of source is outside all
     * three.
     */
    public static final int CHANNEL_OTHER = -1;   //来自其他渠道下载任务
    public static final int CHANNEL_BUS_ZS = 1;
    public static final int CHANNEL_BUS_OS = 2;

    /**
     * Tracking JSON from the package row's data column; keeps its empty default when the row or
     * column is absent.
     */
    private String jsonFromPackgae = "";
    /**
     * Tracking JSON from the download task row's data column; buildSourceFormJsonData also reads
     * the source field from it.
     */
    private String jsonFromDownTask = "";
    private String packageName;
    private Context context;
    /**
     * Reporters for the current event, kept between calls, so a method that does not refill it
     * reaches the previous event's reporters.
     */
    private ArrayList<DotAction> actionList;
    /**
     * -2 means no source was parsed; the value is kept, not reset, when the JSON parses but has no
     * source key.
     */
    private int source = -2;

    /**
     * Clears actionList before the try, so the list is emptied even when parsing fails. A
     * non-object string or a non-numeric source throws, and the catch sets source back to -2.
     */
    private void buildSourceFormJsonData(){
        if (actionList!=null){
            actionList.clear();
        }
        try {
            JSONObject obj = new JSONObject(jsonFromDownTask);
            if (obj.has("source")){
                source = obj.getInt("source");
            }

        }catch (Throwable t){
            source = -2;
        }
    }

    /**
     * 构造方法 从数据库读取统计信息
     * @param packageName
     * @param context
     */
    public DotProxy(String packageName,Context context){
        // A missing row or data column leaves the matching JSON field at its empty default rather
        // than null.
        ContentValues values = new PackageDataHelper(context).queryByPackageName(packageName);
        if (values!=null&&values.containsKey("data")){
            this.jsonFromPackgae = values.getAsString("data");
        }
        ContentValues downloadTask = new DownloadDataHelper(context).getValuesByPackageName(packageName);
        if (downloadTask!=null&&downloadTask.containsKey("data")){
            this.jsonFromDownTask = downloadTask.getAsString("data");
        }
        this.packageName = packageName;
        this.context = context;
        this.actionList = new ArrayList<>();
    }

    /***
     * 构造方法
     * @param packageName 包名
     * @param jsonFromDownTask 统计信息
     * @param context 上下文
     */
    public DotProxy(String packageName, String jsonFromDownTask,Context context){
        // The chained assignment stores one JSON in both fields, so every event sends the same
        // data whichever field it reads.
        this.jsonFromPackgae = this.jsonFromDownTask = jsonFromDownTask;
        this.packageName = packageName;
        this.context = context;
        this.actionList = new ArrayList<>();
    }


    @Override
    public void show(String url) {
        // Clears directly instead of through buildSourceFormJsonData, so show and downClick leave
        // source untouched.
        this.actionList.clear();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromPackgae,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromPackgae));
        // The QDAS key is fetched from DotStub on each call, not kept in a field of this proxy.
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        // Reporters run in order 360OS, ShouZhu, QDAS; an exception from one stops the loop before
        // the later ones run.
        for (DotAction action:this.actionList) {
            action.show(url);
        }
    }

    @Override
    public void query(String url) {
    }

    @Override
    public void downClick(String url) {
        this.actionList.clear();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromPackgae,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromPackgae));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.downClick(url);
        }
    }

    @Override
    public void downLoadStart(String url) {
        // Without the clear inside this call, repeated events on the same proxy would stack
        // duplicate reporters.
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromPackgae,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromPackgae));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.downLoadStart(url);
        }

    }

    @Override
    public void cancel(String url) {
        buildSourceFormJsonData();
        // From cancel onward the download-task JSON is passed instead of the package-table JSON.
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.cancel(url);
        }
    }

    @Override
    public void downLoadComplete(String url) {
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.downLoadComplete(url);
        }
    }

    @Override
    public void downLoadFail(String url, String reason) {
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.downLoadFail(url,reason);
        }
    }

    @Override
    public void installStart(String url) {
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.installStart(url);
        }
    }

    @Override
    public void installed(String url) {
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.installed(url);
        }
    }

    @Override
    public void installFail(String url, String reason) {
        // Does not refill the list: on a new proxy nothing is forwarded, and after installStart
        // the failure reaches the three reporters built there.
        for (DotAction action:this.actionList) {
            action.installFail(url,reason);
        }
    }

    @Override
    public void appActive(String url) {
        buildSourceFormJsonData();
        this.actionList.add(new DotActor360OS(this.packageName,this.jsonFromDownTask,context));
        this.actionList.add(new DotActorShouZhu(this.packageName,this.jsonFromDownTask));
        this.actionList.add(new DotActorQDAS(this.context, DotStub.getInstance(context).getAppDotKey()));
        for (DotAction action:this.actionList) {
            action.appActive(url);
        }
    }

    @Override
    public void downLoadStartExtend(String url, int code) {
        // Also reuses the current list; after downLoadStart the code reaches the reporters built
        // there, and downLoadRetry follows the same rule.
        for (DotAction action:this.actionList) {
            action.downLoadStartExtend(url,code);
        }
    }

    @Override
    public void downLoadRetry(int code) {
        for (DotAction action:this.actionList) {
            action.downLoadRetry(code);
        }
    }

}

/*
 * Turns download, install, launch and ad events into event maps keyed by a channel string, pkgKey,
 * which each constructor sets and the reporting methods read. Most public methods start a new
 * Thread per call and build the map and a Log.e line there, so callers return at once;
 * downLoadFail, downLoadRetry and downLoadStartExtend do their logging on the calling thread.
 * Lifecycle callbacks inherited from DotActionAdapter map to fixed event names and go through the
 * dotMapWithSingleASync helpers. Only the private dot(keyWord, map), reached from the three ad
 * methods, hands data to QHStatAgent.onEvent together with the Context given at construction.
 */
package com.os360.dotstub.dotaction;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.InfoModel;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.statagent.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class for qadas report implementation
 *
 */
public class DotActorQDAS extends DotActionAdapter {

    public static final boolean USEABLE = false;
    private static final String TAG = "DotActorQDAS";
    private String packageName;
    private static final String Start_Business_ZhuShou = "ZS_";
    private static final String Start_Business_OS = "OS_";
    private final static String Event_End_Detail = "_Detail";
    private DownloadDataHelper downloadDataHelper;



    /**
     * The channel key comes from DotStub.Config.CHANNEL, turned into a string by concatenating it
     * with an empty string; a DownloadDataHelper is built on the same context.
     */
    public DotActorQDAS(Context context) {
        this.context = context;
        this.pkgKey = DotStub.Config.CHANNEL + "";
        downloadDataHelper = new DownloadDataHelper(context);
    }

    /**
     * An int key is stored as its decimal text, so a key of 12 is reported as "12" under
     * "channel".
     */
    public DotActorQDAS(Context context, int key) {
        this.context = context;
        this.pkgKey = String.valueOf(key);
        downloadDataHelper = new DownloadDataHelper(context);
    }

    /**
     * The key is stored as given; a null key ends up as a null "channel" value, which HashMap
     * accepts.
     */
    public DotActorQDAS(Context context, String key) {
        this.context = context;
        this.pkgKey = key;
        downloadDataHelper = new DownloadDataHelper(context);
    }

    Context context;

    /**
     * Channel key written under "channel" in the event maps; the "" default is replaced by every
     * constructor before any method can read it.
     */
    String pkgKey = "";


    final void dotMapWithSingle(String event) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel", pkgKey);
    }

    final void dotMapWithSingle(String event, String pkgName) {
        return;
    }

    final void dotMapWithSingle(String event, String pkgName, String error) {
        Log.e(TAG, "[channel]" + pkgKey + "[event]" + event + "[pkgName]" + pkgName);
    }

    /**
     * Each async helper starts a fresh, unpooled Thread per event; threads started in sequence may
     * still run in any order, so two quick events can be logged out of order.
     */
    private void dotMapWithSingleASync(final String event, final String pkgName, final String error) {
        new Thread() {
            @Override
            public void run() {
                dotMapWithSingle(event, pkgName, error);
            }
        }.start();
    }

    private void dotMapWithSingleASync(final String event) {
        new Thread() {
            @Override
            public void run() {
                dotMapWithSingle(event);
            }
        }.start();
    }

    private void dotMapWithSingleASync(final String event, final String pkgName) {
        new Thread() {
            @Override
            public void run() {
                dotMapWithSingle(event, pkgName);
            }
        }.start();
    }

    /**
     * The code becomes text through "" + code, so 3 becomes "3"; the work runs on a new thread so
     * the caller never waits on it.
     */
    public void installStatus(final int code) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                map.put("code", "" + code);
                Log.e(TAG, "[installStatus][code][DotToOSStatus]" + code);
            }
        }.start();
    }

    public void dotErrorMsg(final String errorMsg, final String tag) {
        new Thread() {
            @Override
            public void run() {
                String eTag = tag;
                // TextUtils.isEmpty is true for both null and "", so either one falls back to the
                // tag "error".
                if (TextUtils.isEmpty(tag)) {
                    eTag = "error";
                }
                Log.e(TAG, "[dotErrorMsg]" + errorMsg + "[tag]" + eTag);
            }
        }.start();
    }

    /**
     * 回传360os拉起结果
     *
     * @param code 360os拉起结果
     */
    public void dotToOSResult(final int code) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                map.put("code", "" + code);
                Log.e(TAG, "[dotToOSResult][code][DotToOSStatus]" + code);
            }
        }.start();
    }

    /**
     * md5校验的结果
     *
     * @param code 校验结果
     */
    public void dotMD5(final int code) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                map.put("code", "" + code);
                Log.e(TAG, "[dotMD5][code]" + code);
            }
        }.start();

    }

    /**
     * 上报拉起快应用窗口 的回调
     */
    public void dotToZhuShouShow() {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                Log.e(TAG, "[dotToZhuShouShow]");
            }
        }.start();

    }

    /**
     * 上报http请求的 contentType
     */
    public synchronized void dotContentType(final String contentType) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                map.put("code", "" + contentType);
                Log.e(TAG, "[dotContentType][type]" + contentType);
            }
        }.start();


    }

    /**
     * 上报http请求的 dotResponseSizeCheck
     */
    public synchronized void dotResponseSizeCheck(final String msg) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", pkgKey);
                map.put("code", msg);
                Log.e(TAG, "[dotResponseSizeCheck]" + msg);
            }
        }.start();


    }

    @Override
    public void query(String pkgName) {

    }

    /**
     * The network code is logged synchronously first, then the call is handed to downLoadStart, so
     * one call covers both the network code and the StartPkgCount event.
     */
    @Override
    public void downLoadStartExtend(String pkgName, int downNet) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", pkgKey);
        map.put("code", String.valueOf(downNet));
        Log.e(TAG, "[downLoadStartExtend][code][StartDownNet]" + downNet);
        downLoadStart(pkgName);
    }

    @Override
    public void downLoadStart(String pkgName) {
        dotMapWithSingleASync("StartPkgCount", pkgName);
    }

    @Override
    public void downLoadRetry(int retryNum) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel", pkgKey);
        map.put("code", String.valueOf(retryNum));
        Log.e(TAG, "[DownloadRetry][code][DownloadRetry]" + retryNum);
    }

    @Override
    public void cancel(String pkgName) {
        dotMapWithSingleASync("PausePownload", pkgName);
    }

    @Override
    public void downLoadFail(String pkgName, String error) {
        // Unlike the other lifecycle callbacks, a failure goes to dotMapWithSingle directly, so
        // its log line is written on the caller's thread before this method returns.
        dotMapWithSingle("DownFailedPkgCount", pkgName, error);
    }

    @Override
    public void downLoadComplete(String pkgName) {
        dotMapWithSingleASync("CompleteDownPkgCount", pkgName);
    }

    @Override
    public void installFail(String pkgName, String error) {
        return;
    }

    @Override
    public void installed(String pkgName) {
        dotMapWithSingleASync("InstallPkgCount", pkgName);
    }

    @Override
    public void appActive(String pkgName) {
        dotMapWithSingleASync("OpenPkgCount", pkgName);
    }

    public void dotRmDownlodUnDone(String pkgName) {
        dotMapWithSingleASync("RemoveDownload", pkgName);
    }

    /**
     * 添加 仅查询的城市
     */
    public void queryCity() {
        new Thread() {
            @Override
            public void run() {
                // The city stays "NONE" unless DotStub returns an InfoModel whose info map holds a
                // non-empty "city"; a missing entry becomes "" and so also yields "NONE", while a
                // value such as "Beijing" is used as is.
                String city = "NONE";
                // The InfoModel lookup runs on the background thread, so the caller of queryCity
                // is not held up by it.
                InfoModel infoModel = DotStub.getInstance(context).getInfoModel(context);
                if (infoModel != null) {
                    Map<String, Object> map = infoModel.getInfoMap();
                    if (map != null) {
                        String cCity = map.get("city") == null ? "" : (String) map.get("city");
                        if (cCity.length() != 0) {
                            city = cCity;
                        }
                    }
                }

                Map<String, String> evemtMap = new HashMap<>();
                evemtMap.put("channel", pkgKey);
                evemtMap.put("city", city);
            }
        }.start();

    }

    /**
     * @param pkg     包名
     * @param keyWord key的意义
     * @param code    结果
     */
    public void dotToZS(final String pkg, final String keyWord, final int code) {
        new Thread() {
            @Override
            public void run() {
                // Values are Objects here, so status stays an int in the map rather than being
                // turned into text as in the other methods.
                Map<String, Object> map = new HashMap<>();
                map.put("channel", pkgKey);
                map.put("status", code);
                map.put("keyword", keyWord);
                map.put("pkgName", pkg);
                Log.e(TAG, "[dotToZS][pkgName]" + pkg + "[keyWord]" + keyWord + "[status]" + code);
            }
        }.start();
    }

    /**
     * 看客户是否允许使用广告
     */
    public void dotBullQueryAdvAllow(int code) {
        // The code goes under "allow" as an Integer, with 0 and 1 given by the NOT_ALLOW and
        // ALLOWED constants below; the map is built on the caller thread and then handed to dot,
        // which sends it on a new thread.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("allow", code);
        dot(DotActorQDAS.DOT_CODE_BULL_QUERY_ADV_ALLOW_KEY_WORD, map);
    }

    /**
     * 后台里广告 关闭的原因
     *
     * @param cause 原因
     */
    public void dotAdvClose(int cause) {
        // The cause is stored under "cause"; the DOT_CODE_ADV_CLOSE_CAUSE_BY_* constants give the
        // values 1 to 3.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("cause", cause);
        dot(DotActorQDAS.DOT_CODE_ADV_CLOSE_KEY_WORD, map);
    }

    /**
     * 广告恢复
     *
     * @param cause 原因
     */
    public void dotAdvRecover(int cause) {
        // Same shape as dotAdvClose but under the AdvRecover keyword, with a cause of 1 or 2 from
        // the DOT_CODE_ADV_RECOVER_BY_* constants.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("cause", cause);
        dot(DotActorQDAS.DOT_CODE_ADV_RECOVER_KEY_WORD, map);
    }


    /**
     * @param keyWord key的意义
     * @param map     结果
     */
    private void dot(final String keyWord, final HashMap map) {
        new Thread() {
            @Override
            public void run() {
                // Every ad event is passed to QHStatAgent with the same fixed arguments 1,
                // DataUploadLevel.L5 and SamplingPlan.B; the map is logged only after onEvent
                // returns.
                QHStatAgent.onEvent(context, keyWord, map, 1, QHStatAgent.DataUploadLevel.L5,
                        QHStatAgent.SamplingPlan.B);
                Log.e(TAG, "[dot][keyWord]" + keyWord + map.toString());
            }
        }.start();
    }


    public static final int DOT_CODE_BULL_QUERY_ADV_ALLOW_NOT_ALLOW = 0;//客户不允许广告
    public static final int DOT_CODE_BULL_QUERY_ADV_ALLOW_ALLOWED = 1;//广告允许
    public static final String DOT_CODE_BULL_QUERY_ADV_ALLOW_KEY_WORD = "BullQueryAdvAllow";//是否允许广告

    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_REPEAT = 1;//广告展示时 广告id相同
    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_NET = 2;//网络切换导致
    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_USER = 3;//场景化 用户点击不允许广告
    public static final String DOT_CODE_ADV_CLOSE_KEY_WORD = "AdvClose";//广告关闭

    public static final int DOT_CODE_ADV_RECOVER_BY_AUTO = 1;//广告自动恢复，日志场景就是网络切边
    public static final int DOT_CODE_ADV_RECOVER_BY_USER = 2;//广告手动恢复  场景化下 用户点击允许
    public static final String DOT_CODE_ADV_RECOVER_KEY_WORD = "AdvRecover";//广告恢复

    public static final String QDAS_APP_STUB_DOWN_TOP_ICON_CLICK = "DownTopIconClick";

    /**
     * Public entry for an event that has only a name and no package; it goes through the
     * single-argument async helper, so the caller returns immediately.
     */
    public void dot(String event) {
        dotMapWithSingleASync(event);
    }



}

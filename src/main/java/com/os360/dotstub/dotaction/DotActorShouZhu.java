/*
 * Sends third-party tracking requests for one app package. The constructor reads a JSON object of
 * URL lists, either passed in or loaded from the "data" value stored for the package, and fills
 * requestMap with one list per tk key. Each lifecycle callback picks its key and calls request,
 * which fires an HttpHelper request for every URL in that list. For impressions and clicks it also
 * reports result codes through dotTo360OS, both before sending and from the failure callback.
 */
package com.os360.dotstub.dotaction;

import android.content.ContentValues;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.logger.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DotActorShouZhu extends DotActionAdapter {
    private String packageName;
    /**
     * Maps each tk key to its URL list; an entry may be null, and a key is missing altogether if
     * parsing stopped early or no JSON was found, so request checks for null before use.
     */
    private Map<String, List<String>> requestMap;
    final private static String TAG = "DotActionAdapter";
    private final String KEY_TK_IMP = "tkimp";
    private final String KEY_TK_CLK = "tkclk";
    private final String KEY_TK_INS_BEGIN = "tkinsbegin";
    private final String KEY_TK_INS = "tkins";
    private final String KEY_TK_ACT = "tkact";
    private final String KEY_TK_DLB = "tkdlb";
    private final String KEY_TK_DLE = "tkdle";
    private final String KEY_TK_DLF = "tkdlf";


    public DotActorShouZhu(String packageName, String notifyVarRead) {
        this.packageName = packageName;
        //拿到Json中所有的 上报链接
        requestMap = new HashMap<>();
        // With no JSON passed in, the stored row for this package is read through
        // DotStub.subAppContext; any error while reading is logged and leaves the map empty.
        if (notifyVarRead == null) {
            try {
                ContentValues values = new PackageDataHelper(DotStub.subAppContext).queryByPackageName(packageName);
                if (values != null && values.size() > 0) {
                    notifyVarRead = values.getAsString("data");
                }
            } catch (Throwable e) {
                Log.e(TAG, "[package data err]" + e.getMessage());
            }
        }
        if (notifyVarRead != null) {
            try {
                // Keys are filled in the order below; if one key holds something that is not an
                // array, getJSONArray throws, the catch logs it, and that key and every key after
                // it stay absent from the map.
                JSONObject notifyVars = new JSONObject(notifyVarRead);
                requestMap.put(KEY_TK_IMP, getArrayFromJasonArray(notifyVars, KEY_TK_IMP));
                requestMap.put(KEY_TK_CLK, getArrayFromJasonArray(notifyVars, KEY_TK_CLK));
                requestMap.put(KEY_TK_INS, getArrayFromJasonArray(notifyVars, KEY_TK_INS));
                requestMap.put(KEY_TK_ACT, getArrayFromJasonArray(notifyVars, KEY_TK_ACT));

                requestMap.put(KEY_TK_DLB, getArrayFromJasonArray(notifyVars, KEY_TK_DLB));
                requestMap.put(KEY_TK_DLE, getArrayFromJasonArray(notifyVars, KEY_TK_DLE));
                requestMap.put(KEY_TK_DLF, getArrayFromJasonArray(notifyVars, KEY_TK_DLF));

                requestMap.put(KEY_TK_INS_BEGIN, getArrayFromJasonArray(notifyVars, KEY_TK_INS_BEGIN));
                Log.e(TAG, " DotActorShouZhu init... "
                        + " tk_imp size:" + (requestMap.get(KEY_TK_IMP) == null ? null : requestMap.get(KEY_TK_IMP).size())
                        + " tk_clk size:" + (requestMap.get(KEY_TK_CLK) == null ? null : requestMap.get(KEY_TK_CLK).size())
                        + " tk_ins size:" + (requestMap.get(KEY_TK_INS) == null ? null : requestMap.get(KEY_TK_INS).size())
                        + " tk_act size:" + (requestMap.get(KEY_TK_ACT) == null ? null : requestMap.get(KEY_TK_ACT).size())
                        + " " + KEY_TK_INS_BEGIN + " size:" + (requestMap.get(KEY_TK_INS_BEGIN) == null ? null : requestMap.get(KEY_TK_INS_BEGIN).size())
                        + " tk_dlb size:" + (requestMap.get(KEY_TK_DLE) == null ? null : requestMap.get(KEY_TK_DLE).size())
                        + " tk_dlf size:" + (requestMap.get(KEY_TK_DLF) == null ? null : requestMap.get(KEY_TK_DLF).size())

                );
            } catch (JSONException e) {
                Log.e(TAG, "[DotActorShouZhu][JSONException]" + e);
            }
        }


    }


    /**
     * Returns null rather than an empty list, both for a missing key and for an empty array; each
     * element is copied with toString, so a number 5 in the array becomes "5".
     */
    public ArrayList<String> getArrayFromJasonArray(JSONObject jsonObject, String key) throws JSONException {

        if (!jsonObject.has(key)) {
            return null;
        }
        JSONArray jsonArray = jsonObject.getJSONArray(key);

        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<String> des = new ArrayList<String>(jsonArray.length());
        int n = jsonArray.length();

        for (int i = 0; i < n; i++) {
            des.add(jsonArray.get(i).toString());
        }
        return des;
    }

    public void request(final String keyWord, final String pkgName) {

        try {
            List<String> values = requestMap.get(keyWord);
            // Nothing is sent and no 360OS code is reported when the list is missing or empty.
            if (values != null && values.size() > 0) {
                //存在链接列表
                if (KEY_TK_CLK.equals(keyWord)) {
                    // A click whose impression list is missing or empty reports 905 before the
                    // usual 2004, so it yields two codes.
                    List<String> dotImp = requestMap.get(KEY_TK_IMP);
                    if (dotImp == null || dotImp.size() == 0) {
                        dotTo360OS(pkgName, 905);//返回直接 曝光链接不存在的埋点
                    }
                    dotTo360OS(pkgName, 2004);
                } else if (KEY_TK_IMP.equals(keyWord)) {
                    dotTo360OS(pkgName, 2003);

                }
                // urlIndex counts from 1 and is copied into a final local on each pass, so each
                // callback sees the position of its own URL; a failure on the second click URL,
                // for example, reports 907.
                int urlIndex = 0;
                for (final String url : values) {
                    Log.e(TAG, "[dotrequest][" + keyWord + "][url]" + url);
                    urlIndex++;
                    final int failCountTemp = urlIndex;
                    HttpHelper.request(url, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (KEY_TK_CLK.equals(keyWord)) {
                                // Failure codes depend on URL position: first 906, second 907,
                                // third and any later ones 908, and impressions use 909, 910 and
                                // 911 the same way. Download, install and activation URLs report
                                // nothing on failure.
                                switch (failCountTemp) {
                                    case 1:
                                        dotTo360OS(pkgName, 906);
                                        break;
                                    case 2:
                                        dotTo360OS(pkgName, 907);
                                        break;
                                    default:
                                        dotTo360OS(pkgName, 908);
                                }

                            } else if (KEY_TK_IMP.equals(keyWord)) {
                                switch (failCountTemp) {
                                    case 1:
                                        dotTo360OS(pkgName, 909);
                                        break;
                                    case 2:
                                        dotTo360OS(pkgName, 910);
                                        break;
                                    default:
                                        dotTo360OS(pkgName, 911);
                                }
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Calling body().string() reads and consumes the response body; the
                            // HTTP status is only logged here, so a reply with an error status is
                            // not reported as a failure.
                            Log.e(TAG, "[keyWords]" + keyWord + " return code " + response.code() + " body " + response.body().string());

                        }
                    });
                }
            }
        } catch (Throwable t) {
            // A throw while starting the requests ends the loop, so URLs after the failing one are
            // not sent.
            Log.e(TAG, "[DotActorShouZhu][request]" + t.getMessage());

        }
    }


    /**
     * 向360OS上报 结果
     */
    final void dotTo360OS(String pkgName, int code) {
        // A new DotActor360OS is built for each code and tied to the given package; any Throwable
        // is caught and logged here, so a reporting error does not reach request or its callbacks.
        try {
            DotActor360OS actor360OS = new DotActor360OS(DotStub.subAppContext);
            actor360OS.buildPackagename(pkgName);
            actor360OS.dot(code);
        } catch (Throwable e) {
            Log.e(TAG, "[dotToQdasByResult][Throwable]" + e);
        }
    }

    /**
     * 向业务上报 结果
     */
    private void dotToQdasByResult(String pkgName, String keyWord, int code) {
        try {
            DotActorQDAS dotActorQDAS = new DotActorQDAS(DotStub.subAppContext, DotStub.getInstance(DotStub.subAppContext).getAppDotKey());
            dotActorQDAS.dotToZS(pkgName, keyWord, code);
        } catch (Throwable e) {
            Log.e(TAG, "[dotToQdasByResult][Throwable]" + e);
        }
    }

    @Override
    public void query(String pkgName) {
        //无需实现
    }

    @Override
    public void show(String pkgName) {
        request(KEY_TK_IMP, pkgName);
    }

    @Override
    public void downClick(String pkgName) {
        request(KEY_TK_CLK, pkgName);
    }

    @Override
    public void downLoadStart(String pkgName) {
        // Download start, completion and failure map to the tkdlb, tkdle and tkdlf lists.
        request(KEY_TK_DLB, pkgName);
    }

    @Override
    public void downLoadComplete(String pkgName) {
        request(KEY_TK_DLE, pkgName);

    }

    @Override
    public void downLoadFail(String pkgName, String code) {
        request(KEY_TK_DLF, pkgName);

    }

    @Override
    public void installStart(String pkgName) {
        // installStart uses the tkinsbegin list, which is separate from the tkins list requested
        // by installed.
        request(KEY_TK_INS_BEGIN, pkgName);
    }

    @Override
    public void installed(String pkgName) {
        request(KEY_TK_INS, pkgName);
    }

    @Override
    public void appActive(String pkgName) {
        request(KEY_TK_ACT, pkgName);
    }
}

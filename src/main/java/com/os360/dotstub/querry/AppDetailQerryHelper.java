/*
 * Fetches details for one app package from a remote HTTP service and hands the parsed result to a
 * listener. Callers set the package name and listener through the chained build methods, then call
 * post(), which builds a query URL and passes it to HttpHelper.request with a callback. The
 * callback parses the first element of the response's "data" array into a DetailInfo, splitting
 * thumbnail strings into lists, and reports it, or null, to the listener. The listener must be set
 * before post(), because both callback paths call it.
 */
package com.os360.dotstub.querry;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.Utils;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.logger.log.Log;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailQerryHelper {


    private static final String TAG = "BullQueryHelper";
    private static final String URL = "http://appdetail.example/Iservice/GetAppDetail";
    private static final String URL_PARAMS = "&from=test&ch=123&os=123&androidId=test&serialNo=test&imei=test";

    private String pkgName;
    private Context context;
    AppDetailsQerryListener listener;

    public AppDetailQerryHelper (Context context) {
        this.context = context;
    }

    public void post() {
        StringBuffer buf = new StringBuffer();

        buf.append(URL);
        // pkgName is appended as is; if buildPackageName was never called, the text null goes into
        // the query.
        buf.append("?pname=").append(pkgName);
        buf.append(URL_PARAMS);

        HttpHelper.request(buf.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "[POST][fail]" + e.getMessage());
                // A transport failure always reports null, so listeners must handle a missing
                // result.
                listener.responseDetails(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.d(TAG, "[POST]" + responseStr);
                DetailInfo detailInfo = null;
                try {
                    JSONArray dataArray = new JSONObject(responseStr).getJSONArray("data");
                    // Only the first entry of data is used; an empty array throws JSONException,
                    // and the listener then gets null because detailInfo was not yet created.
                    JSONObject dataObj = dataArray.getJSONObject(0);
                    Utils utils = new Utils();
                    detailInfo = new DetailInfo();

                    detailInfo.contentBrief = utils.getObjectFromJson(dataObj, TAG_CONTENT_BRIEF);
                    detailInfo.singleWord = utils.getObjectFromJson(dataObj,TAG_SINGLE_WORD);

                    // thumbnail URLs arrive as a single '|'-separated string
                    if(dataObj.has(TAG_THRUMB_SMALL)){
                        String thrumbSmallStr = dataObj.getString(TAG_THRUMB_SMALL);

                        if (!TextUtils.isEmpty(thrumbSmallStr)) {
                            // The pipe is escaped because split takes a regex, and a bare | would
                            // split between every character; "a.png|b.png" gives two entries,
                            // while "|" gives an empty array, which the length check skips so the
                            // default empty list stays.
                            String[] list = thrumbSmallStr.split("\\|");
                            if (list != null && list.length > 0) {
                                ArrayList<String> smallList = new ArrayList<>();
                                for (String s : list) {
                                    smallList.add(s);
                                }
                                detailInfo.thrumb_small_list = smallList;
                            }
                        }
                    }


                    // Same splitting for the full-size thumbnails, read under the key held in
                    // TAG_THRUMB.
                    if(dataObj.has(TAG_THRUMB)){
                        String thrumbSmallStr = dataObj.getString(TAG_THRUMB);

                        if (!TextUtils.isEmpty(thrumbSmallStr)) {
                            String[] list = thrumbSmallStr.split("\\|");
                            if (list != null && list.length > 0) {
                                ArrayList<String> thrumbList = new ArrayList<>();
                                for (String s : list) {
                                    thrumbList.add(s);
                                }
                                detailInfo.thrumb_list = thrumbList;
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "[POST][analyse json err]" + e.getMessage());
                }

                // Runs after the try block, so a JSON error later in parsing still delivers a
                // partly filled DetailInfo rather than nothing.
                listener.responseDetails(detailInfo);
            }
        });
    }

    /**
     * Returns this so the setters and post() can be chained in one expression.
     */
    public AppDetailQerryHelper buildPackageName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public AppDetailQerryHelper buildQerryListener(AppDetailsQerryListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Thumbnail lists start empty and stay so when their key is missing or its string is empty.
     */
    public static class DetailInfo {
        public String singleWord = "";
        public String contentBrief = "";
        public ArrayList<String> thrumb_small_list = new ArrayList<>();
        public ArrayList<String> thrumb_list = new ArrayList<>();
    }

    /**
     * JSON keys of the detail record; post() reads only four of them.
     */
    public static final String TAG_SINGLE_WORD = "single_word";
    public static final String TAG_THRUMB = "trumb";
    public static final String TAG_DEVELOPER_CORP = "corp";
    public static final String TAG_CONTENT_BRIEF = "brief";
    public static final String TAG_DOWNLOAD_TIMES = "download_times";
    public static final String TAG_RATING = "rating";
    public static final String TAG_THRUMB_SMALL = "thrumb_small";
    public static final String TAG_SOFT_CORP_NAME = "soft_corp_name";
}

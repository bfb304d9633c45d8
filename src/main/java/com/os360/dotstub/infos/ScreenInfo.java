/*
 * Records screen orientation, pixel width, pixel height and density into two maps when buildInfos
 * runs. data holds integers under long keys, and bullMap holds the same values as strings under
 * the short keys so, sw, sh and dip. Both maps stay empty until buildInfos is called, and that
 * method needs the Context passed to the second constructor.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.os360.dotstub.logger.log.Log;

import java.util.HashMap;
import java.util.Map;

public class ScreenInfo extends BaseInfo {
    private static String SCREEN_WIDTH = "screenWidth";
    private static String SCREEN_HEIGHT = "screenHeight";
    private static String DIP = "dip";
    private static String SCREEN_ORIENTATION = "ScreenOrientation";

    private Map<String, Object> bullMap;

    public Map<String, Object> getBullMap() {
        return bullMap;
    }

    private static final String SCREEN_SO = "so";
    private static final String SCREEN_SH = "sh";
    private static final String SCREEN_SW = "sw";
    private static final String SCREEN_DIP = "dip";


    private Context context;

    public ScreenInfo() {
        data = new HashMap<String, Object>(4);
        bullMap = new HashMap<String, Object>(4);
    }

    public ScreenInfo(Context context) {
        this();
        this.context = context;
    }

    @Override
    public void buildInfos() {
        //so
        Configuration cf = context.getResources().getConfiguration();
        int ori = cf.orientation;
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE; every other orientation,
        // including undefined, is recorded as 1.
        final int landscape = 2;
        int ou = 1;
        if (ori == landscape) {
            //横屏
            data.put(SCREEN_ORIENTATION, 2);
            ou = 2;
        } else {//竖屏
            data.put(SCREEN_ORIENTATION, 1);
        }


        //sh<height>、sw<width>、dip
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        data.put(SCREEN_WIDTH, displayMetrics.widthPixels);
        data.put(SCREEN_HEIGHT, displayMetrics.heightPixels);
        // The cast truncates the density, so 1.5 is stored as 1 and 2.75 as 2; bullMap below gets
        // the same truncated value.
        data.put(DIP, (int) displayMetrics.density);

        //bullMap
        bullMap.put(SCREEN_SW, displayMetrics.widthPixels + "");
        bullMap.put(SCREEN_SH, displayMetrics.heightPixels + "");
        bullMap.put(SCREEN_DIP, (int) displayMetrics.density + "");
        // ou mirrors the orientation written to data, as the string "1" or "2".
        bullMap.put(SCREEN_SO, String.valueOf(ou));


        Log.e("ScreenInfos", getData().toString());
    }


}

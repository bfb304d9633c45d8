package com.qihoo360.transfer.erase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.feichuan.util.UtilUISizeHelper;
import com.qihoo360.transfer.util.Utils;

/**
 * Shows one overlay TextView near the bottom of the screen 500 ms after creation. It removes the
 * view 2 s after showing it, then stops itself.
 */
public class FloatingService extends Service {

    WindowManager windowManager;
    TextView view;
    WindowManager.LayoutParams layoutParams;
    private boolean viewAdded = false;
    
    private static final long DISPLAY_DELAY = 500;


    private static final long HIDE_DELAY = 2000;



    private Runnable mShowOverFlow = new Runnable() {
        

        @Override
        public void run() {
            // Offset from the bottom edge. After Gingerbread it is 120 as is, otherwise 55
            // converted from dp to px.
            int y = 55;
            if (Utils.isAfterGingerbread()) {
                y = 120;
                view = (TextView) LayoutInflater.from(FloatingService.this)
                        .inflate(2130968784, null);
            } else {
                view = (TextView) LayoutInflater.from(FloatingService.this)
                        .inflate(2130968783, null);
                y = UtilUISizeHelper.dpTopx(FloatingService.this, y);
            }
            
            windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            // TYPE_SYSTEM_ERROR draws above other apps and needs the overlay permission.
            // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT
            );
            
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            refreshView(y);
        }
    };
    
    private Runnable mHideOverFlow = new Runnable() {

        @Override
        public void run() {
            removeView();
            FloatingService.this.stopSelf();
        }
    };
    
    private Handler mHandler = new Handler();
    
    public void onCreate() {
        super.onCreate();
        mHandler.postDelayed(mShowOverFlow, DISPLAY_DELAY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    public void onDestroy() {
        mHandler.removeCallbacks(mShowOverFlow);
        mHandler.removeCallbacks(mHideOverFlow);
        removeView();
        super.onDestroy();
    }
    
    public void refreshView(int y){
        layoutParams.y = y;
        showOverFlow();
    }
    
    private void showOverFlow() {
        // WindowManager rejects adding a view that is already added, hence the flag.
        if (viewAdded) {
            windowManager.updateViewLayout(view, layoutParams);
        } else {
            windowManager.addView(view, layoutParams);
            viewAdded = true;
        }
        mHandler.postDelayed(mHideOverFlow, HIDE_DELAY);
    }
    
    /**
     * Fails when the view was never added, e.g. onDestroy before the show runnable ran and
     * windowManager is still null. The exception is swallowed either way.
     */
    public void removeView(){
        try{
            windowManager.removeView(view);
        }catch(Exception e){
            
        }
        viewAdded = false;
    }

}

package com.qihoo360.feichuan.feedback;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Hands out the feedback sender; its reports share one background executor.
 */
public class AnalyticUtil {
    private static AnalyticUtil instance;

    private final ScheduledExecutorService mAnalyticExecutor = Executors.newSingleThreadScheduledExecutor();
    private Customer mCustomer;

    public static synchronized AnalyticUtil getInstance() {
        if (instance == null) {
            instance = new AnalyticUtil();
        }
        return instance;
    }

    public synchronized Customer getCustomer(Context context) {
        if (mCustomer == null) {
            mCustomer = new Customer(context.getApplicationContext(), mAnalyticExecutor);
        }
        return mCustomer;
    }
}

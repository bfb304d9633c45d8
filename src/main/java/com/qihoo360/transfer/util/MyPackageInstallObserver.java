/*
 * Receives the result of a package install, stores its code and message, and releases the latch
 * the installer waits on. Every branch of the callback counts down once, so a single callback
 * unblocks one waiting call. Code 1 is logged as success, and any other code, -104 included, is
 * logged as failure.
 */
package com.qihoo360.transfer.util;

import android.app.PackageInstallObserver;
import android.os.Bundle;

import com.qihoo360.qikulog.Log;

import java.util.concurrent.CountDownLatch;

class MyPackageInstallObserver extends PackageInstallObserver {
    private int returnCode;
    private String msg;
    private CountDownLatch countDownLatch;

    public MyPackageInstallObserver(CountDownLatch countDownLatch) {
        super();
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void onPackageInstalled(String packageName, int returnCode,
            String msg, Bundle extras) {
        this.returnCode = returnCode;
        this.msg = msg;
        switch (returnCode) {
        case -104:
            Log.e("PRIV","INTALL FAILED, returnCode is: -104" );
            countDownLatch.countDown();
            break;

        case 1:
            Log.e("PRIV", "INTALL SUCCESS, returnCode is: " + 1);
            countDownLatch.countDown();
            break;

        default:
            Log.e("PRIV", "INTALL FAILED returnCode is:" + returnCode);
            countDownLatch.countDown();
            break;
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return msg;
    }
}

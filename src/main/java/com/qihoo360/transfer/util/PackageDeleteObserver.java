/*
 * Tracks a delete callback: packageDeleted records true and counts the latch down, so
 * getReturnCode reads false until the callback has run and true after that.
 */
package com.qihoo360.transfer.util;

import android.content.pm.IPackageDeleteObserver;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

class PackageDeleteObserver implements IPackageDeleteObserver {
    private boolean returnCode;
    private CountDownLatch countDownLatch;
    private final String TAG = "MyPackageDeleteObserver";

    public PackageDeleteObserver(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public boolean getReturnCode() {
        return returnCode;
    }

    @Override
    public void packageDeleted(String packageName, int returnCode) {
        this.returnCode = true;
        countDownLatch.countDown();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

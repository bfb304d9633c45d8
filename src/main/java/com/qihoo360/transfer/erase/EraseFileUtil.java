package com.qihoo360.transfer.erase;

import com.qihoo360.transfer.TransferApplication;

import java.util.Random;

/**
 * All state is static and shared by every caller. Percentages are measured against sTotalSize from
 * setTotalSize.
 */
public class EraseFileUtil {

    private static final String TAG = "EraseFileUtil";
    private static final int BUFFER_LENGTH = 4194304; // 4M
    private static volatile boolean stopErase = false;
    private static volatile long curProcess = 0;
    private static long sTotalSize = 0;

    public static void setTotalSize(long totalSize) {
        sTotalSize = totalSize;
        curProcess = 0;
    }

    public static void stopErase() {
        stopErase = false;
    }

    /**
     * Blocks the calling thread until the flag turns false, either through stopErase() or through
     * getProgress or getProgressOnData reaching 100.
     */
    public static int startErase(String file) {
        long killerEraseTime = TransferApplication.getInstance().earsetime;
        stopErase = true;
        eraseAllFile(file, killerEraseTime);

        return 0;
    }

    private static void eraseAllFile(String file, long second) {
        while (stopErase) {
            try {
                Thread.sleep(1000);
                Random rnd = new Random();
                int times = 15 + rnd.nextInt(5);
                // Each second adds 15 to 19 buffers, e.g. 17 * 4194304 = 71303168 bytes.
                curProcess += times * BUFFER_LENGTH;
            } catch (Throwable tr) {

            }
        }
    }

    public static long getEraseFileProcessByte() {
        return curProcess;
    }

    /**
     * Percent of sTotalSize, clamped to 0..100, and reaching 100 ends the loop in startErase. With
     * sTotalSize 0, any written bytes give 100, and none give 0.
     */
    public static int getProgress(long writedLength) {
        double nowProce = (double) (writedLength + getEraseFileProcessByte());
        double total = (double) sTotalSize;
        int progress = (int) ((nowProce / total) * 100.0);
        if (progress <= 0)
            progress = 0;
        if (progress >= 100){
            stopErase = false;
            progress = 100;
        }
        return progress;
    }

    public static int getProgressOnData(long dataWritedLength, long writedLength) {
        double nowProce = (double) (dataWritedLength + writedLength);
        double total = (double) sTotalSize;
        int progress = (int) ((nowProce / total) * 100.0);
        if (progress <= 0)
            progress = 0;
        if (progress >= 100){
            stopErase = false;
            progress = 100;
        }
        return progress;
    }

    /**
     * Bytes done, capped at sTotalSize.
     */
    public static long getWritedLength(long writedLength) {
        long nowProce = writedLength + getEraseFileProcessByte();
        if (nowProce >= sTotalSize) {
            nowProce = sTotalSize;
        }
        return nowProce;
    }

}

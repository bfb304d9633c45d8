/*
 * Singleton that owns the current file operator strategy and guards swaps with a static read-write
 * lock. The constructor picks a strategy once; updateFileOperateStrategy can pick again later, and
 * getFileOperator hands out whatever is current under the read lock.
 */
package com.qihoo360.feichuan.ui.engine;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileOperatorContext {
    private static FileOperatorContext instance;
    private static String tag = "FileOperatorContext";

    public static synchronized FileOperatorContext getInstance() {
        if (instance == null) {
            try {
                // The constructor takes the write lock again on this thread, which succeeds
                // because ReentrantReadWriteLock is reentrant.
                refreshStrategyLock.writeLock().lock();
                if (instance == null) {
                    instance = new FileOperatorContext();
                }
            } finally {
                refreshStrategyLock.writeLock().unlock();
            }
        }
        return instance;
    }

    private AbstractFileOperator mCurrentFileOperator;
    private static ReadWriteLock refreshStrategyLock = new ReentrantReadWriteLock();

    private FileOperatorContext() {
        updateFileOperateStrategy();
    }

    public void updateFileOperateStrategy() {
        try {
            refreshStrategyLock.writeLock().lock();
            try {
                // If building the SD card operator throws, the internal-storage operator is used
                // instead.
                mCurrentFileOperator = new FileOperatorContext$SdCardfFileOperator(this);
            } catch (Exception e) {
                mCurrentFileOperator = new FileOperatorContext$RomFileOperator(this);
            }
        } finally {
            refreshStrategyLock.writeLock().unlock();
        }
    }

    public AbstractFileOperator getFileOperator() {
        try {
            refreshStrategyLock.readLock().lock();
            // The lock covers only the read; callers keep the returned operator even after a later
            // update replaces it.
            return mCurrentFileOperator;
        } finally {
            refreshStrategyLock.readLock().unlock();
        }

    }
}

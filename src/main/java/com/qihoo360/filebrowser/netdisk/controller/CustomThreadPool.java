/*
 * Runs submitted Runnables on a static pool of two threads and shuts that pool down in stages.
 * execute hands each command to the current pool. Once the old pool has fully terminated, execute
 * first replaces it with a new two-thread pool. Errors thrown while submitting are logged, not
 * passed to the caller. shutdown stops new work, waits up to five seconds, then interrupts running
 * tasks and waits up to five seconds more.
 */
package com.qihoo360.filebrowser.netdisk.controller;

import com.qihoo360.qikulog.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomThreadPool {
    private static final String TAG = "CustomThreadPool";

    /**
     * Names each thread it creates with a counter that starts at 0 and rises by one per thread.
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
        }
    };
    /**
     * Shared by every caller of the static methods, and reassigned by execute after termination.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    private CustomThreadPool() {
    }

    public static void execute(Runnable command) {
        try {

            // A pool that is shut down but still draining is not yet terminated, so it is kept;
            // its execute then throws RejectedExecutionException, the catch below logs it, and the
            // command does not run.
            if (!executor.isTerminated()) {
                executor.execute(command);
            } else {
                executor = Executors.newFixedThreadPool(2);
                executor.execute(command);
            }
        } catch (Exception e) {
            Log.error(TAG, "execute Exception ", e);
        } catch (Throwable e) {
            Log.error(TAG, "execute Throwable ", e);
        }
    }

    public static void shutdown() {
        if (executor != null) {
            try {
                if (!executor.isShutdown()) {
                    // 先禁止放入新的任务
                    executor.shutdown();
                    // 再执行在队列中但未执行的任务
                    try {
                        // awaitTermination returns false if tasks are still running when the wait
                        // ends; shutdownNow then interrupts them and drops queued tasks without
                        // running them.
                        if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                            // 如果5秒后还有任务没有执行，则强制取消执行
                            executor.shutdownNow();
                            // 再次等待5秒钟，看是否返回
                            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                                System.err.println("Pool did not terminate");
                            }
                        }
                    } catch (InterruptedException ie) {
                        // 捕捉到中断异常，则取消执行并重新保存中断状态
                        executor.shutdownNow();
                        // Sets the interrupt flag again, since it was cleared when
                        // InterruptedException was thrown, so callers up the stack can still see
                        // it.
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

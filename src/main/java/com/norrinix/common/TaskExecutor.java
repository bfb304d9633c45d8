package com.norrinix.common;

/**
 * Work that runs beside the scheduler, such as event reports.
 */
public class TaskExecutor {

    public abstract static class Task implements Runnable {
        public abstract Object runTask();

        @Override
        public void run() {
            runTask();
        }
    }

    public static void execute(Task task) {
        ExecutorUtils.getExecutor().execute(task);
    }
}

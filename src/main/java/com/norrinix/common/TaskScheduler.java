package com.norrinix.common;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the loader's tasks one after another on its own thread, the more urgent (lower priority
 * number) first; each task's Runner does the work and its Notify gets the result.
 */
public class TaskScheduler {

    public enum TaskPriority {
        HIGH, NORMAL, LOW;

        static TaskPriority of(int priority) {
            return priority <= 0 ? HIGH : priority == 1 ? NORMAL : LOW;
        }
    }

    public interface Notify {
        void onResult(Task task, Object result, TaskPriority priority);
    }

    public abstract static class Runner {
        private Task task;

        public abstract Object doSomething();

        public Task getTask() {
            return task;
        }
    }

    public static class Task implements Runnable, Comparable<Task> {
        private static final AtomicLong sSequence = new AtomicLong();
        private final int priority;
        private final Runner runner;
        private final Notify notify;
        private final long sequence = sSequence.incrementAndGet();

        public Task(int priority, Runner runner, Notify notify) {
            this.priority = priority;
            this.runner = runner;
            this.notify = notify;
            if (runner != null) {
                runner.task = this;
            }
        }

        /** A task that does what the given one does. */
        public Task(Task task) {
            this(task.priority, task.runner, task.notify);
        }

        public Task createTask(int priority, Runner runner, Notify notify) {
            return new Task(priority, runner, notify);
        }

        @Override
        public void run() {
            Object result = runner == null ? null : runner.doSomething();
            if (notify != null) {
                notify.onResult(this, result, TaskPriority.of(priority));
            }
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                return Integer.compare(priority, other.priority);
            }
            return Long.compare(sequence, other.sequence);
        }
    }

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "reaper-scheduler");
                t.setDaemon(true);
                return t;
            });

    public void addTask(Task task) {
        executor.execute(task);
    }
}

/*
 * Finishes an Activity five minutes after the last (re)schedule. The constructor creates a
 * single-thread daemon scheduler and queues a FinishActivityListener. scheduleTimeout() cancels
 * any pending task and queues a new one, so the countdown restarts from the full five minutes.
 * release() cancels the task and shuts the scheduler down; finish() is then called on the
 * scheduler thread, not the UI thread.
 */
package app.qrscan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 自动关闭定时器
 * <p>
 * 构造后经过超时周期自动关闭 Activity，可重新计时。
 * <p>
 * 定时任务运行在独立的单线程调度器（守护线程）中，回调在该线程执行。
 */
public final class AutoCloseTimer /* 定时器 -> 延时关闭 Activity */ {

    public static final int TIMEOUT_SECONDS = 5 * 60; // 5分钟

    public final Activity activity;
    public final ScheduledExecutorService executor;
    /**
     * Null when no timeout is pending; cancelTimeout() resets it to null.
     */
    public ScheduledFuture<?> timeoutTask;

    /**
     * 构造定时器并立即启动超时倒计时
     */
    public AutoCloseTimer(Activity activity) {
        this.timeoutTask = null;
        this.activity = activity;
        // Daemon threads let the JVM exit while a timeout is still pending.
        this.executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        scheduleTimeout();
    }

    /**
     * 取消当前的超时任务
     * <p>
     * 若任务正在运行则中断，并置空引用
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) {
            // Passing true interrupts the finish task if it is already running.
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    /**
     * 启动或重启超时定时任务
     * <p>
     * 重新安排前会先取消已有的任务，再调度新的延迟回调
     */
    public void scheduleTimeout() {
        cancelTimeout();
        timeoutTask = executor.schedule(
                new FinishActivityListener(activity),
                TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        cancelTimeout();
        // After shutdown, a later scheduleTimeout() makes schedule() throw
        // RejectedExecutionException.
        executor.shutdown();
    }

    /**
     * 守护线程工厂
     */
    public static final class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    }
}

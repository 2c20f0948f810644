/*
 * Runs Producer/Consumer pairs as AsyncTask workers on a per-instance pool of two threads. The
 * producer's call runs in the background, and its result goes to the consumer's accept on the UI
 * thread. Each worker carries an integer task id and sits in runningTasks from onPreExecute until
 * it finishes or is cancelled, so cancelByTaskId can reach every tracked worker with that id.
 * execute first hops to the main thread, because AsyncTask must be started there. Exceptions are
 * logged rather than thrown.
 */
package com.zalvafen.vhealth.business;

import android.os.AsyncTask;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util2.ExceptionLogger;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    /**
     * Vector alone does not guard iteration, so every access also locks the list itself.
     */
    private final List<TaskWorker> runningTasks = new Vector<>();

    /**
     * Core and maximum are both 2 and the queue is unbounded, so at most two producers run at once
     * and the rest wait. Idle threads, core ones included, exit after 30 seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    {
        executor.allowCoreThreadTimeOut(true);//核心线程也会过期
    }

    /**
     * Task ids may repeat; with cancelExisting true, every tracked worker with the same id is
     * cancelled before the new one starts.
     */
    protected void execute(final Producer producer, final Consumer consumer, final int taskId, final boolean cancelExisting) {
        YjkApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (runningTasks) {
                        if (cancelExisting) {
                            cancelByTaskId(taskId);
                        }
                        TaskWorker worker = null;
                        try {
                            worker = new TaskWorker();
                            worker.taskId = taskId;
                            // executeOnExecutor calls onPreExecute right here on the main thread,
                            // which adds the worker to runningTasks. If starting fails, the catch
                            // removes it again.
                            worker.executeOnExecutor(executor, producer, consumer);
                        } catch (Exception e) {
                            ExceptionLogger.logStackTrace(e);
                            if (worker != null) {
                                try {
                                    synchronized (runningTasks) {
                                        runningTasks.remove(worker);
                                    }
                                } catch (Exception e1) {
                                    ExceptionLogger.logStackTrace(e1);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    ExceptionLogger.logStackTrace(t);
                }
            }
        });
    }

    public void cancelByTaskId(int taskId) {
        synchronized (runningTasks) {
            for (TaskWorker w : runningTasks) {
                if (w.taskId == taskId) {
                    // cancel(true) lets the thread be interrupted. A cancelled worker gets
                    // onCancelled instead of onPostExecute, so its consumer never receives a
                    // result.
                    w.cancel(true);
                }
            }
        }
    }

    protected class TaskWorker extends AsyncTask {

        private Producer producer;

        private Consumer resultCallback;

        public int taskId = -1;

        public boolean running;

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                running = true;
                // execute always passes exactly producer then consumer; any other length returns
                // null without calling anything.
                if (params.length == 2) {
                    producer = (Producer) params[0];
                    resultCallback = (Consumer) params[1];
                    if (producer != null) {
                        // If the producer throws, the exception is logged and the consumer
                        // receives null.
                        return producer.call();
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            try {
                running = false;
                synchronized (runningTasks) {
                    runningTasks.add(this);
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }

        @Override
        protected void onCancelled() {
            try {
                running = false;
                synchronized (runningTasks) {
                    runningTasks.remove(this);
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                running = false;
                synchronized (runningTasks) {
                    runningTasks.remove(this);
                }
                if (resultCallback != null) {
                    // Runs on the UI thread; result is null when the producer was null, threw or
                    // returned null.
                    resultCallback.accept(result);// 将结果返回给调用方
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }
    }

    public interface Consumer<T> {
        void accept(T result);
    }

    public interface Producer<T> {
        T call();
    }

}

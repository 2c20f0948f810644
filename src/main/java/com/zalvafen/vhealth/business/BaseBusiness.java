/*
 * Runs background work for subclasses on a private two-thread pool and hands each result back on
 * the main thread. It keeps a shared list of live tasks that can be queried and cancelled by an
 * integer tag. doTask moves to the main thread, optionally cancels tasks with the same tag, and
 * starts a BusinessAsyncTask. That task joins the list in onPreExecute and runs doExecute off the
 * main thread. It then leaves the list in onPostExecute, where the callback gets the result, or in
 * onCancelled, where the callback is not called. Every access to the list is synchronized on the
 * list itself.
 */
package com.zalvafen.vhealth.business;

import com.zalvafen.vhealth.util2.ExceptionLogger;
import android.os.AsyncTask;

import com.zalvafen.vhealth.YjkApplication;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseBusiness {
    protected final static int DEF_TAG = -1;
    private final List<BusinessAsyncTask> taskList = new Vector<>();//启动访问的任务队列
    /**
     * At most two tasks run at once and the rest wait in the unbounded queue; because core timeout
     * is allowed in the constructor, idle threads end after 30 seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public BaseBusiness() {
        executor.allowCoreThreadTimeOut(true);
    }

    protected void doTask(IBusinessExecute execute, IBusinessCallback callback) {
        doTask(execute, callback, DEF_TAG, false);
    }

    /**
     * Posted to the main thread because AsyncTask has to be executed there. onPreExecute runs
     * inside executeOnExecutor, so the new task is already in taskList when this lock is released,
     * and a later doTask with cancel set will see it.
     */
    protected void doTask(final IBusinessExecute execute, final IBusinessCallback callback, final int tag, final boolean cancel) {
        YjkApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (taskList) {
                        if (cancel) {
                            cancelTask(tag);// 取消同一个分类的其他异步任务
                        }

                        BusinessAsyncTask serviceTask = null;
                        try {
                            serviceTask = new BusinessAsyncTask();
                            serviceTask.tag = tag;
                            serviceTask.executeOnExecutor(executor, execute, callback);
                        } catch (Exception e) {
                            ExceptionLogger.logStackTrace(e);

                            // If starting fails after onPreExecute has already added the task, the
                            // task is taken out again so isHasTask does not keep reporting it.
                            if (serviceTask != null) {
                                try {
                                    synchronized (taskList) {
                                        taskList.remove(serviceTask);// 移出执行队列
                                    }
                                } catch (Exception ex) {
                                    ExceptionLogger.logStackTrace(ex);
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

    /**
     * cancel(true) also interrupts a doInBackground that is already running; the task leaves
     * taskList later, in onCancelled, not in this loop.
     */
    protected void cancelTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag) {
                    task.cancel(true);
                }
            }
        }
    }

    protected void cancelTask() {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                task.cancel(true);
            }
        }
    }

    /**
     * Counts queued tasks as well as running ones; isHasWorkingTask counts only those already
     * inside doInBackground.
     */
    public boolean isHasTask() {
        synchronized (taskList) {
            return taskList.size() > 0;
        }
    }

    public boolean isHasTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean isHasWorkingTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag && task.isWorking) {
                    return true;
                }
            }

            return false;
        }
    }

    protected class BusinessAsyncTask extends AsyncTask {
        /**
         * False while the task is queued, true from the start of doInBackground, and false again
         * once it finishes or is cancelled.
         */
        public boolean isWorking;
        public int tag = DEF_TAG;

        private IBusinessExecute execute;
        private IBusinessCallback callback;

        @Override
        protected void onPreExecute() {
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.add(this);// 加入执行队列
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.remove(this);// 移出执行队列
                }
                if (callback != null) {
                    callback.onResult(result);// 执行结束时的模块操作
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }

        @Override
        protected void onCancelled() {// 任务执行后被取消的内容
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.remove(this);// 移出执行队列
                }
            } catch (Exception e) {
                ExceptionLogger.logStackTrace(e);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                isWorking = true;
                // The params must be exactly the execute and callback pair that doTask passes; any
                // other shape returns null, and because callback then stays null, onPostExecute
                // calls no one.
                if (params.length == 2) {
                    execute = (IBusinessExecute) params[0];
                    callback = (IBusinessCallback) params[1];
                    if (execute != null) {
                        return execute.doExecute();
                    }
                }
            } catch (Exception e) {
                // A failing doExecute is logged and yields null, and that null is still delivered
                // to the callback.
                ExceptionLogger.logStackTrace(e);
            }

            return null;
        }
    }

    public interface IBusinessCallback<T> {
        public void onResult(T result);
    }

    public interface IBusinessExecute<T> {
        public T doExecute();
    }
}

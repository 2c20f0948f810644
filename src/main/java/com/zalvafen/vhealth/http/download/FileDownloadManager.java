/*
 * Runs each Download on its own DownloadThread, which drives a FileDownloader and receives its
 * prepare, size and failure callbacks. Each thread updates a DownloadStatus held in downloadMap
 * and posts a Message coded 10 prepare, 11 progress, 12 finished or 13 failed. A Handler forwards
 * that message to the single registered DownloadListener on the Handler's thread.
 */
package com.zalvafen.vhealth.http.download;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程文件下载
 */
public class FileDownloadManager {
    //响应失败
    public final static int RESPONSE_ERROR = 90;
    //下载失败
    public final static int DOWNLOAD_ERROR = 91;
    //文件大小错误
    public final static int FILE_LENGTH_ERROR = 92;
    //连接失败
    public final static int CONNECT_ERROR = 93;

    private static FileDownloadManager instance;

    /**
     * Creates the manager on the first call. Its Handler binds to the calling thread's Looper, so
     * that first call must come from a thread that has one, and all later listener calls run on
     * that thread.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    private FileDownloadManager() {
    }

    private DownloadListener downloadListener;

    /**
     * 保存下载任务,键为Download对象,值为DownloadStatus对象
     */
    private ConcurrentHashMap<Download, DownloadStatus> downloadMap = new ConcurrentHashMap<>();

    /**
     * The cases here match the status values DownloadThread sets. downloadListener is called
     * without a null check, so a listener must be registered before a download starts posting
     * messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            Object obj = message.obj;
            switch (what) {
                case 10:
                    downloadListener.onPrepare();
                    break;
                case 11:
                    downloadListener.onProgress((DownloadStatus) obj);
                    break;
                case 12:
                    downloadListener.onFinish((DownloadStatus) obj);
                    break;
                case 13:
                    downloadListener.onFail((String) obj);
                    break;
            }
            return false;
        }
    });

    /**
     * 启动一个下载任务
     */
    public void start(Download download) {
        // The entry is added here before the thread starts. It is removed on finish or failure,
        // so a finished task can be started again.
        DownloadThread thread = new DownloadThread(download);
        // FileDownload does not override equals or hashCode, so only the same Download instance
        // counts as already running; two separate objects for one URL both start.
        DownloadStatus status = downloadMap.putIfAbsent(download, thread.status);
        // 任务不存在时才启动
        if (status == null) {
            thread.start();
        }
    }

    /**
     * Works like start(Download) but hands headerMap to FileDownloader; the other overload leaves
     * it null.
     */
    public void start(Download download, HashMap<String, String> headerMap) {
        DownloadThread thread = new DownloadThread(download, headerMap);
        DownloadStatus status = downloadMap.putIfAbsent(download, thread.status);
        // 任务不存在时才启动
        if (status == null) {
            thread.start();
        }
    }

    /**
     * 获取下载状态
     */
    public DownloadStatus getDownloadStatus(Download download) {
        // Returns null before start, and again once the task has finished or failed, since both of
        // those paths remove the entry.
        DownloadStatus status = downloadMap.get(download);
        return status;
    }

    /**
     * 注册下载监听
     */
    public void registerListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 文件下载线程
     */
    private class DownloadThread extends Thread implements
            FileDownloader.FileDownloadListener {

        private Download info;

        private int fileLength;

        private DownloadStatus status;

        private String filePath;
        private HashMap<String, String> headerMap;

        public DownloadThread(Download info) {
            this.info = info;
            this.status = new DownloadStatus();
        }
        public DownloadThread(Download info,HashMap<String, String> headerMap) {
            this(info);
            this.headerMap=headerMap;
        }
        @Override
        public void run() {

            status.setStatus(10);
            downloadMap.put(info, status);

            String fileFormat = info.getSuffix();
            String fileName = info.getFileName();

            String dir = info.getDownloadDir() + File.separator;
            // For dir "/d/downloads", name "report" and suffix ".pdf", this gives
            // /d/downloads/report.pdf; File drops the extra trailing separator.
            filePath = new File(dir, fileName + fileFormat).getAbsolutePath();

            File saveFileDirectory = new File(dir);
            if (!saveFileDirectory.exists()) {
                saveFileDirectory.mkdirs();
            }

            FileDownloader fd = new FileDownloader(dir, info.getUrl(),
                    fileName, info.getThreadNum(), fileFormat,headerMap, this);

            // The size is read before the download begins, because onDownloadSize divides by it
            // for progress and compares against it to detect the end.
            fileLength = fd.getFileSize();

            //传入请求头
            fd.download(headerMap);
        }

        @Override
        public void onDownloadSize(int downloadSize) {

            // Statuses 12 and 13 mark a finished or failed task; any size callback after that
            // returns here, so nothing is posted after the final message.
            if (status.getStatus() > 11) {
                // 下载失败或者下载完成
                return;
            }

            status.setStatus(11);

            // 计算下载进度
            int progress = (int) (downloadSize / (float) fileLength * 100);
            status.setProgress(progress);

            status.setDownload(info);
            status.setFileSize(fileLength);
            status.setSavePath(filePath);

            // Finishing needs an exact match. The entry is removed before the message is sent, so
            // the listener can start the same Download again.
            if (downloadSize == fileLength) {
                downloadMap.remove(info);
                status.setStatus(12);
                Message m = new Message();
                m.obj = status;
                m.what = 12;
                handler.sendMessage(m);
            } else {
                Message m = new Message();
                m.obj = status;
                m.what = 11;
                handler.sendMessage(m);
            }
        }

        @Override
        public void onDownloadFail(int responseCode) {

            String result = "";
            // Any code other than the four constants leaves result empty.
            switch (responseCode) {
                case DOWNLOAD_ERROR:
                    result = "连接超时，请重试下载";
                    break;
                case RESPONSE_ERROR:
                    result = "资源错误";
                    break;
                case FILE_LENGTH_ERROR:
                    result = "资源错误";
                    break;
                case CONNECT_ERROR:
                    result = "连接超时，请重试下载";
                    break;
            }

            // Setting 13 makes later onDownloadSize calls return early.
            status.setStatus(13); // 下载错误
            downloadMap.remove(info);

            Message m = new Message();
            m.obj = result;
            m.what = 13;
            handler.sendMessage(m);
        }

        @Override
        public void onPrepare() {
            Message m = new Message();
            m.what = 10;
            handler.sendMessage(m);
        }

    }
}

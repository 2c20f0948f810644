/*
 * Takes the ReportBean passed under the "report" extra, asks the body-check service for that
 * report's download details, and hands the first returned path to the FileDownloadManager instance
 * as a single-thread download with a temporary ".tmp" name. A listener registered on the manager
 * shows preparation and percentage text in the progress label. When the download finishes, the
 * listener renames the temporary file to "<reportId>.pdf" and posts a RefreshEvent. When the extra
 * is missing, no request is made and the screen stays open with no progress shown.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.dir.DirEntry;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.event.bodycheck.RefreshEvent;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest.RequestBuilder;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.BCScanRepoBean;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.download.DownloadListener;
import com.zalvafen.vhealth.http.download.DownloadStatus;
import com.zalvafen.vhealth.http.download.FileDownload;
import com.zalvafen.vhealth.http.download.FileDownloadManager;

import java.io.File;
import java.util.HashMap;

/**
 * Fetches a report's download info, then downloads the file into the downloads directory (DirEntry.DOWNLOADS) under the
 * report id. The screen closes itself once the download succeeds or fails.
 */
public class ReportDownloadActivity extends SuperActivity {

    /**
     * Progress label: the download listener first writes a preparing message here, then a
     * percentage on each progress update.
     */
    private TextView progressText;

    @Override
    public String getTitleText() {
        return "下载报告";
    }

    @Override
    public int getLayoutId() {
        return R.layout.report_download;
    }

    @Override
    public void initBody() {
        // The label must be found before downloadReport starts, because the listener registered
        // there writes into it.
        progressText = (TextView) findViewById(R.id.tx_progress);

        downloadReport();

        // This registration is paired with the unregister in onDestroy. The screen has no handlers
        // yet: the app's Otto bus takes such a registrant, greenrobot's refuses it.
        BusProvider.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    private void downloadReport() {
        Intent intent = getIntent();
        ReportBean bean = null;
        if (intent != null) {
            bean = (ReportBean) intent.getSerializableExtra("report");
        }
        if (bean != null) {
            // Final so that the nested callback and the download listener can read it; it names
            // both the temporary file and the final PDF.
            final String reportId = bean.getReportId();

            ResponseCallback<YjkBaseResponse<BCScanRepoBean>> callback = new ResponseCallback<YjkBaseResponse<BCScanRepoBean>>(mContext, true) {

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    ErrorMessages.getErrorMessage(ReportDownloadActivity.this.mContext, errorCode);
                }

                @Override
                public void onSuccess(YjkBaseResponse<BCScanRepoBean> yjkBaseResponse, boolean b) {
                    super.onSuccess(yjkBaseResponse, b);
                    handleResponse(yjkBaseResponse);
                }

                @Override
                public void onFailure(YjkBaseResponse<BCScanRepoBean> response) {
                    super.onFailure(response);
                    // A service-level failure only shows the message the service returned; no
                    // download starts and the screen stays open.
                    ToastUtils.show(response.getMsg());
                }

                private void handleResponse(YjkBaseResponse<BCScanRepoBean> yjkBaseResponse) {
                    // Only the first entry of the returned paths is used as the download address.
                    BCScanRepoBean bean = yjkBaseResponse.getResponse();
                    // 下载地址
                    String url = bean.getPaths().get(0);
                    // 文件名
                    String fileName = url.substring(url.lastIndexOf("/") + 1);

                    // The file is written to the downloads directory under reportId plus ".tmp"
                    // with one thread. The name taken from the URL (the text after the last slash,
                    // so "x/y/r7.pdf" gives "r7.pdf") is only sent as the fileName parameter
                    // below.
                    FileDownload rebootTipsDownload = new FileDownload(url, DirManager.getInstance().getPath(DirEntry.DOWNLOADS));
                    rebootTipsDownload.setFileName(reportId);
                    rebootTipsDownload.setSuffix(".tmp");
                    rebootTipsDownload.setThread(1);
                    // Registered before start is called. Each ending it reports, failure or
                    // finish, shows a toast and closes the screen; preparation and progress only
                    // update the label.
                    FileDownloadManager.getInstance().registerListener(new DownloadListener() {
                        @Override
                        public void onPrepare() {
                            progressText.setText("准备下载...");
                        }

                        @Override
                        public void onProgress(DownloadStatus downloadStatus) {
                            progressText.setText("正在下载" + downloadStatus.getProgress() + "%");
                        }

                        @Override
                        public void onFail(String s) {
                            Toast.makeText(ReportDownloadActivity.this.mContext, "下载失败！请重新下载", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFinish(DownloadStatus downloadStatus) {
                            // The finished file is looked up by the same name and suffix set on
                            // the download. Only when it exists is it renamed, so with reportId
                            // "R1" the file "R1.tmp" becomes "R1.pdf".
                            File f = new File(DirManager.getInstance().getPath(DirEntry.DOWNLOADS), reportId + ".tmp");
                            if (f.exists()) {
                                f.renameTo(new File(DirManager.getInstance().getPath(DirEntry.DOWNLOADS), reportId + ".pdf"));
                                Toast.makeText(ReportDownloadActivity.this.mContext, "下载成功！", Toast.LENGTH_SHORT).show();
                                // Posted only on the success branch, after the rename.
                                EventBusHelper.post(new RefreshEvent());
                                finish();
                            } else {
                                Toast.makeText(ReportDownloadActivity.this.mContext, "下载失败！请重新下载", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                    // The secret and token from the info response, plus the file name taken from
                    // the URL, go with the download as request parameters.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("secret", bean.getSecret());
                    params.put("token", bean.getToken());
                    params.put("fileName", fileName);
                    FileDownloadManager.getInstance().start(rebootTipsDownload, params);
                }
            };

            // The info request: action "getRepo" with the report id, sent to the report-download
            // address. Its callback above is what starts the file download.
            new RequestBuilder.Builder().context(mContext)
                    .action("getRepo")
                    .param("reportId", reportId)
                    .url(BodyCheckUrl.BC_REPORT_DOWNLOAD_PDF)
                    .build().execute(callback);
        }
    }
}

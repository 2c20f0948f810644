/*
 * Lists health-check reports, one row per ReportBean, with hospital, person, formatted check date
 * and three buttons: download, check and send by email. The adapter is the click listener for
 * every button. Each bind stores the row's ReportBean as the button tag, and onClick reads it back
 * and branches on the view id. Download and check are shown in turn: check appears when a PDF
 * named after the report id is in the downloads directory or when the report has a web page. After
 * a check action an optional Runnable set by the caller runs. Each started activity receives the
 * report, or its id, as an extra.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.ui.activities.bodycheck.ReportDownloadActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.ReportWebViewActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.SendReportToEmali;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.OpenFileIntent;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Null until setReportList is called, and null counts as an empty list.
     */
    private List<ReportBean> reportList;
    private Context mContext;
    /**
     * Optional hook run after the user opens a report through the check button; null means nothing
     * runs.
     */
    private Runnable checkReportRunnable;

    public ReportListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<ReportBean> getReportList() {
        return reportList;
    }

    /**
     * Only swaps the reference and does not call any notify method, so the caller must refresh the
     * RecyclerView after setting a new list.
     */
    public void setReportList(List<ReportBean> reportList) {
        this.reportList = reportList;
    }

    @Override
    public ReportListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.report_item, parent, false);
        return new ViewHolder(view);
    }

    public void setCheckReportRunnable(Runnable checkReportRunnable) {
        this.checkReportRunnable = checkReportRunnable;
    }

    /**
     * Null-checked so callers that never set a Runnable can still use the check button.
     */
    private void doCheckReportRunnable() {
        if (checkReportRunnable != null)
            checkReportRunnable.run();
    }

    @Override
    public void onBindViewHolder(ReportListAdapter.ViewHolder holder, int position) {
        if (reportList == null || reportList.size() == 0) {
            return;
        }
        ReportBean report = reportList.get(position);
        holder.tvHosName.setText(report.getHospitalName());
        holder.tvConsumerName.setText(report.getName());
        // The check date is put into the bc_format_check_date resource pattern through
        // String.format.
        holder.tvConsumerDate.setText(String.format(mContext.getResources().getString(R.string.bc_format_check_date),
                report.getCheckDate()));

        // The same listener serves all three buttons. The view id picks the action and the tag set
        // below picks the report.
        holder.btnDownload.setOnClickListener(this);
        holder.btnSendEmail.setOnClickListener(this);
        // Sending by email is offered only when the report has a file save path. An empty or null
        // path hides the button.
        if (TextUtils.isEmpty(report.getFileSavePath()))
            holder.btnSendEmail.setVisibility(View.GONE);
        else holder.btnSendEmail.setVisibility(View.VISIBLE);
        holder.btnCheck.setOnClickListener(this);
        // Tags are rewritten on every bind, so a recycled row's buttons always refer to the report
        // now at this position.
        holder.btnDownload.setTag(report);
        holder.btnCheck.setTag(report);
        holder.btnSendEmail.setTag(report);

        //根据文件判断是否显示
        File fileReport = new File(DirManager.getInstance().getPath("/downloads"), report.getReportId() + ".pdf");
        // For example, reportId "R7" is looked up as R7.pdf under the "/downloads" directory from
        // DirManager. If that file exists or hasWebPage is "1", check replaces download, and the
        // early return skips the lines below that would show download instead.
        if (fileReport.exists() || report.getHasWebPage().equals(("1"))) {
            holder.btnDownload.setVisibility(View.GONE);
            holder.btnCheck.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only when there is no local PDF and no web page, so download is the only way to
        // get the report.
        holder.btnDownload.setVisibility(View.VISIBLE);
        holder.btnCheck.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return reportList == null || reportList.size() == 0 ? 0 : reportList.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is the ReportBean that onBindViewHolder stored on each button.
        final ReportBean report = (ReportBean) v.getTag();
        switch (id) {
            case R.id.report_download:
                // The tip shows hospital name, check date and file size. The download starts only
                // when the user confirms; cancel does nothing.
                String message = String.format(mContext.getResources().getString(R.string.bc_format_report_load_tips),
                        report.getHospitalName(), report.getCheckDate(), report.getFileSize());
                GeneralDialog createAlertDialog = UIFactory.createAlertDialog(message, mContext, new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        // ReportDownloadActivity gets the whole ReportBean only if it has a save
                        // path; otherwise a data-error toast is shown.
                        if (TextUtils.isEmpty(report.getFileSavePath())) {
                            ToastUtils.showShortToast(YjkApplication.getMString(R.string.data_error));
                        } else {
                            mContext.startActivity(new Intent(mContext, ReportDownloadActivity.class).putExtra("report", report));
                        }

                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                createAlertDialog.show();
                break;
            case R.id.report_check:
                // A web page is preferred. Otherwise the PDF at the same downloads path used in
                // onBindViewHolder is opened through the intent built by OpenFileIntent.
                if (report.getHasWebPage().equals("1")) {
                    mContext.startActivity(new Intent(mContext, ReportWebViewActivity.class)
                            .putExtra("reportId", report.getReportId()));
                } else {
                    File fileReport = new File(DirManager.getInstance().getPath("/downloads"), report.getReportId() + ".pdf");
                    mContext.startActivity(OpenFileIntent.getPdfFileIntent(mContext, fileReport.getAbsolutePath()));
                }
                // Runs after either viewer has been started, so the hook fires for web and PDF
                // views alike.
                doCheckReportRunnable();
                break;
            case R.id.report_send_email:
                // The whole ReportBean goes to the email screen under the "report" extra.
                Intent intent = new Intent(mContext, SendReportToEmali.class);
                intent.putExtra("report", report);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It only caches the three labels and three
     * buttons of report_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView tvHosName;
        public TextView tvConsumerDate;
        public TextView tvConsumerName;
        public Button btnDownload;
        public Button btnSendEmail;
        public Button btnCheck;

        public ViewHolder(View view) {
            super(view);
            tvHosName = (TextView) view.findViewById(R.id.hos_name);
            tvConsumerDate = (TextView) view.findViewById(R.id.consumer_date);
            tvConsumerName = (TextView) view.findViewById(R.id.consumer_name);
            btnDownload = (Button) view.findViewById(R.id.report_download);
            btnSendEmail = (Button) view.findViewById(R.id.report_send_email);
            btnCheck = (Button) view.findViewById(R.id.report_check);

        }

    }

}

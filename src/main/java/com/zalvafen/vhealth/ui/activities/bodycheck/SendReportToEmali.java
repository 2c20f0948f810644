/*
 * Sends one checkup report to an email address the user types. initBody reads a ReportBean from
 * the "report" intent extra, shows its hospital name, check date and person name, and wires the
 * send button. The button checks the address with isValidEmail first; only a matching address
 * reaches sendReportByEmail, which posts the address and report id. A sent result shows a toast
 * and closes the page; the activity registers with AppManager and cancels its requests when
 * destroyed.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送报告到邮箱页
 */
public class SendReportToEmali extends SuperActivity{
    private TextView hospitalNameView;
    private TextView consumerNameView;
    private TextView checkDateView;
    private EditText emailInput;
    private ReportBean report;

    @Override
    public int getLayoutId() {
        return R.layout.send_report_to_emali;
    }

    @Override
    public void initBody() {
        // If there is no intent or no "report" extra, initBody returns before finding the views or
        // setting the listener, so the layout shows without data and the send button does nothing.
        Intent it = getIntent();
        if (it != null) {
            report = (ReportBean) it.getSerializableExtra("report");
        }else return;

        if (report == null) return;
        hospitalNameView = (TextView) findViewById(R.id.hos_name);
        checkDateView = (TextView) findViewById(R.id.consumer_date);
        consumerNameView = (TextView) findViewById(R.id.consumer_name);
        emailInput = (EditText) findViewById(R.id.et_email);

        hospitalNameView.setText(report.getHospitalName());
        // The check date is inserted into a format string resource rather than shown raw.
        checkDateView.setText(String.format(getString(R.string.bc_format_check_date), report.getCheckDate()));
        consumerNameView.setText(report.getName());

        findViewById(R.id.sent_to_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                if(isValidEmail(email)) {
                    sendReportByEmail(email);
                } else {
                    ToastUtils.show(getString(R.string.bc_tips_input_right_e_mail));
                }
            }
        });

        AppManager.getInstance().addActivity(this);
    }

    private void sendReportByEmail(String toEmail) {
        // The request is a POST with caching off, so a repeated send always goes to the server;
        // the loading text comes from getLoadingText.
        new HttpRequest.RequestBuilder()
                .addParam("toEmail", toEmail)
                .addParam("reportId", report.getReportId())
                .setContext(this)
                .setTag("BC_SEND_EMAIL")
                .setUrl(BodyCheckUrl.BC_SEND_EMAIL)
                .setCacheable(false)
                .setPost(true)
                .build()
               .execute(new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(this, true) {
                   @Override
                   public void onError(int errorType) {
                       // The overrides here do not call super, so the toasts and finish below are
                       // all the handling each outcome gets.
                       ToastUtils.show("发送失败,请重试");
                   }

                   @Override
                   public void onFail(YjkBaseListResponse<CheckDepartmentBean> response) {
                       String resultCode = response.getResultCode();
                       // A failure response whose result code is "0000" is still treated as sent
                       // and closes the page; any other code shows the retry message.
                       if("0000".equals(resultCode)){
                           ToastUtils.show("已发送");
                           finish();
                       }else{
                           ToastUtils.show("发送失败,请重试");
                       }
                   }

                   @Override
                   public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> response, boolean isCache) {
                       ToastUtils.show("已发送");
                       finish();
                   }

                   @Override
                   protected int getLoadingText() {
                       return R.string.bc_loading_send_e_mail;
                   }
               });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        // The same activity instance is used as the request context, so it is what is passed to
        // HttpRequest.cancel.
        HttpRequest.cancel(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bc_title_send_e_mail);
    }

    public boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        matcher = pattern.matcher(email);
        if (matcher.matches())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}

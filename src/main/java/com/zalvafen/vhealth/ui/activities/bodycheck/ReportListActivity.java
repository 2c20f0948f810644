/*
 * Shows a paged list of the user's checkup reports, gated by a license agreement whose accepted
 * flag is stored in preferences under a key built from the current phone number. initView shows
 * the license dialog when that flag is unset. loadData only requests report pages once the flag is
 * true; otherwise it shows the no-reports text. initData creates a footer entrance view and loads
 * its content separately, and the footer is attached after each list load. The right title button
 * checks login and asks the server whether an upload is allowed before opening the camera screen,
 * and a report-deleted event reloads the list.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.event.bodycheck.RepoDeletedEvent;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.BCComEntranceBean;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.camera.BCCameraCompactActivity;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ReportItemAdapter;
import com.zalvafen.vhealth.ui.view.EntranceView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 体检报告列表页
 */
public class ReportListActivity extends BaseRecycleViewActivity<ReportBean> implements View.OnClickListener {
    /**
     * Created only in showLicenseDialog when the flag is unset, so it stays null for users who
     * already agreed; dispatchKeyEvent checks for that.
     */
    private Dialog licenseDialog;
    private CheckBox licenseCheckBox;
    private Button licenseConfirmButton;

    /**
     * Starts false and becomes true only when the adapter runs delayElapsedSetter; while it is
     * false, leaving the page does not cancel BodyCheckBusiness background work.
     */
    private boolean delayElapsed;

    private Runnable delayElapsedSetter = new Runnable() {
        @Override
        public void run() {
            delayElapsed = true;
        }
    };
    /**
     * Built in initData on top of the recycler view; loadData attaches it and loadEntrance decides
     * whether it is shown or hidden.
     */
    private EntranceView reportFooter;

    @Override
    protected void initData() {
        reportFooter = new EntranceView(context, recyclerView);
        // The entrance request runs independently of the list request, so the footer can be filled
        // before or after the first page arrives.
        loadEntrance();
    }

    @Override
    protected void initTitleBar() {
        setRightButton("上传报告", this);     //右边按钮文字
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.bc_title_report);
    }

    @Override
    protected boolean showRightButton() {
        return true;
    }

    @Override
    protected RecyclerAdapter<ReportBean> createAdapter() {
        // The adapter is handed delayElapsedSetter; stopBackgroundWork only cancels anything if
        // the adapter has run it.
        ReportItemAdapter as = new ReportItemAdapter(this, R.layout.report_item);
        as.setDelayTask(delayElapsedSetter);
        return as;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView so the base list views exist before the dialog appears over
        // them.
        showLicenseDialog();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called on both back press and destroy, so a back press that also finishes the page
        // reaches the cancel check twice.
        stopBackgroundWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);

        stopBackgroundWork();
    }

    /**
     * Cancels BodyCheckBusiness background work, but only after delayElapsed has been set; before
     * that it does nothing.
     */
    private void stopBackgroundWork() {
        if (delayElapsed) {
            BodyCheckBusiness.cancelBackgroundWork();
        }
    }

    /**
     * While the license dialog is showing, any key event, not just Back, dismisses it and is
     * consumed, so the activity never receives that event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchd = false;
        if (licenseDialog != null
                && licenseDialog.isShowing()) {
            licenseDialog.dismiss();
            dispatchd = true;
        } else {
            dispatchd = super.dispatchKeyEvent(event);
        }

        return dispatchd;
    }

    @Override
    public void loadData() {
        String phoneNum = UserManager.getInstance().getPhoneNumber();
        // Concatenating the phone number makes the agreement per account; switching users shows
        // the dialog again for a number that has not agreed.
        boolean agree = preferences.getBoolean("bodycheck_license" + phoneNum);
        if (agree) {
            // page comes from the base list class and the page size is fixed at 10; the request is
            // tagged "nextPage".
            new HttpRequest.RequestBuilder().addParam("page", String.valueOf(page))
                    .addParam("pageSize", String.valueOf(10))
                    .setContext(context)
                    .setTag("nextPage")
                    .setUrl(BodyCheckUrl.BC_REPORT_LIST)
                    .build()
                    .execute(new ResponseCallback<YjkBaseListResponse<ReportBean>>(context) {
                        @Override
                        public void onError(int errorType) {
                            super.onError(errorType);
                            onLoadError(errorType);
                        }

                        @Override
                        public void onFail(YjkBaseListResponse<ReportBean> response) {
                            super.onFail(response);
                            // A failed response is shown as the empty-list text rather than as an
                            // error.
                            showEmptyText(getString(R.string.bc_tips_no_reports));
                        }

                        @Override
                        public void onSuccess(YjkBaseListResponse<ReportBean> response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            // Hands the items and the server's total item count to the base
                            // class's list handling.
                            onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            // The footer is attached here and in the no-agreement branch below, so
                            // it is placed under the list whichever branch runs.
                            reportFooter.attachFooter();
                        }

                    });
        } else {
            showEmptyText(getString(R.string.bc_tips_no_reports));

            reportFooter.attachFooter();
        }

    }

    private void loadEntrance() {
        // The entrance request is sent with the fixed argument "7"; on error or failure the footer
        // is hidden rather than left empty.
        BodyCheckBusiness.requestComEntrance(context, "7", new ResponseCallback<YjkBaseResponse<BCComEntranceBean>>() {
            @Override
            public void onError(int errorType) {
                super.onError(errorType);
                reportFooter.hide();
            }

            @Override
            public void onFail(YjkBaseResponse<BCComEntranceBean> response) {
                super.onFail(response);
                reportFooter.hide();
            }

            @Override
            public void onSuccess(YjkBaseResponse<BCComEntranceBean> response, boolean isCache) {
                super.onSuccess(response, isCache);

                BCComEntranceBean BCComEntrance = response.getResponse();
                // The raw web URL is passed through BodyCheckBusiness.buildWebUrl before the
                // footer gets it together with the image.
                reportFooter.setData(BCComEntrance.getImg(), BodyCheckBusiness.buildWebUrl(BCComEntrance.getWebUrl()));

                reportFooter.show();
            }
        });
    }

    /**
     * Reads the same preference key as loadData, so the dialog and the list request agree on
     * whether the user has accepted.
     */
    private void showLicenseDialog() {
        String phoneNum = UserManager.getInstance().getPhoneNumber();
        boolean agree = preferences.getBoolean("bodycheck_license" + phoneNum);
        if (!agree) {
            licenseDialog = new Dialog(context, R.style.dialog);
            View licenceView = context.getLayoutInflater().inflate(R.layout.body_check_license, null);
            TextView licenceUrlTv = (TextView) licenceView.findViewById(R.id.tx_licence_url);
            licenceUrlTv.setOnClickListener(this);
            licenseCheckBox = (CheckBox) licenceView.findViewById(R.id.cb_license);
            licenseConfirmButton = (Button) licenceView.findViewById(R.id.btn_licence_confim);
            Button licenceCancelButton = (Button) licenceView.findViewById(R.id.btn_licence_cancel);

            // The box starts checked, so confirm is enabled at once; unchecking disables confirm
            // and checking again re-enables it.
            licenseCheckBox.setChecked(true);
            licenseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        licenseConfirmButton.setEnabled(true);
                    } else {
                        licenseConfirmButton.setEnabled(false);
                    }
                }
            });
            licenseConfirmButton.setOnClickListener(this);
            licenceCancelButton.setOnClickListener(this);

            // The dismiss listener only logs; accepting or refusing is handled in onClick, not
            // here.
            licenseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i("reportListActivity", "dismiss");
                }
            });
            licenseDialog.addContentView(licenceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside cannot close the dialog, but key presses can through
            // dispatchKeyEvent, which leaves the flag unset.
            licenseDialog.setCanceledOnTouchOutside(false);
            licenseDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title button and all the dialog's views, chosen by view id.
        switch (v.getId()) {
            case R.id.btnsubscribe:
                finish();
                break;
            case R.id.tx_licence_url:
                MovementWebActivity.start(context, "http://health-portal.example/wap_app.html", "使用协议");
                break;
            case R.id.btn_licence_confim:
                // Saving the flag before refreshing matters: the refresh calls loadData, which now
                // takes the agreed branch and requests the first page.
                if (licenseCheckBox.isChecked()) {
                    licenseDialog.dismiss();
                    String phoneNum = UserManager.getInstance().getPhoneNumber();
                    preferences.putBoolean("bodycheck_license" + phoneNum, true);

                    // refresh is given a null layout because the reload is triggered by code, not
                    // by a pull gesture.
                    refresh((PtrFrameLayout) null);
                }
                break;
            case R.id.btn_licence_cancel:
                // Refusing leaves the flag unset, so the dialog appears again the next time the
                // page opens, and the list stays empty meanwhile.
                licenseDialog.dismiss();

                showEmptyText(getString(R.string.bc_tips_no_reports));
                break;
            case R.id.btn_right:
                startScan();
                break;
            default:
                break;
        }
    }

    private void startScan() {
        // A user who needs to log in is sent to login and no upload check is made.
        if (UserManager.needLogin()) {
            LoginActivity.start(context);
        } else {
            new HttpRequest.RequestBuilder()
                    .setContext(context)
                    .setTag("startScanRepo")
                    .setUrl(BodyCheckUrl.BC_CHECK_SCAN_REPO)
                    .build()
                    .execute(new ResponseCallback<BaseResponse>(context, true) {
                        @Override
                        public void onError(int errorType) {
                            super.onError(errorType);
                            ErrorMessages.getErrorMessage(context, errorType);
                        }

                        @Override
                        public void onFail(BaseResponse response) {
                            super.onFail(response);
                            // A failure response is shown as the upload-limit refusal message.
                            ToastUtils.show(R.string.bc_upload_limit_refuse);
                        }

                        @Override
                        public void onSuccess(BaseResponse response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            BCCameraCompactActivity.start(context);
                        }

                    });
        }
    }

    /**
     * Delivered on the main thread, so the refresh can touch the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(RepoDeletedEvent e) {
        refresh((PtrFrameLayout) null);
    }

}

/*
 * A dialog fragment that shows one QuickDoctor's provider, hotline, note and advantages with agree
 * and cancel buttons. newInstance packs the doctor and a DismissListener into a Parcelable
 * DialogData stored in the arguments under "DATA_BUILDER". initData unpacks them before initViews
 * fills the views. Agree logs an event, opens the doctor's URL and dismisses, and cancel logs an
 * event and dismisses. dismiss, onCancel and show each notify the listener once it has been set.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.domain.QuickDoctor;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.widget.dialogf.BaseDialogFragment;

/**
 * <dl>在线问诊</dl>
 */

public class QuickDoctorDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView serverNameView;
    private TextView serverPhoneView;
    private TextView serverFeeView;
    private TextView contentView;

    private Button agreeButton;
    private Button cancelButton;

    /**
     * Set in initData from the arguments, and read by initViews and onClick.
     */
    private QuickDoctor doctor;

    private DismissListener dismissListener;

    /**
     * 参数
     */
    public static class DialogData implements Parcelable {

        private DismissListener dismissListener;

        private QuickDoctor doctor;

        /**
         * Reads in the same order as writeToParcel: doctor first, then listener.
         */
        protected DialogData(Parcel in) {
            doctor = (QuickDoctor) in.readSerializable();
            // The interface's class loader is used to find the listener's concrete class.
            dismissListener = in.readParcelable(DismissListener.class.getClassLoader());
        }

        public DialogData(DismissListener dismissListener, QuickDoctor quickDoctor) {
            this.dismissListener = dismissListener;
            this.doctor = quickDoctor;
        }

        public DismissListener getDismissListener() {
            return dismissListener;
        }

        public QuickDoctor getDoctor() {
            return doctor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.doctor);
            dest.writeParcelable(dismissListener,flags);
        }

        public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
            @Override
            public DialogData createFromParcel(Parcel in) {
                return new DialogData(in);
            }

            @Override
            public DialogData[] newArray(int size) {
                return new DialogData[size];
            }
        };
    }


    /**
     * The key used here must match the one read back in initData.
     */
    public static QuickDoctorDialog newInstance(QuickDoctor doctor, DismissListener listener) {
        QuickDoctorDialog dialog = new QuickDoctorDialog();
        DialogData data = new DialogData(listener,doctor);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA_BUILDER", data);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Requires doctor to be set already; initData assigns it just before the call.
     */
    private void initViews() {
        serverNameView = (TextView) findView(R.id.tv_server);
        serverPhoneView = (TextView) findView(R.id.tv_server_phone);
        serverFeeView = (TextView) findView(R.id.tv_server_fee);
        contentView = (TextView) findView(R.id.tv_content);

        agreeButton = (Button) findView(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        cancelButton = (Button) findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        // 设置数据
        serverNameView.setText(doctor.getProvider());
        serverPhoneView.setText(doctor.getHotline());
        serverFeeView.setText(doctor.getNote());
        contentView.setText(doctor.getAdvantages());
    }

    @Override
    public void show(Activity activity) {
        // A listener that is already set is notified right after the dialog is shown, as well as
        // on dismiss.
        super.show(activity);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected void initData(View root) {
        super.initData(root);

        // Unpacked before initViews because initViews reads doctor.
        DialogData data = getArguments().getParcelable("DATA_BUILDER");
        doctor = data.getDoctor();
        dismissListener = data.getDismissListener();

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_quick_doctor;
    }

    /**
     * Extends Parcelable so a listener can travel inside DialogData in the arguments.
     */
    public interface DismissListener extends Parcelable {
        void onDismiss();
    }

    @Override
    public void dismiss() {
        // Runs after both button clicks, so each click notifies the listener through this method.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Also notifies the listener when the dialog is cancelled rather than dismissed through
        // this class.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Tells the two buttons apart by view id. Each branch logs its event before dismissing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                EventTracker.trackEvent(getActivity(), "inquiry_denied");
                dismiss();
                break;
            case R.id.btn_agree:
                EventTracker.trackEvent(getActivity(), "inquiry_agreed");
                WebLauncher.launch(getActivity(), doctor.getUrl(), null, false, null);
                dismiss();
                break;
            default:break;
        }
    }
}

/*
 * A centred notice dialog with a title, optional detail text and up to two buttons, built in
 * onCreateDialog from string arguments. The static factories all end in newInstance(title, left,
 * right, detail), and an empty left or right label hides that button and the divider between them.
 * Button taps go to a NoticeClickListener. The dialog stays open unless that listener dismisses
 * it, which DismissNoticeListener and the default OnConfirmListener do.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util3.ScreenUtil;

public class NoticeDialogF extends BaseDialogFragment {
    private NoticeClickListener listener;
    /**
     * Gravity for the detail text; nothing in this class changes it from LEFT.
     */
    private int textGravity = Gravity.LEFT;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    public static NoticeDialogF newInstanceWithDetail(String title, String detail,String left) {
        // Gives only a left button plus the detail text: the right label is null, so that button
        // and the divider are hidden.
        return newInstance(title,left,null,detail);
    }

    public static NoticeDialogF newInstanceWithTitle(String title) {
        // Uses the app's cancel and sure strings as the left and right labels, with no detail.
        return newInstance(title, YjkApplication.getMString(R.string.cancel),YjkApplication.getMString(R.string.sure),null);
    }

    public static NoticeDialogF newInstance(String title) {
        return newInstanceWithTitle(title);
    }

    public static NoticeDialogF newInstanceWithButtons(String title, String left, String right) {
        return newInstance(title,left,right,null);
    }

    public static NoticeDialogF newInstance(String title, String left, String right, CharSequence detail) {
        NoticeDialogF fragment = new NoticeDialogF();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("left", left);
        args.putString("right", right);
        args.putCharSequence("detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    public NoticeDialogF setNoticeClickListener(NoticeClickListener listener) {
        return setListener(listener);
    }

    public NoticeDialogF setListener(NoticeClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整宽高
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // The window is 72% of the screen width; for example, 1080 px gives (int) 777.6 = 777
            // px.
            wlp.width = (int) (0.72*ScreenUtil.getScreenWidth(YjkApplication.getContext()));
            window.setAttributes(wlp);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title", null);
        String left = getArguments().getString("left", null);
        String right = getArguments().getString("right", null);
        CharSequence detail = getArguments().getCharSequence("detail", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackProgressDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.notice_dialog_new_theme, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        View v_mid_divider = view.findViewById(R.id.v_mid_divider);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_message.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        if(TextUtils.isEmpty(detail)){
            tv_detail.setVisibility(View.GONE);
        }else{
            tv_detail.setText(detail);
            tv_detail.setGravity(textGravity);
        }
        if(TextUtils.isEmpty(left)){
            tv_left.setVisibility(View.GONE);
            // Hiding either button also hides the divider, so a single button has no line beside
            // it.
            v_mid_divider.setVisibility(View.GONE);
        }else{
            tv_left.setText(left);
        }
        if(TextUtils.isEmpty(right)){
            tv_right.setVisibility(View.GONE);
            v_mid_divider.setVisibility(View.GONE);
        }else {
            tv_right.setText(right);
        }
        // Listeners are set even on hidden buttons, but a GONE view receives no taps.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left:
                // A tap with no listener set does nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onLeftClick(this);
                }
                break;
            case R.id.tv_right:
                if (listener != null) {
                    listener.onRightClick(this);
                }
                break;
        }
    }

    public void show(Activity activity) {
        showDialog(activity, "noticeDialogF");
    }

    public void showPersistent(Activity activity){
        // Back key and outside taps no longer close the dialog, so only a button listener can.
        setCancelable(false);
        show(activity);
    }

    /**
     * Both buttons only close the dialog, and subclasses add the action.
     */
    public static class DismissNoticeListener implements NoticeClickListener {

        @Override
        public void onLeftClick(NoticeDialogF f) {
            f.dismissDialog(f.getActivity());
        }

        @Override
        public void onRightClick(NoticeDialogF f) {
            f.dismissDialog(f.getActivity());
        }
    }
    /** Left is cancel, right is confirm; the listener closes the dialog itself. */
    public static abstract class NoticeListener implements NoticeClickListener {
        public abstract void onCancel(NoticeDialogF dialogF);

        public abstract void onConfirm(NoticeDialogF dialogF);

        @Override
        public void onLeftClick(NoticeDialogF noticeDialogF) {
            onCancel(noticeDialogF);
        }

        @Override
        public void onRightClick(NoticeDialogF noticeDialogF) {
            onConfirm(noticeDialogF);
        }
    }

    /** Both buttons close the dialog; a subclass adds what confirm does. */
    public static class OnConfirmListener extends DismissNoticeListener {
        /**
         * Closes the dialog; an override that does not call super leaves it open.
         */
        public void onConfirm(NoticeDialogF dialogF) {
            dialogF.dismissDialog(dialogF.getActivity());
        }

        @Override
        public void onRightClick(NoticeDialogF noticeDialogF) {
            // The right tap goes through onConfirm, while the left one still just closes.
            onConfirm(noticeDialogF);
        }
    }

    public interface NoticeClickListener {
        void onLeftClick(NoticeDialogF noticeDialogF);

        void onRightClick(NoticeDialogF noticeDialogF);
    }

}

/*
 * A loading dialog with a spinning icon and a message, built entirely in onCreateDialog since
 * getLayoutId returns 0. The message's string resource id travels in the arguments, and -1 falls
 * back to the common loading text. It replaces the base show and dismiss guards: a show runs its
 * add transaction at once, and a dismiss needs only that the fragment is added. A user cancel
 * reaches both the base DialogCancelListener and this class's DismissListener.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;

public class LoadingDialogF extends BaseDialogFragment {
    /**
     * Set through setDismissListener and told of user cancels after the base cancel listener.
     */
    private DismissListener dismissListener;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public static LoadingDialogF newInstance(int msg) {
        LoadingDialogF fragment = new LoadingDialogF();
        Bundle args = new Bundle();
        args.putInt("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialogF create(int msg) {
        return newInstance(msg);
    }

    public static LoadingDialogF newInterstance(int msg) {
        return newInstance(msg);
    }

    public void show(Activity activity, String tag) {
        showDialog(activity, tag);
    }

    public void showLoading(Activity activity, String tag) {
        showDialog(activity, tag);
    }

    public void dismiss(Activity activity) {
        dismissDialog(activity);
    }

    public void dismissLoading(Activity activity) {
        dismissDialog(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance always stores an id, so -1 arrives only when a caller passed it; for
        // example, newInstance(-1) shows the common loading text.
        int msgRes = getArguments().getInt("msg", -1);
        String msg;
        if (msgRes != -1) {
            msg = getString(msgRes);
        } else {
            msg = getString(R.string.common_loading);
        }
        return buildProgressDialog(msg);
    }

    private Dialog buildProgressDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackProgressDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.progress_dialog_black, null);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_message);
        // The message view is made visible only for a non-empty message; otherwise it keeps
        // whatever visibility the layout gives it.
        if(messageTv != null && msg != null && msg.length()>0){
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(msg);
        }
        ImageView iconIv = (ImageView) view.findViewById(R.id.iv_icon);
        // Rotates the icon about its own centre, making a full turn every 1500 ms at constant
        // speed and repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iconIv.setAnimation(rotateAnimation);
        rotateAnimation.start();
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整宽高
        Dialog dialog = getDialog();
        if(dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Dims what lies behind at 0.2 on the 0 to 1 scale, while the height is left as
                // the theme gives it.
                wlp.dimAmount = 0.2F;
                window.setAttributes(wlp);
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super calls the base cancel listener first, and then the DismissListener hears the same
        // cancel.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onCancelled(dialog);
        }
    }


    @Override
    public void showDialog(Activity activity, String tag) {
        if(activity == null ||activity.isFinishing() || isActivityDestroyed2(activity)){
            return;
        }
        // No pending flag is used here, because executePendingTransactions below runs the add
        // before returning, so a second call already sees isAdded true.
        if (isAdded() || isRemoving() || isVisible()) {
            return;
        }
        if ((getDialog()!=null) &&getDialog().isShowing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        ft.show(this);
        // Running the add at once means a dismissLoading made right after showLoading finds the
        // fragment added.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void dismissDialog(Activity activity) {
        if (activity == null ||activity.isFinishing() || isActivityDestroyed2(activity) ) {
            return;
        }
        // Unlike the base, a fragment that is added but whose dialog is not showing is still
        // dismissed.
        if ((!isAdded())) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Same API 17 check as the base isActivityDestroyed.
     */
    public static Boolean isActivityDestroyed2(@NonNull Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(activity.isDestroyed()){
                return true;
            }
        }
        return false;
    }
}

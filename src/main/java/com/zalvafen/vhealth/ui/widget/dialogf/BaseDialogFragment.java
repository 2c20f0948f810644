/*
 * Shared base for the app's dialog fragments. It builds the content either from a layout id or,
 * when getLayoutId returns 0, leaves it to the subclass's onCreateDialog, and it guards showing
 * and dismissing against finished or destroyed activities. With a layout, onCreateView inflates it
 * into contentView and runs onViewInflated, initView and initData in that order; after that,
 * findView and findClickableView look ids up in contentView, the second also making this fragment
 * the click listener. showDialog and onAttach share the showPending flag so that repeat shows
 * between commit and attach are dropped, and user cancels are forwarded to an optional
 * DialogCancelListener.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zalvafen.vhealth.util2.ViewUtils;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected View contentView;
    private DialogCancelListener cancelListener;
    private boolean showPending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the window gets content, which is why this
        // comes first.
        if(isNoTitle()){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        @LayoutRes int layoutId = getLayoutId();
        // Zero means the subclass builds its view in onCreateDialog, so contentView stays null and
        // findView and findClickableView have nothing to search.
        if(layoutId == 0){
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        contentView = View.inflate(inflater.getContext(),layoutId,container);
        onViewInflated(contentView);
        initView(contentView);
        initData(contentView);
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getLayoutId();
    protected void onViewInflated(View contentView){

    };

    protected boolean isNoTitle(){
        return false;
    }

    /**
     * Finds and wires the inflated layout's views; runs after onViewInflated.
     */
    protected void initView(View contentView) {
    }

    /**
     * Fills the views from the arguments; runs after initView.
     */
    protected void initData(View contentView) {
    }

    /**
     * When true the dialog window covers the whole screen, with a see-through background.
     */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attachment means the add transaction has run, so from here isAdded guards repeat shows.
        // Clearing the flag also lets the fragment be shown again after a later dismissal.
        showPending = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only subclasses returning true from isFullScreen are resized, and both the dialog and
        // its window may be null here.
        if (isFullScreen() && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setCancelListener(DialogCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first. Closing through dismissDialog does not reach here, since dismissing is
        // not cancelling.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.cancel(dialog);
        }
    }

    protected <V> V findView(@IdRes int viewId){
        return ViewUtils.findView(contentView,viewId);
    }

    protected <V> V findClickableView(@IdRes int viewId) {
        return ViewUtils.findViewWithClick(contentView, viewId, this);
    }

    /** findClickableView under the name the dialogs call. */
    protected <V> V setClickListener(@IdRes int viewId) {
        return findClickableView(viewId);
    }

    /**
     * Does nothing by itself; subclasses override it and call super first.
     */
    @Override
    public void onClick(View v) {
    }

    /** dismissDialog under the name the dialogs call. */
    public void hide(Activity activity) {
        dismissDialog(activity);
    }


    public interface DismissListener{
        void onCancelled(DialogInterface dialog);
    }

    /**
     * Told when the user cancels the dialog (back key or a tap outside).
     */
    public interface DialogCancelListener {
        void cancel(DialogInterface dialog);
    }

    public void show(Activity activity, String tag) {
        showDialog(activity, tag);
    }

    public void show(Activity activity) {
        // The class's simple name serves as the tag, for example "LoadingDialogF".
        showDialog(activity, getClass().getSimpleName());
    }

    /**
     * 显示对话框
     */
    public void showDialog(Activity activity, String tag) {
        // A finishing or destroyed activity can no longer take a fragment, so the call is dropped.
        if(activity == null ||activity.isFinishing() || isActivityDestroyed(activity)){
            return;
        }
        // Adding the same fragment instance twice makes FragmentManager throw, so a repeat show is
        // ignored, including one made before the first add has been executed.
        if (isAdded() || showPending) {
            return;
        }
        // A dialog still on screen also counts as shown.
        if ((getDialog()!=null) &&getDialog().isShowing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through after the activity has saved its state,
        // at the cost of the add being lost if that state is later restored.
        ft.commitAllowingStateLoss();
        // Set only after the commit, so none of the early returns above leaves it set.
        showPending = true;
        ft.show(this);
    }

    public void dismissDialog(Activity activity) {
        if (activity == null ||activity.isFinishing() || isActivityDestroyed(activity)) {
            return;
        }
        // 仅在fragment已添加且对话框正在显示时关闭
        if ((!isAdded()) || getDialog() == null
                || (!getDialog().isShowing())) {
            return;
        }
        // dismissAllowingStateLoss avoids the exception dismiss would throw after the activity has
        // saved its state.
        super.dismissAllowingStateLoss();
    }


    /**
     * Activity.isDestroyed exists only from API 17, so on older devices this always reports false
     * and only isFinishing guards the calls.
     */
    public static Boolean isActivityDestroyed(@NonNull Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(activity.isDestroyed()){
                return true;
            }
        }
        return false;
    }
}

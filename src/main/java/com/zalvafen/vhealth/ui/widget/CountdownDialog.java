/*
 * Builds a dialog with no title bar from the dialog_general layout and sizes it to the full screen
 * width. It puts the caller's view, vertically centred, into the content area and shows a title
 * text and one or two buttons. The constructor stores its arguments and then calls setupViews,
 * which inflates the layout, sizes the window and wires the buttons to the shared DialogCallback.
 * show() only proceeds for an Activity context that is neither finishing nor destroyed, and only
 * while the dialog is not already showing.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util2.AppHelper;
import com.zalvafen.vhealth.ui.widget.DialogHelper.DialogCallback;

public class CountdownDialog extends Dialog {
    /**
     * Receives onConfirm from the right button and onCancel from the left; may be null.
     */
    private DialogCallback listener;
    private Button rightButton, leftButton;
    private String message;
    private TextView titleView;
    private String rightText;
    /**
     * Must be an Activity: setupWindow casts it during construction, and show() does nothing for
     * any other Context.
     */
    private Context context;
    private String leftText;


    /**
     * Same instance as getConfirmButton; assigned in setupViews, so it is non-null once
     * construction finishes.
     */
    public Button getRightButton() {
        return rightButton;
    }

    /** The right button, which confirms. */
    public Button getConfirmButton() {
        return rightButton;
    }

    /** The title is the text view at the top of the layout (the window has no title bar). */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleView is only assigned inside setupViews, so the check covers calls made before
        // then.
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    public CountdownDialog(Context context, int theme,
                           DialogCallback listener, String message,
                           View view, String leftText,
                           String rightText) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        // Runs last so that message, leftText, rightText and listener are already set when the
        // views read them.
        setupViews(view);
    }

    private void setupViews(View view) {
        // Must come before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        setupWindow(view);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Wraps the caller's view at its own size, vertically centred; a view that already has a
        // parent makes addView throw.
        mainLayout.addView(view, relativeLayoutParams);
        rightButton = (Button) findViewById(R.id.btn2);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener this click neither notifies nor closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv1);
        // A null message keeps whatever text the layout defines for tv1.
        if (message != null) {
            titleView.setText(message);
        }

        leftButton = (Button) findViewById(R.id.btn1);
        // An empty or null leftText gives a single-button dialog: the left button and its divider
        // are hidden.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                        dismiss();
                    }
                    // Also reached with a null listener, so the left button always closes the
                    // dialog.
                    dismiss();
                }
            });
            leftButton.setText(leftText);
        } else {
            View line = findViewById(com.bumptech.glide.R.id.line1);
            leftButton.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // An empty rightText keeps the layout's own label.
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    private void setupWindow(View view) {
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is placed at the origin with the screen's full width and a height that wraps
        // its content.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = AppHelper.getScreenWidth(((Activity) context)); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Showing on a finishing or destroyed activity would fail on its window token, so
            // those cases are skipped silently.
            if (!activity.isFinishing() && !isActivityDestroyed(activity) && !isShowing()) {
                super.show();
            }
        }
    }

    public Boolean isActivityDestroyed(@NonNull Activity activity) {
        // Activity.isDestroyed exists only from API 17, so older versions always report false
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

}

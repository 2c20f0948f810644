/*
 * Shows a full-screen translucent layer holding a centred LoadingView, added straight to the
 * WindowManager instead of through a dialog. show() builds a new OverlayLayout, adds it to the
 * window and starts the loading animation. dismiss() removes the layout and clears overlayView,
 * and that non-null field is what marks the overlay as shown. Because of this, repeated show()
 * calls do nothing until dismiss() runs. The back key, and with cancelOnTouchOutside a touch
 * release, dismiss the overlay from inside OverlayLayout and then notify dismissListener.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingOverlay {

    private DismissListener dismissListener;
    private Context context;
    private OverlayLayout overlayView;
    /**
     * ARGB colour: black with alpha 0x55, so the activity stays visible beneath the dimmed layer.
     */
    private int backgroundColor = 0x55000000;
    private LoadingView contentView;
    /**
     * Read at each touch, so changing it takes effect while the overlay is showing.
     */
    private boolean cancelOnTouchOutside = true;
    /**
     * Read only in show(), so a change applies from the next show().
     */
    private boolean focusable = true;
    /**
     * Set to true at the end of show() and to false after a successful dismiss().
     */
    private AtomicBoolean showing = new AtomicBoolean(false);

    public LoadingOverlay(Context context) {
        this.context = context;
        // A single LoadingView is reused across shows; dismiss() detaches it so that show() can
        // attach it again.
        contentView = new LoadingView(this.context);
    }

    /**
     * 加载并显示overlay
     */
    public void show() {
        // The context must be an Activity because of this cast, and nothing is added while the
        // activity is finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Guards against adding a second overlay window while one is attached.
        if (overlayView != null) return;
        overlayView = new OverlayLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(params);
        overlayView.setGravity(Gravity.CENTER);
        overlayView.setBackgroundColor(backgroundColor);
        // Checks the parent because adding a view that already has one throws.
        if (contentView.getParent() == null) {
            overlayView.addView(contentView);
        }

        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A pixel format with alpha is needed for the translucent background colour to blend.
        param.format = PixelFormat.RGBA_8888; // 支持半透明背景
        // By default the window stays focusable so that the back key reaches OverlayLayout; with
        // FLAG_NOT_FOCUSABLE, key input goes to the window beneath instead.
        if (!this.focusable) {
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        manager.addView(overlayView, param);
        contentView.startLoading();
        // Marked as showing only after addView succeeds.
        showing.set(true);
    }

    /**
     * 注销overlay view
     */
    public void dismiss() {
        try {
            // A second dismiss, or one before show, returns here.
            if (overlayView == null) return;
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(overlayView);
            // Frees contentView from this layout so the next show() can re-add it to a fresh
            // OverlayLayout.
            overlayView.removeAllViews();
            overlayView = null;
            showing.set(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置文本信息
     * @param message
     */
    public void setMessage(String message) {
        contentView.setText(message);
    }

    /**
     * 设置图标
     * @param resId
     */
    public void setIcon(int resId) {
        contentView.setIcon(resId);
    }
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 全屏遮罩布局,处理返回键和点击关闭
     */
    private class OverlayLayout extends LinearLayout {

        public OverlayLayout(Context context) {
            super(context);
        }



        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /* (non-Javadoc)
         * @see android.view.ViewGroup#dispatchKeyEvent(android.view.KeyEvent)
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Reacts to the first back event of any action. It consumes the event only when a
            // listener exists; otherwise the event continues through the normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        /* (non-Javadoc)
         * @see android.view.View#onTouchEvent(android.view.MotionEvent)
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch release on the overlay counts as cancelling.
            if (cancelOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
            // Always consumes the touch, so nothing beneath the overlay receives touches while it
            // is attached.
            return true;
        }
    }

}

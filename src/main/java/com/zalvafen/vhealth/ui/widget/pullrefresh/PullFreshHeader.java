/*
 * A pull-to-refresh header view that inflates a loading layout and reacts to PtrUIHandler
 * callbacks from the frame. When a refresh is prepared it loads the loading image; from refresh
 * begin until reset it sets the duringPull flag on a FixRequestDisallowTouchEventPtrFrameLayout so
 * that frame consumes touches. Callers must also call setUp with the frame to install the tension
 * indicator this header creates. The position-change and refresh-complete callbacks do nothing.
 */
package com.zalvafen.vhealth.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.util2.ViewUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

public class PullFreshHeader extends FrameLayout implements PtrUIHandler {

    private ImageView loadingIcon;
    private PtrTensionIndicator tensionIndicator;
    private View rootView;
    /**
     * Kept so onUIRefreshPrepare can pass it to the image loader.
     */
    private Context context;

    public PullFreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullFreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullFreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;

        // Inflating with this as root attaches the layout and returns this header, so rootView is
        // the header itself.
        rootView = View.inflate(context, R.layout.layout_pullload_loading, this);
        loadingIcon = (ImageView) ViewUtils.findView(rootView, R.id.ivLoading);

        // Created here but used only once setUp gives it to a frame.
        tensionIndicator = new PtrTensionIndicator();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Frames of other types are ignored, so only the subclass above gets its touch blocking
        // cleared.
        if (frame instanceof FixRequestDisallowTouchEventPtrFrameLayout) {
            ((FixRequestDisallowTouchEventPtrFrameLayout) frame).setDuringPull(false);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // The loading image is loaded again each time a refresh is prepared.
        ImageLoader.loadResourceFitCenter(context, loadingIcon, R.mipmap.bg_status_loading_small);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // From here until onUIReset the frame consumes every touch event.
        if (frame instanceof FixRequestDisallowTouchEventPtrFrameLayout) {
            ((FixRequestDisallowTouchEventPtrFrameLayout) frame).setDuringPull(true);
        }
    }

    /**
     * Without this call the frame keeps its own indicator and the tension indicator has no effect.
     */
    public void setUp(PtrFrameLayout ptrFrameLayout) {
        ptrFrameLayout.setPtrIndicator(tensionIndicator);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        
    }
}

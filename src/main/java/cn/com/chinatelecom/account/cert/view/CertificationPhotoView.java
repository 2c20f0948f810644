/*
 * Lays out one card side as three full-size layers stacked in a FrameLayout: the photo, a centred
 * hint, and a centred success text that starts hidden. Nothing here switches between the hint and
 * the success text. That is done by whoever holds the public fields, by changing the visibility of
 * pendingLayout and doneLayout.
 */
package cn.com.chinatelecom.account.cert.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card side on the certification screen: the photo, with a "to take" hint over it until the
 * side is done, then a success text.
 */
public class CertificationPhotoView extends FrameLayout {
    public ImageView photoImage;
    public TextView hintText;
    public TextView successText;
    public LinearLayout pendingLayout;
    public LinearLayout doneLayout;

    public CertificationPhotoView(Context context) {
        super(context);
        init(context);
    }

    public CertificationPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children are added in the order photo, pending, done, so the later layers draw over the
     * photo. Both text layers fill the view, so their centred text sits in the middle of the
     * photo.
     */
    private void init(Context context) {
        photoImage = new ImageView(context);
        photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(photoImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pendingLayout = column(context);
        hintText = text(context, Color.DKGRAY);
        pendingLayout.addView(hintText);
        addView(pendingLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        doneLayout = column(context);
        // The success text is dark green, set apart from the dark grey hint.
        successText = text(context, Color.parseColor("#2E7D32"));
        doneLayout.addView(successText);
        // Starts in the pending state, with only the hint over the photo until doneLayout is made
        // visible.
        doneLayout.setVisibility(GONE);
        addView(doneLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout column(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);
        return l;
    }

    /**
     * Shared by both layers, so hint and success text are centred the same way and differ only in
     * colour.
     */
    private static TextView text(Context context, int color) {
        TextView t = new TextView(context);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }
}

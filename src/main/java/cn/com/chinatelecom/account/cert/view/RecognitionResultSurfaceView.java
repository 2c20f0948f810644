/*
 * A plain SurfaceView with the two standard constructors, so it can be made in code or from a
 * layout; it adds no drawing of its own.
 */
package cn.com.chinatelecom.account.cert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface behind the result screen's status animation. */
public class RecognitionResultSurfaceView extends SurfaceView {
    public RecognitionResultSurfaceView(Context context) {
        super(context);
    }

    public RecognitionResultSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

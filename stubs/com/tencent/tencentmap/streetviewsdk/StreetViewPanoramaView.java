// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk, not served): a
// panorama renderer and its image service are not rebuilt. The view is blank; it keeps the position
// and markers and reports every panorama load as not successful.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StreetViewPanoramaView extends FrameLayout {
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public StreetViewPanoramaView(Context context) {
        super(context);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }
}

// Stand-in for the SenseTime SenseID silent liveness SDK (not served): a face-liveness engine and the
// camera device are not rebuilt. The licence and model files must be present (the licence check stays
// in force); there are no camera frames here, so no live face is ever found and a started detection
// ends with a timeout.
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

public class DeviceUtil {
    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }
}

// Stand-in for the SenseTime SenseID silent liveness SDK (not served): a face-liveness engine and the
// camera device are not rebuilt. The licence and model files must be present (the licence check stays
// in force); there are no camera frames here, so no live face is ever found and a started detection
// ends with a timeout.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.util.List;

public interface OnLivenessListener {
    void onMotionSet(int width, int height);

    void onStatusUpdate(FaceState state, FaceDistance distance);

    void onError(ResultCode resultCode);

    void onDetectOver(ResultCode resultCode, byte[] protobufData, List images, Rect faceRect);

    void onAligned();
}

// Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ in API): the
// search/route server cannot be had here, so every POI search answers network error 27 and every
// route search network error 1804, as the SDK does when the server is unreachable.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrivePath implements Parcelable {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    public DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps == null ? new ArrayList<DriveStep>() : steps;
    }

    public float getDistance() { return distance; }
    public long getDuration() { return duration; }
    public List<DriveStep> getSteps() { return steps; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in.readFloat(), in.readLong(), null);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}

// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not on Maven Central): a chart
// renderer is not rebuilt here; these classes keep the data and settings the app gives them.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}

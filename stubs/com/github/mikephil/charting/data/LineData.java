// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not on Maven Central): a chart
// renderer is not rebuilt here; these classes keep the data and settings the app gives them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
    }

    public LineData(LineDataSet... sets) {
        dataSets.addAll(Arrays.asList(sets));
    }

    public List<LineDataSet> getDataSets() { return dataSets; }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet s : dataSets) n += s.getEntryCount();
        return n;
    }
}

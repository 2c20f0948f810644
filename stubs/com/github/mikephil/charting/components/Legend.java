// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not on Maven Central): a chart
// renderer is not rebuilt here; these classes keep the data and settings the app gives them.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    private boolean enabled = true;
    private LegendForm form = LegendForm.SQUARE;
    private float textSize = 10f;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendForm getForm() { return form; }
    /**
     * The size is stored as given, unlike the library, which clamps it to 6 to 24 and converts it
     * from dp to pixels.
     */
    public void setTextSize(float size) { this.textSize = size; }
    public void setOrientation(LegendOrientation o) { this.orientation = o; }
    public void setDrawInside(boolean inside) { this.drawInside = inside; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { this.horizontalAlignment = a; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { this.verticalAlignment = a; }
}

/*
 * Legend settings for an MPAndroidChart line chart, held as plain values: whether the legend is
 * on, its form, text size, orientation, whether it sits inside the chart, and its horizontal and
 * vertical alignment. Nothing here touches a Legend object; it only stores values for callers to
 * read.
 */
package com.zalvafen.vhealth.domain.linechartconfig;

import com.github.mikephil.charting.components.Legend;

/**
 * LegendConfig的相关数据
 */

public class LegendConfig {

    //是否开启
    private boolean isEnable = false;

    //形状
    private Legend.LegendForm form_type = Legend.LegendForm.LINE;

    //字体大小
    private float textSize = 11f;

    //显示方向
    private Legend.LegendOrientation type_orientation = Legend.LegendOrientation.HORIZONTAL;

    //是否显示在内部
    private boolean isInSide = false;

    //不在外部显示时的显示位置
    private Legend.LegendHorizontalAlignment type_Horizontal_Alignment = Legend.LegendHorizontalAlignment.LEFT;

    //不在外部显示时的显示位置
    private Legend.LegendVerticalAlignment type_Vertical_Alignment = Legend.LegendVerticalAlignment.BOTTOM;

    /**
     * The only constructor takes every setting except the enabled flag, so each new instance
     * starts with isEnable false and needs setEnable(true) to turn the legend on. The other field
     * initializers are always replaced by these arguments, and a null enum argument is stored as
     * null.
     */
    public LegendConfig(Legend.LegendForm form_type, float textSize,Legend.LegendOrientation type_orientation,
                        boolean isInSide, Legend.LegendHorizontalAlignment type_Horizontal_Alignment, Legend.LegendVerticalAlignment type_Vertical_Alignment) {
        this.isEnable=isEnable;
        this.form_type = form_type;
        this.textSize = textSize;
        this.type_orientation = type_orientation;
        this.isInSide = isInSide;
        this.type_Horizontal_Alignment = type_Horizontal_Alignment;
        this.type_Vertical_Alignment = type_Vertical_Alignment;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Plain flag write; the getter isEnable returns it directly, and no other state is tied to it.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public Legend.LegendForm getForm_type() {
        return form_type;
    }

    public void setForm_type(Legend.LegendForm form_type) {
        this.form_type = form_type;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Legend.LegendOrientation getType_orientation() {
        return type_orientation;
    }

    public void setType_orientation(Legend.LegendOrientation type_orientation) {
        this.type_orientation = type_orientation;
    }

    public boolean isInSide() {
        return isInSide;
    }

    /**
     * No check ties this flag to the alignment values; both alignments keep whatever was last set
     * regardless of it.
     */
    public void setInSide(boolean inSide) {
        this.isInSide = inSide;
    }

    public Legend.LegendHorizontalAlignment getType_Horizontal_Alignment() {
        return type_Horizontal_Alignment;
    }

    public void setType_Horizontal_Alignment(Legend.LegendHorizontalAlignment type_Horizontal_Alignment) {
        this.type_Horizontal_Alignment = type_Horizontal_Alignment;
    }

    public Legend.LegendVerticalAlignment getType_Vertical_Alignment() {
        return type_Vertical_Alignment;
    }

    public void setType_Vertical_Alignment(Legend.LegendVerticalAlignment type_Vertical_Alignment) {
        this.type_Vertical_Alignment = type_Vertical_Alignment;
    }
}

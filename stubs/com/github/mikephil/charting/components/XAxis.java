// Stand-in for MPAndroidChart (fork): the x axis with its position, label angle and (fork) label width.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Has only two positions here; MPAndroidChart also offers BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;
    private int maxLabelWidthInDp;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        this.labelRotationAngle = labelRotationAngle;
    }

    public int getMaxLabelWidthInDp() {
        return maxLabelWidthInDp;
    }

    public void setMaxLabelWidthInDp(int maxLabelWidthInDp) {
        this.maxLabelWidthInDp = maxLabelWidthInDp;
    }
}

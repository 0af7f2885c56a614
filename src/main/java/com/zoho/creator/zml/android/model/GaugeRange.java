package com.zoho.creator.zml.android.model;

/**
 * A band of a ranged gauge: its share of the gauge in percent and its colour.
 */
public class GaugeRange {

    private final float range;
    private final int color;

    public GaugeRange(float range, int color) {
        this.range = range;
        this.color = color;
    }

    public float getRange() {
        return range;
    }

    public int getColor() {
        return color;
    }
}

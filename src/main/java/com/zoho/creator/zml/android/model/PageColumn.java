/*
 * A column container that carries border, background-image and overlay settings on top of its
 * ordered children. Each setting is a plain field with a setter, and the defaults are zero
 * colours, zero width, no image and a transparent overlay.
 */
package com.zoho.creator.zml.android.model;

import android.graphics.Color;

/**
 * Element type 2 for a "column" tag and 5 for a "pc" tag.
 */
public class PageColumn extends PageElementContainer {

    /**
     * 0 is the same int as Color.TRANSPARENT, so unset border colours are fully transparent. The
     * four per-side colours are stored separately from the general borderColor.
     */
    private int borderColor = 0;
    private int topBorderColor = 0;
    private int rightBorderColor = 0;
    private int bottomBorderColor = 0;
    private int leftBorderColor = 0;
    /**
     * A float width that stays 0 until it is set.
     */
    private float borderWidth = 0;
    /**
     * Null until set, so callers of getBackgroundImage must handle null.
     */
    private BackgroundImage backgroundImage = null;
    /**
     * Starts as Color.TRANSPARENT, which is the same value 0 as the border colour defaults.
     */
    private int overlayColor = Color.TRANSPARENT;
    private String bgImageValue = "";

    /**
     * The type comes from the caller rather than being fixed, because this one class serves two
     * tag types.
     */
    public PageColumn(int elementType) {
        super(elementType);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getTopBorderColor() {
        return topBorderColor;
    }

    public void setTopBorderColor(int topBorderColor) {
        this.topBorderColor = topBorderColor;
    }

    public int getRightBorderColor() {
        return rightBorderColor;
    }

    public void setRightBorderColor(int rightBorderColor) {
        this.rightBorderColor = rightBorderColor;
    }

    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }

    public int getLeftBorderColor() {
        return leftBorderColor;
    }

    public void setLeftBorderColor(int leftBorderColor) {
        this.leftBorderColor = leftBorderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setBgImageValue(String bgImageValue) {
        this.bgImageValue = bgImageValue;
    }
}

package com.zoho.creator.zml.android.model;

/**
 * Element type 1 for a "row" tag and 4 for a "pr" tag.
 */
public class PageRow extends PageElementContainer {

    private boolean isTopRow = false;

    public PageRow(int elementType) {
        super(elementType);
    }

    public void setTopRow(boolean topRow) {
        isTopRow = topRow;
    }
}

/*
 * Adds orientation, padding, an id and indexed child access to the container interface, so layout
 * code can walk and replace children through one type.
 */
package com.zoho.creator.zml.android.ui;

import com.zoho.creator.zml.android.util.IView;

public interface IZMLViewGroup extends IZMLView {

    void setOrientation(int orientation);

    void setPadding(int left, int top, int right, int bottom);

    void setId(String id);

    int getInternalChildCount();

    IView getInternalChildAt(int index);

    /**
     * Puts newChild in oldChild's place.
     */
    void updateChild(IView newChild, IView oldChild);
}

package com.zoho.creator.zml.android.ui;

import android.view.ViewGroup;

import com.zoho.creator.zml.android.util.IView;

/**
 * A ZML container that can take children: a VirtualLayout or a ZMLElementLayout.
 */
public interface IZMLView extends IView {

    void addView(IView child);

    void setLayoutParams(ViewGroup.LayoutParams params);

    ViewGroup.LayoutParams getLayoutParams();

    VirtualLayout.VirtualLayoutParams getDefaultLayoutParams();
}

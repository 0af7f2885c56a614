/*
 * A DynamicGridView subclass that adds nothing beyond the constructor needed to inflate it from
 * XML layouts.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.util.AttributeSet;

import org.askerov.dynamicgrid.DynamicGridView;

public class TouchyGridView extends DynamicGridView {

    public TouchyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

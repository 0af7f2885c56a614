/*
 * GridView subclass whose only addition is a public method that runs the protected layoutChildren,
 * so callers outside the class can re-lay out the grid's children on demand.
 */
package com.zoho.creator.report.calendarreport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView
        extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Calls layoutChildren method
     */
    public void reLayoutChildren() {
        layoutChildren();
    }
}

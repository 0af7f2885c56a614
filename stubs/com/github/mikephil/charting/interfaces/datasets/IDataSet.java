// Stand-in for MPAndroidChart (fork): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    boolean isVisible();

    String getLabel();

    int getColor();

    int getColor(int index);

    void setValueTextColor(int color);
}

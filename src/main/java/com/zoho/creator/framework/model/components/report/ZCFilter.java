/*
 * A named report filter and the values it offers, known by link name and display name.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCFilter {

    private final String filterLinkName;
    private final String filterName;
    private final List<ZCFilterValue> values = new ArrayList<>();

    public ZCFilter(String filterLinkName, String filterName) {
        this.filterLinkName = filterLinkName;
        this.filterName = filterName;
    }

    public String getFilterLinkName() {
        return filterLinkName;
    }

    public String getFilterName() {
        return filterName;
    }

    public List<ZCFilterValue> getValues() {
        return values;
    }

    public void addValues(List<ZCFilterValue> filterValues) {
        // Appends in the given order without removing duplicates; the passed list itself is not
        // kept.
        values.addAll(filterValues);
    }
}

/*
 * Gives the map-report entry points: whatever the component type, each getFragment call creates a
 * new GoogleMapViewFragment, and the intent class is ReportActivity.
 */
package com.zoho.creator.report.map;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.interfaces.MapReportInterface;

public class MapReportInterfaceImpl implements MapReportInterface {
    @Override
    public InlineViewFragment getFragment(ZCComponentType type) {
        return new GoogleMapViewFragment();
    }

    @Override
    public Class getIntentClass() {
        return ReportActivity.class;
    }
}

/*
 * Supplies the pivot report entry points: ReportActivity as the activity to launch, and a new
 * PivotViewFragment for every component type, since the type argument is not read.
 */
package com.zoho.creator.report.pivot;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.interfaces.PivotReportInterface;

public class PivotReportInterfaceImpl implements PivotReportInterface {

    @Override
    public Class getIntentClass() {
        return ReportActivity.class;
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType zcComponentType) {
        return new PivotViewFragment();
    }
}

/*
 * Base report contract: a class for launching intents and an inline fragment for each component
 * type.
 */
package com.zoho.creator.report.base.interfaces;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;

public interface ReportBaseInterface {
    public Class getIntentClass();
    InlineViewFragment getFragment(ZCComponentType componentType);
}

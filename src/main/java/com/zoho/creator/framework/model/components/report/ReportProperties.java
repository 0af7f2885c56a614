/*
 * A report's display settings; it holds only the auto-scrolling flag, which is off by default.
 */
package com.zoho.creator.framework.model.components.report;

public class ReportProperties {

    private boolean autoScrollingEnabled = false;

    public boolean getAutoScrollingEnabled() {
        return autoScrollingEnabled;
    }

    public void setAutoScrollingEnabled(boolean autoScrollingEnabled) {
        this.autoScrollingEnabled = autoScrollingEnabled;
    }
}

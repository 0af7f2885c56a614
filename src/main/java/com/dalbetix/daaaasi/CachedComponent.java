/*
 * Holds an application ID, a component link name and a component name. The constructor keeps only
 * applicationID, sortFieldName (as the link name) and ascendingImage (as the name), and ignores
 * sortField and sortOrderID.
 */
package com.dalbetix.daaaasi;

public class CachedComponent {

    private long applicationID = -1;
    private String componentLinkName = "";
    private String componentName = "";

    CachedComponent(
            long applicationID, int sortField, long sortOrderID,
            String sortFieldName, String ascendingImage) {
        this.applicationID = applicationID;
        this.componentLinkName = sortFieldName;
        this.componentName = ascendingImage;
    }

    public long getApplicationID() {
        return this.applicationID;
    }

    public String getComponentLinkName() {
        return this.componentLinkName;
    }

    public String getComponentName() {
        return this.componentName;
    }
}

/*
 * Holds one component the user opened: its app and component names and link names, the owner, the
 * type, the last access time and a serialized properties string. Every field is final except the
 * offline flag, which setStoredOffline changes after construction. Callers read the values through
 * getters, get the access day as display text, and can copy the stored properties onto a
 * ZCComponent.
 */
package com.dalbetix.daaaasi;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccessedComponents {

    private final String appName;
    private final String appLinkName;
    private final String componentName;
    private final String componentLinkName;
    private final String appOwner;
    private final ZCComponentType componentType;
    private final Timestamp lastAccessedTime;
    /**
     * Kept as a JSON string and parsed only when setComponentSpecificPropertiesInZCComponent runs;
     * it may be null.
     */
    private final String componentSpecificProperties;
    private boolean isStoredOffline = false;

    public AccessedComponents(String appName, String appLinkName, String componentName, String componentLinkName, String appOwner,
                              ZCComponentType componentType, Timestamp lastAccessedTime, String componentSpecificProperties) {
        this.appName = appName;
        this.appLinkName = appLinkName;
        this.componentName = componentName;
        this.componentLinkName = componentLinkName;
        this.appOwner = appOwner;
        this.componentType = componentType;
        this.lastAccessedTime = lastAccessedTime;
        this.componentSpecificProperties = componentSpecificProperties;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public ZCComponentType getComponentType() {
        return componentType;
    }

    public Timestamp getLastAccessedTime() {
        return lastAccessedTime;
    }

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
     * callers. The device's default locale decides the month abbreviation, and the pattern gives
     * day, short month and four-digit year.
     */
    public String getDateValue() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(lastAccessedTime);
    }

    public boolean isStoredOffline() {
        return isStoredOffline;
    }

    public void setStoredOffline(boolean storedOffline) {
        isStoredOffline = storedOffline;
    }

    public void setComponentSpecificPropertiesInZCComponent(ZCComponent zcComponent) {
        // When no properties were recorded, the component is left untouched instead of being
        // parsed from null.
        if (componentSpecificProperties != null) {
            ZCComponent.Companion.setComponentSpecificPropertiesFromJSON(zcComponent, componentSpecificProperties);
        }
    }
}

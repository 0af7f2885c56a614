/*
 * Callback interface for dismissal of the analytics user consent dialog.
 */
package com.zoho.creator.uibase;

public interface CommonInterfaceForJAnalyticsUtil {

    interface AnalyticsUserConsentDialog {

        void OnDismiss();
    }
}

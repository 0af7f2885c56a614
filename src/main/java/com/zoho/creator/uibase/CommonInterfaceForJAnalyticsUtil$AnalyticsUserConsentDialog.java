package com.zoho.creator.uibase;

/**
 * Implementers receive OnDismiss; the capitalised name must match exactly.
 */
public interface CommonInterfaceForJAnalyticsUtil$AnalyticsUserConsentDialog {

    void OnDismiss();
}

/*
 * Callback pair reporting whether a requested app permission was granted or denied.
 */
package com.zoho.creator.a.interfaces;

public interface AppPermissionRequestCallback {

    void onPermissionRequestDenied();

    void onPermissionGranted();

}

/*
 * Manages location updates from the platform LocationManager for a list of listeners.
 * startLocationUpdates registers a listener, then either requests updates on every enabled
 * non-passive provider or opens the system location settings; in the second case the host activity
 * must call onActivityResult to retry. One platform listener passes each fix to all registered
 * listeners, and a mock fix is reported as onMockLocationEnabled instead. Updates stop when the
 * last listener is removed, on pause and on disconnect, and they resume only when listeners remain
 * and a provider is enabled.
 */
package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Location updates through the platform LocationManager (GPS and network providers).
 */
public class MCLocation {

    public interface MCLocationListener {
        void onLocationChanged(Location location);

        void onStopLocationUpdates();

        void onMockLocationEnabled();

        void onLocationRequestStart();

        void onLocationUnAvailable();

        void onConnectionFailed();

        void onGPSEnableRequestCanceled();
    }

    private final Activity activity;
    private final LocationManager locationManager;
    private final List<MCLocationListener> locationListeners = new ArrayList<>();
    /**
     * True while platformLocationListener is registered with the manager; it keeps requestUpdates
     * from registering twice.
     */
    private boolean isRequestingUpdates = false;

    private final LocationListener platformLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // isFromMockProvider exists from API 18, so earlier versions treat every fix as real.
            boolean isMock = Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider();
            // Iterates over a copy so a listener can remove itself during the callback without
            // breaking the loop.
            for (MCLocationListener listener : new ArrayList<>(locationListeners)) {
                if (isMock) {
                    listener.onMockLocationEnabled();
                } else {
                    listener.onLocationChanged(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Listeners hear that location is unavailable only once no non-passive provider is
            // left enabled.
            if (getEnabledProviders().isEmpty()) {
                for (MCLocationListener listener : new ArrayList<>(locationListeners)) {
                    listener.onLocationUnAvailable();
                }
            }
        }
    };

    private MCLocation(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public static MCLocation initializeMCLocation(Activity activity) {
        return new MCLocation(activity);
    }

    public static boolean checkPlayServices(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when a location service exists and lists at least one provider, enabled or not.
        return manager != null && !manager.getAllProviders().isEmpty();
    }

    public static void showAlertDialogForDisablingMockLocation(final Activity activity, final int requestCode) {
        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                activity.getString(R.string.mapview_message_disablemocklocation), activity.getString(R.string.ui_label_ok));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                // A request code of -1 opens developer settings without expecting a result.
                if (requestCode == -1) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    private List<String> getEnabledProviders() {
        List<String> providers = locationManager == null ? new ArrayList<String>() : new ArrayList<>(locationManager.getProviders(true));
        // The passive provider only relays fixes that others requested, so it doesn't count as an
        // enabled source.
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    public void startLocationUpdates(MCLocationListener listener, boolean isActivityOnLoad) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
        listener.onLocationRequestStart();
        if (locationManager == null) {
            listener.onConnectionFailed();
            return;
        }
        if (getEnabledProviders().isEmpty()) {
            // No updates are requested here. The request code depends on isActivityOnLoad, and
            // onActivityResult retries once the user returns.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), isActivityOnLoad ? 9339 : 9340);
            return;
        }
        requestUpdates();
    }

    public void startLocationUpdatesForWebView() {
        if (getEnabledProviders().isEmpty()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9340);
        } else {
            LoadWebViewActivity.callback();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        if (isRequestingUpdates) {
            return;
        }
        try {
            for (String provider : getEnabledProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Asks for updates at most once per second with no minimum distance, delivered on
                // the main looper.
                locationManager.requestLocationUpdates(provider, 1000, 0, platformLocationListener, Looper.getMainLooper());
                isRequestingUpdates = true;
            }
        } catch (SecurityException e) {
            for (MCLocationListener listener : new ArrayList<>(locationListeners)) {
                listener.onConnectionFailed();
            }
        }
    }

    private void stopUpdates() {
        if (isRequestingUpdates && locationManager != null) {
            locationManager.removeUpdates(platformLocationListener);
        }
        isRequestingUpdates = false;
    }

    public void removeLocationListener(MCLocationListener listener) {
        locationListeners.remove(listener);
        if (locationListeners.isEmpty()) {
            // Platform updates stop only once no listener remains.
            stopUpdates();
        }
    }

    public boolean isAnyLocationListenerRegistered() {
        return !locationListeners.isEmpty();
    }

    public void disconnectLocationUpdates() {
        stopUpdates();
        for (MCLocationListener listener : new ArrayList<>(locationListeners)) {
            listener.onStopLocationUpdates();
        }
        // Unlike removeLocationListener, this drops every listener, so onActivityResume won't
        // restart updates.
        locationListeners.clear();
    }

    public void onActivityPause() {
        // Listeners are kept so that onActivityResume can request updates again.
        stopUpdates();
    }

    public void onActivityResume() {
        if (!locationListeners.isEmpty() && !getEnabledProviders().isEmpty()) {
            requestUpdates();
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // The request and result codes are ignored; only the enabled-provider check decides
        // between retrying and reporting a cancellation.
        if (!getEnabledProviders().isEmpty()) {
            requestUpdates();
        } else {
            for (MCLocationListener listener : new ArrayList<>(locationListeners)) {
                listener.onGPSEnableRequestCanceled();
            }
        }
    }
}

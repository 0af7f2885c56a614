/*
 * Lets the user choose a point by panning a Google map and returns the settled camera center to
 * the caller as a LAT_LONG extra. onCreate builds the views, a shared MCLocation listener and an
 * optional starting location. The map arrives asynchronously, and onMapReady installs the marker,
 * camera-idle and confirm handlers. Each settled pan after the first updates lastKnownLocation and
 * the latitude and longitude labels. Tapping the current-location layout checks permission and
 * starts a one-shot location request; on a fix, it drops a marker and moves the camera there.
 * Permission and activity results replay that request.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.MCLocation;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCToast;

public class AdjustLocationForAddressActivity extends ZCBaseActivity {
	
	private Toolbar mToolbar = null;
    /**
     * Stays false until the first camera-idle event, which only flips it; later idles record the
     * camera target, so lastKnownLocation stays null until the camera settles a second time.
     */
    boolean isGetLocation = false;
	private LinearLayout backIconLay = null;
	private RelativeLayout mapLayout = null;
	private LinearLayout latLngLayout = null;
    private ProximaNovaTextView latTextView = null,lngTextView = null,updateLocationView = null;

	private GoogleMap googleMap;
	/**
	 * Unrounded camera target from the last settled pan after the first; while it is null the
	 * result intent carries no LAT_LONG extra.
	 */
	private LatLng lastKnownLocation;
    private RelativeLayout currentLocation=null;

    /**
     * Mode of the latest location request; only 210, set by the current-location tap, makes a fix
     * move the camera, so a request left at the default 208 never does.
     */
    int locationPermissionRequestMode = 208;
    /**
     * Kept together with the mode so permission and activity results can restart the request with
     * the same arguments.
     */
    private boolean isActivityOnLoadBooleanValueForMCLocation = true;
    MCLocation.MCLocationListener locationListenerInterface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created afterwards pick it up.
        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
        }
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		// Either check ends onCreate early, leaving the layout, the map and every listener unset.
		if(!ZCBaseUtil.isGooglePlayServicesAvailable(this, res.getString(R.string.common_message_unabletoloadmap))){
            return;
		}
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
            return;
		}
		setContentView(R.layout.activity_mapview_adjust_loation);
		mapLayout = (RelativeLayout) findViewById(R.id.layout_for_map);

		View google_map = getLayoutInflater().inflate(R.layout.google_map_layout, null);
		mapLayout.addView(google_map);

		mToolbar = (Toolbar) findViewById(R.id.toolBar_map);
		ProximaNovaTextView actionbar_title = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
		ProximaNovaTextView name_txt_view = findViewById(R.id.actionBarTitle);
		name_txt_view.setText(getResources().getString(R.string.mapview_label_selectaddress));
		ZCBaseUtil.setTitleTextViewPropertiesFromTheme(actionbar_title, true,null,false,false);
		// set status bar color
        ZCBaseUtil.setStatusBarFromTheme(this, mToolbar,false);
		setSupportActionBar(mToolbar);

		backIconLay = (LinearLayout) findViewById(R.id.backIconLay);
		latLngLayout = (LinearLayout) findViewById(R.id.latLngLayout);
		latTextView = (ProximaNovaTextView) findViewById(R.id.latitudeTextView);
		lngTextView = (ProximaNovaTextView) findViewById(R.id.longitudeTextView);
		updateLocationView = (ProximaNovaTextView) findViewById(R.id.updateLocationView);
        currentLocation = findViewById(R.id.currentLocationLayout);
        ProximaNovaTextView currentLocationIcon = findViewById(R.id.current_location_icon);
        FloatingActionButton floatingActionBtnCurrentLocation = findViewById(R.id.floatingActionBtnCurrentLocation);
        // Below API 21 the button background is tinted in code; mutate() keeps the color change
        // from reaching other views that share the same drawable.
        if (Build.VERSION.SDK_INT < 21) {
            GradientDrawable gradientDrawable = (GradientDrawable) updateLocationView.getBackground();
            gradientDrawable.mutate();
            gradientDrawable.setColor(ZCBaseUtil.getThemeColor(this));
        }

        // The map arrives asynchronously, so any setup that needs it runs in onMapReady rather
        // than here.
        initializeMap();

        // One listener serves every MCLocation request started by this screen; the handlers below
        // detach it when a request succeeds, stops or fails.
        locationListenerInterface = new MCLocation.MCLocationListener() {
            @Override
            public void onLocationRequestStart() {

            }

            @Override
            public void onLocationChanged(Location location) {
                // The first fix detaches the listener, so each request handles one location; the
                // camera moves only for a request started in mode 210.
                if (mLocation != null) {
                    removeListener();
                    if (locationPermissionRequestMode == 210) {
                        goToCurrentLocation(location);
                    }
                }
            }

            @Override
            public void onGPSEnableRequestCanceled() {
                mLocation.removeLocationListener(this);
            }

            @Override
            public void onStopLocationUpdates() {
                removeListener();
                destroyMCLocation(false);
            }

            @Override
            public void onConnectionFailed() {
                removeListener();
                destroyMCLocation(false);
            }

            @Override
            public void onMockLocationEnabled() {
                removeListener();
                MCLocation.showAlertDialogForDisablingMockLocation(AdjustLocationForAddressActivity.this, -1);
            }

            @Override
            public void onLocationUnAvailable() {
                // Captured so the retry button can restart updates with this same listener.
                final MCLocation.MCLocationListener locationListener = this;
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(AdjustLocationForAddressActivity.this, "",
                        getString(R.string.mapview_message_retrylocationupdates), getString(R.string.ui_label_tryagain));
                Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry passes false as the on-load flag, whatever value is stored in the
                        // field.
                        mLocation.startLocationUpdates(locationListener, false);
                        alertDialog.dismiss();
                    }
                });

                Button negativeButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeListener();
                        alertDialog.dismiss();
                    }
                });
            }

            // The null check lets this run even when no MCLocation has been created yet.
            private void removeListener() {
                if (mLocation != null) {
                    mLocation.removeLocationListener(this);
                }
            }
        };

        backIconLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                onBackPressed();
			}
		});

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 210 marks the user-started request, the only mode whose fix moves the
                // camera.
                showPermissionDialogIfGeolocationEnabled(210, false);
            }
        });

        // The record value stored under choiceValue supplies the starting coordinates; each
        // coordinate string is parsed to a double with 0.0 passed as the fallback argument.
        ZCRecordValue zcChoicevalue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
        if (zcChoicevalue != null) {
            initialLoc = new LatLng(JSONParserKt.INSTANCE.parseDoubleValue(zcChoicevalue.getLatitude(), 0.0), JSONParserKt.INSTANCE.parseDoubleValue(zcChoicevalue.getLongitude(), 0.0));
            // setInitialLoc also runs from setMapboxMap, so the camera centers on initialLoc
            // whichever of the two, the coordinates or the map, becomes available last.
            setInitialLoc();
        }
	}

    private void initializeMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // A null map only shows a toast; setMapboxMap never runs, so the confirm view gets
                // no click handler.
                if (googleMap == null) {
                    ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT).show();
                } else {
                    setMapboxMap();
                }
            }
        });
    }

    private void setInitialLoc() {

        // Does nothing until both the initial coordinates and the map exist.
        if (initialLoc != null && googleMap != null) {
            CameraPosition.Builder camBuilder = new CameraPosition.Builder();
            camBuilder.target(initialLoc);
            // Zoom 16 with bearing and tilt 0 gives a flat, north-up view; the move animates over
            // 1000 ms.
            camBuilder.zoom(16);
            camBuilder.bearing(0);
            camBuilder.tilt(0);
            CameraPosition cameraPos = camBuilder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos), 1000, null);
            latLngLayout.setVisibility(View.VISIBLE);
            setLatLng(initialLoc);
            // The 13.5 minimum zoom is applied only when an initial location exists, right after
            // the camera is aimed at it.
            googleMap.setMinZoomPreference(13.5f);
        }
    }

	private void setMapboxMap(){
        setInitialLoc();
        // Returning true consumes marker taps, so the map skips its default camera move and info
        // window.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The first idle after setup only sets the flag; each later idle stores the raw
                // target and shows its rounded latitude and longitude.
                if (isGetLocation) {
                    lastKnownLocation = googleMap.getCameraPosition().target;
                    setLatLng(new LatLng(ZCBaseUtil.roundOffValue(lastKnownLocation.latitude), ZCBaseUtil.roundOffValue(lastKnownLocation.longitude)));

                } else {
                    isGetLocation = true;
                }
            }
        });

        updateLocationView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				if(lastKnownLocation != null){
					// The extra is the rounded latitude and longitude joined by a comma and a
					// space; RESULT_OK is returned even when no location was picked.
					i.putExtra("LAT_LONG", ZCBaseUtil.roundOffValue(lastKnownLocation.latitude) + ", " + ZCBaseUtil.roundOffValue(lastKnownLocation.longitude));
				}
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * String concatenation prints the doubles in Java's default decimal form.
	 */
	private void setLatLng(LatLng latLng){
		latTextView.setText(""+latLng.latitude);
		lngTextView.setText(""+latLng.longitude);
	}

    /**
     * Stores the mode and flag before the permission check so onRequestPermissionsResult or
     * onActivityResult can replay the same request; updates start only when the check returns true
     * and an MCLocation is created.
     */
    private void showPermissionDialogIfGeolocationEnabled(int requestMode, boolean isActivityOnload) {
        locationPermissionRequestMode = requestMode;
        isActivityOnLoadBooleanValueForMCLocation = isActivityOnload;
        if (AppPermissionsUtil.checkAppPermission(this, null,
                102, requestMode,true)) {
            mLocation = initializeMCLocation();
            if (mLocation != null) {
                mLocation.startLocationUpdates(locationListenerInterface, isActivityOnLoadBooleanValueForMCLocation);
            }
        }
    }

    /**
     * Assigned on each successful permission check; the listener callbacks read it to detach
     * themselves.
     */
    MCLocation mLocation = null;
    /**
     * Starting coordinates from the record value; null when no record value was stored.
     */
    LatLng initialLoc = null;
    private void goToCurrentLocation(Location location) {
        // Without a map, or with a null location, the fix is dropped silently.
        if (googleMap == null) {
            return;
        }
        if (location != null) {

            plotLocationOnMap(location.getLatitude(), location.getLongitude());

            CameraPosition.Builder camBuilder = new CameraPosition.Builder();
            camBuilder.target(new LatLng(location.getLatitude(), location.getLongitude()));
            camBuilder.zoom(16);
            camBuilder.bearing(0);
            camBuilder.tilt(0);
            CameraPosition cameraPos = camBuilder.build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos), 1000, null);
        }

    }

    /**
     * The single current-location marker, replaced on each new fix.
     */
    Marker current_loc_marker = null;

    private void plotLocationOnMap(double lat, double lon) {

        if (googleMap == null) {
            return;
        }

        // Removing the previous marker keeps at most one current-location marker on the map.
        if (current_loc_marker != null)
            current_loc_marker.remove();

        GoogleMap nMap = googleMap;

        MarkerOptions mOptions = new MarkerOptions();
        mOptions.position(new LatLng(lat, lon));
        mOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
        // Anchor 0.5, 0.5 centers the icon on the coordinate instead of placing the icon's bottom
        // edge on it.
        mOptions.anchor(0.5f, 0.5f);
        mOptions.visible(true);

        current_loc_marker = nMap.addMarker(mOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9339 with RESULT_OK replays the stored request; every other result is
        // ignored.
        if (requestCode == 9339 && resultCode == Activity.RESULT_OK) {
            showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A value of 0 is PackageManager.PERMISSION_GRANTED.
        boolean havingAllPermissions = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != 0) {
                havingAllPermissions = false;
                break;
            }
        }
        // Only request code 210 restarts updates, and it keeps the stored on-load flag.
        if (requestCode == 210 && havingAllPermissions) {
            showPermissionDialogIfGeolocationEnabled(210, isActivityOnLoadBooleanValueForMCLocation);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isDataRefreshObjectsCreated, boolean isStartingCall) {

    }
}

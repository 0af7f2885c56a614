/*
 * Shows one location on a Google map with its address text above the map. onCreate reads the
 * address and a coordinate string from the launching intent, parses the coordinates into the
 * shared latLng field, and then requests the map asynchronously. When the map is ready, a callback
 * 1000 ms later animates the camera to that point, and a second callback 1500 ms after that adds a
 * marker there. The marker delay matches the camera animation's length, so the marker appears as
 * the camera settles.
 */
package com.zoho.creator.report.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCToast;

public class ShowLocationInMapActivity extends ZCBaseActivity {

    /**
     * Set only in the map-ready callback and null until then, which is why setAddress checks it
     * before use.
     */
    private GoogleMap mapboxMap;
    private LinearLayout mapviewContainer;
    private ProximaNovaTextView mapAddressText;
    /**
     * Filled in onCreate before the map is requested, so it is already set when the delayed camera
     * and marker callbacks read it.
     */
    LatLng latLng = null;
    String displayAddress = "";

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isFromOnCreate) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ZCApplication zcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
        // The theme is set before super.onCreate and setContentView, the order Android needs for a
        // theme to reach the inflated views.
        if (zcApp != null) ZCBaseUtil.setTheme(zcApp.getThemeColor(), this);

        super.onCreate(savedInstanceState);

        // Without Play services onCreate returns before setContentView, so no layout, toolbar or
        // map is set up; the string resource is passed along as the message for that case.
        if (!ZCBaseUtil.isGooglePlayServicesAvailable(this, getResources().getString(R.string.common_message_unabletoloadmap))) {
            return;
        }

        setContentView(R.layout.activity_mapview_plot_address);

        mapviewContainer = findViewById(R.id.mapviewContainer);

        View mainContentMapView = getLayoutInflater().inflate(R.layout.google_map_layout, null);
        mapviewContainer.addView(mainContentMapView);

        Toolbar toolbar = findViewById(R.id.toolBarStartScreen);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1,
                getResources().getString(R.string.mapview_label_selectaddress));
        setListenerForToolbarButtons(toolbar);

        displayAddress = getIntent().getStringExtra("DISPLAY_ADDRESS");
        String latLngForMap = getIntent().getStringExtra("ADDRESS_LAT_LNG");
        // ADDRESS_LAT_LNG is expected as latitude and longitude joined by "--zc--", e.g.
        // "12.97--zc--77.59" gives latitude 12.97 and longitude 77.59; a missing extra, a missing
        // separator or a non-numeric part throws here.
        String[] latLngAry = latLngForMap.split("--zc--");
        double latitude = Double.parseDouble(latLngAry[0]);
        double longitude = Double.parseDouble(latLngAry[1]);

        latLng = new LatLng(latitude, longitude);
        RelativeLayout titleRl = findViewById(R.id.relLayoutmapAddrTitle);

        mapAddressText = findViewById(R.id.mapAddressText);
        // Appending "" turns a null DISPLAY_ADDRESS into the text "null" instead of passing null
        // to setText.
        mapAddressText.setText(displayAddress + "");

        initializeMap();
    }

    private void initializeMap() {
        // The fragment is found by id in the current layout, and getMapAsync delivers the map on
        // the main thread.
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView));
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapboxMap = googleMap;

                if (mapboxMap == null) {
                    ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT).show();
                } else {
                    // The camera move is delayed by 1000 ms after the map is ready; the Handler
                    // posts back to the main thread it was created on.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setAddress();
                        }
                    }, 1000);

                }
            }
        });
    }

    private void setAddress() {
        if (mapboxMap != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            // Zoom 17 with bearing 0 and tilt 0 gives a close, north-up, flat view centred on the
            // location.
            builder.zoom(17);
            builder.bearing(0);
            builder.tilt(0);
            CameraPosition cameraPosition = builder.build();
            // The camera animation takes 1500 ms and has no completion callback, so the marker is
            // added by a separate delay of the same length instead.
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1500, null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapboxMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_record_location)));

                }
            }, 1500);
        }
    }

    /**
     * Wires the toolbar's back/cancel layout to onBackPressed; the cast expects that view to be a
     * RelativeLayout.
     */
    public void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            View closeView = toolbar.findViewById(R.id.backCancelActionLayout);
            ((RelativeLayout) closeView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        }
    }


    /**
     * This and the following lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


}

/*
 * Implements MapViewFragment with the Google Maps SDK. initializeMap gets the map asynchronously
 * from the child SupportMapFragment and stores it; before that, most methods do nothing or return
 * defaults. addMarkers groups report records by a "lat--zc--lng" key and places one marker per
 * distinct coordinate. It fills a marker list, a marker-to-records map and a key-to-marker map,
 * which the marker click handler uses to find the clicked group. The selection is held as
 * selectedMarker plus the inherited selectedMarkerLoc key. revertMarkerIcon restores the
 * record-based icon before another marker is highlighted.
 */
package com.zoho.creator.report.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ZCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GoogleMapViewFragment extends MapViewFragment {
    View mapView;
    private GoogleMap googleMap;
    /**
     * Markers from the last addMarkers; used for bounds fitting, the marker count and the
     * nearest-neighbour distance.
     */
    List<Marker> markers = new ArrayList<Marker>();
    private Marker selectedMarker = null;
    /**
     * Coordinate key to marker, with keys built the same way in addMarkers and the click handler.
     */
    private HashMap<String, Marker> latLngOfMarkers = new HashMap<String, Marker>();
    /**
     * Each marker's record group; the group's last record decides the marker icon.
     */
    private HashMap<Marker, List<ZCRecord>> markerHaspMap = new HashMap<Marker, List<ZCRecord>>();
    /**
     * Tagged with the snippet "current_loc" so the click handler can ignore it.
     */
    Marker current_loc_marker = null;

    @Override
    public View getMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = inflater.inflate(R.layout.google_map_layout, null, false);
        return mapView;
    }

    /**
     * Markers are removed from the map only; the list and maps keep their entries until the next
     * addMarkers replaces them.
     */
    @Override
    public void removeMarkers() {
        for(Marker marker:markers){
            marker.remove();
        }
    }

    @Override
    public void addMarkers() {

        // Does nothing until onMapReady has stored the map.
        if(googleMap != null){

            List<ZCRecord> records = zcReport.getRecords();

            markerHaspMap = new HashMap<Marker, List<ZCRecord>>();
            recordsHaspMap = new HashMap<String, List<ZCRecord>>();
            latLngOfMarkers = new HashMap<String, Marker>();
            markers = new ArrayList<Marker>();

            // Group records sharing the same coordinate under one marker
            for(int i=0; i < records.size(); i++){
                ZCRecord record = records.get(i);
                // Doubles are joined as strings, so 12.5 and 80.25 give "12.5--zc--80.25"; records
                // group only when these strings are equal.
                String coordinate = record.getLatitude() + "--zc--" + record.getLongitude();
                if(recordsHaspMap.containsKey(coordinate) == false) {
                    List<ZCRecord> recordList = new ArrayList<ZCRecord>();
                    recordList.add(record);
                    recordsHaspMap.put(coordinate,recordList);
                }else{
                    List<ZCRecord> recordList = recordsHaspMap.get(coordinate);
                    recordList.add(record);
                    recordsHaspMap.put(coordinate,recordList);
                }
            }

            // HashMap iteration order is unspecified, so markers are added in no particular order.
            Iterator<?> i = recordsHaspMap.entrySet().iterator();
            while (i.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, List<ZCRecord>> mEntry = (Entry<String, List<ZCRecord>>) i.next();
                String coordinate1 = mEntry.getKey();
                List<ZCRecord> records1 = mEntry.getValue();

                // Splits the key back into the two coordinates it was built from.
                String[] coordinate1Array = coordinate1.split("--zc--");
                double latitude = Double.parseDouble(coordinate1Array[0]);
                double longitude = Double.parseDouble(coordinate1Array[1]);

                LatLng latLong = new LatLng(latitude, longitude);

               // The last record with this coordinate, in report order, decides the icon.
               ZCRecord markerRecord  = records1.get(records1.size()-1);
                Marker marker = googleMap.addMarker(new MarkerOptions().position(latLong).icon(getBitmapDescriptorForRecord(markerRecord)));
                // After a rebuild, the previously selected coordinate is highlighted again, and
                // selectedMarker is pointed at the new marker object.
                if(selectedMarkerLoc != null){
                    if(selectedMarkerLoc.equals(coordinate1)){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
                        selectedMarker = marker;
                    }
                }
                marker.setZIndex(marker.getZIndex() + 1);
                markers.add(marker);
                markerHaspMap.put(marker, records1);
                latLngOfMarkers.put(coordinate1, marker);
            }
        }
    }

    @Override
    public double getMapLatitude() {
        if(googleMap!=null) {
            return googleMap.getCameraPosition().target.latitude;
        }else {
            return 0.0;
        }
    }

    @Override
    public double getMapLongitude() {
        if(googleMap!=null){
            return googleMap.getCameraPosition().target.longitude;
        }else{
            return 0.0;
        }
    }

    @Override
    public void revertMarkerIcon() {
        if(selectedMarker!=null){
            List<ZCRecord> records_revert = markerHaspMap.get(selectedMarker);
            if(records_revert!=null){
                ZCRecord recordRevert  = records_revert.get(records_revert.size()-1);
                selectedMarker.setIcon(getBitmapDescriptorForRecord(recordRevert));
            }
        }
    }

    @Override
    public void plotLocationOnMap(double latitude, double longitude, boolean zoomoTCurrentLoc) {
        // Acts only when the map is ready and zooming is requested; the old marker is removed
        // first, so at most one current-location marker exists.
        if(googleMap!=null && zoomoTCurrentLoc){
            if(current_loc_marker!=null){
                current_loc_marker.remove();
            }
            Marker temp = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)).anchor(0.5f,0.5f));

            // This snippet is what the click handler compares to skip the current-location marker.
            temp.setSnippet("current_loc");
            current_loc_marker = temp;
        }
    }

    @Override
    public void animateCameraToPosition(double latitude, double longitude, double zoom, int duration) {

        if(null != googleMap){
            double currentZoom = zoom;

            // A negative zoom keeps the current camera zoom
            if(zoom<0.0) {
                CameraPosition cameraPositon = googleMap
                        .getCameraPosition();

                currentZoom = cameraPositon.zoom;

            }else {
                currentZoom = zoom;
            }
            // Bearing and tilt are reset to 0, so the animation also flattens the camera and
            // points it north.
            CameraPosition.Builder camPostionBuilder = new CameraPosition.Builder();

            camPostionBuilder.target(new LatLng(
                    latitude, longitude));
            camPostionBuilder
                    .zoom((float) currentZoom);
            camPostionBuilder.bearing(0);
            camPostionBuilder.tilt(0);
            CameraPosition camPostion = camPostionBuilder.build();

            googleMap
                    .animateCamera(
                            CameraUpdateFactory
                                    .newCameraPosition(camPostion),
                            duration, null);
        }
    }

    @Override
    public void showAllMarkersInScreen() {
        doNotConsiderMapMovement = true;
        // With no markers the camera stays put. A single marker is centred at the current zoom
        // over 300 ms. Several markers are fitted into a screenWidth-by-screenWidth area over 600
        // ms; with scale 2 the padding is 120 px.
        if(markers.size() > 0){
            if(markers.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (int i = 0; i < markers.size(); i++) {
                    builder.include(markers.get(i).getPosition());
                }
                LatLngBounds bounds = builder.build();
                int padding = (int) (60 * scale);
                slideupLayout.measure(0,0);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenWidth,screenWidth, padding), 600, null);
            }else {
                LatLng latLng = markers.get(0).getPosition();
                animateCameraToPosition(latLng.latitude, latLng.longitude, -1, 300);
            }
        }
    }

    @Override
    public float getZoomForSelectedMarker() {

        LatLng latLng = selectedMarker.getPosition();
        Point markerScreenPosition = googleMap.getProjection().toScreenLocation(latLng);
        Point pointAbove = new Point(markerScreenPosition.x, markerScreenPosition.y - (int) (35 * scale));

            LatLng latLngAbove = googleMap.getProjection().fromScreenLocation(pointAbove);

        double shortestDistance = getShortestLatLngDistance(latLngAbove, latLng);

        if (shortestDistance != 0) {
            float zoom = getZoomLevel(shortestDistance * 6371);
            return zoom;
        } else {
            return googleMap.getCameraPosition().zoom;
        }
    }

     /**
      * Skips markers at exactly mLatlng2's coordinates and keeps the minimum distance from
      * mLatlng2 to the rest. That minimum is returned only if at least one marker is closer than
      * the reference distance between the two inputs, and 0.0 otherwise. For example, with
      * reference 0.5 and others at 0.3 and 2.0 it returns 0.3; with others at 0.8 and 2.0 it
      * returns 0.0.
      */
     public double getShortestLatLngDistance(LatLng mLatlng1, LatLng mLatlng2) {
        double mShortestDistance = 0.0;
        double mCurrentLatlngDistance = CalculationByDistance(mLatlng1.latitude, mLatlng1.longitude, mLatlng2.latitude, mLatlng2.longitude);
        int mDistanceComparisonCount = 0;
        Iterator<Marker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            LatLng mLatlng = iterator.next().getPosition();
            if(mLatlng.latitude == mLatlng2.latitude && mLatlng.longitude == mLatlng2.longitude){
                continue;
            }
            double mCurrentDistance =CalculationByDistance(mLatlng2.latitude, mLatlng2.longitude, mLatlng.latitude, mLatlng.longitude);

            if (mShortestDistance == 0.0 || mShortestDistance > mCurrentDistance) {
                mShortestDistance = mCurrentDistance;
            }

            if (mCurrentDistance < mCurrentLatlngDistance) {
                mDistanceComparisonCount++;
            }
        }
        return mDistanceComparisonCount > 0 ? mShortestDistance : 0.0;
    }

    @Override
    public void setMapListeners() {
        if (googleMap != null) {

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    hideKeyboard();
                    // Clicks whose snippet matches the current-location marker are ignored.
                    // Returning true in all cases suppresses the SDK's default marker-click
                    // behaviour.
                    if (current_loc_marker == null || !current_loc_marker.getSnippet().equals(marker.getSnippet())) {

                        markerClicked = true;

                        doNotConsiderMapMovement = true;
                        // The previous selection is reverted before the new marker is highlighted,
                        // so only one marker shows the selected icon.
                        revertMarkerIcon();
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
                        // The key uses the same concatenation as addMarkers, so the two map
                        // lookups below reach this marker's record group.
                        String markerLoc = marker.getPosition().latitude + "--zc--" + marker.getPosition().longitude;
                        selectedMarker = marker;
                        selectedMarkerLoc = markerLoc;

                        List<ZCRecord> records = markerHaspMap.get(latLngOfMarkers.get(markerLoc));
                        markerClickAction(records);
                    }
                    return true;
                }
            });

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mapClickAction();
                }
            });

            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    cameraIdleListenerAction();
                }
            });
        }
    }

    @Override
    public void initializeMap() {

        // The layout must contain a SupportMapFragment with id mapView, because the result is cast
        // and used directly.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if (googleMap == null) {
                    ZCToast.makeText(
                            mActivity.getApplicationContext(),
                            getResources().getString(
                                    R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    GoogleMapViewFragment.this.googleMap = googleMap;
                    // Only for custom-location components is loadMap run here, after a one-second
                    // delay; otherwise the map is just stored.
                    if (comp != null && comp.isCustomLocation()) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMap();
                            }
                        },1000);
                    }
                }
            }
        });
    }

    @Override
    public double getRadius() {
        // Returns 100.0 until the map is ready.
        double radius = 100.0;
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            Point centerPoint = new Point(0, mapViewContainer.getTop());
            LatLng centerLatLng = cameraPosition.target;
            radius = calculateRadius(centerPoint, centerLatLng.latitude, centerLatLng.longitude);
        }
        return radius;
    }

    /**
     * Gives the distance from the centre to the screen's left edge at the centre's row, via the
     * projection.
     */
    public double calculateRadius(Point centerPoint, double centerLatitude, double centerLongitude) {
        Point centerScreenPoint = googleMap.getProjection().toScreenLocation(new LatLng(centerLatitude, centerLongitude));
        Point edge = new Point(0, centerScreenPoint.y);
        LatLng edgeLatLng = googleMap.getProjection().fromScreenLocation(edge);
        return CalculationByDistance(edgeLatLng.latitude, edgeLatLng.longitude, centerLatitude, centerLongitude);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public int getMarkersSize() {
        return markers.size();
    }

    @Override
    public void setSelectedMarkerAsNull() {
        selectedMarker = null;
        selectedMarkerLoc = null;
    }

    /**
     * If the record has a map icon name and a string resource "zc_li_solid_" plus that name with
     * hyphens turned into underscores exists (for example "a-b" becomes "zc_li_solid_a_b"), a
     * tinted marker is drawn with the font icon on top. Otherwise the plain marker drawable is
     * used.
     */
    private BitmapDescriptor getBitmapDescriptorForRecord(ZCRecord recordData) {

        String mapIconName = recordData.getMapIconName();
        if(mapIconName!=null){
            float density = mActivity.getResources().getDisplayMetrics().density;
            String fontIconName = mapIconName.replace("-","_");

            int id = getResources().getIdentifier("zc_li_solid_"+fontIconName, "string", mActivity.getPackageName());
            if(id!=0){

                // Tinted marker background with the record's font icon drawn on top
                int size = (int)(density * 42);
                // A 42dp square bitmap, for example 126 px at density 3.
                Bitmap backgroundBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);

                backgroundBmp.eraseColor(Color.TRANSPARENT);

                Canvas canvas = new Canvas(backgroundBmp);

                Drawable d = mActivity.getResources().getDrawable(R.drawable.ic_record_marker);
                // mutate() keeps the colour filter from affecting other users of the same drawable
                // resource.
                d = d.mutate();
                d.setColorFilter(recordData.getMapMarkerColor(), PorterDuff.Mode.SRC_ATOP);
                d.setBounds(0, 0, size, size);
                d.draw(canvas);

                FontIconDrawable fontIconDrawable = new FontIconDrawable(mActivity, "zclive-solid.ttf", getResources().getString(id), 15, recordData.getMapIconColor());
                // The icon fills the upper part of the marker; at density 3 its bounds are (0, 3,
                // 126, 96).
                fontIconDrawable.setBounds(0,(int)(density),size, (int)(32 * density));
                fontIconDrawable.draw(canvas);

                return BitmapDescriptorFactory.fromBitmap(backgroundBmp);
            }
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_record_marker);
    }
}

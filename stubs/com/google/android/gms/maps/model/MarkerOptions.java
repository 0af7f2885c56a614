// Stand-in for Google Maps (play-services-maps): the settings of a marker to add.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * Marker ignores this here, so hidden markers still draw.
     */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}

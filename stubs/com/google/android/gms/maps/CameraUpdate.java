// Stand-in for Google Maps (play-services-maps): a camera move: to a position, or to fit bounds in a size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition resolve() {
        if (position != null) {
            return position;
        }
        // Spans are plain east minus west, while Google Maps bounds may cross the 180th meridian.
        double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
        double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
        double fit = Math.min((width - 2.0 * padding) / Math.max(spanX * 256, 1e-9), (height - 2.0 * padding) / Math.max(spanY * 256, 1e-9));
        float zoom = (float) Math.max(0, Math.min(21, Math.log(fit) / Math.log(2)));
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom, 0f, 0f);
    }
}

// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry): a camera change that the map applies to its current position and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition current, int width, int height, float density, int[] mapPadding) {
        if (bounds == null) {
            float newZoom = zoom != null ? clampZoom(zoom) : current.zoom;
            return new CameraPosition(target != null ? target : current.target, newZoom, current.tilt, current.bearing);
        }
        double west = Projection.x(bounds.southwest.longitude);
        double spanX = Projection.x(bounds.northeast.longitude) - west;
        if (spanX < 0) spanX += 1;
        double north = Projection.y(bounds.northeast.latitude);
        double spanY = Projection.y(bounds.southwest.latitude) - north;
        // A map with no size still gets a zoom here, since at least one pixel is assumed, while
        // the Maps SDK throws an IllegalStateException for a bounds update on a map not yet laid
        // out.
        double availableWidth = Math.max(1, width - mapPadding[0] - mapPadding[2] - 2 * padding);
        double availableHeight = Math.max(1, height - mapPadding[1] - mapPadding[3] - 2 * padding);
        double fit = MAX_ZOOM;
        if (spanX > 0) fit = Math.min(fit, log2(availableWidth / Projection.worldSize(0, density) / spanX));
        if (spanY > 0) fit = Math.min(fit, log2(availableHeight / Projection.worldSize(0, density) / spanY));
        LatLng center = new LatLng(Projection.latitude(north + spanY / 2), Projection.longitude(west + spanX / 2));
        return new CameraPosition(center, clampZoom((float) fit), 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

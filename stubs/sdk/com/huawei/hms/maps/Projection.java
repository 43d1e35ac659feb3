// Stand-in for the Huawei HMS Map Kit's Projection (not served by any registry): converts between the map view's pixels and coordinates with Web Mercator at the camera it was taken from.
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final double focusX;
    private final double focusY;
    private final int width;
    private final int height;

    /**
     * Built from target and zoom alone, so the camera's tilt and bearing are ignored, unlike the
     * SDK's projection of the drawn map.
     */
    Projection(LatLng target, float zoom, int width, int height, float density, int[] padding) {
        this.centerX = x(target.longitude);
        this.centerY = y(target.latitude);
        this.worldSize = worldSize(zoom, density);
        this.focusX = (width + padding[0] - padding[2]) / 2.0;
        this.focusY = (height + padding[1] - padding[3]) / 2.0;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - centerX;
        if (dx >= 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = y(location.latitude) - centerY;
        return new Point((int) Math.round(focusX + dx * worldSize), (int) Math.round(focusY + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(centerY + (point.y - focusY) / worldSize),
                longitude(centerX + (point.x - focusX) / worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}

// Stand-in for the Tencent Location SDK's TencentGeofence (not served by any registry): a circular region that keeps the values it is given.
package com.tencent.map.geolocation;

import java.util.Locale;

/**
 * Circular region built through Builder; toString uses Locale.US, so coordinates print with six
 * decimals and radius with one, always with a dot.
 */
public final class TencentGeofence {
    private final String tag;
    private final double latitude;
    private final double longitude;
    private final float radius;

    private TencentGeofence(String tag, double latitude, double longitude, float radius) {
        this.tag = tag;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "TencentGeofence[%s, %.6f, %.6f, %.1fm]", tag, latitude, longitude, radius);
    }

    public static final class Builder {
        private String tag;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public TencentGeofence build() {
            return new TencentGeofence(tag, latitude, longitude, radius);
        }
    }
}

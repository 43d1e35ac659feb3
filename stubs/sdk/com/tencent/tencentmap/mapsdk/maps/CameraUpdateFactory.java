// Stand-in for the Tencent Map SDK's CameraUpdateFactory (not served by any registry): builds the camera changes the code asks for.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, null, null);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
            int paddingTop, int paddingBottom) {
        return new CameraUpdate(null, null, bounds, new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom});
    }
}

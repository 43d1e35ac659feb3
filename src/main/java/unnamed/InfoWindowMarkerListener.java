/*
 * Single shared marker-click handler that shows a marker's info window only when its title is
 * non-empty, and always reports the click as consumed.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public final class InfoWindowMarkerListener implements TencentMap.OnMarkerClickListener {
    public static final InfoWindowMarkerListener INSTANCE = new InfoWindowMarkerListener();


    public final boolean onMarkerClick(Marker marker) {
        if (!TextUtils.isEmpty(marker.getTitle())) {
            marker.showInfoWindow();
        }
        return true;
    }
}

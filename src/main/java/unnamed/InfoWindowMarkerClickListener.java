/*
 * Default marker click handler that opens the info window only for markers with a non-empty title,
 * and consumes every click by returning true.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.Marker;

public final class InfoWindowMarkerClickListener implements HuaweiMap.OnMarkerClickListener {

    public static final InfoWindowMarkerClickListener INSTANCE = new InfoWindowMarkerClickListener();

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!TextUtils.isEmpty(marker.getTitle())) {
            marker.showInfoWindow();
        }
        return true;
    }
}

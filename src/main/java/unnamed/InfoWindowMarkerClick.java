/*
 * Default marker-click handler that shows a marker's info window only when its title is non-empty,
 * and returns true so the map's default click behaviour never runs.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class InfoWindowMarkerClick implements GoogleMap.OnMarkerClickListener {
    public static final InfoWindowMarkerClick INSTANCE = new InfoWindowMarkerClick();


    private InfoWindowMarkerClick() {
    }

    @Override
    public final boolean onMarkerClick(Marker it) {
        if (!TextUtils.isEmpty(it.getTitle())) {
            it.showInfoWindow();
        }
        return true;
    }

}

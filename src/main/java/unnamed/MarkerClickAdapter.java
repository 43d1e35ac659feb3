/*
 * Adapts a one-argument Kotlin callback to the map SDK's marker-click listener, passing each
 * clicked Marker as an Object and always returning true, so the click counts as consumed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public final class MarkerClickAdapter implements TencentMap.OnMarkerClickListener {
    public final Function1<Object, Unit> listener;

    public final boolean onMarkerClick(Marker marker) {
        this.listener.invoke(marker);
        return true;
    }

    public MarkerClickAdapter(Function1<Object, Unit> function1) {
        this.listener = function1;
    }
}

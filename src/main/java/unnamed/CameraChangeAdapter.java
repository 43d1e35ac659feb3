/*
 * Adapts a no-argument Kotlin callback to the map SDK's camera-change listener: ongoing camera
 * changes are ignored, and the callback runs only when a change finishes, without the position.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraChangeAdapter implements TencentMap.OnCameraChangeListener {
    public final Function0<Unit> listener;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        this.listener.invoke();
    }

    public CameraChangeAdapter(Function0<Unit> function0) {
        this.listener = function0;
    }
}

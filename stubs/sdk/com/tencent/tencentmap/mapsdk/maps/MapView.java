// Stand-in for the Tencent Map SDK's MapView (not served by any registry): an empty FrameLayout that owns one TencentMap; the lifecycle calls have nothing to do.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final TencentMap map;

    public MapView(Context context) {
        super(context);
        map = new TencentMap(this);
    }

    public final TencentMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

/*
 * Collects tile overlay settings in one TileOverlayOptions created with the object. Each setter
 * forwards to the matching builder method, and getOptions returns that same instance, so setters
 * called after getOptions still change what the caller holds.
 */
package unnamed;

import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

public class TileOverlayOptionsHolder implements TileOverlayView {
    public final TileOverlayOptions options = new TileOverlayOptions();

    public TileOverlayOptions getOptions() {
        return this.options;
    }

    public void setTileProvider(TileProvider provider) {
        this.options.tileProvider(provider);
    }

    @Override
    public void setFadeIn(boolean fadeIn) {
        this.options.fadeIn(fadeIn);
    }

    @Override
    public void setTransparency(float transparency) {
        this.options.transparency(transparency);
    }

    @Override
    public void setVisible(boolean visible) {
        this.options.visible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        this.options.zIndex(zIndex);
    }
}

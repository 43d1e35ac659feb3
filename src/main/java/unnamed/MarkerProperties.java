/*
 * Declares setters for a map marker's icon, position, anchors, rotation, visibility, z-order and
 * interaction flags, using Google Maps types. Title and snippet are set together in one call.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public interface MarkerProperties {
    void setAlpha(float alpha);

    void setAnchor(float anchorU, float anchorV);

    void setClickable(boolean clickable);

    void setDraggable(boolean draggable);

    void setFlat(boolean flat);

    void setIcon(BitmapDescriptor icon);

    void setInfoWindowAnchor(float anchorU, float anchorV);

    void setPosition(LatLng position);

    void setRotation(float rotation);

    void setTitleAndSnippet(String title, String snippet);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}

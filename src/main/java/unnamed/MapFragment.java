/*
 * Hosts a map view inside a gesture-aware container and exposes it through MapControl, converting
 * Google Maps model types to the map SDK's own types and back. Callbacks drive a camera-idle
 * cycle: onCameraChanging stops polling, onCameraSettled starts a 5 s poll, and each tick compares
 * the coordinate under the focus point, or the camera target, with lastCenter. A changed
 * coordinate outside a zoom or double-tap gesture arms a 600 ms timer that reports onCameraIdle
 * and then stops polling. Most members use tencentMap, so they need onCreateView to have run and
 * the map to exist.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivitra.mapprovider.map.QUpMap;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class MapFragment extends Fragment implements MapControl, MapGestureListener, MapContainerLayout.ContainerListener {
    public MapContainerLayout mapContainer;
    public MapView mapView;
    public TencentMap tencentMap;
    /**
     * Repeating poll subscription from startPolling; cancelPolling disposes it and sets it back to
     * null.
     */
    public Disposable pollDisposable;
    /**
     * Pending 600 ms idle timer; a user touch or the next poll tick disposes it before it can
     * report idle.
     */
    public Disposable debounceDisposable;
    /**
     * Coordinate last recorded by scheduleCameraUpdate or setFocus; while the current center
     * equals it, no idle timer is armed.
     */
    public LatLng lastCenter;
    /**
     * True during a zoom or double-tap gesture; while set, a moved center updates lastCenter
     * without arming the idle timer.
     */
    public boolean gestureActive;
    public QUpMap.MapListener listener;
    /**
     * Screen point whose map coordinate counts as the center; null means the camera target is used
     * instead.
     */
    public Point focusPoint;

    @Override
    public void release() {
    }

    @Override
    public void setFocus(Point focus) {
        this.focusPoint = focus;
        this.mapView.setFocus(focus);
        this.mapContainer.setCenterCoordinates(focus);
        // Seeding lastCenter with the coordinate now under the focus means a later poll arms the
        // idle timer only after the camera moves away from it.
        this.lastCenter = this.tencentMap.getProjection().fromScreenLocation(this.focusPoint);
    }

    @Override
    public void onZoomStart() {
        if (this.tencentMap.getUiSettings().isZoomGesturesEnabled()) {
            this.gestureActive = true;
            // Scroll stays off until onZoomEnd turns it back on, and gestureActive keeps the idle
            // timer from arming during the zoom.
            this.tencentMap.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    @Override
    public void onUserTouch(MotionEvent motionEvent) {
        // A touch cancels any pending idle report before the listener is told through onMapLoaded.
        if (this.debounceDisposable != null && !this.debounceDisposable.isDisposed()) {
            this.debounceDisposable.dispose();
        }
        QUpMap.MapListener listener = this.listener;
        if (listener != null) {
            listener.onMapLoaded();
        }
    }

    @Override
    public boolean onDoubleTap() {
        // gestureActive stays set until onCameraChanging or onZoomEnd clears it; returning true
        // reports the tap as handled.
        this.gestureActive = true;
        QUpMap.MapListener listener = this.listener;
        if (listener != null) {
            listener.onMapError();
        }
        return true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.tencentMap.setPadding(left, top, right, bottom);
    }

    public final void configureUiSettings() {
        UiSettings uiSettings = this.tencentMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleViewEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        this.setMyLocationEnabled(true);
    }

    @Override
    public void newLatLngBounds(LatLngBounds latLngBounds,
                                int n) {
        // Before onCreateView there is no container to measure, so the call does nothing.
        if (this.mapContainer == null) {
            return;
        }
        Rect rect = this.tencentMap.getMapPadding();
        // Bottom inset is the existing bottom padding plus a third of the container height, e.g.
        // height 900 and padding 0 give 300; the other three sides get 70 added each.
        int n2 = this.mapContainer.getHeight() / 3;
        int left = rect.left + 70;
        int right = rect.right + 70;
        int top = rect.top + 70;
        int bottom = rect.bottom + n2;
        // The Google bounds corners are rebuilt as SDK LatLng values because the two libraries'
        // types are separate.
        LatLng latLng = new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
        LatLng latLng2 = new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
        com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds latLngBounds2 = new com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds(latLng, latLng2);
        this.tencentMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds2, left, right, top, bottom));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle bundle) {
        Context context = this.requireActivity();
        // Both views use the activity context; the container wraps the map and routes gesture and
        // container events back to this fragment.
        this.mapView = new MapView((Context) context);
        this.mapContainer = new MapContainerLayout((Context) context);
        this.mapContainer.addView((View) this.mapView);
        this.mapContainer.setContainerListener(this);
        this.mapContainer.setGestureListener(this);
        this.tencentMap = this.mapView.getMap();
        // When getMap returns null no settings, camera move or load callback are applied, but the
        // container is still returned.
        if (this.tencentMap != null) {
            this.configureUiSettings();
            this.moveToLastLocation();
            // The location layer that configureUiSettings switched on is turned off again after
            // the initial camera move.
            this.setMyLocationEnabled(false);
            if (this.tencentMap != null) {
                this.tencentMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback(){

                    // On map load the listener, if one is set, receives onCameraMove.
                    public final void onMapLoaded() {
                        if (getListener(MapFragment.this) != null) {
                            QUpMap.MapListener mapListener = getListener(MapFragment.this);
                            mapListener.onCameraMove();
                        }
                    }
                });
            }
        }
        return (View) this.mapContainer;
    }

    @Override
    public void markReady() {
    }

    public final void moveToLastLocation() {
        Context context = this.requireActivity();
        LocationHelper locationHelper = LocationHelper.Companion.getInstance(context);
        Location location = locationHelper.getLastLocation();
        // With no last known location the camera stays where it is; otherwise it jumps there
        // without animation at zoom 15.
        if (location != null) {
            this.moveToLatLng(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), false);
        }
    }

    public final void startPolling() {
        // Cancelling first keeps at most one poll running, so repeated onCameraSettled calls do
        // not stack intervals.
        this.cancelPolling();
        // First tick after 100 ms, then every 5000 ms; ticks are delivered on the main thread,
        // where the map projection is read.
        this.pollDisposable = Observable.interval((long) 100, (long) 5000, (TimeUnit) TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>(){

            public final void accept(Long l) {
                // Drops any idle timer still pending from an earlier check before the center is
                // checked again.
                if (getDebounceDisposable(MapFragment.this) != null && !getDebounceDisposable(MapFragment.this).isDisposed()) {
                    getDebounceDisposable(MapFragment.this).dispose();
                }
                MapFragment.onPollExpired(MapFragment.this);
            }
        }, ResetTimerErrorHandler.INSTANCE);
    }

    public final void cancelPolling() {
        // With no poll running this only sets the field to null again.
        if (this.pollDisposable != null) {
            this.pollDisposable.dispose();
        }
        this.pollDisposable = null;
    }

    /**
     * Runs on each poll tick: reads the current center, arms the idle timer when it changed
     * outside a gesture, and records the new center either way.
     */
    public final void scheduleCameraUpdate() {
        try {
            LatLng latLng;
            // With a focus set, the center is the coordinate under that screen point, matching
            // what setFocus stored in lastCenter.
            if (this.focusPoint != null) {
                latLng = this.tencentMap.getProjection().fromScreenLocation(this.focusPoint);
            } else {
                latLng = this.tencentMap.getCameraPosition().target;
            }
            // Nothing to report when neither coordinate changed since the last check
            if (this.lastCenter != null && (latLng.latitude == this.lastCenter.latitude && latLng.longitude == this.lastCenter.longitude)) {
                return;
            }
            if (!this.gestureActive) {
                // Fires once after 600 ms on the main thread; errors go to MoveTimerErrorHandler.
                this.debounceDisposable = Observable.timer((long) 600, (TimeUnit) TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>(){

                    public final void accept(Long l) {
                        if (getListener(MapFragment.this) != null) {
                            QUpMap.MapListener mapListener = getListener(MapFragment.this);
                            mapListener.onCameraIdle();
                        }
                        // After reporting idle, polling stops until onCameraSettled starts it
                        // again.
                        MapFragment.onDebounceExpired(MapFragment.this);
                    }
                }, MoveTimerErrorHandler.INSTANCE);
            }
            // lastCenter is updated even while gestureActive is set, so a move made during a
            // gesture is not reported later unless the center moves again.
            this.lastCenter = latLng;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops poll ticks before the map view is destroyed, so no tick reads the destroyed map.
        if (this.pollDisposable != null) {
            this.pollDisposable.dispose();
        }
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the map view, which exists only after onCreateView; onResume does
        // the same for resume.
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void fitBounds(LatLngBounds latLngBounds) {
        // If the first call throws, it is retried once with 0; an exception from the retry reaches
        // the caller.
        try {
            this.newLatLngBounds(latLngBounds, 70);
        } catch (Throwable throwable) {
            this.newLatLngBounds(latLngBounds, 0);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean bl) {
    }

    @Override
    public void onCameraChanging() {
        // Clearing gestureActive and stopping the poll means no new center checks run while the
        // camera moves; the listener then hears onMyLocationChanged(false).
        this.gestureActive = false;
        this.cancelPolling();
        if (this.listener != null) {
            QUpMap.MapListener mapListener = this.listener;
            mapListener.onMyLocationChanged(false);
        }
    }

    @Override
    public void onZoomEnd() {
        // Scroll is restored only when zoom gestures are on, mirroring onZoomStart.
        if (this.tencentMap.getUiSettings().isZoomGesturesEnabled()) {
            this.gestureActive = false;
            this.tencentMap.getUiSettings().setScrollGesturesEnabled(true);
        }
        // The listener is notified through onMapError whether or not zoom gestures were enabled.
        if (this.listener != null) {
            QUpMap.MapListener mapListener = this.listener;
            mapListener.onMapError();
        }
    }

    @Override
    public void onCameraSettled() {
        if (this.listener != null) {
            QUpMap.MapListener mapListener = this.listener;
            mapListener.onMyLocationChanged(true);
        }
        // Restarting the poll makes the first center check run 100 ms after the camera settles.
        this.startPolling();
    }

    @Override
    public void setOnCameraIdleListener(Function0<Unit> function0) {
        // Replaces any previous camera-change listener; this callback fires on each finished
        // camera change, apart from the poll-based onCameraIdle.
        this.tencentMap.setOnCameraChangeListener(new CameraChangeAdapter(function0));
    }

    @Override
    public void setGesturesEnabled(boolean bl) {
        // Ignored until onCreateView has created the map view; scroll and zoom are always switched
        // together.
        if (this.mapView != null) {
            this.tencentMap.getUiSettings().setScrollGesturesEnabled(bl);
            this.tencentMap.getUiSettings().setZoomGesturesEnabled(bl);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean bl) {
        this.tencentMap.setMyLocationEnabled(bl);
    }

    @Override
    public void setOnMarkerClickListener(Function1<Object, Unit> function1) {
        // The adapter consumes every click and passes the raw SDK Marker to the callback.
        this.tencentMap.setOnMarkerClickListener(new MarkerClickAdapter(function1));
    }

    @Override
    public void clearMarkerClickListener() {
        // Restores the shared handler that only opens info windows of markers with a title.
        this.tencentMap.setOnMarkerClickListener(InfoWindowMarkerListener.INSTANCE);
    }

    @Override
    public Object addMarker(MarkerOptions2<?> markerOptions2) {
        MarkerOptions markerOptions = new MarkerOptions(new LatLng(markerOptions2.getLatitude(), markerOptions2.getLongitude()));
        markerOptions.alpha(markerOptions2.getAlpha());
        // A positive icon resource takes precedence over a bitmap; with neither, no icon is set on
        // the options.
        if (markerOptions2.getIconRes() > 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource((int) markerOptions2.getIconRes()));
        } else if (markerOptions2.getIcon() != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerOptions2.getIcon()));
        }
        // Anchor is applied only when both parts are positive, e.g. (0.5, 1.0) is set but (0, 1.0)
        // leaves the options' anchor unchanged.
        if (markerOptions2.getAnchorU() > 0.0f && markerOptions2.getAnchorV() > 0.0f) {
            markerOptions.anchor(markerOptions2.getAnchorU(), markerOptions2.getAnchorV());
        }
        if (markerOptions2.getZIndex() != null) {
            markerOptions.zIndex(markerOptions2.getZIndex().intValue());
        }
        Marker marker = this.tencentMap.addMarker(markerOptions);
        // The SDK Marker is returned as a plain Object.
        return marker;
    }

    @Override
    public com.google.android.gms.maps.model.LatLng getCenterLatLng() {
        // Uses the camera target even when a focus point is set, unlike scheduleCameraUpdate.
        LatLng latLng = this.tencentMap.getCameraPosition().target;
        return new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public Object getVisibleRegion() {
        return this.tencentMap.getProjection().getVisibleRegion();
    }

    @Override
    public void setMapListener(QUpMap.MapListener mapListener) {
        this.listener = mapListener;
    }

    @Override
    public Point toScreenLocation(com.google.android.gms.maps.model.LatLng latLng) {
        LatLng latLng2 = new LatLng(latLng.latitude, latLng.longitude);
        Point point = this.tencentMap.getProjection().toScreenLocation(latLng2);
        return point;
    }

    @Override
    public com.google.android.gms.maps.model.LatLng toLatLng(Point point) {
        LatLng latLng = this.tencentMap.getProjection().fromScreenLocation(point);
        return new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public Float getZoomLevel() {
        return Float.valueOf((float) this.tencentMap.getCameraPosition().zoom);
    }

    @Override
    public void moveToLatLng(com.google.android.gms.maps.model.LatLng latLng, boolean bl) {
        // Always zooms to 15 around the point; the flag chooses animated or instant movement.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), (float) 15.0f);
        if (bl) {
            this.tencentMap.animateCamera(cameraUpdate);
        } else {
            this.tencentMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void zoomTo(float f) {
        this.tencentMap.moveCamera(CameraUpdateFactory.zoomTo(f));
    }

    @Override
    public Object addPolyline(PolylineOptions polylineOptions) {
        com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions tencentPolylineOptions = new com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions();
        ArrayList<LatLng> tencentLatLng = new ArrayList<LatLng>();
        // Only the points are copied from the Google options; colour and width are fixed whatever
        // the options specify.
        for (com.google.android.gms.maps.model.LatLng googleLatLng : polylineOptions.getPoints()) {
            tencentLatLng.add(new LatLng(googleLatLng.latitude, googleLatLng.longitude));
        }
        tencentPolylineOptions.color(Color.parseColor((String)"#4A4A4A"));
        tencentPolylineOptions.width(5.0f);
        tencentPolylineOptions.addAll(tencentLatLng);
        Polyline tencentPolyline = this.tencentMap.addPolyline(tencentPolylineOptions);
        return tencentPolyline;
    }

    @Override
    public void clear() {
        this.tencentMap.clear();
    }

    /**
     * These static helpers let the anonymous callbacks read listener and debounceDisposable and
     * run scheduleCameraUpdate and cancelPolling on their enclosing fragment.
     */
    public static final QUpMap.MapListener getListener(MapFragment $this) {
        return $this.listener;
    }

    public static final void onPollExpired(MapFragment $this) {
        $this.scheduleCameraUpdate();
    }

    public static final Disposable getDebounceDisposable(MapFragment $this) {
        return $this.debounceDisposable;
    }

    public static final void onDebounceExpired(MapFragment $this) {
        $this.cancelPolling();
    }
}

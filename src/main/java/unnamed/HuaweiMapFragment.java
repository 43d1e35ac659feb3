/*
 * Puts a Huawei map behind the MapControl interface, turning Google LatLng and bounds values into
 * Huawei ones and back. onCreateView wraps the SDK map view in a MapContainerLayout, which sends
 * touch, zoom and camera events back to this fragment. The map field is set only when getMapAsync
 * delivers the map, and most methods dereference it, so they need that callback to have run first.
 * Camera tracking uses two RxJava timers: after the camera settles, a 5 s polling timer calls
 * onCameraMoved. When the centre has moved and scrolling is not locked, onCameraMoved starts a 600
 * ms timer that reports onCameraIdle and stops the polling.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.UiSettings;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.MarkerOptions;
import com.mivitra.mapprovider.map.QUpMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class HuaweiMapFragment extends SupportMapFragment implements MapControl, MapGestureListener, MapContainerLayout.ContainerListener {

    /**
     * Receives camera and gesture events; every use checks it for null, so it can stay unset.
     */
    public QUpMap.MapListener mapListener;
    /**
     * Null until the getMapAsync callback assigns it; only some methods check for null before
     * using it.
     */
    public HuaweiMap map;
    /**
     * Root view returned by onCreateView, with the SDK map view added as its child.
     */
    public MapContainerLayout mapContainer;
    /**
     * Pending 600 ms idle report started by onCameraMoved; a user touch or the next polling tick
     * disposes it.
     */
    public Disposable cameraTimer;
    /**
     * The 5 s polling subscription; startLocationTimer cancels the previous one first, so only one
     * runs at a time.
     */
    public Disposable locationTimer;
    /**
     * When set, the coordinate under this screen point is used as the centre instead of the camera
     * target.
     */
    public Point focusPoint;
    /**
     * While true, onCameraMoved starts no idle timer; zoom start and double tap set it, while zoom
     * end and onCameraChanging clear it.
     */
    public boolean scrollLocked;
    /**
     * Centre recorded by the previous onCameraMoved call, used to recognise when nothing has
     * moved.
     */
    public LatLng lastCenter;
    /**
     * Set by markReady and read once in the map-ready callback to decide whether the night style
     * is applied.
     */
    public boolean locked;

    @Override
    public void setFocus(Point focus) {
        focusPoint = focus;
        // Seeds lastCenter with the coordinate under the new focus, so the next poll reports a
        // move only if the map has moved since then; map must already be assigned.
        lastCenter = map.getProjection().fromScreenLocation(focus);
        mapContainer.setCenterCoordinates(focus);
    }

    @Override
    public Object addMarker(MarkerOptions2<?> markerOptions2) {
        // Initialises the maps SDK with the application context each time a marker is added,
        // before BitmapDescriptorFactory is used below.
        MapsInitializer.initialize(requireContext().getApplicationContext());
        MarkerOptions options = new MarkerOptions();
        Float alpha = markerOptions2.getAlpha();
        assert alpha != null;
        options.alpha(alpha);

        options.position(new LatLng(markerOptions2.getLatitude(), markerOptions2.getLongitude()));
        // A positive resource id takes precedence over a bitmap; with neither, no icon is set and
        // the marker keeps the SDK default.
        if (markerOptions2.getIconRes() > 0) {
            options.icon(BitmapDescriptorFactory.fromResource(markerOptions2.getIconRes()));
        } else if (markerOptions2.getIcon() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(markerOptions2.getIcon()));
        }
        // The anchor applies only when both parts are strictly positive, so (0, 0.5) keeps the
        // default; the same point also anchors the info window.
        if (markerOptions2.getAnchorU() > 0 && markerOptions2.getAnchorV() > 0) {
            options.anchor(markerOptions2.getAnchorU(), markerOptions2.getAnchorV());
            options.infoWindowAnchor(markerOptions2.getAnchorU(), markerOptions2.getAnchorV());
        }
        // The z-index is nullable; null leaves the SDK default in place.
        if (markerOptions2.getZIndex() != null) {
            options.zIndex(markerOptions2.getZIndex());
        }
        // The Huawei Marker is returned as a plain Object.
        return map.addMarker(options);
    }

    @Override
    public void onCameraSettled() {
        if (mapListener != null) {
            // The settled camera is reported as onMyLocationChanged(true), then polling restarts;
            // onCameraChanging reports false and stops it.
            mapListener.onMyLocationChanged(true);
        }
        startLocationTimer();
    }

    @Override
    public void setOnCameraIdleListener(Function0<Unit> listener) {
        // Adapts the Kotlin callback to the Huawei idle listener.
        map.setOnCameraIdleListener(() -> listener.invoke());
    }

    @Override
    public void markReady() {
        locked = true;
    }

    @Override
    public void setOnMarkerClickListener(Function1<Object, Unit> listener) {
        map.setOnMarkerClickListener(marker -> {
            listener.invoke(marker);
            // Returning true consumes the click, so the SDK default handling does not run and the
            // listener has to handle the marker itself.
            return true;
        });
    }

    @Override
    public void clearMarkerClickListener() {
        // Goes back to the shared listener that opens info windows for markers that have a title.
        map.setOnMarkerClickListener(InfoWindowMarkerClickListener.INSTANCE);
    }

    @Override
    public void moveToLatLng(com.google.android.gms.maps.model.LatLng latLng, boolean animate) {
        final LatLng huaweiLatLng = new LatLng(latLng.latitude, latLng.longitude);
        // The zoom is always 16, replacing the current zoom; the conversion happens before the
        // null check, so a null map just drops the update.
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(huaweiLatLng, 16);
        if (map == null) {
            return;
        }
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        if (map != null) {
            // Only scroll and zoom gestures are switched; tilt and rotate keep what
            // configureUiSettings set.
            map.getUiSettings().setScrollGesturesEnabled(enabled);
            map.getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    /**
     * Scroll is locked only while zoom gestures are on; onZoomEnd restores it under the same
     * condition.
     */
    @Override
    public void onZoomStart() {
        if (map == null) {
            return;
        }
        if (map.getUiSettings().isZoomGesturesEnabled()) {
            // Besides blocking scroll gestures, the flag stops onCameraMoved from starting an idle
            // report while the zoom is in progress.
            scrollLocked = true;
            map.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    @Override
    public com.google.android.gms.maps.model.LatLng toLatLng(Point point) {
        // Needs the map to be assigned; the result is the Huawei coordinate converted back to a
        // Google LatLng.
        final LatLng huaweiLatLng = map.getProjection().fromScreenLocation(point);
        return new com.google.android.gms.maps.model.LatLng(huaweiLatLng.latitude, huaweiLatLng.longitude);
    }

    @Override
    public com.google.android.gms.maps.model.LatLng getCenterLatLng() {
        // Returns the camera target, which can differ from the point under focusPoint that the
        // polling uses.
        final LatLng huaweiLatLng = map.getCameraPosition().target;
        return new com.google.android.gms.maps.model.LatLng(huaweiLatLng.latitude, huaweiLatLng.longitude);
    }

    @Override
    public void onUserTouch(MotionEvent motionEvent) {
        // A touch cancels any pending idle report; the polling timer keeps running.
        if (cameraTimer != null && !cameraTimer.isDisposed()) {
            cameraTimer.dispose();
        }
        if (mapListener != null) {
            // Every touch is reported to the listener as onMapLoaded.
            mapListener.onMapLoaded();
        }
    }

    @Override
    public void setMapListener(QUpMap.MapListener listener) {
        mapListener = listener;
    }

    @Override
    public Object addPolyline(PolylineOptions rectOptions) {
        // The points are copied into Huawei types, and the line is always drawn in fixed grey at
        // width 5, whatever colour rectOptions carries.
        final com.huawei.hms.maps.model.PolylineOptions options = new com.huawei.hms.maps.model.PolylineOptions();
        final ArrayList<LatLng> points = new ArrayList<>();
        for (com.google.android.gms.maps.model.LatLng point : rectOptions.getPoints()) {
            points.add(new LatLng(point.latitude, point.longitude));
        }

        options.color(Color.parseColor("#4A4A4A"));
        options.width(5);

        options.addAll(points);

        // The caller's Google options object is also set to the same colour and width.
        rectOptions.color(Color.parseColor("#4A4A4A"));
        rectOptions.width(5);

        // The Huawei Polyline is returned as a plain Object.
        return map.addPolyline(options);
    }

    @Override
    public void clear() {
        // Removes everything drawn on the map, including markers and polylines.
        map.clear();
    }

    @Override
    public void release() {

    }

    public HuaweiMapFragment() {
        // Parsed colors are not kept.
        Color.parseColor("#00FF00");
        Color.parseColor("#F6FD00");
        Color.parseColor("#FFA21C");
        Color.parseColor("#FF2A39");
    }

    @Override
    public Object getVisibleRegion() {
        // The Huawei VisibleRegion is returned untyped.
        return this.map.getProjection().getVisibleRegion();
    }


    public final void applyNightStyle() {
        try {
            final Calendar calendar = Calendar.getInstance();
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Day covers hours 7 through 17 on the local clock, so 17:45 (hour 17) counts as day
            // and 18:00 (hour 18) as night; at night the raw style is loaded, and it is never
            // switched back here.
            final boolean isDay = (hour >= 7 && hour <= 17);
            if (!isDay) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.style_json));
            }
        } catch (Throwable ignored) {

        }
    }


    public final void moveToCurrentLocation() {
        // Uses the last known location; when it is null the camera stays where it is.
        final Location loc = LocationHelper.factory.create(requireActivity()).getLastLocation();
        if (loc != null) {
            moveToLatLng(new com.google.android.gms.maps.model.LatLng(loc.getLatitude(), loc.getLongitude()), false);
        }

    }


    public final void configureUiSettings() {
        final UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // Has an effect only if a location permission is held, as checked in setMyLocationEnabled.
        setMyLocationEnabled(true);
    }

    public final void startLocationTimer() {
        cancelLocationTimer();
        // The first tick comes 100 ms after subscribing and then one every 5000 ms, each delivered
        // on the main thread where the map is touched.
        locationTimer = Observable.interval(100, 5 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Each tick drops any pending idle report before onCameraMoved possibly starts
                    // a fresh 600 ms one.
                    if (cameraTimer != null && !cameraTimer.isDisposed()) {
                        cameraTimer.dispose();
                    }
                    onCameraMoved();
                }, TimerErrorHandler.INSTANCE);
    }

    public final void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.dispose();
        }
        // Nulling the field lets the next startLocationTimer or cancel call skip disposal.
        locationTimer = null;
    }

    public final void onCameraMoved() {
        try {
            final LatLng center;
            // The focus point has priority; without one the camera target counts as the centre.
            if (focusPoint != null) {
                center = map.getProjection().fromScreenLocation(focusPoint);
            } else {
                center = map.getCameraPosition().target;
            }
            if (lastCenter != null) {
                // Both coordinates left unchanged count as no move.
                if (center.latitude == lastCenter.latitude && center.longitude == lastCenter.longitude) {
                    // The comparison uses exact double equality, so even a tiny drift in either
                    // coordinate counts as a move.
                    return;
                }
            }
            // While scroll is locked no idle report is scheduled, though lastCenter is still
            // updated below.
            if (!scrollLocked) {
                // Unless a touch or tick disposes it first, after 600 ms this reports onCameraIdle
                // and stops the polling, which ends tracking until the camera settles again.
                cameraTimer = Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (mapListener != null) {
                                mapListener.onCameraIdle();
                            }
                            cancelLocationTimer();
                        }, CameraErrorHandler.INSTANCE);
            }
            lastCenter = center;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void newLatLngBounds(LatLngBounds latLngBounds, int padding) {
        // The Google bounds corners are rebuilt as Huawei coordinates.
        final LatLng southWest = new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
        final LatLng northEast = new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
        final com.huawei.hms.maps.model.LatLngBounds bounds = new com.huawei.hms.maps.model.LatLngBounds(southWest, northEast);

        // fitBounds catches a failure here and retries with zero padding.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The API key is set when the fragment is created, before onCreateView calls getMapAsync.
        MapsInitializer.setApiKey("YOUR_HMS_API_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // The SDK map view; if it is null the container is returned empty.
        final ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, parent, bundle);
        mapContainer = new MapContainerLayout(requireActivity());
        if (rootView != null) {
            mapContainer.addView(rootView);
        }

        // The container forwards gestures and container events to the overrides in this fragment.
        mapContainer.setGestureListener(this);
        mapContainer.setContainerListener(this);

        // Everything that uses map must run here, after the map is assigned. My-location is
        // enabled inside configureUiSettings, then turned off again. The night style applies only
        // if markReady was called earlier.
        getMapAsync(map -> {
            this.map = map;
            configureUiSettings();
            moveToCurrentLocation();
            setMyLocationEnabled(false);
            if (locked) {
                applyNightStyle();
            }
            // Once the map reports it has loaded, the listener receives onCameraMove.
            map.setOnMapLoadedCallback(() -> {
                if (mapListener != null) {
                    mapListener.onCameraMove();
                }
            });
        });
        return mapContainer;
    }

    @Override
    public void onDestroyView() {
        // Stops the polling timer before the view is torn down.
        if (locationTimer != null) {
            locationTimer.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onDoubleTap() {
        // A double tap locks scroll tracking until zoom end or the next camera change, and is
        // reported to the listener as onMapError.
        scrollLocked = true;
        if (mapListener != null) {
            mapListener.onMapError();
        }
        return false;
    }

    @Override
    public void fitBounds(LatLngBounds latLngBounds) {
        try {
            // Tries a 70 px padding first; if anything is thrown, it retries the same bounds with
            // no padding.
            newLatLngBounds(latLngBounds, 70);
        } catch (Throwable throwable) {
            newLatLngBounds(latLngBounds, 0);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // A detached fragment has no activity, so the call does nothing.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // This returns early when both location permissions are missing, so the map is changed
        // only when a location permission is held.
        if (DeviceUtils.lacksPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) && DeviceUtils.lacksPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        // Needs the map to be assigned when a permission is held.
        map.setMyLocationEnabled(enabled);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        map.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    @Override
    public void onCameraChanging() {
        // Clearing the lock and stopping the polling lets the next settle restart tracking from a
        // clean state.
        scrollLocked = false;
        cancelLocationTimer();
        if (mapListener != null) {
            mapListener.onMyLocationChanged(false);
        }
    }

    @Override
    public Point toScreenLocation(com.google.android.gms.maps.model.LatLng latLng) {
        final LatLng lng = new LatLng(latLng.latitude, latLng.longitude);
        // Converts to a Huawei coordinate and returns the screen position in pixels.
        return map.getProjection().toScreenLocation(lng);
    }

    @Override
    public Float getZoomLevel() {
        // The zoom is boxed from the current camera position.
        return map.getCameraPosition().zoom;
    }

    /**
     * Undoes onZoomStart, then reports to the listener through onMapError, as
     * onDoubleTap does.
     */
    @Override
    public void onZoomEnd() {
        if (map == null) {
            return;
        }
        if (map.getUiSettings().isZoomGesturesEnabled()) {
            scrollLocked = false;
            map.getUiSettings().setScrollGesturesEnabled(true);
        }
        if (mapListener != null) {
            mapListener.onMapError();
        }
    }

    @Override
    public void zoomTo(float zoom) {
        // Changes the zoom without animation and keeps the current target.
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }
}

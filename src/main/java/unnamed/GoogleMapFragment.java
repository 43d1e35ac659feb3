/*
 * Adapts a Google Maps SupportMapFragment to the MapControl interface and reports map, gesture and
 * camera events to a QUpMap.MapListener. onCreateView wraps the map view in a MapContainerLayout
 * that feeds gestures back here, then waits for the map asynchronously. Once the map arrives, it
 * sets the UI, moves to the last known location and may apply a style. Most calls go through
 * getGoogleMap and fail until then. After the camera settles, a repeating timer polls the map
 * center. A changed center starts a 600 ms debounce that reports idle and stops the polling, while
 * touches and new camera movement cancel these timers.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivitra.mapprovider.map.QUpMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class GoogleMapFragment extends SupportMapFragment
        implements MapControl, MapGestureListener, MapContainerLayout.ContainerListener {
    /**
     * Set only by markReady and read once when the map arrives, so the night style is applied only
     * if markReady ran before that moment.
     */
    public boolean mapReady = false;
    /**
     * Null until the onMapReady callback runs. Only some methods check for null before calling
     * getGoogleMap.
     */
    public GoogleMap googleMap;
    public MapContainerLayout mapContainer;
    public Disposable refreshTimer;
    public Disposable moveDebounceTimer;
    public QUpMap.MapListener listener;
    /**
     * Last center seen by scheduleCameraUpdate or seeded by setFocus. The next poll compares
     * against it to detect movement.
     */
    public LatLng lastCenter;
    /**
     * Once set by setFocus, the polled center is the coordinate under this screen point instead of
     * the camera target.
     */
    public Point focusPoint;
    /**
     * When true, a changed center is recorded without starting the debounce. Zoom start and double
     * tap set it; zoom end and camera movement clear it.
     */
    public boolean scrollDisabled = false;

    public GoogleMapFragment() {
        Color.parseColor("#00FF00");
        Color.parseColor("#F6FD00");
        Color.parseColor("#FFA21C");
        Color.parseColor("#FF2A39");
    }

    @Override
    public void markReady() {
        this.mapReady = true;
    }

    @Override
    public void setOnMarkerClickListener(@NotNull final Function1<Object, Unit> listener) {
        // Returning true consumes the click, so the map's default behaviour of centring and
        // showing the info window is skipped. The Marker reaches the listener as a plain Object.
        getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public final boolean onMarkerClick(Marker marker) {
                listener.invoke(marker);
                return true;
            }
        });
    }

    @Override
    public void clearMarkerClickListener() {
        // Replaces any custom listener with the shared one, which opens an info window only for
        // titled markers.
        getGoogleMap().setOnMarkerClickListener(InfoWindowMarkerClick.INSTANCE);
    }

    @Override
    public void setOnCameraIdleListener(@NotNull final Function0<Unit> listener) {
        getGoogleMap().setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public final void onCameraIdle() {
                listener.invoke();
            }
        });
    }

    @Override
    public void moveToLatLng(LatLng latLng, boolean animate) {
        if (googleMap == null) return;
        // Always uses zoom 16 whatever the current zoom. animate picks an animated or an instant
        // camera change.
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newLatLngZoom(latLng, 16.0f);
        if (animate) {
            getGoogleMap().animateCamera(cameraUpdate);
        }
        else {
            getGoogleMap().moveCamera(cameraUpdate);
        }
    }

    @Override
    public void zoomTo(float zoom) {
        getGoogleMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        if (googleMap != null) {
            getGoogleMap().getUiSettings().setScrollGesturesEnabled(enabled);
            getGoogleMap().getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void fitBounds(@NotNull LatLngBounds latLngBounds) {
        // Tries a 70 px padding first. If newLatLngBounds throws, for example before layout, it
        // retries with zero padding, and a second failure is not caught.
        try {
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
            }
        }
        catch (Throwable e) {
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
            }
        }
    }

    @Override
    public void newLatLngBounds(@NotNull LatLngBounds latLngBounds, int padding) {
        // Not guarded, so it throws before the map is ready.
        getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        getGoogleMap().setPadding(left, top, right, bottom);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setMyLocationEnabled(boolean z) {
        // getActivity is null while the fragment is detached, and then nothing is toggled.
        FragmentActivity requireActivity = getActivity();
        if (requireActivity != null) {
            // The map is only toggled when one of the location permissions is held; with both
            // missing the call is skipped.
            if (!DeviceUtils.lacksPermission(requireActivity, "android.permission.ACCESS_FINE_LOCATION") || !DeviceUtils.lacksPermission(requireActivity, "android.permission.ACCESS_COARSE_LOCATION")) {
                getGoogleMap().setMyLocationEnabled(z);
            }
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean z) {
        getGoogleMap().getUiSettings().setRotateGesturesEnabled(z);
    }

    @NotNull
    @Override
    public LatLng getCenterLatLng() {
        LatLng latLng = getGoogleMap().getCameraPosition().target;
        return latLng;
    }

    @Override
    public void onZoomStart() {
        if (googleMap == null) return;
        // Scrolling is locked only while zoom gestures are on, so setGesturesEnabled(false) leaves
        // the flag unchanged.
        if (getGoogleMap().getUiSettings().isZoomGesturesEnabled()) {
            scrollDisabled = true;
            getGoogleMap().getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    @Override
    public void onZoomEnd() {
        if (this.googleMap == null) return;
        if (getGoogleMap().getUiSettings().isZoomGesturesEnabled()) {
            scrollDisabled = false;
            // Scroll is restored only if zoom gestures are on, but once the map exists,
            // listener.onMapError is called on every zoom end.
            getGoogleMap().getUiSettings().setScrollGesturesEnabled(true);
        }
        if (listener != null) {
            listener.onMapError();
        }
    }

    @Override
    public void onCameraChanging() {
        // Any camera motion stops polling and reports false to the listener. onCameraSettled later
        // reports true and restarts polling.
        scrollDisabled = false;
        cancelRefreshTimer();
        if (listener != null) {
            listener.onMyLocationChanged(false);
        }
    }

    @Override
    public void onCameraSettled() {
        if (listener != null) {
            listener.onMyLocationChanged(true);
        }
        startRefreshTimer();
    }

    @Override
    public void onUserTouch(@NotNull MotionEvent motionEvent) {
        // Disposing the pending debounce means a touch shortly after a move suppresses that move's
        // onCameraIdle report.
        if (moveDebounceTimer != null && !moveDebounceTimer.isDisposed()) {
            moveDebounceTimer.dispose();
        }
        if (listener != null) {
            listener.onMapLoaded();
        }
    }

    @Override
    public boolean onDoubleTap() {
        // The next changed center seen by a poll is only recorded, with no debounce, until camera
        // movement or zoom end clears the flag.
        scrollDisabled = true;
        if (listener != null) {
            listener.onMapError();
        }
        return false;
    }

    @Override
    public void setMapListener(@NotNull QUpMap.MapListener listener) {
        this.listener = listener;
    }

    @Override
    public Float getZoomLevel() {
        return getGoogleMap().getCameraPosition().zoom;
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        return getGoogleMap().getProjection().toScreenLocation(latLng);
    }

    @NotNull
    @Override
    public LatLng toLatLng(@NotNull Point point) {
        LatLng latLng = getGoogleMap().getProjection().fromScreenLocation(point);
        return latLng;
    }

    @NotNull
    @Override
    public Object addPolyline(@NotNull PolylineOptions rectOptions) {
        rectOptions.color(Color.parseColor("#4A4A4A"));
        rectOptions.width(5.0f);
        Polyline polyline = getGoogleMap().addPolyline(rectOptions);
        return polyline;
    }

    @NotNull
    @Override
    public Object addMarker(@NotNull MarkerOptions2<?> marker) {
        MarkerOptions options = new MarkerOptions();
        options.alpha(marker.getAlpha());
        options.position(new LatLng(marker.getLatitude(), marker.getLongitude()));
        // A resource icon beats a bitmap. With neither, the map's default marker icon is used.
        if (marker.getIconRes() > 0) {
            options.icon(BitmapDescriptorFactory.fromResource(marker.getIconRes()));
        }
        else if (marker.getIcon() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()));
        }

        // Both anchor parts must be positive. For example, (0.5, 0) keeps the default anchor,
        // while (0.5, 1) sets both the icon and info-window anchor.
        if (marker.getAnchorU() > 0 && marker.getAnchorV() > 0) {
            options.anchor(marker.getAnchorU(), marker.getAnchorV());
            options.infoWindowAnchor(marker.getAnchorU(), marker.getAnchorV());
        }
        if (marker.getZIndex() != null) {
            options.zIndex(marker.getZIndex());
        }
        Marker addedMarker = getGoogleMap().addMarker(options);

        return addedMarker;
    }

    @Override
    public void clear() {
        // Uses the field directly, so it throws before the map is ready.
        googleMap.clear();
    }

    @Override
    public void release() {
    }

    @Override
    public Object getVisibleRegion() {
        return googleMap.getProjection().getVisibleRegion();
    }

    @Override
    public void setFocus(@NotNull Point focus) {
        // Seeding lastCenter with the coordinate now under the point means the next poll sees no
        // movement until the map shifts beneath it. It needs both the map and the container from
        // onCreateView.
        focusPoint = focus;
        lastCenter = getGoogleMap().getProjection().fromScreenLocation(focus);
        mapContainer.setCenterCoordinates(focus);
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The container returned here becomes the fragment's view, so gestures pass through
        // MapContainerLayout before reaching the map.
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        mapContainer = new MapContainerLayout(this.requireActivity());
        if (content != null) {
            mapContainer.addView(content);
        }
        mapContainer.setGestureListener(this);
        mapContainer.setContainerListener(this);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public final void onMapReady(GoogleMap map) {
                googleMap = map;
                configureUiSettings();
                // Runs after the map is assigned, since moveToLastLocation calls moveToLatLng,
                // which returns early on a null map.
                moveToLastLocation();
                // Runs after configureUiSettings enabled my-location, so the layer ends up
                // disabled once the map is ready.
                setMyLocationEnabled(false);
                if (mapReady) {
                    applyMapStyle();
                }
                // The listener's onCameraMove is called once the map finishes loading, not on
                // camera moves.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public final void onMapLoaded() {
                        if (listener != null) {
                            listener.onCameraMove();
                        }
                    }
                });
            }

        });

        return mapContainer;
    }

    @Override
    public void onDestroyView() {
        // Only the refresh timer is disposed here.
        if (refreshTimer != null) {
            refreshTimer.dispose();
        }
        super.onDestroyView();
    }

    public final void applyMapStyle() {
        try {
            // Checked only once when the map becomes ready, so crossing the hour boundary later
            // does not switch style. Failures such as a bad style resource are ignored.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(11);
            // The custom style is only applied outside the hours 7 to 17
            if (!(7 <= hour && hour <= 17)) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.style_json));
            }
        }
        catch (Throwable th) {
        }
    }

    public final void moveToLastLocation() {
        LocationHelper.LocationHelperFactory locationHelperFactory = LocationHelper.factory;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // With no last fix, the camera stays where the map started.
        Location lastLocation = locationHelperFactory.create(requireActivity).getLastLocation();
        if (lastLocation != null) {
            moveToLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), false);
        }
    }

    public final void configureUiSettings() {
        // Needs googleMap set, so it is called only from onMapReady.
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        this.setMyLocationEnabled(true);
    }

    public final void startRefreshTimer() {
        // Cancelling first keeps at most one polling subscription alive.
        cancelRefreshTimer();

        // The first tick comes after 100 ms and then one every 5000 ms. Ticks are observed on the
        // main thread because map calls must run there.
        refreshTimer = Observable.interval(100, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long tick) {
                        // Each tick drops any pending debounce before scheduleCameraUpdate may
                        // start a new one.
                        if (moveDebounceTimer != null && !moveDebounceTimer.isDisposed()) {
                            moveDebounceTimer.dispose();
                        }
                        scheduleCameraUpdate();
                    }

                }, CameraErrorLogger.INSTANCE);
    }


    public final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.dispose();
        }
        // Nulling marks polling as stopped, so repeated cancels are harmless.
        refreshTimer = null;
    }

    /**
     * For example, with lastCenter (10.0, 20.0) and a new center (10.0, 20.5), the longitude
     * differs. With scrollDisabled false, a 600 ms timer starts, and it fires before the next 5000
     * ms tick. The timer reports onCameraIdle and stops polling. lastCenter becomes (10.0, 20.5).
     */
    public final void scheduleCameraUpdate() {
        try {
            LatLng newCenter;
            if (focusPoint != null) {
                newCenter = getGoogleMap().getProjection().fromScreenLocation(focusPoint);
            }
            else {
                newCenter = getGoogleMap().getCameraPosition().target;
            }
            if (lastCenter != null) {
                // Skip when both coordinates of the center are unchanged
                boolean sameLatitude = (newCenter.latitude == lastCenter.latitude);
                boolean sameLongitude = (newCenter.longitude == lastCenter.longitude);
                // Both equality checks use exact doubles; a move along one axis only counts as a
                // move.
                if ((sameLatitude && sameLongitude)) return;
            }

            if (!scrollDisabled) {
                moveDebounceTimer = Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public final void accept(Long it) {
                                if (listener != null) {
                                    listener.onCameraIdle();
                                }
                                cancelRefreshTimer();
                            }

                        }, CameraUpdateErrorLogger.INSTANCE);
            }

            // Updated even when the debounce was skipped, so a move seen while scrolling is
            // disabled is never reported later.
            lastCenter = newCenter;
        }
        catch (Exception ex) {
            // Failures, such as getGoogleMap throwing before the map is ready, are printed and the
            // polling keeps running.
            ex.printStackTrace();
        }
    }

    public final GoogleMap getGoogleMap() {
        // Throws while the map is not yet ready.
        Intrinsics.checkNotNull(googleMap);
        return googleMap;
    }

}

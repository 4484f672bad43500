// Stand-in for AMap's com.amap.api.maps.AMap (the map controller of a MapView): keeps the camera
// and the markers; each marker is shown as a clickable image on the MapView, and a tap on it goes
// to the OnMarkerClickListener, a tap elsewhere on the map to the OnMapClickListener.
package com.amap.api.maps;

import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private LatLng mTarget = new LatLng(39.92, 116.40);
    private float mZoom = 10f;
    private boolean mTrafficEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            mZoom = update.zoom;
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        mMapView.requestLayout();
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView view = new ImageView(mMapView.getContext());
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon().getBitmap());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what the real map does when the listener returns false (info window) is not needed here
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mMapView.addMarkerView(view, marker.getPosition());
        return marker;
    }

    LatLng target() {
        return mTarget;
    }

    float zoom() {
        return mZoom;
    }

    void mapClicked(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
}

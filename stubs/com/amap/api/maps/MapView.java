// Stand-in for AMap's com.amap.api.maps.MapView: a plain map surface (no tiles) that places each
// marker's image at its position, projected simply (equirectangular, 256 px per 360 degrees at
// zoom 0, doubling per zoom level) around the camera centre. Marker images are child views: a tap
// on one is a marker click; a tap anywhere else is a map click.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapView extends FrameLayout {

    private final AMap mMap = new AMap(this);
    private final Map<View, LatLng> mMarkerViews = new LinkedHashMap<>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(242, 239, 233));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * Empty in this stub, as are the lifecycle methods below it; AMap's MapView uses onCreate,
     * onResume, onPause, onSaveInstanceState and onDestroy to create, run, pause, save and release
     * its map, so the host must forward them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    void addMarkerView(View view, LatLng position) {
        mMarkerViews.put(view, position);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private float pixelsPerDegree() {
        return 256f * (float) Math.pow(2, mMap.zoom()) / 360f * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float ppd = pixelsPerDegree();
        LatLng centre = mMap.target();
        for (Map.Entry<View, LatLng> e : mMarkerViews.entrySet()) {
            View v = e.getKey();
            // anchored at the middle of the image's bottom edge
            int x = Math.round(getWidth() / 2f + (float) (e.getValue().longitude - centre.longitude) * ppd);
            int y = Math.round(getHeight() / 2f - (float) (e.getValue().latitude - centre.latitude) * ppd);
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            v.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    float ppd = pixelsPerDegree();
                    LatLng centre = mMap.target();
                    mMap.mapClicked(new LatLng(centre.latitude - (event.getY() - getHeight() / 2f) / ppd,
                            centre.longitude + (event.getX() - getWidth() / 2f) / ppd));
                }
                return true;
            default:
                return true;
        }
    }
}

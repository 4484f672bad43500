// Stand-in for AMap's com.amap.api.maps.model.Marker (made by AMap.addMarker; carries the
// caller's object).
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private Object mObject;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}

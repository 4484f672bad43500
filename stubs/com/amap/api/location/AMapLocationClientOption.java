// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (kept only: the stand-in
// client always delivers one fix per startLocation()).
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean mOnceLocation = false;

    public AMapLocationClientOption() {
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }
}

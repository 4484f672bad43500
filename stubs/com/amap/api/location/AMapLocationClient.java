// Stand-in for AMap's com.amap.api.location.AMapLocationClient: the positioning device. A fix is
// fed in beforehand with setNextFix(latitude, longitude); startLocation() then delivers it once to
// the listener on the main looper. With none fed it delivers an error fix, as a device without a
// fix would.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static double[] sNextFix;

    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;

    public AMapLocationClient(Context context) {
    }

    /** The device's next fix, in degrees; used by the next startLocation() of any client. */
    public static void setNextFix(double latitude, double longitude) {
        sNextFix = new double[]{latitude, longitude};
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        final AMapLocation location;
        if (sNextFix != null) {
            location = new AMapLocation("lbs");
            location.setLatitude(sNextFix[0]);
            location.setLongitude(sNextFix[1]);
            sNextFix = null;
        } else {
            location = new AMapLocation("lbs");
            location.setErrorCode(13);
            location.setErrorInfo("定位失败，GPS当前不可用");
        }
        final AMapLocationListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}

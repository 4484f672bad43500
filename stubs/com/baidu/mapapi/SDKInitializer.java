// Stand-in for Baidu map SDK's com.baidu.mapapi.SDKInitializer (nothing to initialise here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}

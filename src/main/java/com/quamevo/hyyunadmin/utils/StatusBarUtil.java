/*
 * Paints the status bar one solid color, darkened by a black overlay, on Android 5.0 and later.
 */
package com.quamevo.hyyunadmin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * 设置状态栏颜色，statusBarAlpha 为叠加的黑色透明度（0 为原色），5.0 以上生效
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // a is the share of each channel left after the overlay: alpha 0 gives 1, alpha 255 gives
        // 0 (black), and with alpha 51 a red of 200 becomes 200 × 0.8 + 0.5, cast to 160.
        float a = 1 - statusBarAlpha / 255f;
        int c = Color.argb(0xff, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(c);
    }
}

/*
 * Maps a gravity to a picker slide animation resource. Only Gravity.BOTTOM has in and out
 * animations; any other gravity returns -1.
 */
package com.quamevo.hyyunadmin.pickview.utils;

import android.view.Gravity;

import com.quamevo.hyyunadmin.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;

        }
        return INVALID;
    }
}

/*
 * Builds a one-second horizontal shake used as visual feedback.
 */
package com.quamevo.hyyunadmin.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    /**
     * 左右晃动 counts 次（输入有误时提示）
     */
    public static Animation shakeAnimation(int counts) {
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        // The cycle interpolator swings the 10 px offset both ways counts times; 5 gives five
        // swings of 200 ms each.
        animation.setInterpolator(new CycleInterpolator(counts));
        animation.setDuration(1000);
        return animation;
    }
}

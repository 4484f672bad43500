/*
 * Shows short or long toasts through the application context, so callers need no Activity or
 * Context of their own.
 */
package com.quamevo.hyyunadmin.utils;

import android.widget.Toast;

import com.quamevo.hyyunadmin.AppApplication;

public class ToastUtils {
    public static void showToast(String msg) {
        Toast.makeText(AppApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(AppApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}

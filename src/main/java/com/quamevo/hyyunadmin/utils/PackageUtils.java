/*
 * Reads the installed app's version name from the package manager through the application context,
 * and returns an empty string if the package lookup fails.
 */
package com.quamevo.hyyunadmin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quamevo.hyyunadmin.AppApplication;

public class PackageUtils {
    public static String getAppVersionName() {
        Context context = AppApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

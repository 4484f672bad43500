/*
 * Keeps one process-wide list of open activities behind a lazily created singleton, so any screen
 * can close others. addActivity prunes entries that are already finishing before it appends. The
 * finish methods drop entries from the list and call finish only on those still running.
 */
package com.quamevo.hyyunadmin.httputils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理打开的界面：BaseActivity 创建时加入
 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManagerUtils() {
    }

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // 已经结束的界面不再保留
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) it.remove();
        }
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        activity.finish();
    }

    public void finishAllActivity() {
        // Loops over a copy, so the loop does not depend on the list staying unchanged while
        // activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    /**
     * 关闭除 cls 以外的所有界面
     */
    public void finishOthersActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Compares exact classes: every instance of cls stays open, while instances of its
            // subclasses are closed like any other activity.
            if (activity.getClass() != cls) {
                it.remove();
                if (!activity.isFinishing()) activity.finish();
            }
        }
    }
}

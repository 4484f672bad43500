/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, keyed by view id. The
 * tag must be null or that SparseArray, or the cast fails. An id that isn't found is cached as
 * null and searched again on the next call.
 */
package com.quamevo.hyyunadmin.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {
    /**
     * 从 convertView 的 tag 中缓存的控件里取，没有则 findViewById 并缓存
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}

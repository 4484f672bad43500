/*
 * Callback run on dismissal, given an object of unspecified type.
 */
package com.quamevo.hyyunadmin.pickview.view;

public interface OnDismissListener {
    void onDismiss(Object o);
}

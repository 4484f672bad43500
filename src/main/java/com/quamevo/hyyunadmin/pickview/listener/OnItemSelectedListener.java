/*
 * Callback that receives the index of the newly selected item.
 */
package com.quamevo.hyyunadmin.pickview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

/*
 * Callback that receives a View to set up a custom layout.
 */
package com.quamevo.hyyunadmin.pickview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

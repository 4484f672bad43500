// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IBottomView
// (what setBottomView takes: the view shown at the bottom while loading more).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    View getView();
}

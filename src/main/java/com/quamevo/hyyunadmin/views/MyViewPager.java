/*
 * A plain ViewPager subclass that adds no behavior of its own; both constructors pass straight to
 * the parent.
 */
package com.quamevo.hyyunadmin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页/详情页用的 ViewPager（页面由底部栏或单选按钮切换）
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

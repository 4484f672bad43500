/*
 * Base for the app's screens. onCreate registers the activity with ActivityManagerUtils and tints
 * the status bar. It then inflates the layout from getRootView and calls initView, both initData
 * overloads and initListener, in that order. Subclasses supply the layout id, view lookups and
 * listeners, and onResume and onPause report page analytics.
 */
package com.quamevo.hyyunadmin;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently created activity of any subclass; subclasses use it as the Intent
     * context when starting the next screen.
     */
    public static Activity mActivity;
    public static Activity savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseData();
        setContentView(getRootView());
        // Views must be found before initData runs, because subclasses use them there, for example
        // to set the title and attach the list adapter.
        initView();//FindViewByID
        initData();
        initData(savedInstanceState);
        initListener();
    }

    protected abstract int getRootView();

    private void initBaseData() {
        mActivity = this;
        ActivityManagerUtils.getInstance().addActivity(mActivity);
        setStatusBar();


    }

    private void setStatusBar() {
        // Runs only on API 20 and above; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);

        }
    }

    /**
     * 子类可以重写这个方法
     */
    protected void initData() {
    }

    /**
     * 子类可以重写这个方法
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 子类必须实现
     */
    protected abstract void initListener();

    /**
     * 子类必须重写这个方法
     */
    protected abstract void initView();


    @Override
    public void onClick(View v) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 先交给请求权限的 Fragment，再交给 PermissionsManager 回调等待中的申请
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}

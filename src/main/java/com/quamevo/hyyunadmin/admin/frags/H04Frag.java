/*
 * Builds the "mine" tab: it shows the stored username and sends taps to the change-password
 * screen, to the about screen or to logout. BaseFrag supplies mContext, findViewById and the
 * OnClickListener role the three views are wired to. initView must run before initData and
 * initListener, because both use the fields it fills. Logout clears the stored user id, finishes
 * every activity that ActivityManagerUtils tracks, then opens LoginActivity.
 */
package com.quamevo.hyyunadmin.admin.frags;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.AboutActivity;
import com.quamevo.hyyunadmin.admin.activitys.ChangePwdActivity;
import com.quamevo.hyyunadmin.admin.activitys.LoginActivity;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

/**
 * 我的：用户名、修改密码、关于、退出登录（与 PersonActivity 相同的入口）
 */
public class H04Frag extends BaseFrag {
    private LinearLayout ll_change_pwd;
    private LinearLayout ll_about;
    private TextView tv_username;
    private TextView btn_exit;

    /**
     * Returns a new fragment on each call; it carries no arguments.
     */
    public static H04Frag getInstance() {
        return new H04Frag();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_04;
    }

    @Override
    public void initView() {
        ll_change_pwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        tv_username = (TextView) findViewById(R.id.tv_username);
        btn_exit = (TextView) findViewById(R.id.btn_exit);
    }

    @Override
    public void initData() {
        // A missing "username" entry reads as null, which leaves the label blank.
        tv_username.setText(PreferencesUtils.getString(mContext, "username"));
    }

    @Override
    public void initListener() {
        ll_change_pwd.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_pwd://修改密码
                startActivity(new Intent(mContext, ChangePwdActivity.class));
                break;
            case R.id.ll_about://关于我们
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.btn_exit://退出登录
                // Writing null removes the user_id entry, so later reads of that key return null.
                PreferencesUtils.putString(mContext, "user_id", null);
                // Tracked screens are finished before the login screen is started, so they are
                // already closing when it opens on top.
                ActivityManagerUtils.getInstance().finishAllActivity();
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }
}

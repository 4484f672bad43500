/*
 * Shows the user name read from preferences and routes taps on its rows to going back, changing
 * the password, the about page or logging out.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;

public class PersonActivity extends BaseActivity {
    private LinearLayout ll_change_pwd;

    private LinearLayout ll_about;
    private TextView tv_username;
    private TextView btn_exit;
    private ImageView iv_back;

    @Override
    protected int getRootView() {
        return R.layout.activity_person;
    }

    @Override
    protected void initView() {
        ll_change_pwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        tv_username = (TextView) findViewById(R.id.tv_username);
        btn_exit = (TextView) findViewById(R.id.btn_exit);
        iv_back = (ImageView) findViewById(R.id.iv_back);




    }

    @Override
    protected void initData() {


        // Reads the value PreferencesUtils holds under the key username; what appears when none is
        // stored depends on PreferencesUtils.getString.
        tv_username.setText(PreferencesUtils.getString(this, "username"));

    }

    @Override
    protected void initListener() {
        ll_change_pwd.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Asks ActivityManagerUtils to close only this screen.
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;

            case R.id.ll_change_pwd://修改密码
                Intent in = new Intent(this, ChangePwdActivity.class);
                startActivity(in);
                break;
            case R.id.ll_about://关于我们
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
            // Logging out sets user_id to null in preferences first, then asks
            // ActivityManagerUtils to finish all activities, and last starts LoginActivity from
            // this one.
            case R.id.btn_exit://退出登录
                PreferencesUtils.putString(this, "user_id", null);
                ActivityManagerUtils.getInstance().finishAllActivity();


                Intent exit = new Intent(this, LoginActivity.class);
                startActivity(exit);
                break;
        }
    }

}

/*
 * Offers two choices that each open ForgetVerifyActivity. They differ only in the string "role"
 * extra: "-2" for tv_yunwei and "-1" for tv_admin. The back icon closes the screen through
 * ActivityManagerUtils.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;

public class ChooseForActivity extends BaseActivity {

    private TextView tv_yunwei;
    private TextView tv_admin;
    private ImageView iv_back;

    @Override
    protected int getRootView() {
        return R.layout.activity_choose_for;
    }

    @Override
    protected void initView() {
        tv_yunwei = (TextView) findViewById(R.id.tv_yunwei);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Nothing is loaded for this screen, and all its behaviour is in the click handler.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_yunwei.setOnClickListener(this);
        tv_admin.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_yunwei:
                Intent in_y = new Intent(this, ForgetVerifyActivity.class);
                // The role travels as a String, not an int, so the receiving screen has to read it
                // with getStringExtra.
                in_y.putExtra("role","-2");
                startActivity(in_y);
                break;
            case R.id.tv_admin:
                Intent in_a = new Intent(this, ForgetVerifyActivity.class);
                in_a.putExtra("role","-1");
                startActivity(in_a);
                break;
            default:
                break;
        }
    }
}

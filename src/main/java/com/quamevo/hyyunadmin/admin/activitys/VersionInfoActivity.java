/*
 * Shows the app name from resources and the version name from PackageUtils in two formats, one
 * with the "版本号v" prefix and one as "V " followed by the version, plus a back icon that closes the
 * screen.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.utils.PackageUtils;

public class VersionInfoActivity extends BaseActivity {

    private TextView tv_app_name;
    private TextView tv_version_num;
    private ImageView iv_back;
    private TextView tv_version_num1;

    @Override
    protected int getRootView() {
        return R.layout.activity_version_info;
    }

    @Override
    protected void initView() {
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_version_num = (TextView) findViewById(R.id.tv_version_num);
        tv_version_num1 = (TextView) findViewById(R.id.tv_version_num1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        tv_app_name.setText(getResources().getString(R.string.app_name));
        tv_version_num.setText("版本号v" + PackageUtils.getAppVersionName());
        tv_version_num1.setText("V " + PackageUtils.getAppVersionName());
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon closes the screen through ActivityManagerUtils, passing this
                // instance, rather than calling finish here.
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
        }
    }
}

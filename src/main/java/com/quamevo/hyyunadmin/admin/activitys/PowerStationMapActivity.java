/*
 * Hosts the fragment from H03Frag.getInstance in fragment_container under a fixed 地图详情 title, with
 * an icon that finishes the activity.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.view.View;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.frags.H03Frag;

public class PowerStationMapActivity extends BaseActivity {
    private TextView tv_name;

    @Override
    protected int getRootView() {
        return R.layout.activity_power_station_map;
    }

    @Override
    protected void initView() {

        tv_name = (TextView) findViewById(R.id.tv_name);


        // Adds the fragment only when the container is empty, so a recreated activity whose
        // fragment the fragment manager has already restored does not get a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, H03Frag.getInstance()).commit();
        }
    }

    @Override
    protected void initData() {
        tv_name.setText("地图详情");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }
}

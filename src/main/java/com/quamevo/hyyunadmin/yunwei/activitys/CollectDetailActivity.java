/*
 * Shows the details of one collector passed in as a serialized bean under the "collect_info"
 * extra. initData reads the bean, and only when it is present does setData copy five of its fields
 * into the text views and put its serial number, prefixed with "SN", in the header. With no bean
 * the views keep their layout contents. Tapping the back icon finishes the activity.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.yunwei.bean.DevListInfoBean;

/**
 * 采集器详情
 * */
public class CollectDetailActivity extends BaseActivity {


    private TextView tv_sbxh;
    private TextView tv_sn;
    private TextView tv_iccid;
    private TextView tv_gys;
    private TextView tv_scrq;
    private ImageView iv_home_geren;
    private TextView tv_name;
    /**
     * Null until initData runs, and stays null if the extra is missing, which is why setData is
     * guarded.
     */
    private DevListInfoBean.InfoBean.CollectorBean collect_info;

    @Override
    protected int getRootView() {
        return R.layout.activity_collect_detail;
    }

    @Override
    protected void initView() {
        tv_sbxh = (TextView) findViewById(R.id.tv_sbxh);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_iccid = (TextView) findViewById(R.id.tv_iccid);
        tv_gys = (TextView) findViewById(R.id.tv_gys);
        tv_scrq = (TextView) findViewById(R.id.tv_scrq);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);

        tv_name = (TextView) findViewById(R.id.tv_name);

    }

    @Override
    protected void initData() {
        // The cast expects the extra to have been stored as this bean type; any other serializable
        // type throws ClassCastException here.
        collect_info = (DevListInfoBean.InfoBean.CollectorBean) getIntent().getSerializableExtra("collect_info");
        if (collect_info != null) {
            setData();
        }

    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the back icon is handled; other clicks go only to the base class.
        switch (view.getId()) {
            case R.id.iv_home_geren:
                this.finish();
                break;
        }
    }

    private void setData() {
        // The header joins the prefix and the serial number, so a serial of 123 shows as SN123.
        tv_name.setText("SN" + collect_info.sn);
        tv_sbxh.setText(collect_info.equipment_type);
        tv_sn.setText(collect_info.sn);
        tv_iccid.setText(collect_info.card_num);
        tv_gys.setText(collect_info.card_supply);
        tv_scrq.setText(collect_info.produce_time);
    }
}

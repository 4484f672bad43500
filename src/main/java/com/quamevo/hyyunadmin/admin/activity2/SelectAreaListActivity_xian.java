/*
 * Shows the sub-regions under the region id passed in the launching intent and returns the one the
 * user picks. initData reads "region_id", binds the shared areaList to the adapter, then calls
 * getData, which posts that id and the store id to the area endpoint. On success the list is
 * rebuilt with a leading "全部" row and the adapter is refreshed. Tapping a row finishes with result
 * code 204 carrying "xianid" and "xianName", while the iv_home_geren view finishes without setting
 * a result.
 */
package com.quamevo.hyyunadmin.admin.activity2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.CityListAadpter3;
import com.quamevo.hyyunadmin.admin.beans.AreaBean;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectAreaListActivity_xian extends BaseActivity {
    private ListView lv_country_list;
    private TextView tv_title_name;
    private CityListAadpter3 cityListAadpter3;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and add;
     * assigning a new list would leave the adapter showing the old rows.
     */
    public List<AreaBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
    private String region_id;

    @Override
    protected int getRootView() {
        return R.layout.activity_area_list;
    }

    @Override
    public void initView() {
        lv_country_list = (ListView) findViewById(R.id.lv_country_list);
        tv_title_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        tv_title_name.setText("选择地区");
        // Null if the caller did not supply the extra; the value is sent unchanged as the "area"
        // body parameter.
        region_id = getIntent().getStringExtra("region_id");
        cityListAadpter3 = new CityListAadpter3(this, areaList);
        lv_country_list.setAdapter(cityListAadpter3);
        getData();
    }


    @Override
    public void initListener() {
        // The activity itself is the listener, so the click is routed to onClick below.
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                String mregion_id = areaList.get(position).region_id;      //获取地区id
                String region_name = areaList.get(position).region_name;  //获取地区名称
                // The synthetic first row has an empty id, so choosing it, or any row with an
                // empty id, returns an empty name instead of its "全部" label. Both branches use
                // result code 204.
                if (TextUtils.isEmpty(mregion_id)) {
                    Intent in1 = new Intent();
                    in1.putExtra("xianid", mregion_id);
                    in1.putExtra("xianName", "");
                    setResult(204, in1);
                    finish();
                } else {
                    in.putExtra("xianid", mregion_id);
                    in.putExtra("xianName", region_name);
                    setResult(204, in);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }


    private void getData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/get_area");
        params.addBodyParameter("area", region_id);
        params.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                Gson gson = new Gson();
                AreaBean areaBean = gson.fromJson(result, AreaBean.class);
                // If the response lacks info or region_list, the current rows are kept and no
                // message is shown.
                if (null != areaBean && null != areaBean.info && null != areaBean.info.region_list) {
                    areaList.clear();
                    // leading "all" entry with an empty region id
                    AreaBean area = new AreaBean();
                    // InfoBean and RegionListBean are inner classes needing enclosing instances,
                    // so throwaway AreaBean and InfoBean objects are built only to construct the
                    // row.
                    AreaBean.InfoBean info = area.new InfoBean();
                    AreaBean.InfoBean.RegionListBean regionListBean = info.new RegionListBean();
                    regionListBean.region_name="全部";
                    regionListBean.region_id="";
                    areaList.add(regionListBean);
                    areaList.addAll(areaBean.info.region_list);
                    cityListAadpter3.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // Only a failed request reaches here; the rows already shown stay as they were.
                ToastUtils.showToast("请检测网络");
            }
        });
    }
}

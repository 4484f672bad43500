/*
 * Third level of the area picker: it reads the parent's region_id from its launch Intent, posts it
 * to load that region's sub-areas, and on a tap opens the next level with the chosen id under
 * request 104. When that level returns 204, it adds qvid and qvname to the returned Intent,
 * replies with 203 and finishes. It mirrors the province level and differs in the endpoint, the
 * response key, the next screen and the request and result codes.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.CityListAadpter2;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.DiqvBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectAreaListActivity_qv extends BaseActivity {

    private ListView lv_country_list;
    private TextView tv_title_name;

    public List<DiqvBean.Area0Bean> areaList = new ArrayList<>();

    private CityListAadpter2 cityListAadpter2;

    /**
     * The parent selection's id, read from the "region_id" launch extra; it is null when the
     * launcher did not supply it.
     */
    private String region_id;
    /**
     * The last tapped row, kept for onActivityResult.
     */
    private String mRegion_id, mRegion_name;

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

        region_id = getIntent().getStringExtra("region_id");

        cityListAadpter2 = new CityListAadpter2(SelectAreaListActivity_qv.this, areaList);
        lv_country_list.setAdapter(cityListAadpter2);
        getData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(mActivity, SelectAreaListActivity_xian.class);

                mRegion_id = areaList.get(position).region_id;
                mRegion_name = areaList.get(position).region_name;

                in.putExtra("region_id", mRegion_id);
                startActivityForResult(in, 104);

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
        RequestParams params = new RequestParams("https://station.example/index.php/Api/Ayhyy/get_district_county_json");
        // The parent id limits the response to that region's children.
        params.addBodyParameter("region_id", region_id);
        HttpUtils.getDataByNet(SelectAreaListActivity_qv.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                DiqvBean diqvBean = new Gson().fromJson(result, DiqvBean.class);
                if (diqvBean != null) {
                    if (diqvBean.info != null) {
                        // This level reads area1 rather than area0; if area1 is missing, the list
                        // is left as it was.
                        if (diqvBean.info.area1 != null) {
                            areaList.clear();
                            areaList.addAll(diqvBean.info.area1);
                            cityListAadpter2.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 204 from request 104 is handled; backing out of the next level leaves this
        // picker open.
        if (requestCode == 104 && resultCode == 204) {
            data.putExtra("qvid", mRegion_id);
            data.putExtra("qvname", mRegion_name);
            // The Intent now carries this level's id and name plus everything added below, and is
            // returned to the caller as 203.
            setResult(203, data);
            finish();
        }
    }
}

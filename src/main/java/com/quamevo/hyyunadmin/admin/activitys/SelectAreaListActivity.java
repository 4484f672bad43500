/*
 * First level of an area picker: it loads the province list and, on a tap, opens the next level
 * with that province's region_id under request 102. When the next level returns 202, it adds
 * shengid and shengname to the returned Intent, passes it on with result 201 and finishes. Because
 * each level adds its own id and name to the same Intent, the caller receives every chosen level
 * in one result.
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

/**
 * 国家地区列表（省市县）
 */
public class SelectAreaListActivity extends BaseActivity {

    private ListView lv_country_list;
    private TextView tv_title_name;

    /**
     * Shared with the adapter; a successful response replaces it entirely.
     */
    public List<DiqvBean.Area0Bean> areaList = new ArrayList<>();

    private CityListAadpter2 cityListAadpter2;
    /**
     * The last tapped province, kept so that onActivityResult can attach it once the deeper levels
     * finish.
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

        cityListAadpter2 = new CityListAadpter2(SelectAreaListActivity.this, areaList);
        lv_country_list.setAdapter(cityListAadpter2);
        getData();//获取数据
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(mActivity, SelectAreaListActivity_shi.class);

                mRegion_id = areaList.get(position).region_id;
                mRegion_name = areaList.get(position).region_name;

                in.putExtra("region_id", mRegion_id);
                startActivityForResult(in, 102);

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
        // No parameters are sent; the provinces come back under area0.
        RequestParams params = new RequestParams("https://station.example/index.php/Api/Ayhyy/get_province_json");
        HttpUtils.getDataByNet(SelectAreaListActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                DiqvBean diqvBean = new Gson().fromJson(result, DiqvBean.class);
                if (diqvBean != null) {
                    if (diqvBean.info != null) {
                        if (diqvBean.info.area0 != null) {
                            areaList.clear();
                            areaList.addAll(diqvBean.info.area0);
                            cityListAadpter2.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // On failure, only a toast is shown; the list keeps whatever it held.
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the next level, is ignored, so this picker
        // stays open for another choice.
        if (requestCode == 102 && resultCode == 202) {
            // Reuses the child's result Intent, so the ids from deeper levels are forwarded
            // together with the province.
            data.putExtra("shengid", mRegion_id);
            data.putExtra("shengname", mRegion_name);
            setResult(201, data);
            finish();
        }
    }
}

/*
 * Shows the child areas of the region whose id arrives in the "region_id" extra and passes the
 * user's pick back up a chain of selection screens. initData reads the id and binds the adapter,
 * then getData posts the id to the district endpoint and refills areaList from info.area1. Tapping
 * a row stores that row's id and name and opens SelectAreaListActivity_qv with request code 103.
 * Only when that screen ends with result 203 does onActivityResult add the stored pair and return
 * the intent with result 202.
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

public class SelectAreaListActivity_shi extends BaseActivity {
    private ListView lv_country_list;
    private CityListAadpter2 cityListAadpter2;
    private TextView tv_title_name;
    /**
     * Set by the row click and read later in onActivityResult, so they hold the row tapped most
     * recently before the child screen returned.
     */
    private String mRegion_id;
    private String mRegion_name;
    private String region_id;
    /**
     * Handed to the adapter in initData and refilled in place by getData, so its indexes match the
     * row positions the click handler reads.
     */
    public List<DiqvBean.Area0Bean> areaList = new ArrayList<>();//链接数据列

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
        // Uses tv_title_name, so initView must have run first; the fetch starts only after the
        // adapter is set, so its results have a list to show in.
        tv_title_name.setText("选择地区");
        region_id = getIntent().getStringExtra("region_id");
        cityListAadpter2 = new CityListAadpter2(SelectAreaListActivity_shi.this, areaList);
        lv_country_list.setAdapter(cityListAadpter2);
        getData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in=new Intent(mActivity,SelectAreaListActivity_qv.class);
                mRegion_id=areaList.get(position).region_id;
                mRegion_name=areaList.get(position).region_name;
                in.putExtra("region_id",mRegion_id);
                startActivityForResult(in,103);
            }
        });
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

    //获取数据
    private void getData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/get_district_county_json");
        params.addBodyParameter("region_id", region_id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // Gson returns null for null or empty input, and the guard also covers a reply
                // without info or area1; in those cases the old rows stay on screen.
                DiqvBean diqvBean = new Gson().fromJson(result, DiqvBean.class);
                if(diqvBean!=null&&diqvBean.info!=null&&diqvBean.info.area1!=null){
                    areaList.clear();
                    areaList.addAll(diqvBean.info.area1);
                    cityListAadpter2.notifyDataSetChanged();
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
        // Any other request or result code leaves this screen open and returns nothing to its
        // caller.
        if(requestCode==103&&resultCode==203){
            data.putExtra("shiid",mRegion_id);
            data.putExtra("shiname",mRegion_name);
            setResult(202,data);
            finish();
        }

    }
}

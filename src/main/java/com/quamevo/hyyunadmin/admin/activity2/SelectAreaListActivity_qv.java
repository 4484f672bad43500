/*
 * Third level of the region picker. Started by SelectAreaListActivity_shi with the chosen city id
 * in the region_id extra, it loads that city's districts for the current store. The first row is a
 * synthetic 全部 entry with an empty id; choosing it returns result 203 at once with an empty qvid.
 * A real district opens SelectAreaListActivity_xian with request code 104. A 204 answer from it is
 * passed up as 203, with qvid and qvname set to the district chosen here.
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

public class SelectAreaListActivity_qv extends BaseActivity{
    private ListView lv_country_list;
    private TextView tv_title_name;
    private String region_id;
    public  List<AreaBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
    private CityListAadpter3 cityListAadpter3;
    private String mRegion_id;
    private String mRegion_name;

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
        // Read in initData before getData, which sends it as the city parameter; it is null if the
        // starting Intent carries no region_id extra.
        region_id = getIntent().getStringExtra("region_id");
        cityListAadpter3 = new CityListAadpter3(this, areaList);
        lv_country_list.setAdapter(cityListAadpter3);
        getData();

    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so onActivityResult can attach this district to the deeper screen's
                // result.
                mRegion_id =SelectAreaListActivity_qv.this.areaList.get(position).region_id;
                mRegion_name=SelectAreaListActivity_qv.this.areaList.get(position).region_name;
                if (TextUtils.isEmpty(mRegion_id)){
                    Intent in2 = new Intent();
                    in2.putExtra("qvid", mRegion_id);
                    in2.putExtra("qvname","");
                    setResult(203, in2);
                    finish();
                }else {
                    Intent in2 = new Intent(mActivity, SelectAreaListActivity_xian.class);
                    in2.putExtra("region_id", mRegion_id);
                    startActivityForResult(in2,104);
                }

            }
        });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
      switch (v.getId()){
          case R.id.iv_home_geren:
              finish();
              break;
      }
    }


    private void getData() {
        RequestParams request = new RequestParams("https://api.example/index.php/Api/Ayhyy/get_area");
        // The parent's selection is sent as city, together with the store id.
        request.addBodyParameter("city", region_id);
        request.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, request,new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AreaBean areaBean = new Gson().fromJson(result, AreaBean.class);
                if (areaBean!=null&&areaBean.info!=null&&areaBean.info.region_list!=null){
                    areaList.clear();
                    // The 全部 row is built fresh on each load and put at index 0, so list positions
                    // are one ahead of their index in region_list.
                    AreaBean.InfoBean.RegionListBean regionListBean = new AreaBean().new InfoBean().new RegionListBean();
                    regionListBean.region_name="全部";
                    regionListBean.region_id="";
                    areaList.add(regionListBean);
                    areaList.addAll(areaBean.info.region_list);
                    cityListAadpter3.notifyDataSetChanged();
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
        // If the user picks district D here and the deeper screen answers 204, its Intent gains
        // qvid D and that district's name and goes back as 203; any other code leaves this screen
        // open.
        if (requestCode==104&&resultCode==204){
            data.putExtra("qvid", mRegion_id);
            data.putExtra("qvname",mRegion_name);
            setResult(203, data);
            finish();

        }
    }
}

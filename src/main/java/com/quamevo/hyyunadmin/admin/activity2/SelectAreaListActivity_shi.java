/*
 * Second level of the region picker. SelectAreaListActivity starts it with request code 102 and
 * the chosen province id in region_id, and it lists that province's cities for the current store.
 * Picking the synthetic 全部 row, which has an empty id, returns 202 immediately with an empty
 * shiid. Picking a city starts SelectAreaListActivity_qv with request code 103. When that screen
 * answers 203, this one adds shiid and shiname and returns 202, so the parent can add the province
 * on top.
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

public class SelectAreaListActivity_shi extends BaseActivity{
    private ListView lv_country_list;
    private TextView tv_title_name;
    private String region_id;
    public  List<AreaBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
    private CityListAadpter3 cityListAadpter3;
    private String region_name;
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
        region_id = getIntent().getStringExtra("region_id");
        region_name=getIntent().getStringExtra("mRegion_name");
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
                // Kept in fields because the city choice is added to the result only after the
                // district screen returns.
                mRegion_id=areaList.get(position).region_id;
                mRegion_name=areaList.get(position).region_name;
                // TextUtils.isEmpty also matches a null region_id, so such a row ends the picker
                // just like 全部.
                if (TextUtils.isEmpty(mRegion_id)){
                    Intent in2 = new Intent();
                    in2.putExtra("shiid", mRegion_id);
                    in2.putExtra("shiname","");
                    setResult(202, in2);
                    finish();
                }else {

                    Intent in2 = new Intent(mActivity, SelectAreaListActivity_qv.class);
                    in2.putExtra("region_id", mRegion_id);
                    startActivityForResult(in2,103);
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
        // The province id from the Intent is sent as province, along with store_id, which
        // AppApplication reads from preferences on each call.
        request.addBodyParameter("province",region_id);
        request.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, request,new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AreaBean areaBean = new Gson().fromJson(result, AreaBean.class);
                // When parsing yields no region_list the old rows stay; otherwise the list is
                // cleared and rebuilt, and the adapter, which holds this same list, redraws.
                if (areaBean!=null&&areaBean.info!=null&&areaBean.info.region_list!=null){
                    areaList.clear();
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
        // With city C picked here and district D picked next, the district screen returns 203 with
        // qvid D. This screen adds shiid C and forwards 202, and SelectAreaListActivity then adds
        // shengid. Other codes, such as a back press, leave this screen showing.
        if (requestCode==103&&resultCode==203){
            data.putExtra("shiid", mRegion_id);
            data.putExtra("shiname",mRegion_name);
            setResult(202, data);
            finish();
        }
    }
}

/*
 * First step of a chained region picker: it loads the top-level regions for the current store and
 * either returns at once or drills down. The list starts with a synthetic 全部 entry whose id is
 * empty; picking it ends the picker with result 201. A real region opens
 * SelectAreaListActivity_shi with request code 102. On a 202 answer, this screen adds its own id
 * and name to the returned Intent and passes it up as 201. Picking province P, city C and district
 * D yields shengid P, shiid C and qvid D in one Intent.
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

public class SelectAreaListActivity extends BaseActivity{
    private ListView lv_country_list;
    private TextView tv_title_name;
    /**
     * Shared with the adapter by reference; getData refills this same list instead of replacing
     * it, so notifyDataSetChanged shows the new rows.
     */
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
                // Kept in fields because onActivityResult adds them to the child screen's result
                // later.
                mRegion_id =SelectAreaListActivity.this.areaList.get(position).region_id;
                mRegion_name=SelectAreaListActivity.this.areaList.get(position).region_name;

                // TextUtils.isEmpty is true for the 全部 row and for any row whose region_id is
                // null, so both end the picker here.
                if (TextUtils.isEmpty(mRegion_id)){
                    Intent in2 = new Intent();
                    in2.putExtra("qvid", mRegion_id);
                    in2.putExtra("qvname","");
                    // The empty selection is returned under the qvid and qvname keys with result
                    // code 201.
                    setResult(201, in2);
                    finish();
                }else {
                    Intent in2 = new Intent(mActivity, SelectAreaListActivity_shi.class);
                    in2.putExtra("region_id", mRegion_id);
                    startActivityForResult(in2,102);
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
        // Only store_id is sent here; the deeper screens add province or city to the same request.
        request.addBodyParameter("store_id", AppApplication.getStoreId());

        HttpUtils.getDataByNet(this, request,new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AreaBean areaBean = new Gson().fromJson(result, AreaBean.class);
                // A null body, info or region_list leaves the current rows untouched; otherwise
                // the list becomes the 全部 row followed by the server rows.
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
        // Any other result, including backing out of the child, leaves this screen open with no
        // result set.
        if (requestCode==102&&resultCode==202){
            data.putExtra("shengid", mRegion_id);
            data.putExtra("shengname",mRegion_name);
            setResult(201, data);
            finish();

        }
    }
}

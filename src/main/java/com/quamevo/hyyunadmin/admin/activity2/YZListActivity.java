/*
 * Shows one of the server's search-condition lists and returns the picked entry to the caller. The
 * intent's type chooses the list and the title: 1 for manufactor, 2 for user_name and 3 for
 * status_list. An isnoall of 0 puts a 全部 row with an empty id first. A tap sends back the entry's
 * name and id with result code 200 and finishes.
 */
package com.quamevo.hyyunadmin.admin.activity2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.TjListAadpter2;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.TJBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class YZListActivity extends BaseActivity {

    private TjListAadpter2 cityListAadpter2;
    public List<TJBean.InfoBean.StatusListBean> areaList = new ArrayList<>();
    private ListView lv_country_list;
    private TextView tv_title_name;

    /**
     * Which list to show, 1 to 3. Any other value, including the default 0, leaves the title unset
     * and adds no server rows.
     */
    private int type;
    /**
     * The default 0 adds the 全部 row at the top; any other value leaves it out.
     */
    private int isnoall;

    @Override
    protected int getRootView() {
        return R.layout.activity_area_list;
    }

    @Override
    public void initView() {
        lv_country_list = (ListView) findViewById(R.id.lv_country_list);
        tv_title_name = (TextView) findViewById(R.id.tv_name);
        type = getIntent().getIntExtra("type", 0);
        isnoall = getIntent().getIntExtra("isnoall", 0);
    }

    @Override
    public void initData() {
        if(type == 1){
            tv_title_name.setText("选择逆变器种类");
        }else if(type == 2){
            tv_title_name.setText("选择业主");
        }else if(type == 3){
            tv_title_name.setText("选择状态");
        }
        // The adapter holds areaList itself; getData changes that list in place and then calls
        // notifyDataSetChanged.
        cityListAadpter2 = new TjListAadpter2(this, areaList);
        lv_country_list.setAdapter(cityListAadpter2);
        getData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                in.putExtra("name",areaList.get(position).name);
                in.putExtra("id",areaList.get(position).id);
                // The caller receives result code 200 with name and id extras; picking the 全部 row
                // returns an empty id.
                setResult(200,in);
                finish();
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
            default:
                break;
        }
    }
    /**
     * Loads the search conditions for the current admin and store, then rebuilds areaList in
     * place. A response without status_list keeps the old rows.
     */
    private void getData() {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/get_search_condition");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                Gson gson = new Gson();
                TJBean tjBean = gson.fromJson(result, TJBean.class);
                // Only status_list is checked here; for type 1 or 2 the data comes from manufactor
                // or user_name, which are added only when present.
                if (null == tjBean || null == tjBean.info || null == tjBean.info.status_list) {
                    return;
                } else {
                    areaList.clear();
                    // The 全部 row is built before the server rows, so when it is added it always
                    // sits at position 0.
                    if(isnoall == 0){
                        TJBean.InfoBean.StatusListBean topBean = new TJBean().new InfoBean().new StatusListBean();
                        topBean.name = "全部";
                        topBean.id = "";
                        areaList.add(topBean);
                    }
                    if(type == 1){
                        if(tjBean.info.manufactor != null) areaList.addAll(tjBean.info.manufactor);
                    }else if(type == 2){
                        if(tjBean.info.user_name != null) areaList.addAll(tjBean.info.user_name);
                    }else if(type == 3){
                        areaList.addAll(tjBean.info.status_list);
                    }

                    cityListAadpter2.notifyDataSetChanged();

                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast("请检测网络");
            }
        });
    }
}

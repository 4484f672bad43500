/*
 * Drives a five-level region picker by stacking copies of itself, one per level, with region_type
 * "1" to "5" naming the level and region_id naming the parent. Each copy fetches the children of
 * its parent on every resume. At levels 1–4, tapping a row opens the next level with request 500;
 * at level 5 it returns the village pair with result 105. On the way back, each level adds its own
 * selection and lowers the result code by one, so the level-1 screen ends with 101 carrying all
 * five picks. Levels 4 and 5 also let the user add entries or delete them.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.CityListNewAadpter;
import com.quamevo.hyyunadmin.admin.beans.AreaAllInfoBean;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectAreaListNewActivity extends BaseActivity {
    private ListView lv_country_list;
    private CityListNewAadpter cityListInfoAadpter;
    private TextView tv_title_name,tv_cancel,tv_next,tv_name;
    /**
     * The last tapped row; onActivityResult attaches it under this level's keys, so it must be set
     * before the child is opened.
     */
    private String mRegion_id;
    private String mRegion_name;
    /**
     * region_id is the parent whose children are listed; region_type is the level as a string,
     * compared with "1" to "5" throughout.
     */
    private String region_id,region_type;
    public List<AreaAllInfoBean.InfoBean.RegionListBean> areaList = new ArrayList<>();//链接数据列

    @Override
    protected int getRootView() {
        return R.layout.activity_select_area_list_new;
    }

    @Override
    public void initView() {
        lv_country_list = (ListView) findViewById(R.id.lv_country_list);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initData() {
        region_id = getIntent().getStringExtra("region_id");
        region_type = getIntent().getStringExtra("region_type");
        cityListInfoAadpter = new CityListNewAadpter(SelectAreaListNewActivity.this, areaList);
        lv_country_list.setAdapter(cityListInfoAadpter);
        // Levels 1–3 only pick, so the add button is hidden; a type outside "1" to "5" keeps the
        // layout's defaults.
        if("1".equals(region_type)){
            tv_name.setText("选择地区");
            tv_next.setVisibility(View.INVISIBLE);
        }else if("2".equals(region_type)){
            tv_name.setText("选择地区");
            tv_next.setVisibility(View.INVISIBLE);
        }else if("3".equals(region_type)){
            tv_name.setText("选择地区");
            tv_next.setVisibility(View.INVISIBLE);
        }else if("4".equals(region_type)){
            tv_name.setText("选择镇/街道");
            tv_next.setText("添加");
            View footerView = View.inflate(this, R.layout.item_tip_view, null);
            TextView tv_tip = (TextView) footerView.findViewById(R.id.tv_tip);
            tv_tip.setText("若无相应的镇/街道点击右上角添加");
            TextView tv_tip2 = (TextView) footerView.findViewById(R.id.tv_tip2);
            tv_tip2.setText("长按地区也可尝试删除");
            // Added as not selectable, so the tip footer is not a pickable row and positions still
            // index areaList.
            lv_country_list.addFooterView(footerView,null,false);
            tv_next.setVisibility(View.VISIBLE);
        }else if("5".equals(region_type)){
            tv_name.setText("选择村/社区");
            tv_next.setText("添加");
            View footerView = View.inflate(this, R.layout.item_tip_view, null);
            TextView tv_tip = (TextView) footerView.findViewById(R.id.tv_tip);
            tv_tip.setText("若无相应的村/社区点击右上角添加");
            TextView tv_tip2 = (TextView) footerView.findViewById(R.id.tv_tip2);
            tv_tip2.setText("长按地区也可尝试删除");
            lv_country_list.addFooterView(footerView,null,false);
            tv_next.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData makes the list refresh after returning from
        // AddAreaActivity or from a child level.
        getData();
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in=new Intent(mActivity,SelectAreaListNewActivity.class);
                mRegion_id=areaList.get(position).region_id;
                mRegion_name=areaList.get(position).region_name;
                // Expects region_type to be a number: "3" yields "4" for the child, so the next
                // screen lists the children of the tapped row.
                in.putExtra("region_type",(Integer.parseInt(region_type)+1)+"");
                in.putExtra("region_id",mRegion_id);
                if("1".equals(region_type)){
                    startActivityForResult(in,500);
                }else if("2".equals(region_type)){
                    startActivityForResult(in,500);
                }else if("3".equals(region_type)){
                    startActivityForResult(in,500);
                }else if("4".equals(region_type)){
                    startActivityForResult(in,500);
                }else if("5".equals(region_type)){
                    // At the last level nothing is started; the intent only carries the village
                    // pair back to the level-4 screen, which expects result 105.
                    in.putExtra("cunid",mRegion_id);
                    in.putExtra("cunname",mRegion_name);
                    setResult(105,in);
                    finish();
                }
            }
        });
        lv_country_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only at the town and village levels; returning true consumes
                // the long press on every level, so it is not also handled as a tap.
                if("4".equals(region_type)||"5".equals(region_type)){
                    String mRegion_id = areaList.get(position).region_id;
                    String mRegion_name = areaList.get(position).region_name;
                    showTwo(mRegion_id,mRegion_name);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_next:
                Intent in = new Intent(this, AddAreaActivity.class);
                // At levels 4 and 5 the add screen receives the current parent and level, and the
                // list reloads in onResume when it closes; other levels just close this screen.
                if("4".equals(region_type)){
                    in.putExtra("region_id", region_id);
                    in.putExtra("region_type", region_type);
                    startActivity(in);
                }else if("5".equals(region_type)){
                    in.putExtra("region_id", region_id);
                    in.putExtra("region_type", region_type);
                    startActivity(in);
                }else{
                    finish();
                }
                break;
        }
    }

    //获取数据
    private void getData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/getChildLocation");
        // Empty values are left out of the request, so a screen with no parent or level sends only
        // store_id.
        if (!TextUtils.isEmpty(region_id)) {
            params.addBodyParameter("region_id", region_id);

        }
        if (!TextUtils.isEmpty(region_type)) {
            params.addBodyParameter("region_type", region_type);

        }
        params.addBodyParameter("store_id", AppApplication.store_id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AreaAllInfoBean areaAllInfoBean = new Gson().fromJson(result, AreaAllInfoBean.class);
                // A reply without info or region_list, or one that Gson parses to null, keeps the
                // current rows.
                if (areaAllInfoBean != null && areaAllInfoBean.info != null && areaAllInfoBean.info.region_list != null) {
                    areaList.clear();
                    areaList.addAll(areaAllInfoBean.info.region_list);
                    cityListInfoAadpter.notifyDataSetChanged();
                }
            }
            // Failures are silent; the previous rows stay on screen.
            @Override
            public void onError() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch pairs the child's result with this level's keys. A level-4 screen getting
        // 105 from the village level adds "zhenid"/"zhenname" and returns 104; level 3 adds "quid"
        // and returns 103; level 2 adds "shiid" and returns 102; level 1 adds "shengid" and
        // returns 101. Request 500 is used at every level, so only the result code tells the
        // levels apart, and other codes leave the screen open.
        if (requestCode == 500 && resultCode == 102) {
            data.putExtra("shengid", mRegion_id);
            data.putExtra("shengname", mRegion_name);
            setResult(101, data);
            finish();
        }else if (requestCode == 500 && resultCode == 103) {
            data.putExtra("shiid", mRegion_id);
            data.putExtra("shiname", mRegion_name);
            setResult(102, data);
            finish();
        }else if (requestCode == 500 && resultCode == 104) {
            data.putExtra("quid", mRegion_id);
            data.putExtra("quname", mRegion_name);
            setResult(103, data);
            finish();
        }else if (requestCode == 500 && resultCode == 105) {
            data.putExtra("zhenid", mRegion_id);
            data.putExtra("zhenname", mRegion_name);
            setResult(104, data);
            finish();
        }
    }


    /**
     * mRegion_id is final because the positive-button listener uses it, and it shadows the field
     * of the same name; the name is used only in the message.
     */
    private void showTwo(final String mRegion_id , String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delData(mRegion_id);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("确认删除“" + name + "”？");
        builder.create().show();
    }

    private void delData(String mRegion_id) {
        // Sends the row's region id as address_id; on success a toast is shown and getData reloads
        // the level, so the list shows the server's current children.
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/del45Address");
        params.addBodyParameter("address_id", mRegion_id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast("删除成功");
                getData();
            }

            // Failures are ignored, so the list is not refreshed.
            @Override
            public void onError() {

            }
        });
    }
}

/*
 * Lets the user pick a region one level at a time over five levels, keeping each level's chosen id
 * and name in static fields on AppApplication that outlive this screen. Each instance reads its
 * level and parent id from the intent, loads that parent's children from the server in getData,
 * prepends an all row ("全部"), and shifts every id by the level so stored ids match list rows.
 * Tapping a real region saves it, clears deeper picks if it changed, and opens a new instance one
 * level down before finishing. Tapping the all row saves it and finishes, and the reset and back
 * buttons likewise open a new instance and finish this one.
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
import com.quamevo.hyyunadmin.admin.adapters.CityListNewAadpter;
import com.quamevo.hyyunadmin.admin.beans.AreaAllInfoBean;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.SelectTypeInfoData;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectSearchAreaPowerActivity1 extends BaseActivity{
    /**
     * Rows shown by the list, handed to the adapter in initData; the first row is the all entry,
     * and each region_id holds the server id plus the current level.
     */
    public List<AreaAllInfoBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
    private ListView lv_country_list;
    private KProgressHUD hud;
    private CityListNewAadpter cityListNewAadpter;
    /**
     * Level "1" to "5" from the intent; it picks which AppApplication fields are read and written
     * and is parsed as an int for the id offset and for navigation, so it must be numeric.
     */
    private String level;
    /**
     * Offset id of the parent picked on the previous level; absent at level 1, so getData then
     * sends no region_id.
     */
    private String region_id;
    private TextView tv_title_name;
    private TextView tv_cz;
    private TextView tv_qd;
    private TextView tv_select_area;

    @Override
    protected int getRootView() {
        return R.layout.activity_select_search_area_power;
    }

    @Override
    public void initView() {
        lv_country_list = (ListView) findViewById(R.id.lv_country_list);
        tv_title_name = (TextView) findViewById(R.id.tv_name);
        tv_cz = (TextView) findViewById(R.id.tv_cz);
        tv_qd = (TextView) findViewById(R.id.tv_qd);
        tv_select_area = (TextView) findViewById(R.id.tv_select_area);
    }

    @Override
    public void initData() {
        tv_title_name.setText("选择地区");
        cityListNewAadpter = new CityListNewAadpter(this,areaList);
        lv_country_list.setAdapter(cityListNewAadpter);

        level = getIntent().getStringExtra("level");
        region_id = getIntent().getStringExtra("region_id");

        // Builds the breadcrumb from the stored names down to this level, adding the deepest part
        // only if it is set: level 3 with province A and city B stored but no district gives
        // "A-B". A level outside 1 to 5 leaves show_name empty and the view's text as it was.
        String show_name = "";
        if("5".equals(level)){
            show_name = AppApplication.sheng_name+"-"+AppApplication.shi_name+"-"
                    +AppApplication.qu_name+"-"+AppApplication.zhen_name  + (TextUtils.isEmpty(AppApplication.xiang_name) ? "" : "-" + AppApplication.xiang_name);
        }else if("4".equals(level)){
            show_name = AppApplication.sheng_name+"-"+AppApplication.shi_name+"-"
                    +AppApplication.qu_name  + (TextUtils.isEmpty(AppApplication.zhen_name) ? "" : "-" + AppApplication.zhen_name);
        }else if("3".equals(level)){
            show_name = AppApplication.sheng_name+"-"+AppApplication.shi_name + (TextUtils.isEmpty(AppApplication.qu_name) ? "" : "-" + AppApplication.qu_name);
        }else if("2".equals(level)){
            show_name = AppApplication.sheng_name  + (TextUtils.isEmpty(AppApplication.shi_name) ? "" : "-" + AppApplication.shi_name);
        }else if("1".equals(level)){
            // With no province stored yet, level 1 shows the "请选择地区" placeholder instead of a
            // name.
            if(TextUtils.isEmpty(AppApplication.sheng_name)){
                show_name = "请选择地区";
            }else{
                show_name =AppApplication.sheng_name;
            }
            tv_select_area.setText(AppApplication.sheng_name);
        }
        if(!TextUtils.isEmpty(show_name)){
            tv_select_area.setText(show_name);
        }

        // Loading starts only after level and region_id are read, because getData builds its
        // request from both.
        getData();
    }



    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        tv_cz.setOnClickListener(this);
        tv_qd.setOnClickListener(this);

        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String mRegion_id = areaList.get(position).region_id;
                String mRegion_name = areaList.get(position).region_name;

                // Real rows are positive after the offset, while the all row's -10 plus level
                // stays negative (-9 at level 1, -5 at level 5). An empty id is handled like a
                // real row, and the short-circuit keeps it away from parseInt.
                if(TextUtils.isEmpty(mRegion_id) || Integer.parseInt(mRegion_id) > 0){

                    // A different region than the one stored drops the deeper picks made under it.
                    if("1".equals(level)){
                        if(!TextUtils.equals(mRegion_id, AppApplication.sheng_id)){
                            AppApplication.shi_id = AppApplication.qu_id = AppApplication.zhen_id = AppApplication.xiang_id = "";
                            AppApplication.shi_name = AppApplication.qu_name = AppApplication.zhen_name = AppApplication.xiang_name = "";
                        }
                        AppApplication.sheng_id = mRegion_id;
                        AppApplication.sheng_name = mRegion_name;
                    }else if("2".equals(level)){
                        if(!TextUtils.equals(mRegion_id, AppApplication.shi_id)){
                            AppApplication.qu_id = AppApplication.zhen_id = AppApplication.xiang_id = "";
                            AppApplication.qu_name = AppApplication.zhen_name = AppApplication.xiang_name = "";
                        }
                        AppApplication.shi_id = mRegion_id;
                        AppApplication.shi_name = mRegion_name;
                    }else if("3".equals(level)){
                        if(!TextUtils.equals(mRegion_id, AppApplication.qu_id)){
                            AppApplication.zhen_id = AppApplication.xiang_id = "";
                            AppApplication.zhen_name = AppApplication.xiang_name = "";
                        }
                        AppApplication.qu_id = mRegion_id;
                        AppApplication.qu_name = mRegion_name;
                    }else if("4".equals(level)){
                        if(!TextUtils.equals(mRegion_id, AppApplication.zhen_id)){
                            AppApplication.xiang_id = AppApplication.xiang_name = "";
                        }
                        AppApplication.zhen_id = mRegion_id;
                        AppApplication.zhen_name = mRegion_name;
                    }else if("5".equals(level)){
                        AppApplication.xiang_id = mRegion_id;
                        AppApplication.xiang_name = mRegion_name;
                    }

                    // Below level 5 the next screen gets the offset id, which its getData turns
                    // back into the server id: server id 100 picked at level 2 is stored as 102,
                    // and level 3 sends 102 - 3 + 1 = 100.
                    if(Integer.parseInt(level) < 5){
                        Intent in = new Intent(mActivity,SelectSearchAreaPowerActivity1.class);
                        in.putExtra("level",(""+(Integer.parseInt(level)+1)));
                        in.putExtra("region_id",mRegion_id);
                        startActivity(in);
                    }

                    // Finishing here leaves only the next level's screen open instead of stacking
                    // one screen per level.
                    finish();
                }else{
                    // The all row ends the descent: its negative id and name are stored for this
                    // level and every deeper level is cleared, whatever was picked before.
                    if("1".equals(level)){
                        AppApplication.sheng_id = mRegion_id;
                        AppApplication.sheng_name = mRegion_name;
                        AppApplication.shi_id = "";
                        AppApplication.shi_name = "";
                        AppApplication.qu_id = "";
                        AppApplication.qu_name = "";
                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                    }else if("2".equals(level)){
                        AppApplication.shi_id = mRegion_id;
                        AppApplication.shi_name = mRegion_name;
                        AppApplication.qu_id = "";
                        AppApplication.qu_name = "";
                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                    }else if("3".equals(level)){
                        AppApplication.qu_id = mRegion_id;
                        AppApplication.qu_name = mRegion_name;
                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                    }else if("4".equals(level)){
                        AppApplication.zhen_id = mRegion_id;
                        AppApplication.zhen_name = mRegion_name;
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                    }else if("5".equals(level)){
                        AppApplication.xiang_id = mRegion_id;
                        AppApplication.xiang_name = mRegion_name;
                    }

                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Reset clears all ten stored fields and restarts at level 1 with no region_id, so the
            // province list loads from scratch.
            case R.id.tv_cz:
                AppApplication.sheng_id = "";
                AppApplication.sheng_name = "";
                AppApplication.shi_id = "";
                AppApplication.shi_name = "";
                AppApplication.qu_id = "";
                AppApplication.qu_name = "";
                AppApplication.zhen_id = "";
                AppApplication.zhen_name = "";
                AppApplication.xiang_id = "";
                AppApplication.xiang_name = "";
                Intent in = new Intent(mActivity,SelectSearchAreaPowerActivity1.class);
                in.putExtra("level","1");
                startActivity(in);
                finish();
                break;
            case R.id.tv_qd:
                // Back moves up one level and must pass that level's parent, which is the stored
                // id two levels above the current one: from level 5 it reopens level 4 with qu_id.
                // From level 1 templevel is "0", no branch matches and the screen only finishes.
                String templevel = "" + (Integer.parseInt(level)-1);
                in = new Intent(mActivity,SelectSearchAreaPowerActivity1.class);
                in.putExtra("level",templevel);
                if("4".equals(templevel)){
                    in.putExtra("region_id",AppApplication.qu_id);
                    startActivity(in);
                }else if("3".equals(templevel)){
                    in.putExtra("region_id",AppApplication.shi_id);
                    startActivity(in);
                }else if("2".equals(templevel)){
                    in.putExtra("region_id",AppApplication.sheng_id);
                    startActivity(in);
                }else if("1".equals(templevel)){
                    startActivity(in);
                }

                finish();
                break;
            // The home icon only closes the screen and leaves the stored picks as they are.
            case R.id.iv_home_geren:
                finish();
                break;
            default:
                break;
        }
    }

    private void getTypeData() {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/get_search_condition_new");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(SelectSearchAreaPowerActivity1.this,params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                SelectTypeInfoData selectTypeInfoData = new Gson().fromJson(result,SelectTypeInfoData.class);
                if(selectTypeInfoData!=null && selectTypeInfoData.info!=null
                        && selectTypeInfoData.info.region != null){


                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    /**
     * Posts the parent id, the level as region_type and the store id. On success it replaces the
     * rows; on failure it only shows a toast and keeps the rows it had.
     */
    private void getData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/getChildLocation");
        if(!TextUtils.isEmpty(region_id)){
            // the passed id carries the previous level's offset; remove it before sending
            String temp_region_id = "" + (Integer.parseInt(region_id) - Integer.parseInt(level) + 1);
            params.addBodyParameter("region_id",temp_region_id);
        }
        if(!TextUtils.isEmpty(level)){
            params.addBodyParameter("region_type",level);
        }
        params.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(SelectSearchAreaPowerActivity1.this,params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AreaAllInfoBean areaAllInfoBean = new Gson().fromJson(result,AreaAllInfoBean.class);
                if(areaAllInfoBean!=null && areaAllInfoBean.info!=null
                        && areaAllInfoBean.info.region_list != null){
                    areaList.clear();
                    // The all row is added before the offset loop, so its -10 is shifted too and
                    // ends as -10 plus level.
                    AreaAllInfoBean.InfoBean.RegionListBean top = new AreaAllInfoBean.InfoBean.RegionListBean();
                    top.region_name = "全部";
                    top.region_id = "-10";
                    areaList.add(top);
                    areaList.addAll(areaAllInfoBean.info.region_list);
                    // offset every id by the current level
                    for(int i=0;i<areaList.size();i++){
                        // A non-numeric id from the server makes parseInt throw here.
                        areaList.get(i).region_id = "" + (Integer.parseInt(areaList.get(i).region_id) + Integer.parseInt(level));
                    }

                    // Marks the row whose offset id equals the one stored for this level; stored
                    // ids carry the same offset, so an earlier pick at this level is found again.
                    if("5".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.xiang_id);
                    }else if("4".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.zhen_id);
                    }else if("3".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.qu_id);
                    }else if("2".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.shi_id);
                    }else if("1".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.sheng_id);
                    }

                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast("请检测网络");
            }
        });
    }



    /**
     * Creates a new spinner that can't be cancelled on each call and keeps it in hud.
     * closeWaitProgress dismisses only this latest one and needs openWaitProgress to have run
     * first, since hud starts null.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        hud.dismiss();
    }
}

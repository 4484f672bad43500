/*
 * Lets the user drill down through up to five region levels, one activity instance per level, to
 * choose the area filter for a power list. The selection lives in static AppApplication fields. A
 * working path of sheng…xiang ids and names is edited while browsing. A committed search_* copy is
 * written only when a pick finishes, after which "update_power_list" is posted on EventBus. Each
 * instance loads its rows with getData, keyed by the parent level's stored id; when started with
 * start_state and no committed province, getTypeData first fetches a default region that fixes the
 * level and pre-fills the ancestors. Region ids are kept shifted up by their level number and
 * shifted back before being sent to the server.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectSearchAreaPowerActivity extends BaseActivity {
    private ListView lv_country_list;
    /**
     * Backing list shared with cityListNewAadpter; after a successful getData it holds a leading
     * "all" row followed by the server's regions, all with level-shifted ids.
     */
    public List<AreaAllInfoBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
    private CityListNewAadpter cityListNewAadpter;
    private TextView tv_title_name;
    /**
     * Depth being browsed, "1" to "5" as a string, taken from the intent or from
     * setSearchAreaInfo; several paths run Integer.parseInt on it, so it must be numeric there.
     */
    private String level;
    private TextView tv_cz;
    private TextView tv_qd;
    private TextView tv_select_area;
    /**
     * Non-empty when launched by the reset button; together with an empty search_sheng_id it sends
     * initData down the default-region path.
     */
    String start_state;
    private KProgressHUD hud;
    private String region_id;
    /**
     * Non-empty extra asking initData to seed the working path from the committed search_* values
     * before loading.
     */
    private String is_power_list_pager;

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
        start_state = getIntent().getStringExtra("start_state");
        is_power_list_pager = getIntent().getStringExtra("is_power_list_pager");
        // Default path: getTypeData works out the level and ancestors and then calls getData
        // itself, and setSearchAreaInfo handles the confirm button, so neither is done here.
        if (!TextUtils.isEmpty(start_state) && TextUtils.isEmpty(AppApplication.search_sheng_id)){
            getTypeData();
        }else {
            if (!TextUtils.isEmpty(is_power_list_pager)){
                // Copying the committed selection into the working path makes the list open with
                // the applied filter highlighted and shown in the breadcrumb.
                AppApplication.sheng_id = AppApplication.search_sheng_id;
                AppApplication.shi_id = AppApplication.search_shi_id;
                AppApplication.qu_id = AppApplication.search_qu_id;
                AppApplication.zhen_id = AppApplication.search_zhen_id;
                AppApplication.xiang_id = AppApplication.search_xiang_id;
                AppApplication.sheng_name = AppApplication.search_sheng_name;
                AppApplication.shi_name = AppApplication.search_shi_name;
                AppApplication.qu_name = AppApplication.search_qu_name;
                AppApplication.zhen_name = AppApplication.search_zhen_name;
                AppApplication.xiang_name = AppApplication.search_xiang_name;
            }
            getData();
            // The confirm button moves up one level, so hiding it at default_level keeps browsing
            // from going above the level that getTypeData returned.
            if (level.equals(AppApplication.default_level)){
                tv_qd.setVisibility(View.GONE);
            }else {
                tv_qd.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the breadcrumb in tv_select_area from the working names of the levels above this one.
     * When the parent's working id equals its committed id, the current level's name is appended
     * if non-empty. For example, at level 3 with shi_id equal to search_shi_id and qu_name "Q" it
     * shows "P-C-Q"; otherwise it shows "P-C". Level 1 shows the province name, or a prompt when
     * none is chosen.
     */
    public void setSelectName() {
        String show_name = "";
        if ("5".equals(level)) {
            if (!TextUtils.isEmpty(AppApplication.zhen_id) && AppApplication.zhen_id.equals(AppApplication.search_zhen_id)){
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" + AppApplication.qu_name + "-" + AppApplication.zhen_name + (TextUtils.isEmpty(AppApplication.xiang_name)?"":"-"+AppApplication.xiang_name);
            }else {
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" + AppApplication.qu_name + "-" + AppApplication.zhen_name;
            }
        } else if ("4".equals(level)) {
            if (!TextUtils.isEmpty(AppApplication.qu_id) && AppApplication.qu_id.equals(AppApplication.search_qu_id)){
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" + AppApplication.qu_name+ (TextUtils.isEmpty(AppApplication.zhen_name)?"":"-"+AppApplication.zhen_name);
            }else {
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" + AppApplication.qu_name;
            }
        } else if ("3".equals(level)) {
            if (!TextUtils.isEmpty(AppApplication.shi_id) && AppApplication.shi_id.equals(AppApplication.search_shi_id)){
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + (TextUtils.isEmpty(AppApplication.qu_name)?"":"-"+AppApplication.qu_name);
            }else {
                show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name;
            }
        } else if ("2".equals(level)) {
            if (!TextUtils.isEmpty(AppApplication.sheng_id) && AppApplication.sheng_id.equals(AppApplication.search_sheng_id)){
                show_name = AppApplication.sheng_name + (TextUtils.isEmpty(AppApplication.shi_name)?"":"-"+AppApplication.shi_name);
            }else {
                show_name = AppApplication.sheng_name;
            }
        } else if ("1".equals(level)) {
            if (TextUtils.isEmpty(AppApplication.sheng_name)) {
                show_name = "请选择地区";
            } else {
                show_name = AppApplication.sheng_name;
            }
            tv_select_area.setText(AppApplication.sheng_name);
        }

        // Levels "1" to "5" always produce a non-empty string, so only an unrecognised level
        // leaves the existing text in place.
        if (!TextUtils.isEmpty(show_name)) {
            tv_select_area.setText(show_name);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        tv_cz.setOnClickListener(this);
        tv_qd.setOnClickListener(this);
        // A click either commits the path or opens the next level, and this instance finishes in
        // every branch, so only a newly started instance stays open.
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String mRegion_id = areaList.get(i).region_id;
                String mRegion_name = areaList.get(i).region_name;
                // The "all" row's id is -10 plus the level (for example -6 at level 4), so a
                // negative value picks it out.
                if (Integer.parseInt(mRegion_id) < 0) {//若到点击全部
                    // Choosing "all" stores it in this level's slot and clears every deeper slot,
                    // so the filter stops at this depth; search_level records that depth.
                    if ("1".equals(level)) {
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
                        AppApplication.search_level = "1";
                    } else if ("2".equals(level)) {
                        AppApplication.shi_id = mRegion_id;
                        AppApplication.shi_name = mRegion_name;
                        AppApplication.qu_id = "";
                        AppApplication.qu_name = "";
                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                        AppApplication.search_level = "2";
                    } else if ("3".equals(level)) {
                        AppApplication.qu_id = mRegion_id;
                        AppApplication.qu_name = mRegion_name;
                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                        AppApplication.search_level = "3";
                    } else if ("4".equals(level)) {
                        AppApplication.zhen_id = mRegion_id;
                        AppApplication.zhen_name = mRegion_name;
                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";
                        AppApplication.search_level = "4";
                    } else if ("5".equals(level)) {
                        AppApplication.xiang_id = mRegion_id;
                        AppApplication.xiang_name = mRegion_name;
                        AppApplication.search_level = "5";
                    }
                    // Commit: copy the whole working path into the search_* fields, then notify
                    // listeners and close.
                    AppApplication.search_xiang_id = AppApplication.xiang_id;
                    AppApplication.search_zhen_id = AppApplication.zhen_id;
                    AppApplication.search_qu_id = AppApplication.qu_id;
                    AppApplication.search_shi_id = AppApplication.shi_id;
                    AppApplication.search_sheng_id = AppApplication.sheng_id;
                    AppApplication.search_xiang_name = AppApplication.xiang_name;
                    AppApplication.search_zhen_name = AppApplication.zhen_name;
                    AppApplication.search_qu_name = AppApplication.qu_name;
                    AppApplication.search_shi_name = AppApplication.shi_name;
                    AppApplication.search_sheng_name = AppApplication.sheng_name;

                    EventBus.getDefault().post("update_power_list");
                    finish();
                } else {
                    // A concrete region is stored in this level's slot; deeper slots keep whatever
                    // they held.
                    if ("1".equals(level)) {
                        AppApplication.sheng_id = mRegion_id;
                        AppApplication.sheng_name = mRegion_name;
                    } else if ("2".equals(level)) {
                        AppApplication.shi_id = mRegion_id;
                        AppApplication.shi_name = mRegion_name;
                    } else if ("3".equals(level)) {
                        AppApplication.qu_id = mRegion_id;
                        AppApplication.qu_name = mRegion_name;
                    } else if ("4".equals(level)) {
                        AppApplication.zhen_id = mRegion_id;
                        AppApplication.zhen_name = mRegion_name;
                    } else if ("5".equals(level)) {
                        AppApplication.xiang_id = mRegion_id;
                        AppApplication.xiang_name = mRegion_name;
                    }
                    // Below level 5, open the next level, whose getData uses the id just stored as
                    // its parent. At level 5 nothing is deeper, so the path is committed at once
                    // with search_level "5".
                    if (Integer.parseInt(level) < 5) {
                        Intent in = new Intent(mActivity, SelectSearchAreaPowerActivity.class);
                        in.putExtra("level", "" + (Integer.parseInt(level) + 1));
                        startActivity(in);
                    } else {
                        AppApplication.search_xiang_id = AppApplication.xiang_id;
                        AppApplication.search_zhen_id = AppApplication.zhen_id;
                        AppApplication.search_qu_id = AppApplication.qu_id;
                        AppApplication.search_shi_id = AppApplication.shi_id;
                        AppApplication.search_sheng_id = AppApplication.sheng_id;
                        AppApplication.search_level = "5";
                        AppApplication.search_xiang_name = AppApplication.xiang_name;
                        AppApplication.search_zhen_name = AppApplication.zhen_name;
                        AppApplication.search_qu_name = AppApplication.qu_name;
                        AppApplication.search_shi_name = AppApplication.shi_name;
                        AppApplication.search_sheng_name = AppApplication.sheng_name;

                        EventBus.getDefault().post("update_power_list");
                    }
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Reset clears both paths plus search_level and default_level, then restarts with
            // start_state "0". Because search_sheng_id is now empty, the new instance takes the
            // default-region path in initData.
            case R.id.tv_cz://重置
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
                AppApplication.search_sheng_id = "";
                AppApplication.search_sheng_name = "";
                AppApplication.search_shi_id = "";
                AppApplication.search_shi_name = "";
                AppApplication.search_qu_id = "";
                AppApplication.search_qu_name = "";
                AppApplication.search_zhen_id = "";
                AppApplication.search_zhen_name = "";
                AppApplication.search_xiang_id = "";
                AppApplication.search_xiang_name = "";
                AppApplication.search_level = "";
                AppApplication.default_level = "";
                Intent in = new Intent(mActivity,SelectSearchAreaPowerActivity.class);
                in.putExtra("start_state","0");
                startActivity(in);
                EventBus.getDefault().post("update_power_list");
                finish();
                break;
            case R.id.tv_qd://改变选择层级，级别往上调
                // For example, level "4" becomes "3". The working path is kept, so the parent
                // level reopens with the current picks highlighted and in the breadcrumb.
                String templevel = ""+(Integer.parseInt(level)-1);
                Intent intent1 = new Intent(mActivity,SelectSearchAreaPowerActivity.class);
                intent1.putExtra("level",templevel);
                startActivity(intent1);
                finish();
                break;
            case R.id.iv_home_geren://点击关闭item选择
                // Closing clears only the working path and posts no event; the committed search_*
                // values and levels stay, so the applied filter is unchanged.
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
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the store's default search condition. Only a response carrying info.region moves on
     * to setSearchAreaInfo; anything else leaves the list unloaded. The wait dialog opened here is
     * closed in both callbacks.
     */
    private void getTypeData(){
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Ayhyy/get_search_condition_new");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {

            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                Gson gson = new Gson();
                SelectTypeInfoData selectTypeInfoData = gson.fromJson(result, SelectTypeInfoData.class);
                if (selectTypeInfoData != null && selectTypeInfoData.info!=null && selectTypeInfoData.info.region!=null){
                    setSearchAreaInfo(selectTypeInfoData.info.region);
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
     * Loads the children of the region chosen one level up. The parent's stored id is shifted back
     * by the parent's level; for example, at level 4 a qu_id of "123" gives region_id 120. Level 1
     * sends no region_id. The parse needs the parent slot to hold a number.
     */
    private void getData(){
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Power/getChildLocationByStore");
        String region_id = "";
        if ("5".equals(level)){
            region_id = ""+(Integer.parseInt(AppApplication.zhen_id)-4);
        }else if ("4".equals(level)){
            region_id = ""+(Integer.parseInt(AppApplication.qu_id)-3);
        }else if ("3".equals(level)){
            region_id = ""+(Integer.parseInt(AppApplication.shi_id)-2);
        }else if ("2".equals(level)){
            region_id = ""+(Integer.parseInt(AppApplication.sheng_id)-1);
        }
        if(!TextUtils.isEmpty(region_id)){
            params.addBodyParameter("region_id",region_id);
        }

        // region_type tells the server which level's children are wanted; it is left out when
        // level is empty.
        if (!TextUtils.isEmpty(level)) {
            params.addBodyParameter("region_type", level);
        }
        params.addBodyParameter("store_id",AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {

            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                Gson  gson=new Gson();
                AreaAllInfoBean areaAllInfoBean = gson.fromJson(result, AreaAllInfoBean.class);
                if (areaAllInfoBean!=null && areaAllInfoBean.info!=null && areaAllInfoBean.info.region_list!=null){
                    // The list is cleared only after a usable response, so an unusable reply
                    // leaves the previous rows in place.
                    areaList.clear();
                    AreaAllInfoBean.InfoBean.RegionListBean quanbu = new AreaAllInfoBean.InfoBean.RegionListBean();
                    quanbu.region_name = "全部";
                    quanbu.region_id = "-10";
                    areaList.add(quanbu);
                    areaList.addAll(areaAllInfoBean.info.region_list);
                    // ids are offset by the level; the "all" entry stays negative
                    for (int i = 0; i < areaList.size(); i++) {
                        // For example, at level 3 a server id "120" becomes "123" and the "all"
                        // row's "-10" becomes "-7".
                        areaList.get(i).region_id = ""+(Integer.parseInt(areaList.get(i).region_id)+Integer.parseInt(level));
                    }
                    // Highlights the row whose id equals this level's working id. Both carry the
                    // same level offset, so a region picked earlier matches its row.
                    if ("5".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.xiang_id);
                    }else if ("4".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.zhen_id);
                    }else if ("3".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.qu_id);
                    }else if ("2".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.shi_id);
                    }else if ("1".equals(level)){
                        cityListNewAadpter.changeState(AppApplication.sheng_id);
                    }
                    setSelectName();
                }
            }

            @Override
            public void onError() {
                // Failures only show a toast; there is no retry and areaList is left as it was.
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    /**
     * Applies the server's default region. Its level is recorded as default_level. Every ancestor
     * slot above that level gets its name and a level-shifted id, from l1 +1 up to l4 +4, matching
     * the offsets that getData removes. It then adopts that level and loads its children. A level
     * outside "2" to "5" fills no ancestors, and level "1" has none to fill.
     */
    private void setSearchAreaInfo(SelectTypeInfoData.InfoBean.RegionBean region) {
        // This instance starts at default_level, the highest level the confirm button may reach,
        // so the button has nowhere to go.
        tv_qd.setVisibility(View.GONE);
        AppApplication.default_level = region.level;
        if ("5".equals(region.level)){
            AppApplication.zhen_name = region.l4.region_name;
            AppApplication.zhen_id = ""+(Integer.parseInt(region.l4.region_id)+4);

            AppApplication.qu_name = region.l3.region_name;
            AppApplication.qu_id = ""+(Integer.parseInt(region.l3.region_id)+3);

            AppApplication.shi_name = region.l2.region_name;
            AppApplication.shi_id = ""+(Integer.parseInt(region.l2.region_id)+2);

            AppApplication.sheng_name = region.l1.region_name;
            AppApplication.sheng_id = ""+(Integer.parseInt(region.l1.region_id)+1);
        }else if ("4".equals(region.level)){
            AppApplication.qu_name = region.l3.region_name;
            AppApplication.qu_id = ""+(Integer.parseInt(region.l3.region_id)+3);

            AppApplication.shi_name = region.l2.region_name;
            AppApplication.shi_id = ""+(Integer.parseInt(region.l2.region_id)+2);

            AppApplication.sheng_name = region.l1.region_name;
            AppApplication.sheng_id = ""+(Integer.parseInt(region.l1.region_id)+1);
        }else if ("3".equals(region.level)){
            AppApplication.shi_name = region.l2.region_name;
            AppApplication.shi_id = ""+(Integer.parseInt(region.l2.region_id)+2);

            AppApplication.sheng_name = region.l1.region_name;
            AppApplication.sheng_id = ""+(Integer.parseInt(region.l1.region_id)+1);
        }else if ("2".equals(region.level)){
            AppApplication.sheng_name = region.l1.region_name;
            AppApplication.sheng_id = ""+(Integer.parseInt(region.l1.region_id)+1);
        }

        level = region.level;

        getData();
    }

    /**
     * Shows a dimmed spinner that cannot be cancelled and keeps it in hud for closeWaitProgress.
     */
    public void openWaitProgress(String content){
        hud =  KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * Requires openWaitProgress to have run first, since hud is set only there.
     */
    public void closeWaitProgress(){
        hud.dismiss();
    }
}

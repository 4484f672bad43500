/*
 * Lists power stations of one status page by page and lets the user narrow the list by name, area,
 * inverter kind or owner. Every query path (first load, pull-down, search, clear, picker results,
 * the "update_power_list" bus event) sets pager to 1 and calls getPowerList, while load-more
 * advances pager instead. getPowerList builds one request from pager, the fixed status and
 * whichever filter fields are non-empty. Its callback replaces or extends powerInfos, which the
 * adapter displays. Picker screens started for a result write the filter fields in
 * onActivityResult, which then reloads from page 1.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activity2.YZListActivity;
import com.quamevo.hyyunadmin.admin.adapters.HomeAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.views.ClearEditText;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchPowerStationListActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_dzlbname;
    private ListView lv_dianzhan_list;
    /**
     * Backing list shared with the adapter; a page-1 response replaces its contents and later
     * pages append to it.
     */
    private List<PowerListInfo.InfoBean.StationinfoBean> powerInfos = new ArrayList<>();
    private HomeAdapter adapter;
    /**
     * 1-based page number sent as "p"; each new query resets it to 1, load-more increments it and
     * a failed request steps it back.
     */
    private int pager = 1;
    /**
     * Set once in initData from the launch intent and sent unchanged with every page request.
     */
    private String power_status;
    private LinearLayout ll_error;
    private TwinklingRefreshLayout refreshLayout;
    private KProgressHUD hud;
    private ImageView iv_search;
    private TextView tv_zhonglei, tv_yezhu, tv_diqu;
    private ClearEditText et_power_name;

    /**
     * Filter fields; each one is added to the request only when non-empty, so null or "" means
     * that filter is off.
     */
    private String power_name;
    private String shengid;
    private String shiid;
    private String qvid;
    private String xianid;
    private String manufacturers;
    private String realname_id;

    private ImageView iv_add;

    @Override
    protected int getRootView() {
        return R.layout.activity_search_power_station_list;
    }

    @Override
    protected void initView() {
        lv_dianzhan_list = (ListView) findViewById(R.id.lv_dianzhan_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_dzlbname = (TextView) findViewById(R.id.tv_dzlbname);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_power_name = (ClearEditText) findViewById(R.id.et_power_name);
        tv_zhonglei = (TextView) findViewById(R.id.tv_zhonglei);
        tv_yezhu = (TextView) findViewById(R.id.tv_yezhu);
        tv_diqu = (TextView) findViewById(R.id.tv_diqu);
        iv_add = (ImageView) findViewById(R.id.iv_add);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollTopShow(true);

        // Registration is skipped when this activity is already registered, and it is paired with
        // unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(SearchPowerStationListActivity.this)) {
            EventBus.getDefault().register(SearchPowerStationListActivity.this);
        }
    }

    /**
     * EventBus calls this on the main thread for every posted String; only "update_power_list"
     * triggers a reload from page 1, and the current filters are kept.
     */
    public void onEventMainThread(String str) {
        if (str.equals("update_power_list")) {
            pager = 1;
            getPowerList();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //判断要加载的数据
        int power_type = getIntent().getIntExtra("power_type", 0);
        // power_type values 1 to 4 each set the title and the status sent to the server; any other
        // value, including the default 0, leaves both unset.
        switch (power_type){
            case 1:
                //正常
                tv_dzlbname.setText("运行");
                power_status = "运行";
                break;
            case 2:
                //离线
                tv_dzlbname.setText("离线");
                power_status = "离线";
                break;
            case 3:
                //故障
                tv_dzlbname.setText("故障");
                power_status = "故障";
                break;
            case 4:
                //建设阶段
                tv_dzlbname.setText("建设");
                power_status = "建设";
                break;
        }
        // The adapter must hold this same list instance, because updates change powerInfos in
        // place and then call notifyDataSetChanged.
        adapter = new HomeAdapter(SearchPowerStationListActivity.this, powerInfos, 0);
        lv_dianzhan_list.setAdapter(adapter);
        // Only this first load and explicit searches show the HUD; pull-down and load-more rely on
        // the refresh layout's own indicators.
        openWaitProgress("加载中");
        pager = 1;
        getPowerList();
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_zhonglei.setOnClickListener(this);
        tv_yezhu.setOnClickListener(this);
        tv_diqu.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pager = 1;
                getPowerList();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, onError steps it back so
                // the next pull-up asks for the same page again.
                pager = pager + 1;
                getPowerList();
            }
        });
        lv_dianzhan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose power_status is "0" open the edit screen under request 600, with
                // the user id and name; any other status opens the detail screen.
                if ("0".equals(powerInfos.get(position).power_status)) {
                    Intent in = new Intent(SearchPowerStationListActivity.this, EditPowerStationNewActivity.class);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    in.putExtra("power_name", powerInfos.get(position).username);
                    startActivityForResult(in, 600);
                } else {
                    PowerListInfo.InfoBean.StationinfoBean power_info = powerInfos.get(position);

                    PowerNewInfo temp_power_info = new PowerNewInfo();
                    // Empty or null parts are skipped. For example, province "A", no city, area
                    // "B" and address "C" give "ABC".
                    temp_power_info.address = (TextUtils.isEmpty(power_info.provincenm) ? "" : power_info.provincenm) +
                            (TextUtils.isEmpty(power_info.citynm) ? "" : power_info.citynm) +
                            (TextUtils.isEmpty(power_info.areanm) ? "" : power_info.areanm) +
                            (TextUtils.isEmpty(power_info.address) ? "" : power_info.address);
                    temp_power_info.user_id = power_info.userid;
                    temp_power_info.user_store_id = power_info.user_store_id;
                    temp_power_info.username = power_info.username;
                    temp_power_info.longitude = power_info.longitude;
                    temp_power_info.latitude = power_info.latitude;
                    temp_power_info.station_picture = power_info.station_picture;


                    Intent in = new Intent(SearchPowerStationListActivity.this, YwMainDetailActivity.class);
                    // The user id travels twice, inside the detail object and again as the
                    // separate "power_user_id" extra.
                    in.putExtra("power_detail", temp_power_info);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    startActivity(in);

                }

            }
        });

        //清除输入后重新加载列表
        et_power_name.setOnClearClickListener(new ClearEditText.onClearClickListener() {
            @Override
            public void onClearClickListener() {
                // The clear button drops only the name filter; the area, inverter and owner
                // filters remain in force for the reload.
                power_name = "";
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_search:
                // The name filter is read only when the search icon is tapped and is trimmed
                // first, so typing alone never queries.
                power_name = et_power_name.getText().toString().trim();
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add://添加新电站
                // onActivityResult has no branch for request 400, but it still reloads page 1 when
                // this screen returns.
                Intent in = new Intent(this, SaoErWeiMaNewActivity.class);
                startActivityForResult(in, 400);
                break;
            case R.id.tv_zhonglei:
                in = new Intent(this, YZListActivity.class);
                in.putExtra("type", 1);
                startActivityForResult(in, 301);
                break;
            case R.id.tv_yezhu:
                in = new Intent(this, YZListActivity.class);
                in.putExtra("type", 2);
                startActivityForResult(in, 302);
                break;
            case R.id.tv_diqu:
                // The keyboard is closed before the area picker opens; that picker answers request
                // 101 with result code 201.
                KeyboardUtils.closeKeyboard(SearchPowerStationListActivity.this);
                in = new Intent(this, com.quamevo.hyyunadmin.admin.activity2.SelectAreaListActivity.class);
                startActivityForResult(in, 101);
        }
    }

    /**
     * 获取分页的电站信息
     */
    private void getPowerList() {
        // The body carries the page, a fixed page size of 20, the role, user and store from
        // AppApplication, and the status; the optional filters follow.
        RequestParams params = new RequestParams("https://station.example/index.php/Api/Ayhyy/indexSelectStationList");
        params.addBodyParameter("p", pager + "");
        params.addBodyParameter("pagenum", "20");
        params.addBodyParameter("admin_group", AppApplication.getRole());
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("power_status", power_status);
        // All non-empty filters go into one request, so they combine; for example, a name and a
        // province together narrow the list by both.
        if (!TextUtils.isEmpty(power_name)) {
            params.addBodyParameter("username", power_name);
        }
        if (!TextUtils.isEmpty(shengid)) {
            params.addBodyParameter("province", shengid);
        }

        if (!TextUtils.isEmpty(shiid)) {
            params.addBodyParameter("city", shiid);
        }

        if (!TextUtils.isEmpty(qvid)) {
            params.addBodyParameter("area", qvid);
        }

        if (!TextUtils.isEmpty(xianid)) {
            params.addBodyParameter("village", xianid);
        }
        if (!TextUtils.isEmpty(manufacturers)) {
            params.addBodyParameter("manufacturers", manufacturers);
        }
        if (!TextUtils.isEmpty(realname_id)) {
            params.addBodyParameter("realname_id", realname_id);
        }
        HttpUtils.getDataByNet(SearchPowerStationListActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The error view and both refresh indicators are cleared before parsing, so they
                // stop even when the payload has no station list.
                ll_error.setVisibility(View.GONE);
                if (hud != null)
                    closeWaitProgress();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

                // json数据转换成实体
                PowerListInfo powerListInfo = new Gson().fromJson(result, PowerListInfo.class);
                if (powerListInfo != null) {
                    if (powerListInfo.info != null) {
                        if (powerListInfo.info.stationinfo != null) {
                            // A page shorter than 20 marks the end. For example, with 45 stations,
                            // pages 1 and 2 return 20 each and keep load-more on, and page 3
                            // returns 5 and turns it off.
                            if (powerListInfo.info.stationinfo.size() < 20) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }
                            // Page 1 replaces the list and scrolls back to the top; any later page
                            // is appended.
                            if (pager == 1) {
                                powerInfos.clear();
                                lv_dianzhan_list.smoothScrollToPosition(0);
                            }
                            powerInfos.addAll(powerListInfo.info.stationinfo);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // Undoes the load-more increment; page 1 is never taken below 1.
                if (pager > 1) {
                    pager--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // The error view appears on any failure, including a failed load-more while
                // earlier pages are still listed.
                ll_error.setVisibility(View.VISIBLE);
                if (hud != null)
                    closeWaitProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four area ids are overwritten. A level the picker did not return comes back null,
        // and that filter is then dropped. The label falls back to "地区" when no province name is
        // returned.
        if (requestCode == 101 && resultCode == 201) {
            power_name = "";
            shengid = data.getStringExtra("shengid");
            shiid = data.getStringExtra("shiid");
            qvid = data.getStringExtra("qvid");
            xianid = data.getStringExtra("xianid");

            String shengname = data.getStringExtra("shengname");
            String shiname = data.getStringExtra("shiname");
            String qvname = data.getStringExtra("qvname");
            String xianName = data.getStringExtra("xianName");
            String tx = (TextUtils.isEmpty(shengname) ? "地区" : shengname) +
                    (TextUtils.isEmpty(shiname) ? "" : shiname) +
                    (TextUtils.isEmpty(qvname) ? "" : qvname) +
                    (TextUtils.isEmpty(xianName) ? "" : xianName);
            tv_diqu.setText(tx);
        }

        //逆变器种类
        if (requestCode == 301 && resultCode == 200) {
            manufacturers = "";
            power_name = "";
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");

            if ("全部".equals(name)) {
                manufacturers = "";
                tv_zhonglei.setText("逆变器种类");
            } else {
                manufacturers = name;
                tv_zhonglei.setText(name);
            }
        } else if (requestCode == 302 && resultCode == 200) { //业主
            realname_id = "";
            power_name = "";
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            if ("全部".equals(name)) {
                realname_id = "";
                tv_yezhu.setText("业主");
            } else {
                realname_id = id;
                tv_yezhu.setText(name);
            }
        }

        // Runs after every returned request, including codes with no branch above and cancelled
        // pickers, so the list reloads from page 1 and the search field is emptied.
        pager = 1;
        getPowerList();
        et_power_name.setText("");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initView, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(SearchPowerStationListActivity.this);
    }

    /**
     * Each call dismisses the previous HUD and shows a new one. It can be cancelled by the user
     * while the request continues.
     */
    public void openWaitProgress(String content) {
        if (hud != null) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(true);

        hud.show();
    }

    /**
     * Assumes hud is non-null; the callbacks check this before calling.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }
}

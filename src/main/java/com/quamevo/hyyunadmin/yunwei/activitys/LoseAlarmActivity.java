/*
 * Shows a paged, pull-to-refresh list of stations from a remote list endpoint, filtered by name,
 * region, inverter type and owner. The intent's power_type picks the header label, and initData
 * binds the adapter to the shared powerInfos list and loads page 1. Each trigger (refresh,
 * load-more, search, clear, or a result from a picker screen) sets the filter fields and pager,
 * then calls getPowerList. On success that method replaces the list for page 1 and appends to it
 * for later pages. Tapping a row copies its fields into a PowerNewInfo and opens
 * YwMainDetailActivity.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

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
import com.quamevo.hyyunadmin.admin.activity2.SelectAreaListActivity;
import com.quamevo.hyyunadmin.admin.activity2.YZListActivity;
import com.quamevo.hyyunadmin.admin.activitys.AddUserInfoActivity;
import com.quamevo.hyyunadmin.admin.adapters.LoseAlarmAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.LosePowerListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class LoseAlarmActivity extends BaseActivity {
    private ListView lv_dianzhan_list;
    private ImageView iv_back;
    private LinearLayout ll_error;
    private TextView tv_dzlbname;
    private LoseAlarmAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place, so notifyDataSetChanged is enough
     * to redraw it; it is cleared only when a page-1 response arrives.
     */
    private List<LosePowerListInfo.InfoBean> powerInfos = new ArrayList<>();
    /**
     * One-based page number sent as "p". It is raised before a load-more request and lowered again
     * in onError when above 1, so a failed page is requested again next time.
     */
    private int pager = 1;
    /**
     * Most recent progress dialog; null until openWaitProgress first runs, which is why the
     * request callbacks check it before closing.
     */
    private KProgressHUD hud;
    private ImageView iv_search, iv_add;
    private ClearEditText et_power_name;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * The four region ids come from SelectAreaListActivity (request 101), and getPowerList sends
     * each one only when it is non-empty.
     */
    private String shengid;
    private String shiid;
    private String qvid;
    private String xianid;
    private String power_status;
    private String power_name;
    /**
     * Inverter-type name chosen in YZListActivity type 1; empty means no type filter.
     */
    private String manufacturers;
    /**
     * Owner id chosen in YZListActivity type 2; empty means no owner filter.
     */
    private String realname_id;
    private TextView tv_zhonglei;
    private TextView tv_yezhu;
    private TextView tv_diqu;

    @Override
    protected int getRootView() {
        return R.layout.activity_lose_alarm;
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
        // With auto load-more, reaching the bottom fires onLoadMore; getPowerList turns load-more
        // off once a short page shows there is no more data.
        refreshLayout.setAutoLoadMore(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Defaults to 0 when the extra is absent; no case matches 0, so the label keeps its layout
        // text and power_status stays null.
        int power_type = getIntent().getIntExtra("power_type", 0);
        switch (power_type) {
            case 1:
                tv_dzlbname.setText("运行");
                power_status = "运行";
                break;
            case 2:
                tv_dzlbname.setText("离线");
                power_status = "离线";
                break;
            case 3:
                tv_dzlbname.setText("故障");
                power_status = "故障";
                break;
            case 4:
                tv_dzlbname.setText("建设");
                power_status = "建设";
                break;
            case 5:
                tv_dzlbname.setText("丢失报警");
                power_status = "丢失报警";
                break;

        }
        // The adapter is given the same list instance that getPowerList fills, so row positions
        // index powerInfos directly.
        adapter = new LoseAlarmAdapter(this, powerInfos);
        lv_dianzhan_list.setAdapter(adapter);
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
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                pager = 1;
                getPowerList();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                pager++;
                getPowerList();
            }
        });
        et_power_name.setOnClearClickListener(new ClearEditText.onClearClickListener() {
            @Override
            public void onClearClickListener() {
                // An empty name drops the username parameter, while the region, type and owner
                // filters stay as they are.
                power_name = "";
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
            }
        });
        lv_dianzhan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(LoseAlarmActivity.this, YwMainDetailActivity.class);
                // Position i indexes powerInfos directly, because the adapter displays that same
                // list.
                LosePowerListInfo.InfoBean power_info = powerInfos.get(i);
                PowerNewInfo temp_power_info = new PowerNewInfo();
                temp_power_info.address = power_info.address;
                temp_power_info.user_id = power_info.userid;
                temp_power_info.user_store_id = power_info.user_store_id;
                temp_power_info.username = power_info.username;
                temp_power_info.longitude = power_info.longitude;
                temp_power_info.latitude = power_info.latitude;
                temp_power_info.station_picture = power_info.station_picture;
                // An object extra must be Serializable or Parcelable; the owner id is also passed
                // on its own.
                in.putExtra("power_detail", temp_power_info);
                in.putExtra("power_user_id", power_info.userid);
                startActivity(in);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_search:
                // The trimmed text becomes the name filter; an empty box means no username
                // parameter is sent.
                power_name = et_power_name.getText().toString().trim();
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent in = new Intent(this, AddUserInfoActivity.class);
                // Request codes 400, 301, 302 and 101 are matched again in onActivityResult; 400
                // has no branch there, but it still causes the reload.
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
                // The keyboard is hidden before the area picker opens over the search box.
                KeyboardUtils.closeKeyboard(this);
                in = new Intent(this, SelectAreaListActivity.class);
                startActivityForResult(in, 101);
                break;
        }
    }

    /**
     * Builds a POST body with page, page size, admin id and store id, plus each filter that
     * TextUtils.isEmpty finds non-null and non-empty. For example, pager 3 with only shiid set
     * sends p=3, pagenum=20, admin_id, user_store_id and city. The callbacks run on completion and
     * update the list, the refresh state and the error view.
     */
    private void getPowerList() {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/get_lose_user_list");
        params.addBodyParameter("p", "" + pager);
        // The page size of 20 must match the size check in onSuccess: a full page of 20 keeps
        // load-more on, and 7 rows turn it off.
        params.addBodyParameter("pagenum", "" + 20);
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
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
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(final String result, BaseBean baseBean) {
                ll_error.setVisibility(View.GONE);
                // The last opened dialog is dismissed even for refresh or load-more calls that
                // opened none.
                if (hud != null) {
                    closeWaitProgress();
                }
                // Both finish calls run, so whichever gesture started the load is ended.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                Gson gson = new Gson();
                LosePowerListInfo powerListInfo = gson.fromJson(result, LosePowerListInfo.class);
                if (powerListInfo != null) {
                    // A null info list returns early, leaving the rows and the load-more state as
                    // they were.
                    if (powerListInfo.info == null) return;
                    // a page shorter than the page size means there is nothing more to load
                    if (powerListInfo.info.size() < 20) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);

                    }
                    // Clearing on the response instead of before the request keeps the old rows on
                    // screen until the new page arrives.
                    if (pager == 1) {
                        powerInfos.clear();
                    }
                    powerInfos.addAll(powerListInfo.info);
                    adapter.notifyDataSetChanged();

                }


            }

            @Override
            public void onError() {
                // Page 1 is never lowered, so a failed refresh retries page 1.
                if (pager > 1) {
                    pager--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // The error view is shown, but rows already loaded stay in the list.
                ll_error.setVisibility(View.VISIBLE);
                if (hud != null) {
                    closeWaitProgress();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area picker answers with result code 201. The label is built from whichever names
        // are present.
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
            // For example, province "A", city "B" and empty district and county names give "AB".
            // An empty province name starts the label with the literal "地区".
            String tx = (TextUtils.isEmpty(shengname) ? "地区" : shengname) +
                    (TextUtils.isEmpty(shiname) ? "" : shiname) +
                    (TextUtils.isEmpty(qvname) ? "" : qvname) +
                    (TextUtils.isEmpty(xianName) ? "" : xianName);
            tv_diqu.setText(tx);
        }
        // Choosing "全部" clears the type filter and restores the default label; any other name
        // becomes the filter.
        if (requestCode == 301 && resultCode == 200) {
            manufacturers = "";
            power_name = "";
            String name1 = data.getStringExtra("name");
            if ("全部".equals(name1)) {
                manufacturers = "";
                tv_zhonglei.setText("逆变器种类");
            } else {
                manufacturers = name1;
                tv_zhonglei.setText(name1);
            }

        } else if (requestCode == 302 && resultCode == 200) {
            // The owner filter stores the returned id, and the label shows the name.
            realname_id = "";
            power_name = "";
            String name2 = data.getStringExtra("name");
            String id2 = data.getStringExtra("id");

            if ("全部".equals(name2)) {
                realname_id = "";
                tv_yezhu.setText("业主");
            } else {
                realname_id = id2;
                tv_yezhu.setText(name2);
            }
        }
        // The list reloads from page 1 after every returned result, including cancelled pickers
        // and the add screen.
        pager = 1;
        getPowerList();
        // Empties the search box. power_name is cleared only in the three matched branches above.
        et_power_name.setText("");

    }

    /**
     * Each call builds a new cancellable spinner with a 0.5 dim and stores it in hud for the
     * callbacks to dismiss.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(true);
        hud.show();
    }

    /**
     * Requires hud to be non-null; callers check it first.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }


}

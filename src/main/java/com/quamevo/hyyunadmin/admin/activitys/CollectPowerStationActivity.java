/*
 * Shows a paged list of stations fetched for the current admin and store with label_id "1", 20 per
 * page, with pull-to-refresh and automatic load-more through TwinklingRefreshLayout. The pager
 * field is the shared state: onResume, initData and refresh reset it to 1, load-more raises it,
 * and onError undoes a failed rise. Each response either replaces the list (page 1) or is appended
 * to it, and it sets whether more pages may be loaded. Tapping a row opens
 * EditPowerStationNewActivity when power_status is "0". Any other status builds a PowerNewInfo
 * from the row and opens YwMainDetailActivity.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.quamevo.hyyunadmin.admin.adapters.CollectPowerAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CollectPowerStationActivity extends BaseActivity {
    /**
     * This same list instance is handed to the adapter, and it is cleared and refilled in place,
     * so notifyDataSetChanged is enough to redraw it.
     */
    private List<PowerListInfo.InfoBean.StationinfoBean> powerInfos = new ArrayList<>();
    private CollectPowerAdapter adapter;
    private ListView lv_dianzhan_list;
    private ImageView iv_home_geren;
    private TextView tv_name;
    private KProgressHUD hud;
    /**
     * The page number starts at 1 and is sent as the "p" parameter.
     */
    private int pager = 1;
    private TwinklingRefreshLayout refreshLayout;


    @Override
    protected int getRootView() {
        return R.layout.activity_collect_power_station;
    }

    @Override
    protected void initView() {
        lv_dianzhan_list = (ListView) findViewById(R.id.lv_dianzhan_list);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        // With auto load-more on, scrolling to the bottom calls onLoadMore without a pull gesture.
        refreshLayout.setAutoLoadMore(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1 and replaces the list with the first
        // page.
        pager = 1;
        getPowerList();
    }

    @Override
    public void initData() {
        // The adapter has to exist before any getPowerList callback calls notifyDataSetChanged, so
        // it is created here before the fetch.
        adapter = new CollectPowerAdapter(this, powerInfos, 0);
        lv_dianzhan_list.setAdapter(adapter);
        tv_name.setText("收藏电站");
        pager = 1;
        getPowerList();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pager = 1;
                getPowerList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request is sent, and onError lowers it again if
                // that request fails.
                pager++;
                getPowerList();
            }
        });
        iv_home_geren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_dianzhan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the literal first means a null power_status does not throw and goes to
                // the else branch.
                if ("0".equals(powerInfos.get(position).power_status)) {
                    Intent in = new Intent(CollectPowerStationActivity.this, EditPowerStationNewActivity.class);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    in.putExtra("power_name", powerInfos.get(position).username);
                    startActivity(in);
                } else {
                    PowerListInfo.InfoBean.StationinfoBean power_info = powerInfos.get(position);
                    PowerNewInfo temp_power_info = new PowerNewInfo();
                    // The five region parts are joined in order with no separator, and a null or
                    // empty part counts as "". For example, "A", null, "C", "", "E" gives "ACE".
                    temp_power_info.address = (TextUtils.isEmpty(power_info.provincenm)?"":power_info.provincenm)
                            + (TextUtils.isEmpty(power_info.citynm)?"":power_info.citynm)
                            + (TextUtils.isEmpty(power_info.areanm)?"":power_info.areanm)
                            + (TextUtils.isEmpty(power_info.villagenm)?"":power_info.villagenm)
                            + (TextUtils.isEmpty(power_info.streetnm)?"":power_info.streetnm);
                    temp_power_info.user_id = power_info.userid;
                    temp_power_info.user_store_id = power_info.user_store_id;
                    temp_power_info.username = power_info.username;
                    temp_power_info.longitude = power_info.longitude;
                    temp_power_info.latitude = power_info.latitude;
                    temp_power_info.station_picture = power_info.station_picture;
                    temp_power_info.is_mark = power_info.is_mark;
                    Intent in = new Intent(CollectPowerStationActivity.this, YwMainDetailActivity.class);
                    // Because putExtra accepts this object, PowerNewInfo is Serializable or
                    // Parcelable.
                    in.putExtra("power_detail", temp_power_info);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    startActivity(in);
                }
            }
        });
    }


    private void getPowerList() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/selectStationList_new");
        params.addBodyParameter("p", pager + "");
        // This page size has to match the 20 in the size check below, or the end-of-list detection
        // is off.
        params.addBodyParameter("pagenum", "20");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("label_id", "1");
        HttpUtils.getDataByNet(CollectPowerStationActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // hud is non-null only after openWaitProgress has run, and the guard keeps dismiss
                // from being called on null.
                if (hud != null) {
                    closeWaitProgress();
                }
                // Both indicators are ended whichever gesture started the request, because only
                // one of them is active.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                PowerListInfo powerListInfo = new Gson().fromJson(result, PowerListInfo.class);
                // If the parse yields no stationinfo, both the list and the load-more setting are
                // left as they were.
                if (powerListInfo != null && powerListInfo.info != null && powerListInfo.info.stationinfo != null) {
                    // A page with fewer than 20 rows is taken as the last one. For example, 45
                    // stations come back as 20, 20 and 5, and the third page turns load-more off.
                    // A final page of exactly 20 keeps it on, so one more, empty page may be
                    // requested.
                    if (powerListInfo.info.stationinfo.size() < 20) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    // Page 1 replaces the contents and scrolls back to the top, while later pages
                    // are appended.
                    if (pager == 1) {
                        powerInfos.clear();
                        lv_dianzhan_list.smoothScrollToPosition(0);
                    }
                    powerInfos.addAll(powerListInfo.info.stationinfo);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // Rolling the page back makes the next load-more ask for the same page again. A
                // failure on page 1 leaves the page at 1.
                if (pager > 1) {
                    pager--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    public void openWaitProgress(String content) {
        // This builds and stores the spinner without showing it, so closeWaitProgress can dismiss
        // it later.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
    }


    public void closeWaitProgress() {
        // hud must not be null here, and both callers above check this first.
        hud.dismiss();
    }
}

/*
 * Shows an operations user a paged, searchable list of power stations and opens a station's detail
 * screen when a row is tapped. getPowerList is the single loader: onResume, pull-to-refresh,
 * load-more, search, clearing the search box and the retry button all set the shared fields pager
 * and nickname and then call it. Its callback fills powerInfos, which HomeAdapter shares, and
 * turns load-more on or off depending on whether the page was full. initView must run before
 * initData and initListener, because both use the views it looks up. A version check starts once
 * from initData, and pressing back twice within two seconds closes every activity.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.AddUserInfoActivity;
import com.quamevo.hyyunadmin.admin.activitys.PersonActivity;
import com.quamevo.hyyunadmin.admin.adapters.HomeAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.admin.beans.ServiceVersionInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.utils.UpdateManager;
import com.quamevo.hyyunadmin.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class YwMainActivity extends BaseActivity {

    private ListView lv_dianzhan_list;
    /**
     * Backing list handed to HomeAdapter in initData; the adapter only sees changes after
     * notifyDataSetChanged, so every mutation is followed by that call.
     */
    private List<PowerListInfo.InfoBean.StationinfoBean> powerInfos = new ArrayList<>();
    private HomeAdapter adapter;
    private ImageView iv_person_center;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_add_user;
    private ClearEditText et_power_name;
    private ImageView iv_search;
    /**
     * Search text last submitted; when it is null or empty the request leaves out the username
     * filter and returns all stations.
     */
    private String nickname;
    /**
     * 1-based page index of the last page requested; pages are 20 rows each.
     */
    private int pager = 1;
    private LinearLayout ll_error;
    private Button btn_re;
    /**
     * Replaced on every openWaitProgress call and never reset to null, so the null checks only
     * skip dismissal before the first spinner has been shown.
     */
    private KProgressHUD hud;
    private long lastClickTime; // 上次点击的时间
    private long currentTime;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private long effectiveIntervalTime=2000;

    @Override
    protected int getRootView() {
        return R.layout.activity_a_main;
    }

    @Override
    protected void initView() {
        lv_dianzhan_list = (ListView) findViewById(R.id.lv_dianzhan_list);
        iv_person_center = (ImageView) findViewById(R.id.iv_person_center);
        iv_add_user = (ImageView) findViewById(R.id.iv_add_user);
        et_power_name = (ClearEditText) findViewById(R.id.et_power_name);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        // The add-user entry is hidden but keeps its space and click listener.
        iv_add_user.setVisibility(View.INVISIBLE);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        btn_re = (Button) findViewById(R.id.btn_re);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        // With auto load-more the footer fires onLoadMore on reaching the bottom; getPowerList
        // later disables it once a short page arrives.
        refreshLayout.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        adapter = new HomeAdapter(this, powerInfos, 1);
        lv_dianzhan_list.setAdapter(adapter);
        // Runs once per activity creation, unlike the list, which reloads in every onResume.
        checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to the first page on each return to the foreground, so edits made on screens
        // opened from here show up when coming back.
        pager = 1;
        getPowerList(pager);
    }

    /**
     * 获取电站列表
     */
    private void getPowerList(int pager) {
        // Requests one page filtered by the logged-in role, operator id and store id; username is
        // added only for a non-empty search.
        RequestParams params = new RequestParams("https://api.powerstation.example/index.php/Api/Ayhyy/selectStationList_new");
        params.addBodyParameter("p", pager + "");
        params.addBodyParameter("pagenum", "20");
        params.addBodyParameter("admin_group", AppApplication.getRole());
        params.addBodyParameter("yunwei_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        if (!TextUtils.isEmpty(nickname)) {
            params.addBodyParameter("username", nickname);
        }
        HttpUtils.getDataByNet(YwMainActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ll_error.setVisibility(View.GONE);
                if (hud != null) {
                    closeWaitProgress();
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                PowerListInfo powerListInfo = GsonUtils.jsonToObject(result, PowerListInfo.class);
                // A response that cannot be parsed, or that has no station list, leaves the
                // current rows untouched; the refresh indicators were already stopped above.
                if (powerListInfo == null || powerListInfo.info == null || powerListInfo.info.stationinfo == null) {
                    return;
                }
                //设置是否可以上拉加载
                if (powerListInfo.info.stationinfo.size() < 20) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
                // Page 1 replaces the list, so refresh and search start clean; later pages append.
                if (pager == 1) {
                    powerInfos.clear();
                }
                powerInfos.addAll(powerListInfo.info.stationinfo);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // Rolls the field back after a failed load-more so the next attempt asks for the
                // same page again: if page 3 fails, pager returns to 2 and the next onLoadMore
                // requests 3. A failed page 1 is left at 1.
                if (pager > 1) {
                    YwMainActivity.this.pager--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ll_error.setVisibility(View.VISIBLE);
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        iv_person_center.setOnClickListener(this);
        iv_add_user.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        btn_re.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //刷新
                pager = 1;
                getPowerList(pager);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pager++;
                getPowerList(pager);
            }

        });
        // Search from the keyboard's search key; unlike the search icon, it also runs with an
        // empty box, which reloads the unfiltered list.
        et_power_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    nickname = et_power_name.getText().toString().trim();
                    pager = 1;
                    getPowerList(pager);
                    isEnter = true;
                }
                return isEnter;
            }
        });
        lv_dianzhan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into powerInfos, which assumes the list view has no
                // header rows.
                PowerListInfo.InfoBean.StationinfoBean power_info = powerInfos.get(position);
                PowerNewInfo temp_power_info = new PowerNewInfo();
                // Joins province, city, area, village and street with no separator, skipping any
                // part that is null or empty; all parts empty gives "".
                temp_power_info.address = (TextUtils.isEmpty(power_info.provincenm) ? "" : power_info.provincenm) + (TextUtils.isEmpty(power_info.citynm) ? "" : power_info.citynm) + (TextUtils.isEmpty(power_info.areanm) ? "" : power_info.areanm) + (TextUtils.isEmpty(power_info.villagenm) ? "" : power_info.villagenm) + (TextUtils.isEmpty(power_info.streetnm) ? "" : power_info.streetnm); //地址
                temp_power_info.user_id = power_info.userid;
                temp_power_info.user_store_id = power_info.user_store_id;
                temp_power_info.username = power_info.username;
                temp_power_info.longitude = power_info.longitude;
                temp_power_info.latitude = power_info.latitude;
                temp_power_info.station_picture = power_info.station_picture;
                temp_power_info.is_mark = power_info.is_mark;
                Intent in = new Intent(YwMainActivity.this,YwMainDetailActivity.class);
                // The detail screen reads power_user_id from the intent; power_detail carries the
                // copied row fields.
                in.putExtra("power_detail", temp_power_info);
                in.putExtra("power_user_id", power_info.userid);
                startActivity(in);
            }
        });
        //监听搜索框的内容变化，清空时重新加载列表
        et_power_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the box becomes empty, for example through the clear button;
                // nickname then becomes "", the filter is dropped and page 1 reloads with a
                // spinner.
                if (TextUtils.isEmpty(s)) {
                    nickname = et_power_name.getText().toString().trim();
                    pager = 1;
                    openWaitProgress("加载中");
                    getPowerList(pager);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_person_center://个人中心
                Intent in = new Intent(YwMainActivity.this, PersonActivity.class);
                startActivity(in);
                break;
            case R.id.iv_add_user://添加运营人员信息
                Intent intent = new Intent(YwMainActivity.this, AddUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_search://搜索
                nickname = et_power_name.getText().toString().trim();
                // An empty box shows a hint and sends no request, leaving the current list and
                // nickname unchanged.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast("请输入电站名称");
                    return;
                }
                pager = 1;
                openWaitProgress("加载中");
                getPowerList(pager);
                break;
            // Retry after the error view appeared; a success hides ll_error again.
            case R.id.btn_re://重试
                pager = 1;
                openWaitProgress("加载中");
                getPowerList(pager);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        currentTime = System.currentTimeMillis();
        // Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show the hint twice.
        // Math.abs also treats a clock that moved backwards as a long gap.
        if (Math.abs(currentTime-lastClickTime) > effectiveIntervalTime){ //时间间隔判定
            Toast.makeText(YwMainActivity.this,"再按一次退出", Toast.LENGTH_SHORT).show();
            lastClickTime = currentTime; //更新点击时间
        }else{
            //连续点击退出应用，调用自定义的多Activity管理类的关闭所有Activity方法
            ActivityManagerUtils.getInstance().finishAllActivity();

        }
    }
    /**
     * 监测版本
     */
    private void checkVersion() {
        RequestParams params = new RequestParams("https://api.powerstation.example/index.php/Api/Ayhyy/get_banben");
        params.addBodyParameter("type", "Android");
        params.addBodyParameter("different", "1");
        HttpUtils.getDataByNet(YwMainActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ServiceVersionInfo versionInfo = GsonUtils.jsonToObject(result, ServiceVersionInfo.class);
                // Any missing field abandons the check silently; network errors are ignored as
                // well.
                if (versionInfo == null || versionInfo.info == null
                        || versionInfo.info.version_code == null || versionInfo.info.app_download_path == null) {
                    return;
                }
                //监测版本更新
                UpdateManager update = new UpdateManager(YwMainActivity.this, versionInfo.info.version_code, "https://api.powerstation.example/" + versionInfo.info.app_download_path);
                update.checkUpdate();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 打开圆形等待进度条
     */
    public void openWaitProgress(String content) {
        // Creates a new, non-cancellable spinner that dims the screen by half; the reference to
        // the previous one is overwritten.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * 关闭圆形等待进度条
     */
    public void closeWaitProgress() {
        // Assumes openWaitProgress has run at least once; otherwise hud is null.
        hud.dismiss();
    }

}

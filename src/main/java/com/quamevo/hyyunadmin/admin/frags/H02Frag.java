/*
 * Shows a paged, filterable list of power stations and drives every action on them: search,
 * filters, area selection, map, scan-to-add, notes, favourites, state change and deletion.
 * getPowerList is the single loader. Each trigger (pull-to-refresh, load-more, search, filter
 * result, EventBus message, retry) first sets the filter fields, the shared AppApplication area
 * fields and pager, then calls it. Its callback replaces or extends powerInfos, which the
 * HomeAdapter displays. initView must run before initListener and initData, because both
 * dereference the views it binds. The long-press menu and its network calls edit powerInfos in
 * place or post "update_power_list" to trigger a full reload.
 */
package com.quamevo.hyyunadmin.admin.frags;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activity2.SelectAreaListActivity;
import com.quamevo.hyyunadmin.admin.activity2.SelectSearchAreaPowerActivity;
import com.quamevo.hyyunadmin.admin.activity2.YZListActivity;
import com.quamevo.hyyunadmin.admin.activitys.EditPowerStationNewActivity;
import com.quamevo.hyyunadmin.admin.activitys.PowerStationMapActivity;
import com.quamevo.hyyunadmin.admin.activitys.SaoErWeiMaNewActivity;
import com.quamevo.hyyunadmin.admin.activitys.SelectTypeActivity;
import com.quamevo.hyyunadmin.admin.adapters.HomeAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.utils.DimenUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.views.ClearEditText;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 首页2
 */

public class H02Frag extends BaseFrag {
    private ListView lv_dianzhan_list;
    /**
     * et_power_name_new is the live search box that supplies nickname; et_power_name is only ever
     * cleared, after an activity result.
     */
    private ClearEditText et_power_name, et_power_name_new;
    private ImageView iv_search, iv_search_icon, iv_sx, iv_dq;
    private HomeAdapter adapter;
    /**
     * Backing list shared by reference with HomeAdapter. Page-1 responses replace its contents and
     * later pages append. Mark and delete callbacks edit rows in place, and each such change is
     * followed by notifyDataSetChanged.
     */
    private List<PowerListInfo.InfoBean.StationinfoBean> powerInfos = new ArrayList<>();
    /**
     * One-based page number sent as p. Resetting it to 1 makes the next response replace the list,
     * onLoadMore increments it, and a failed request steps it back down.
     */
    private int pager = 1;
    private LinearLayout ll_error, ll_select_type, ll_select_area, ll_root, ll_dz_num, ll_default_zd, ll_zd, ll_dq_dz, ll_look_all_power_num;
    private Button btn_re;
    private TextView tv_dzlbname, tv21, tv22, tv23, tv24, tv_sx, tv_dq, tv_all_power_num, tv_cur_power_num, tv_look_all_power_num;
    private String manufacturers, realname_id;
    /**
     * The progress overlay last shown, or null before the first openWaitProgress call; callbacks
     * close it through closeWaitProgress.
     */
    private KProgressHUD hud;
    /**
     * Text box of the note dialog: shouDialog assigns it and submitData's success callback clears
     * it.
     */
    EditText et_content;
    /**
     * Assigned from the SelectAreaListActivity reply (request 101, result 201).
     */
    private String qvid, shiid, shengid, xianid;
    /**
     * The note dialog built by shouDialog, kept in a field so submitData's success callback can
     * dismiss it.
     */
    Dialog dialog;
    /**
     * Copied from info.ids on each successful list response and forwarded to the map screen only
     * when non-empty.
     */
    private String ids; //地图找电站用的ids

    /**
     * Free-text search sent as search_text when non-empty. It is filled from the search box or
     * from the status picker reply, and emptied when a filter or area screen is opened.
     */
    public String nickname;
    /**
     * yz_id, power_status, nbq_type_id and gxh_id form the filter set. Each is sent only when
     * non-empty, as yezhu_id, power_status, manufacturers and label_id, and any non-empty one
     * switches the filter indicator to the accent colour.
     */
    public String yz_id; //业主
    /**
     * Static, so this filter value is shared by every H02Frag instance and outlives any single
     * one.
     */
    public static String power_status; //电站状态
    public String nbq_type_id; //逆变器品牌
    public String gxh_id; //标签

    /**
     * A pull-down fires onRefresh for page 1 and reaching the bottom fires onLoadMore for the next
     * page. Both request callbacks call finishRefreshing and finishLoadmore so the header and
     * footer animations end.
     */
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Returns a new fragment with no argument bundle, so all state starts from the field defaults.
     */
    public static H02Frag getInstance() {
        return new H02Frag();
    }

    /**
     * Layout used for this fragment; it has to contain every id looked up in initView and
     * initListener.
     */
    @Override
    public int getLayoutId() {
        return R.layout.frag_02;
    }

    /**
     * Binds every view field by id and configures the refresh layout; initListener and initData
     * rely on these fields being non-null.
     */
    @Override
    public void initView() {
        lv_dianzhan_list = (ListView) findViewById(R.id.lv_dianzhan_list);
        et_power_name = (ClearEditText) findViewById(R.id.et_power_name);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        btn_re = (Button) findViewById(R.id.btn_re);
        tv_dzlbname = (TextView) findViewById(R.id.tv_dzlbname);
        tv21 = (TextView) findViewById(R.id.tv21); //地区
        tv22 = (TextView) findViewById(R.id.tv22); //逆变器
        tv23 = (TextView) findViewById(R.id.tv23); //业主
        tv24 = (TextView) findViewById(R.id.tv24); //状态

        ll_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        iv_search_icon = (ImageView) findViewById(R.id.iv_search_icon);
        et_power_name_new = (ClearEditText) findViewById(R.id.et_power_name_new);

        iv_sx = (ImageView) findViewById(R.id.iv_sx);
        tv_sx = (TextView) findViewById(R.id.tv_sx); //筛选

        iv_dq = (ImageView) findViewById(R.id.iv_dq);
        tv_dq = (TextView) findViewById(R.id.tv_dq); //地区

        ll_dz_num = (LinearLayout) findViewById(R.id.ll_dz_num);
        ll_default_zd = (LinearLayout) findViewById(R.id.ll_default_zd);

        ll_zd = (LinearLayout) findViewById(R.id.ll_zd);
        ll_dq_dz = (LinearLayout) findViewById(R.id.ll_dq_dz);
        ll_look_all_power_num = (LinearLayout) findViewById(R.id.ll_look_all_power_num);

        tv_look_all_power_num = (TextView) findViewById(R.id.tv_look_all_power_num);
        tv_cur_power_num = (TextView) findViewById(R.id.tv_cur_power_num);
        tv_all_power_num = (TextView) findViewById(R.id.tv_all_power_num);

        // Arrow-style header for pull-to-refresh and a LoadingView footer. With auto load-more on,
        // scrolling to the end fires onLoadMore without an extra pull.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(mContext);
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setAutoLoadMore(true);


        // The title comes from the stored store_name: empty or missing gives "电站列表", while a name
        // such as "A" gives "A-电站列表".
        String store_name = PreferencesUtils.getString(mContext, "store_name");
        if (TextUtils.isEmpty(store_name)) {
            tv_dzlbname.setText("电站列表");
        } else {
            tv_dzlbname.setText(store_name + "-电站列表");
        }

        // The isRegistered guard keeps repeated initView calls from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void initData() {
        // The adapter holds powerInfos itself, so later clear/addAll/remove calls on that list
        // appear after notifyDataSetChanged.
        adapter = new HomeAdapter(mContext, powerInfos, 0);
        lv_dianzhan_list.setAdapter(adapter);

        // The first load starts at page 1 without opening a progress overlay, so hud may still be
        // null when the callback runs.
        pager = 1;
        getPowerList();

        // Colours the filter indicator from the current filter fields before the first response
        // arrives.
        if (TextUtils.isEmpty(yz_id) && TextUtils.isEmpty(power_status) && TextUtils.isEmpty(nbq_type_id) && TextUtils.isEmpty(gxh_id)) {
            tv_sx.setTextColor(Color.parseColor("#888888"));
            iv_sx.setImageResource(R.mipmap.search_icon_sx);
        } else {
            tv_sx.setTextColor(getResources().getColor(R.color.color_bg));
            iv_sx.setImageResource(R.mipmap.search_icon_search_pressed);
        }

    }

    // 接收事件
    public void onEventMainThread(String type) {
        // EventBus calls this on the main thread for posted String events, following the
        // onEventMainThread naming convention. Only "update_power_list", posted for example by
        // change_jianshe, reloads from page 1; other strings are ignored.
        if (type.equals("update_power_list")) {
            pager = 1;
            getPowerList();
        }
    }

    /**
     * Single loader for the list. It refreshes the filter and area indicators, picks which header
     * bar to show, builds the request from the current fields and pager, and posts it. The
     * callback then merges rows into powerInfos and updates the counters. The caller must set
     * pager beforehand: 1 to replace the list, or a higher page to append.
     */
    private void getPowerList() {

        // Filter indicator: grey text and plain icon when all four filter fields are empty,
        // otherwise the accent colour and the pressed icon.
        if (TextUtils.isEmpty(yz_id) && TextUtils.isEmpty(power_status) && TextUtils.isEmpty(nbq_type_id) && TextUtils.isEmpty(gxh_id) ) {
            tv_sx.setTextColor(Color.parseColor("#888888"));
            iv_sx.setImageResource(R.mipmap.search_icon_sx);
        } else {
            tv_sx.setTextColor(getResources().getColor(R.color.color_bg));
            iv_sx.setImageResource(R.mipmap.search_icon_search_pressed);
        }

        // The area indicator depends only on the province-level search id, so the lower levels
        // alone do not light it.
        if (!TextUtils.isEmpty(AppApplication.search_sheng_id)) {
            tv_dq.setTextColor(getResources().getColor(R.color.color_bg));
            iv_dq.setImageResource(R.mipmap.search_icon_location);
        } else {
            tv_dq.setTextColor(Color.parseColor("#888888"));
            iv_dq.setImageResource(R.mipmap.search_icon_location_default);
        }

        // With no filter and no province selected, the default bar is shown; otherwise the bar
        // with current and total station counts. nickname does not take part in this choice.
        if (TextUtils.isEmpty(yz_id) && TextUtils.isEmpty(power_status) && TextUtils.isEmpty(nbq_type_id) && TextUtils.isEmpty(gxh_id) && TextUtils.isEmpty(AppApplication.search_sheng_id)) {
            ll_default_zd.setVisibility(View.VISIBLE);
            ll_dz_num.setVisibility(View.GONE);
        } else {
            ll_default_zd.setVisibility(View.GONE);
            ll_dz_num.setVisibility(View.VISIBLE);
        }

        // Every load clears the stored addUser_id and the application-wide user and power info
        // before the request is sent.
        PreferencesUtils.putString(getActivity(), "addUser_id", "");
        AppApplication.setUserInfo(null);
        AppApplication.setPowerInfo(null);

        // Form body: page p with a fixed page size of 20, plus the admin and store ids from
        // AppApplication; each optional field below is added only when set.
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Ayhyy/selectStationList_new");
        params.addBodyParameter("p", pager + "");
        params.addBodyParameter("pagenum", "20");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        // Empty and null filter values are skipped entirely rather than sent blank, so the server
        // receives only the active filters.
        if (!TextUtils.isEmpty(yz_id)) {
            params.addBodyParameter("yezhu_id", yz_id);
        }
        if (!TextUtils.isEmpty(power_status)) {
            params.addBodyParameter("power_status", power_status);
        }
        if (!TextUtils.isEmpty(nbq_type_id)) {
            params.addBodyParameter("manufacturers", nbq_type_id);
        }
        if (!TextUtils.isEmpty(gxh_id)) {
            params.addBodyParameter("label_id", gxh_id);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.addBodyParameter("search_text", nickname);
        }

        // An area level is sent only when its id string is non-empty and parses to a positive
        // integer. The value sent is that id minus a fixed per-level offset: 1 for province, 2
        // city, 3 area, 4 town, 5 street. For example, search_sheng_id "12" sends province=11 and
        // search_shi_id "5" sends city=3. A non-numeric id makes Integer.parseInt throw
        // NumberFormatException before the request is made.
        if (!TextUtils.isEmpty(AppApplication.search_sheng_id) && Integer.parseInt(AppApplication.search_sheng_id) > 0) {
            params.addBodyParameter("province", (Integer.parseInt(AppApplication.search_sheng_id) - 1) + "");
        }
        if (!TextUtils.isEmpty(AppApplication.search_shi_id) && Integer.parseInt(AppApplication.search_shi_id) > 0) {
            params.addBodyParameter("city", (Integer.parseInt(AppApplication.search_shi_id) - 2) + "");
        }
        if (!TextUtils.isEmpty(AppApplication.search_qu_id) && Integer.parseInt(AppApplication.search_qu_id) > 0) {
            params.addBodyParameter("area", (Integer.parseInt(AppApplication.search_qu_id) - 3) + "");
        }
        if (!TextUtils.isEmpty(AppApplication.search_zhen_id) && Integer.parseInt(AppApplication.search_zhen_id) > 0) {
            params.addBodyParameter("town", (Integer.parseInt(AppApplication.search_zhen_id) - 4) + "");
        }
        if (!TextUtils.isEmpty(AppApplication.search_xiang_id) && Integer.parseInt(AppApplication.search_xiang_id) > 0) {
            params.addBodyParameter("street", (Integer.parseInt(AppApplication.search_xiang_id) - 5) + "");
        }

        // Both callbacks stop the refresh animations and close the overlay if one exists, so a
        // load never leaves a spinner behind whichever way it ends.
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The error view is hidden as soon as any success arrives, even before the body is
                // parsed.
                ll_error.setVisibility(View.GONE);
                if (hud != null) {
                    closeWaitProgress();
                }

                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // Each level of the parsed response is null-checked. A body without info or
                // stationinfo leaves the list and the load-more setting unchanged.
                PowerListInfo powerListInfo = new Gson().fromJson(result, PowerListInfo.class);
                if (powerListInfo != null) {
                    if (powerListInfo.info != null) {
                        if (powerListInfo.info.stationinfo != null) {
                            // A page shorter than the page size of 20 is treated as the last one.
                            // For example, 20 rows keep load-more enabled, while 13 rows or an
                            // empty list disable it until a later full page enables it again.
                            if (powerListInfo.info.stationinfo.size() < 20) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }

                            // Page 1 scrolls to the top and clears the old rows before adding, so
                            // refresh, search and filter changes replace the list. Higher pages
                            // append.
                            if (pager == 1) {
                                lv_dianzhan_list.smoothScrollToPosition(0); //滑动到首位
                                powerInfos.clear();
                            }
                            powerInfos.addAll(powerListInfo.info.stationinfo);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // The counters come from the same response: with allNum 120 and selectNum 35, the
                // labels read "查看全部120个电站", "当前电站数量：35个" and "电站总数：120个". ids is also stored here
                // for the map screen.
                if (powerListInfo != null) {
                    if (powerListInfo.info != null) {
                        tv_look_all_power_num.setText("查看全部" + powerListInfo.info.allNum + "个电站");
                        tv_cur_power_num.setText("当前电站数量：" + powerListInfo.info.selectNum + "个");
                        tv_all_power_num.setText("电站总数：" + powerListInfo.info.allNum + "个");
                        ids = powerListInfo.info.ids;
                    }
                }

            }

            @Override
            public void onError() {
                // Rolls back the page that failed, so the next load-more requests the same page
                // again: for example, going from 2 to 3 fails and pager returns to 2. A failed
                // page-1 load stays at 1.
                if (pager > 1) {
                    pager--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // The error view is shown for any failure, including a failed load-more, while the
                // rows already loaded stay in the list.
                ll_error.setVisibility(View.VISIBLE);
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    /**
     * Wires every click target to onClick and attaches the refresh, scroll, search box, item and
     * long-press listeners. The views come from initView, which must already have run.
     */
    @Override
    public void initListener() {
        findViewById(R.id.iv_add).setOnClickListener(this); //扫码添加
        findViewById(R.id.iv_map).setOnClickListener(this); //地图找电站
        iv_search_icon.setOnClickListener(this);
        ll_root.setOnClickListener(this);
        btn_re.setOnClickListener(this);
        tv21.setOnClickListener(this);
        tv22.setOnClickListener(this);
        tv23.setOnClickListener(this);
        tv24.setOnClickListener(this);
        findViewById(R.id.ll_error).setOnClickListener(this);
        ll_select_type.setOnClickListener(this);
        ll_select_area.setOnClickListener(this);
        ll_zd.setOnClickListener(this);
        ll_dq_dz.setOnClickListener(this);
        ll_look_all_power_num.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1 and keeps the current filters and search
                // text.
                pager = 1;
                getPowerList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Increments pager before loading; onError decrements it again if the request
                // fails.
                pager++;
                getPowerList();
            }
        });

        lv_dianzhan_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动状态变化时
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, such as starting or stopping a fling, drops focus
                // from the search box and hides the keyboard.
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());
            }

            // 正在滚动时回调
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });


        et_power_name_new.setOnClearClickListener(new ClearEditText.onClearClickListener() {
            @Override
            public void onClearClickListener() {
                // Tapping the clear icon drops only the text search and reloads page 1 with the
                // overlay; the filters and area stay in place.
                nickname = "";
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
            }
        });

        et_power_name_new.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The IME search key does the same reset as the search icon in onClick: it clears
                // every filter, both sets of area fields and both level strings, then searches by
                // the box text alone.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    et_power_name_new.clearFocus();
                    KeyboardUtils.closeKeyboard(getActivity());

                    yz_id = "";
                    power_status = "";
                    nbq_type_id = "";
                    gxh_id = "";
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

                    AppApplication.default_level = "";
                    AppApplication.search_level = "";

                    // The trimmed box text becomes the search; an empty box leaves nickname empty,
                    // so no search_text is sent.
                    nickname = et_power_name_new.getText().toString().trim();
                    pager = 1;
                    openWaitProgress("加载中");
                    getPowerList();
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the action still runs.
                return false;
            }
        });

        lv_dianzhan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());

                // A station whose power_status is "0" opens the edit screen with its userid and
                // username. Any other status, including null, opens the detail screen.
                if ("0".equals(powerInfos.get(position).power_status)) {
                    Intent in = new Intent(mContext, EditPowerStationNewActivity.class);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    in.putExtra("power_name", powerInfos.get(position).username);
                    startActivity(in);
                } else {
                    PowerListInfo.InfoBean.StationinfoBean power_info = powerInfos.get(position);

                    PowerNewInfo temp_power_info = new PowerNewInfo();
                    // The address joins the non-empty parts in order and skips empty ones:
                    // provincenm "江苏省", citynm "南京市" and the rest empty give "江苏省南京市".
                    temp_power_info.address = (TextUtils.isEmpty(power_info.provincenm) ? "" : power_info.provincenm) + (TextUtils.isEmpty(power_info.citynm) ? "" : power_info.citynm) + (TextUtils.isEmpty(power_info.areanm) ? "" : power_info.areanm) + (TextUtils.isEmpty(power_info.villagenm) ? "" : power_info.villagenm) + (TextUtils.isEmpty(power_info.streetnm) ? "" : power_info.streetnm); //地址
                    temp_power_info.user_id = power_info.userid;
                    temp_power_info.user_store_id = power_info.user_store_id;
                    temp_power_info.username = power_info.username;
                    temp_power_info.longitude = power_info.longitude;
                    temp_power_info.latitude = power_info.latitude;
                    temp_power_info.station_picture = power_info.station_picture;
                    temp_power_info.is_mark = power_info.is_mark;

                    // The detail screen gets the copied PowerNewInfo plus the userid as a separate
                    // extra.
                    Intent in = new Intent(mContext, YwMainDetailActivity.class);
                    in.putExtra("power_detail", temp_power_info);
                    in.putExtra("power_user_id", powerInfos.get(position).userid);
                    startActivity(in);
                }

            }
        });

        lv_dianzhan_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                onLongDialog(powerInfos.get(position));
                return true;
            }
        });


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // in stays null for cases that do not navigate; only cases that assign it call
        // startActivity.
        Intent in = null;
        switch (view.getId()) {
            // Retry from the error view: reloads page 1 with the overlay and keeps all current
            // filters.
            case R.id.btn_re:
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();
                break;
            case R.id.iv_map:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());

                in = new Intent(mContext, PowerStationMapActivity.class);
                // Without a previous successful load, ids is empty and the map screen starts
                // without the ids extra.
                if (!TextUtils.isEmpty(ids)) {
                    in.putExtra("ids", ids);
                }
                startActivity(in);
                break;
            case R.id.iv_add:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());

                in = new Intent(mContext, SaoErWeiMaNewActivity.class);
                startActivity(in);
                break;
            case R.id.ll_root:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());
                // Moving focus to the root layout keeps the search box from taking focus back
                // after it is cleared.
                ll_root.requestFocus();
                break;
            case R.id.ll_select_type:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());
                // Opening the filter screen drops the text search and empties the box, so the
                // reply under request code 600 reloads by filters only.
                nickname = "";
                et_power_name_new.setText("");

                in = new Intent(getActivity(), SelectTypeActivity.class);
                in.putExtra("yz_id", yz_id);
                in.putExtra("power_status", power_status);
                in.putExtra("nbq_type_id", nbq_type_id);
                in.putExtra("gxh_id", gxh_id);
                startActivityForResult(in, 600);
                break;
            case R.id.iv_search_icon:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());

                // 清空：点击搜索按钮，则清空上次的筛选条件和地区，直接按输入内容搜索。
                yz_id = "";
                power_status = "";
                nbq_type_id = "";
                gxh_id = "";
                // Both the plain and the search_ copies of the five area levels are cleared here.
                // This drops the area parameters and turns the area indicator grey on this reload.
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

                AppApplication.default_level = "";
                AppApplication.search_level = "";

                // The search uses only the trimmed box text, taken after all other criteria have
                // been cleared.
                nickname = et_power_name_new.getText().toString().trim();
                pager = 1;
                openWaitProgress("加载中");
                getPowerList();


                break;
            case R.id.ll_select_area:
                et_power_name_new.clearFocus();
                KeyboardUtils.closeKeyboard(getActivity());
                // The area screen is started without expecting a result, so its choice is not
                // handled by onActivityResult; the text search is dropped here as well.
                nickname = "";
                et_power_name_new.setText("");

                in = new Intent(getActivity(), SelectSearchAreaPowerActivity.class);
                // With no stored search level, the screen gets start_state "0"; otherwise it gets
                // the previous level so it can reopen there.
                if (TextUtils.isEmpty(AppApplication.search_level)) {
                    in.putExtra("start_state", "0");
                } else {
                    in.putExtra("level", AppApplication.search_level);
                }
                in.putExtra("is_power_list_pager", "1");

                startActivity(in);
                break;
            case R.id.ll_dq_dz:
            case R.id.ll_zd:
                // Both header bars only scroll the list back to the first row; no data is
                // reloaded.
                lv_dianzhan_list.smoothScrollToPosition(0); //滑动到首位
                break;
            case R.id.ll_look_all_power_num:
                // 清空：点击查看全部电站个数，则清空筛选条件
                yz_id = "";
                power_status = "";
                nbq_type_id = "";
                gxh_id = "";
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

                // Unlike the search paths, this one also clears nickname and reloads without
                // opening the progress overlay.
                nickname = "";
                AppApplication.default_level = "";
                AppApplication.search_level = "";

                pager = 1;
                getPowerList();
                break;
            case R.id.tv22:
                in = new Intent(getActivity(), YZListActivity.class);
                // tv22, tv23 and tv24 all open YZListActivity, told apart by type 1, 2 and 3, and
                // their replies arrive under request codes 301, 302 and 303.
                in.putExtra("type", 1);
                startActivityForResult(in, 301);
                break;
            case R.id.tv23:
                in = new Intent(getActivity(), YZListActivity.class);
                in.putExtra("type", 2);
                startActivityForResult(in, 302);
                break;
            case R.id.tv24:
                in = new Intent(getActivity(), YZListActivity.class);
                in.putExtra("type", 3);
                startActivityForResult(in, 303);
                break;
            case R.id.tv21:
                KeyboardUtils.closeKeyboard(getActivity());
                in = new Intent(getActivity(), SelectAreaListActivity.class);
                // The area list answers with result code 201 under request code 101, and
                // onActivityResult checks for that pair.
                startActivityForResult(in, 101);
                break;
        }
    }

    /**
     * Dismisses any overlay still showing before creating the new one, so nested calls, such as
     * showTwo2 followed by change_jianshe, leave only one overlay on screen. The overlay cannot be
     * cancelled by the user.
     */
    public void openWaitProgress(String content) {
        if (hud != null) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false)
                .show();

    }

    /**
     * Dereferences hud directly, so openWaitProgress must have run at least once. Most callers
     * check hud for null first, while submitData and change_jianshe open it themselves before
     * their request.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Forwards permission results to the PermissionsManager singleton without handling them
        // here.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 从选择页面返回后，更新列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The area reply joins the non-empty names into tv21, falling back to "地区" when no
        // province is given: for example, province "浙江省" and city "杭州市" show "浙江省杭州市".
        if (requestCode == 101 && resultCode == 201) {
            nickname = "";
            shengid = data.getStringExtra("shengid");
            shiid = data.getStringExtra("shiid");
            qvid = data.getStringExtra("qvid");
            xianid = data.getStringExtra("xianid");
            String shengname = data.getStringExtra("shengname");
            String shiname = data.getStringExtra("shiname");
            String qvname = data.getStringExtra("qvname");
            String xianName = data.getStringExtra("xianName");
            String tx = (TextUtils.isEmpty(shengname) ? "地区" : shengname) + (TextUtils.isEmpty(shiname) ? "" : shiname) + (TextUtils.isEmpty(qvname) ? "" : qvname) + (TextUtils.isEmpty(xianName) ? "" : xianName);
            tv21.setText(tx);
        }
        // Each picker reply resets the other two picker labels, so only one picker choice is shown
        // at a time. The choice "全部" restores that picker's default label.
        if (requestCode == 301 && resultCode == 200) {
            //逆变器种类
            manufacturers = "";
            realname_id = "";
            nickname = "";
            tv23.setText("业主 ");
            tv24.setText("状态");

            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");

            if ("全部".equals(name)) {
                manufacturers = "";
                tv22.setText("逆变器种类");
            } else {
                manufacturers = name;
                tv22.setText(name);
            }
        } else if (requestCode == 302 && resultCode == 200) {
            //电站业主
            manufacturers = "";
            realname_id = "";
            nickname = "";
            tv22.setText("逆变器种类 ");
            tv24.setText("状态");
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            if ("全部".equals(name)) {
                realname_id = "";
                tv23.setText("业主");
            } else {
                // The owner picker stores the returned id rather than the name; the name only
                // labels tv23.
                realname_id = id;
                tv23.setText(name);
            }
        } else if (requestCode == 303 && resultCode == 200) {
            //电站状态
            manufacturers = "";
            realname_id = "";
            nickname = "";
            tv22.setText("逆变器种类 ");
            tv23.setText("业主 ");
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            // The status picker puts the chosen name into nickname, so the following reload sends
            // it as search_text; "全部" clears it.
            if ("全部".equals(name)) {
                nickname = "";
                tv24.setText("状态 ");
            } else {
                nickname = name;
                tv24.setText(name);
            }
        } else if (requestCode == 600 && resultCode == 200) {
            //筛选条件
            yz_id = data.getStringExtra("yz_id");
            // The request-600 reply replaces all four filters at once. A missing extra comes back
            // as null, which TextUtils.isEmpty treats as empty, so that filter is dropped.
            power_status = data.getStringExtra("power_status");
            nbq_type_id = data.getStringExtra("nbq_type_id");
            gxh_id = data.getStringExtra("gxh_id");
        }
        // Every return reloads page 1, including a cancelled screen or an unmatched request code,
        // and keeps whatever filters are then set.
        pager = 1;
        getPowerList();

        et_power_name.setText("");  //筛选后，全局查询框置为空
    }

    /**
     * Builds the long-press menu for one station. The items shown depend on its mark flag, its
     * power_status and its warning list, and each item closes the menu before acting.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void onLongDialog(PowerListInfo.InfoBean.StationinfoBean powerinfo) {

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_note_selsect, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The menu is fixed at 220dp wide and centred; the height comes from the layout.
        lp.width = DimenUtils.dpToPxInt(getActivity(), 220);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.show();

        LinearLayout ll_collect = (LinearLayout) dialog.findViewById(R.id.ll_collect);
        LinearLayout ll_comment = (LinearLayout) dialog.findViewById(R.id.ll_comment);
        LinearLayout ll_look_gj = (LinearLayout) dialog.findViewById(R.id.ll_look_gj);
        LinearLayout ll_change_state = (LinearLayout) dialog.findViewById(R.id.ll_change_state); //修改电站状态
        LinearLayout ll_delete_power = (LinearLayout) dialog.findViewById(R.id.ll_delete_power); //删除电站
        TextView tv_collect = (TextView) dialog.findViewById(R.id.tv_collect); //收藏按钮
        TextView tv_look_gj = (TextView) dialog.findViewById(R.id.tv_look_gj); //查看当前告警

        // Only is_mark == 1 counts as marked; any other value offers "收藏" and leads to
        // add_mark_station.
        if (powerinfo.is_mark == 1) {
            tv_collect.setText("取消收藏");
        } else {
            tv_collect.setText("收藏");
        }

        // Status "0" hides the note, alarm and state-change items and keeps delete. Any other
        // status hides delete instead.
        if ("0".equals(powerinfo.power_status)) {
            ll_comment.setVisibility(View.GONE);
            ll_look_gj.setVisibility(View.GONE);
            ll_change_state.setVisibility(View.GONE);
        } else {
            ll_delete_power.setVisibility(View.GONE);
            ll_change_state.setBackgroundResource(R.drawable.btn_bg_color_selector3);
        }

        // The warning check runs last and sets the alarm item's visibility itself: any non-empty
        // warning_list shows it, whatever power_status hid before.
        if (powerinfo.warning_list != null) {
            if (powerinfo.warning_list.size() != 0) {
                ll_look_gj.setVisibility(View.VISIBLE);
                tv_look_gj.setText("查看当前告警");
            } else {
                ll_look_gj.setVisibility(View.GONE);
            }
        } else {
            ll_look_gj.setVisibility(View.GONE);
        }

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request chosen follows the flag as it is now; changeListData flips the local
                // flag once the server answers.
                if (powerinfo.is_mark == 1) {
                    del_mark_station(powerinfo);
                } else {
                    add_mark_station(powerinfo);
                }
                dialog.dismiss();
            }
        });

        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the note dialog opens, so only one dialog is on
                // screen.
                dialog.dismiss();
                shouDialog(powerinfo);
            }
        });

        ll_look_gj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PowerNewInfo temp_power_info = new PowerNewInfo();
                temp_power_info.address = (TextUtils.isEmpty(powerinfo.provincenm) ? "" : powerinfo.provincenm) + (TextUtils.isEmpty(powerinfo.citynm) ? "" : powerinfo.citynm) + (TextUtils.isEmpty(powerinfo.areanm) ? "" : powerinfo.areanm) + (TextUtils.isEmpty(powerinfo.villagenm) ? "" : powerinfo.villagenm) + (TextUtils.isEmpty(powerinfo.streetnm) ? "" : powerinfo.streetnm); //地址
                temp_power_info.user_id = powerinfo.userid;
                temp_power_info.user_store_id = powerinfo.user_store_id;
                temp_power_info.username = powerinfo.username;
                temp_power_info.longitude = powerinfo.longitude;
                temp_power_info.latitude = powerinfo.latitude;
                temp_power_info.station_picture = powerinfo.station_picture;
                temp_power_info.is_mark = powerinfo.is_mark;

                Intent in = new Intent(mContext, YwMainDetailActivity.class);
                in.putExtra("power_detail", temp_power_info);
                in.putExtra("power_user_id", powerinfo.userid);
                // Same detail screen as a normal tap, with the extra gz_pager "1" added.
                in.putExtra("gz_pager", "1");
                startActivity(in);

                dialog.dismiss();
            }
        });

        ll_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Delete and state change both go through a confirmation dialog first.
                showTwo2(powerinfo);
            }
        });

        ll_delete_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showTwo(powerinfo);
            }
        });

    }

    /**
     * Unmarks a favourite on the server, then flips the row's local flag. It opens no overlay of
     * its own, so the close is guarded.
     */
    private void del_mark_station(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Power/del_mark_station");
        params.addBodyParameter("user_id", powerinfo.userid);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                // The server message is shown and the local flag toggled without reloading the
                // page, so the scroll position and loaded pages stay.
                changeListData(powerinfo.userid);
                if (hud != null) {
                    closeWaitProgress();
                }

            }

            @Override
            public void onError() {
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    /**
     * Marks a station as a favourite; on success it shows the server message and toggles the local
     * flag.
     */
    private void add_mark_station(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Power/add_mark_station");
        params.addBodyParameter("user_id", powerinfo.userid);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                if (hud != null) {
                    closeWaitProgress();
                }
                changeListData(powerinfo.userid);

            }

            @Override
            public void onError() {
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    /**
     * Opens a 290dp note dialog with the keyboard up. It stores the dialog and its text box in
     * fields that submitData's success callback uses later.
     */
    private void shouDialog(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_note_submit, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.dpToPxInt(getActivity(), 290);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        et_content = (EditText) dialog.findViewById(R.id.et_content);
        KeyboardUtils.openKeyboard(getActivity(), et_content);
        dialog.onWindowFocusChanged(true);

        //关闭
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.closeKeyboard(getActivity());
                dialog.dismiss();
            }
        });
        //按钮提交
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only note shows a toast and sends nothing; the dialog
                // stays open.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("输入内容");
                } else {
                    openWaitProgress("提交中");
                    submitData(powerinfo, content);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog by any route, whether the close icon, a successful submit or
                // back, also hides the keyboard.
                KeyboardUtils.closeKeyboard(getActivity());
            }
        });
    }

    /**
     * Posts the note for the station's userid. Success clears the box, closes the dialog and
     * broadcasts "note_refresh", while failure only closes the overlay, so the text stays for
     * another try.
     */
    private void submitData(PowerListInfo.InfoBean.StationinfoBean powerinfo, String content) {
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Power/add_station_notes");
        params.addBodyParameter("user_id", powerinfo.userid);
        params.addBodyParameter("content", content);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                ToastUtils.showToast(baseBean.msg);
                et_content.setText("");
                dialog.dismiss();
                EventBus.getDefault().post("note_refresh"); //笔记刷新
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Switches a station to the building state on the server. Instead of editing the row locally,
     * success posts "update_power_list", which onEventMainThread turns into a page-1 reload.
     */
    public void change_jianshe(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Power/switch2building");
        params.addBodyParameter("user_id", powerinfo.userid);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                EventBus.getDefault().post("update_power_list");
                closeWaitProgress();

            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button opens the "删除中" overlay and sends the
     * delete.
     */
    private void showTwo(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openWaitProgress("删除中");
                del_station(powerinfo);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setMessage("确认删除该电站？");
        builder.create().show();
    }

    /**
     * Confirmation for the state change. Its positive button opens an overlay and change_jianshe
     * opens another, which openWaitProgress handles by dismissing the first.
     */
    private void showTwo2(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openWaitProgress("加载中");
                change_jianshe(powerinfo);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setMessage("确定修改为建设状态？");
        builder.create().show();
    }

    /**
     * Deletes the station on the server, then removes its row locally instead of reloading the
     * list.
     */
    private void del_station(PowerListInfo.InfoBean.StationinfoBean powerinfo) {
        RequestParams params = new RequestParams("https://station-service.example/index.php/Api/Power/del_station");
        params.addBodyParameter("user_id", powerinfo.userid);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                // The row is removed before the overlay closes, so the list is already updated
                // when the spinner disappears.
                deleteListData(powerinfo.userid);
                if (hud != null) {
                    closeWaitProgress();
                }

            }

            @Override
            public void onError() {
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }


    /**
     * Toggles is_mark for every row whose userid matches: 0 becomes 1, and any other value becomes
     * 0. The adapter is then redrawn once.
     */
    public void changeListData(String userid) {
        for (int i = 0; i < powerInfos.size(); i++) {
            if (powerInfos.get(i).userid.equals(userid)) {
                if(powerInfos.get(i).is_mark == 0){
                    powerInfos.get(i).is_mark = 1;
                }else{
                    powerInfos.get(i).is_mark = 0;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans the list by index and removes a row whose userid matches the deleted station, then
     * notifies the adapter so the ListView redraws.
     */
    public void deleteListData(String userid) {
        for (int i = 0; i < powerInfos.size(); i++) {
            if (powerInfos.get(i).userid.equals(userid)) {
                powerInfos.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

}

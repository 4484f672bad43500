/*
 * Shows a paged list of alarms for the station passed in the intent as power_detail, in pages of
 * 20. A pull-down refresh or a watch_refresh event resets the page to 1 and replaces the rows,
 * while load-more asks for the next page and appends it. The pager field is shared by the
 * listeners and the callback, and load-more is turned off after a page shorter than 20. The hidden
 * top icon, when clicked, asks the hosting YwMainDetailActivity to change page.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;
import com.quamevo.hyyunadmin.yunwei.adapters.AlarmAdapter;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AlarmFrag extends BaseFrag {


    private TextView tv_name;
    private ImageView iv_home_geren;
    /**
     * Stays null without a power_detail extra, and then no request is ever sent.
     */
    private PowerListInfo.InfoBean.StationinfoBean powerinfo;
    private TwinklingRefreshLayout refreshLayout;
    private ListView lv_alarm_list;
    /**
     * Shared by reference with AlarmAdapter, so it is changed in place and never reassigned.
     */
    private List<AlarmInfoBean.InfoBean.AlarmInfo> alarm_infos = new ArrayList<>();
    private AlarmAdapter adapter;
    /**
     * Pages are 1-based; this holds the page last asked for.
     */
    private int pager = 1;

    /**
     * Takes no arguments; the station comes from the activity intent in initData.
     */
    public static AlarmFrag getInstance() {
        return new AlarmFrag();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm;
    }

    @Override
    public void initView() {
        lv_alarm_list = (ListView) view.findViewById(R.id.lv_alarm_list);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        // INVISIBLE keeps the icon's space in the layout, which GONE would not.
        iv_home_geren.setVisibility(View.INVISIBLE);
    }


    @Override
    public void initData() {
        tv_name.setText("告警信息");
        adapter = new AlarmAdapter(getActivity(), alarm_infos);
        lv_alarm_list.setAdapter(adapter);

        // refreshLayout is assigned here, not in initView, and initListener dereferences it, so
        // initData must run before initListener.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setAutoLoadMore(true);
        // The extra has to be this exact type, or the cast throws ClassCastException.
        powerinfo = (PowerListInfo.InfoBean.StationinfoBean) getActivity().getIntent().getSerializableExtra("power_detail");
        if (powerinfo != null) {
            getAlarmInfoList(pager);
        }
    }

    /**
     * Handles string events; only watch_refresh with a known station restarts from page 1. type
     * must not be null, since equals is called on it.
     */
    public void onEventMainThread(String type) {
        if (type.equals("watch_refresh") && powerinfo != null) {
            pager = 1;
            getAlarmInfoList(pager);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_home_geren.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (powerinfo != null) {
                    pager = 1;
                    getAlarmInfoList(pager);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (powerinfo != null) {
                    // The page is raised before the request and lowered again in onError, so a
                    // failure does not skip a page.
                    pager++;
                    getAlarmInfoList(pager);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The hosting activity has to be a YwMainDetailActivity, or the cast throws
            // ClassCastException.
            case R.id.iv_home_geren:
                ((YwMainDetailActivity) getActivity()).setSelectorPage();
                break;
        }
    }

    /**
     * The parameter hides the field: the callback compares the page that was asked for, while
     * onError changes the field.
     */
    private void getAlarmInfoList(final int pager) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/alarm");
        params.addBodyParameter("p", pager + "");
        // This page size has to match the 20 in the short-page check below; change both together.
        params.addBodyParameter("pagenum", "20");
        params.addBodyParameter("user_id", powerinfo.userid);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // Both indicators are stopped whatever started the request, including when parsing
                // fails.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                AlarmInfoBean bean = GsonUtils.jsonToObject(result, AlarmInfoBean.class);
                if (bean != null && bean.info != null && bean.info.alarm_info != null) {
                    // A page shorter than 20 ends paging. If the last page is exactly 20 rows, one
                    // more request runs, returns fewer, and then turns load-more off.
                    if (bean.info.alarm_info.size() < 20) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    // Page 1 replaces the rows, and only after a response parses, so a failed
                    // refresh keeps the old rows. Any later page appends.
                    if (pager == 1) {
                        alarm_infos.clear();
                    }
                    alarm_infos.addAll(bean.info.alarm_info);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // On failure both spinners stop and the rows already shown remain; a failed later
                // page is asked for again by the next load-more.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // The field is lowered only after a failed later page, so a failed page-1 request
                // leaves it at 1 and it never reaches 0; for example, a failure on page 3 sets the
                // field back to 2.
                if (pager > 1) {
                    AlarmFrag.this.pager--;
                }
            }
        });
    }

}

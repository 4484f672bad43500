/*
 * Shows a paged list of alarms for the station that the host activity's intent carries under
 * "power_detail", fetched 15 rows at a time. initView binds the views, and initData registers with
 * EventBus, attaches the adapter, sets up the refresh layout and loads page 1. initListener wires
 * pull-to-refresh, which goes back to page 1, and load-more, which asks for the next page. Every
 * fetch goes through getAlarmInfoList, whose callback stops the refresh animations, closes any
 * progress dialog, replaces or appends rows and switches load-more on or off. A posted
 * "alarm_refresh" string also reloads page 1 behind a blocking dialog, and the pager field is the
 * shared cursor that these paths advance, reset or roll back.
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
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;
import com.quamevo.hyyunadmin.yunwei.adapters.AlarmAdapter1;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean1;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AlarmFrag1 extends BaseFrag
{

    private ListView lv_alarm_list;
    private AlarmAdapter1 adapter;
    /**
     * Backing list shared by reference with the adapter; the fetch callback clears or appends to
     * it and then notifies the adapter.
     */
    private List<AlarmInfoBean1.InfoBean.AlarmInfo> alarm_infos = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Station taken from the intent; while it is null no request is ever sent, because every fetch
     * path checks it first.
     */
    private PowerListInfo.InfoBean.StationinfoBean powerinfo;
    /**
     * Page cursor, 1-based: reset to 1 on refresh, incremented on load-more, stepped back when a
     * later page fails.
     */
    private int pager = 1;
    /**
     * Created only by openWaitProgress and never set back to null, so once an event-driven reload
     * has run it stays non-null.
     */
    private KProgressHUD hud;
    private TextView tv_name;
    private ImageView iv_home_geren;

    /**
     * Registers at creation so String posts reach the instance early; posts that arrive before
     * initData are ignored because powerinfo is still null, and initData checks isRegistered so it
     * does not register twice.
     */
    public static AlarmFrag1 getInstance()
    {
        AlarmFrag1 fragment = new AlarmFrag1();
        if (!EventBus.getDefault().isRegistered(fragment))
        {
            EventBus.getDefault().register(fragment);
        }
        return fragment;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_alarm;
    }

    @Override
    public void initView()
    {
        lv_alarm_list = (ListView) view.findViewById(R.id.lv_alarm_list);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        // Hidden but still laid out, and initListener still gives it a click listener.
        iv_home_geren.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData()
    {


        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        tv_name.setText("告警信息");
        adapter = new AlarmAdapter1(getActivity(), alarm_infos);
        lv_alarm_list.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());   //SinaRefreshView
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setAutoLoadMore(true);


        powerinfo = (PowerListInfo.InfoBean.StationinfoBean) getActivity().getIntent().getSerializableExtra("power_detail");


        // Without a station no request goes out and the list stays empty.
        if (powerinfo != null)
        {

            getAlarmInfoList(pager);

        }


    }

    @Override
    public void initListener()
    {
        super.initListener();
        iv_home_geren.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {
                if (powerinfo != null)
                {
                    // Pull-down restarts at page 1 so the callback clears old rows before adding
                    // new ones.
                    pager = 1;
                    getAlarmInfoList(pager);

                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout)
            {
                if (powerinfo != null)
                {
                    // Advances the cursor before the request; onError steps it back if that
                    // request fails.
                    pager += 1;
                    getAlarmInfoList(pager);

                }

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.iv_home_geren:
                // Casts the host to YwMainDetailActivity; any other host would throw
                // ClassCastException here.
                YwMainDetailActivity activity = (YwMainDetailActivity) getActivity();
                activity.setSelectorPage();
                break;
        }
    }

    /**
     * EventBus delivers String posts to this method on the main thread; only "alarm_refresh" acts,
     * and only once a station is known.
     */
    public void onEventMainThread(String from)
    {
        if (from.equals("alarm_refresh") && powerinfo != null)
        {
            pager = 1;
            openWaitProgress("加载中");
            getAlarmInfoList(pager);
        }
    }


    /**
     * The parameter shadows the field, so the callbacks see the page this call asked for, while
     * AlarmFrag1.this.pager reaches the shared cursor.
     */
    private void getAlarmInfoList(final int pager)
    {
        RequestParams params = new RequestParams("https://api.server.example/index.php/Api/Ayhyy/alarm");
        params.addBodyParameter("p", pager + "");
        // Page size; the success callback compares the returned count against the same 15.
        params.addBodyParameter("pagenum", "15");
        params.addBodyParameter("user_id", powerinfo.userid);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener()
        {
            @Override
            public void onSuccess(String result, BaseBean baseBean)
            {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // hud is null until the first event-driven reload, and closeWaitProgress
                // dereferences it, hence the check.
                if (hud != null)
                {
                    closeWaitProgress();
                }
                AlarmInfoBean1 alarmInfoBean1 = GsonUtils.jsonToObject(result, AlarmInfoBean1.class);
                if (alarmInfoBean1 != null && alarmInfoBean1.info != null && alarmInfoBean1.info.alarm_info != null)
                {
                    // A short page is taken as the last one: 9 rows switch load-more off, while 15
                    // rows leave it on for another request.
                    if (alarmInfoBean1.info.alarm_info.size() < 15)
                    {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    else
                    {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    // Page 1 replaces the list; later pages append to it.
                    if (pager == 1)
                    {
                        alarm_infos.clear();
                    }

                    alarm_infos.addAll(alarmInfoBean1.info.alarm_info);
                    adapter.notifyDataSetChanged();

                }


            }

            @Override
            public void onError()
            {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // Undoes the increment from onLoadMore: if page 3 fails, the cursor returns to 2,
                // so the next load-more asks for page 3 again. A failed page 1 leaves the cursor
                // alone.
                if (pager > 1)
                {
                    AlarmFrag1.this.pager--;
                }
                if (hud != null)
                {
                    closeWaitProgress();
                }
            }
        });
    }


    /**
     * Dismisses any earlier dialog before building a new one, so only one is shown; it cannot be
     * cancelled and stays until a fetch callback closes it.
     */
    public void openWaitProgress(String content)
    {
        if (hud != null)
        {
            hud.dismiss();
        }
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * Callers must check hud for null first, since it is dereferenced here without a check.
     */
    public void closeWaitProgress()
    {
        hud.dismiss();
    }


}

/*
 * Lists the latest device warnings for the station that the host activity passes as the
 * "power_detail" intent extra. BaseFrag.onCreateView runs initView, initData and initListener in
 * turn, and initData reads that extra, starts getAlarmList and binds MyAdapter to alarm_list.
 * getAlarmList posts the user_id and, on success, refills alarm_list in place. The adapter holds
 * the same list object, so it sees the new rows. Pull-to-refresh and an "alarm_refresh" string on
 * the default EventBus both rerun the same request, the latter behind a spinner.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.adapters.AlarmNewAdapter;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmNewInfoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AlarmNewFrag extends BaseFrag {

    private ListView lv;
    private TextView tv_name;
    /**
     * Shared by reference with MyAdapter, and only cleared and refilled, never reassigned, so the
     * adapter always reads the current rows.
     */
    private List<AlarmNewInfoBean.InfoBean> alarm_list = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    private MyAdapter adapter;
    private KProgressHUD hud;

    private PowerNewInfo powerinfo;
    private int pager = 1;

    /**
     * Registers the new instance on the default EventBus before any view exists; onEventMainThread
     * ignores events until initData has set powerinfo.
     */
    public static AlarmNewFrag getInstance(){
        AlarmNewFrag alarmNewFrag = new AlarmNewFrag();
        if(!EventBus.getDefault().isRegistered(alarmNewFrag)){
            EventBus.getDefault().register(alarmNewFrag);
        }
        return alarmNewFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_watch_new;
    }

    @Override
    public void initView() {
        lv = (ListView) findViewById(R.id.lv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("告警");
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView sinaRefreshView=new SinaRefreshView(getActivity());
        sinaRefreshView.setArrowResource(R.drawable.arrow);
        sinaRefreshView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(sinaRefreshView);
        // Only the header pull-to-refresh is used; the request carries no page parameter, so there
        // is no load-more footer.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        // onDestroyView unregisters, so this registers again when the view is rebuilt; the check
        // avoids a second registration on first creation, when getInstance already registered.
        if(! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        // Without the extra no request is made and no adapter is set, so the list stays empty.
        if(powerinfo!=null){
            getAlarmList();
            adapter = new MyAdapter(getActivity(), alarm_list);
            lv.setAdapter(adapter);
        }
    }


    /**
     * 获取最新告警
     * param String user_id
     *
     * return json
     *
     */
    private void getAlarmList() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/get_dev_warning_list");
        params.addBodyParameter("user_id",powerinfo.user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // Ends the pull-to-refresh animation whichever path started the request.
                refreshLayout.finishRefreshing();
                // hud is only created by openWaitProgress on an "alarm_refresh" event. The first
                // load and pull-to-refresh reach this point with hud null or already dismissed.
                if(hud!=null){
                    closeWaitProgress();
                }

                AlarmNewInfoBean alarmNewInfoBean = new Gson().fromJson(result,AlarmNewInfoBean.class);
                // A response whose info is null leaves the current rows untouched instead of
                // clearing them.
                if(alarmNewInfoBean.info!=null){
                    alarm_list.clear();
                    alarm_list.addAll(alarmNewInfoBean.info);
                    // adapter must already be set when this runs; initData assigns it right after
                    // starting this request.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
                if(hud!=null){
                    closeWaitProgress();
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        // Pulling reloads the whole list the same way as the first load.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (powerinfo != null) {
                    getAlarmList();
                }
            }
        });

    }

    /**
     * brocast
     *
     * @param msg
     */
    public void onEventMainThread(String msg) {
        // Only "alarm_refresh" is handled; other strings on the same bus, such as "0" and "1" used
        // by the chart fragments, are ignored.
        if (msg.equals("alarm_refresh") && powerinfo != null) {
            openWaitProgress("加载中");
            getAlarmList();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_geren:
                // The header's back icon closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in getInstance and initData so a destroyed view stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each row is one data collector, and its devices appear in a nested ListView fed by
     * AlarmNewAdapter.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<AlarmNewInfoBean.InfoBean> alarm_list;

        public MyAdapter(Context context, List<AlarmNewInfoBean.InfoBean> mList) {
            this.context = context;
            this.alarm_list = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, giving zero rows.
            return alarm_list!=null ? alarm_list.size() : 0;
        }

        @Override
        public AlarmNewInfoBean.InfoBean getItem(int position) {
            return alarm_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AlarmNewInfoBean.InfoBean infoBean = getItem(position);
            // A row is inflated only when no recycled view is offered; recycled views are rebound
            // below.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dev1, null);
            TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
            tv_name.setText("数据采集器  SN" + infoBean.collector.sn);
            LinearLayout layout = ViewHolderUtil.get(convertView, R.id.ll_cjq);
            ListView lv_nbq_list = ViewHolderUtil.get(convertView, R.id.lv_nbq_list);
            // A fresh AlarmNewAdapter is built on every bind, because a recycled row may have
            // shown another collector's devices; the collector's SN is passed along with its
            // device list.
            lv_nbq_list.setAdapter(new AlarmNewAdapter(context,infoBean.device_list,infoBean.collector.sn));
            return convertView;
        }
    }

    /**
     * Each call first dismisses a HUD that an earlier call may still show, so only one is ever up
     * and closeWaitProgress closes it.
     */
    public void openWaitProgress(String content) {
        if (hud != null) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setLabel(content).setCancellable(false);
        hud.show();
    }

    /**
     * Assumes hud is set; the request callbacks check hud != null before calling this.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }

}

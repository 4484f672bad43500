/*
 * Lists the user's data collectors, each with its own devices nested under it, for the station
 * read from the intent extra "power_detail". initData sends getCollectorList, which posts user_id,
 * refills device_list and redraws MyAdapter. Each outer row shows the collector's serial number
 * and an inner ListView driven by NbqAdapter over that collector's devices, and tapping the row
 * opens CollectDetailActivity with the collector. Pull-to-refresh and a "watch_refresh" EventBus
 * event both repeat the same request, and the shared hud spinner is opened and closed around it.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.quamevo.hyyunadmin.yunwei.activitys.CollectDetailActivity;
import com.quamevo.hyyunadmin.yunwei.adapters.NbqAdapter;
import com.quamevo.hyyunadmin.yunwei.bean.DevListInfoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 说明：采集器及设备列表界面
 */
public class WatchNewFrag extends BaseFrag {

    private ListView lv;
    /**
     * The same list object is handed to MyAdapter, so clearing and refilling it in place is enough
     * before notifyDataSetChanged.
     */
    private List<DevListInfoBean.InfoBean> device_list = new ArrayList<>();
    private MyAdapter adapter;
    private TextView tv_name;
    private KProgressHUD hud;
    private PowerNewInfo powerinfo;
    private TwinklingRefreshLayout refreshLayout;
    private int pager = 1;

    /**
     * Registers on EventBus at creation so that refresh events can arrive; initData repeats this
     * behind the same check.
     */
    public static WatchNewFrag getInstance() {
        WatchNewFrag fragment = new WatchNewFrag();
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_watch_new;
    }

    @Override
    public void initView() {
        lv = (ListView) findViewById(R.id.lv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("设备");

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With no station info, no request is sent and no adapter is set.
        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        if (powerinfo != null) {
            // 获取采集器及设备列表
            getCollectorList();
            adapter = new MyAdapter(getActivity(), device_list);
            lv.setAdapter(adapter);
        }
    }

    /**
     * 获取采集器及其下设备的列表
     */
    private void getCollectorList() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/get_col_dev_list");
        params.addBodyParameter("user_id", powerinfo.user_id);
        // Posts only user_id; the reply is parsed with Gson into DevListInfoBean.
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean bean) {
                // The refresh header is closed on success and on error so the pull-down gesture
                // ends.
                refreshLayout.finishRefreshing();
                if (hud != null)
                    closeWaitProgress();
                DevListInfoBean devInfo = new Gson().fromJson(result, DevListInfoBean.class);
                // A reply with no info keeps the rows already shown.
                if (devInfo.info != null) {
                    device_list.clear();
                    device_list.addAll(devInfo.info);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
                if (hud != null)
                    closeWaitProgress();
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Reloads only when station info was found; the callbacks then close the header.
                if (powerinfo != null) {
                    getCollectorList();
                }
            }
        });
    }

    // 收到刷新事件时重新加载列表
    public void onEventMainThread(String event) {
        if (event.equals("watch_refresh") && powerinfo != null) {
            openWaitProgress("加载中");
            getCollectorList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_geren:
                // The header button here closes the host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void openWaitProgress(String loadTips) {
        // Any earlier spinner is dismissed so only one shows; the new one cannot be cancelled, so
        // it stays until a request callback closes it.
        if (hud != null)
            hud.dismiss();
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(loadTips)
                .setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        // Callers check that hud is non-null first.
        hud.dismiss();
    }

    class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the reference passed in, which is the fragment's device_list, not a copy.
         */
        private List<DevListInfoBean.InfoBean> device_list;

        public MyAdapter(Context context, List<DevListInfoBean.InfoBean> data) {
            this.context = context;
            this.device_list = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return device_list != null ? device_list.size() : 0;
        }

        @Override
        public DevListInfoBean.InfoBean getItem(int position) {
            return device_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DevListInfoBean.InfoBean deviceListBean = getItem(position);
            if (convertView == null) {
                // A recycled row is reused, and all its contents are set again below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dev, null);
            }
            TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
            // Assumes every item carries a collector object.
            tv_name.setText("数据采集器  SN" + deviceListBean.collector.sn);
            LinearLayout ll_cjq = ViewHolderUtil.get(convertView, R.id.ll_cjq);
            ListView lv_nbq_list = ViewHolderUtil.get(convertView, R.id.lv_nbq_list);
            // A new NbqAdapter is attached on every bind because a recycled row may have shown
            // another collector's devices.
            lv_nbq_list.setAdapter(new NbqAdapter(context, deviceListBean.device_list));
            ll_cjq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, CollectDetailActivity.class);
                    // The collector object goes to the detail screen as an intent extra under
                    // "collect_info".
                    in.putExtra("collect_info", deviceListBean.collector);
                    startActivity(in);
                }
            });
            return convertView;
        }
    }
}

/*
 * Lists the current alarms of one device, which is named by device_id and sn from the hosting
 * activity's intent. initView sets up the refresh header and a hidden footer. initData reads the
 * two ids, starts the first request and attaches the adapter, and a pull-down refresh repeats that
 * request. getNbqInfo parses the response into AlarmDetailInfoBean and replaces the contents of
 * alarm_list, a list the adapter holds by reference. After a non-empty result it writes the
 * refresh time into the footer.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmDetailInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class AlarmCurrentFragment extends BaseFrag {

    private ListView lv_yx_list;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * MyAdapter keeps this same instance, so the code changes it in place with clear and addAll;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<AlarmDetailInfoBean.InfoBean> alarm_list = new ArrayList<>();
    private MyAdapter myAdapter;
    private View footView;
    private TextView tv_footView;
    /**
     * Set once in initData, then read by the refresh listener and by getNbqInfo.
     */
    String device_id, sn;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_current;
    }

    @Override
    public void initView() {
        lv_yx_list = (ListView) findViewById(R.id.lv_yx_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        // The request carries no page parameter and each response replaces the whole list, so
        // load-more stays off.
        refreshLayout.setEnableLoadmore(false);
        footView = View.inflate(getActivity(), R.layout.foot_view_nbq_yx, null);
        tv_footView = (TextView) footView.findViewById(R.id.tv_footView);
        // The footer is added hidden and first shown after a non-empty response; after that it
        // stays visible with the last time, even if a later response is empty.
        footView.setVisibility(View.GONE);
        lv_yx_list.addFooterView(footView);
    }


    @Override
    public void initData() {
        super.initData();
        device_id = getActivity().getIntent().getStringExtra("device_id");
        sn = getActivity().getIntent().getStringExtra("sn");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra means no request is made
        // and the list stays empty; both ids are required.
        if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sn)) {
            getNbqInfo();
        }
        // The adapter wraps alarm_list itself, not a copy, so later changes show after
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(getActivity(), alarm_list);
        lv_yx_list.setAdapter(myAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sn)) {
                    getNbqInfo();
                }
            }
        });

    }

    private void getNbqInfo() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/get_warning_info_list");
        params.addBodyParameter("dev_id", device_id);
        params.addBodyParameter("sn", sn);
        params.addBodyParameter("is_curr", "1");
        // HttpUtils sends the three form parameters and reports back through onSuccess with the
        // raw result or through onError.
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The spinner stops before parsing, so it also stops when the body cannot be
                // parsed.
                refreshLayout.finishRefreshing();
                AlarmDetailInfoBean alarmDetailInfoBean = GsonUtils.jsonToObject(result, AlarmDetailInfoBean.class);
                // A null bean or null info leaves the rows already shown untouched.
                if (alarmDetailInfoBean != null && alarmDetailInfoBean.info != null) {
                    // Clearing first makes each response replace the rows instead of appending to
                    // them.
                    alarm_list.clear();
                    alarm_list.addAll(alarmDetailInfoBean.info);
                    myAdapter.notifyDataSetChanged();
                    if (alarm_list.size() != 0) {
                        // Formats the device's current local time, not a time from the server, in
                        // year-month-day hour:minute:second form.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        footView.setVisibility(View.VISIBLE);
                        tv_footView.setText("数据刷新时间：" + df.format(new Date()));
                    }
                }
            }

            @Override
            public void onError() {
                // Only the spinner is stopped; earlier rows and the footer time stay as they were.
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Reads its rows from the list it is given, which is the fragment's alarm_list, and shows
     * index_desc and bad_time for each row.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<AlarmDetailInfoBean.InfoBean> alarm_list;

        public MyAdapter(Context context, List<AlarmDetailInfoBean.InfoBean> alarm_list) {
            this.context = context;
            this.alarm_list = alarm_list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, with zero rows.
            return alarm_list != null ? alarm_list.size() : 0;
        }

        @Override
        public AlarmDetailInfoBean.InfoBean getItem(int position) {
            return alarm_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlarmDetailInfoBean.InfoBean infoBean = getItem(position);
            // A recycled convertView is reused, and only a new row inflates the layout; both views
            // are set again on every call so no stale text is left.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_list_detail, null);
            TextView tv_des = ViewHolderUtil.get(convertView, R.id.tv_des);
            TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);

            tv_des.setText(infoBean.index_desc);
            tv_time.setText(infoBean.bad_time);

            return convertView;
        }
    }
}

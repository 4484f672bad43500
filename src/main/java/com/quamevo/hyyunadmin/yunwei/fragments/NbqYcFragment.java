/*
 * Lists one device's rows fetched from the get_device_info endpoint with type "3" and shows each
 * row's four values through the inner adapter. initData reads device_id from the activity intent
 * and starts the first request. It then builds a hidden header and footer and binds MyAdapter to
 * nbqYcInfoList. Pull-down refresh repeats the request. Each successful response refills that
 * shared list in place. The footer reveals collect_end_time only after five taps in quick
 * succession. initListener attaches a listener to footView, so initData must have created footView
 * first.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.content.Context;
import android.os.SystemClock;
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
import com.quamevo.hyyunadmin.yunwei.bean.NbqYcInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class NbqYcFragment extends BaseFrag {

    private TwinklingRefreshLayout refreshLayout;
    private ListView lv_yx_list;
    private MyAdapter myAdapter;
    /**
     * This single list instance is also held by MyAdapter, so it is only mutated, never
     * reassigned. Replacing it would leave the adapter showing the old list.
     */
    private List<NbqYcInfoBean.InfoBean.YcInfoBean> nbqYcInfoList = new ArrayList<>();
    String device_id;
    /**
     * This value is updated only by a response with at least one row and is read only by the
     * footer tap handler.
     */
    String collect_end_time;
    private View headView;
    private View footView;
    private TextView tv_footView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nbq_yx;
    }

    @Override
    public void initView() {
        lv_yx_list = (ListView) findViewById(R.id.lv_yx_list);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        super.initData();

        device_id = getActivity().getIntent().getStringExtra("device_id");
        if (!TextUtils.isEmpty(device_id)) {
            getNbqInfo();
        }

        // The header and footer stay GONE, and the footer text stays INVISIBLE, until a response
        // brings at least one row.
        headView = View.inflate(getActivity(), R.layout.head_view_nbq_yc, null);
        headView.setVisibility(View.GONE);

        footView = View.inflate(getActivity(), R.layout.foot_view_nbq_yx, null);
        tv_footView = (TextView) footView.findViewById(R.id.tv_footView);
        tv_footView.setVisibility(View.INVISIBLE);
        footView.setVisibility(View.GONE);

        // The header and footer are added before setAdapter, which older Android versions require
        // for ListView.
        lv_yx_list.addHeaderView(headView);
        lv_yx_list.addFooterView(footView);

        myAdapter = new MyAdapter(getActivity(), nbqYcInfoList);
        lv_yx_list.setAdapter(myAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(device_id)) {
                    getNbqInfo();
                }
            }
        });

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler keeps the last COUNTS tap times, oldest first. Each tap shifts the
                // array left by one and appends the current time. For example, taps at 5000, 5200,
                // 5400, 5600 and 5800 ms leave mHits[0]=5000. Since 5000 >= 5800-1000, the
                // condition passes. Because the slots start at zero, fewer than five taps never
                // pass once uptime exceeds DURATION.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    // Clearing the array means the next reveal needs five fresh taps. Otherwise
                    // every further tap inside the window would pass again.
                    mHits = new long[COUNTS];//重新初始化数组
                    // Before any non-empty response has arrived, the gesture is used up without
                    // showing anything.
                    if (!TextUtils.isEmpty(collect_end_time)) {
                        tv_footView.setText("数据刷新时间：" + collect_end_time);
                        tv_footView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * COUNTS is a compile-time constant, so this initializer can use it even though it is declared
     * below.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 5;//连续点击5次
    static final long DURATION = 1000;//规定有效时间，连续点击5次，1秒内有效

    private void getNbqInfo() {
        RequestParams requestParams = new RequestParams("https://api.example/index.php/Api/Power/get_device_info");
        requestParams.addBodyParameter("device_id", device_id);
        requestParams.addBodyParameter("type", "3");
        HttpUtils.getDataByNet(getActivity(), requestParams, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The refresh is finished before parsing, and onError finishes it too, so the pull
                // header closes on every outcome.
                refreshLayout.finishRefreshing();
                NbqYcInfoBean nbqYcInfoBean = GsonUtils.jsonToObject(result, NbqYcInfoBean.class);
                if (nbqYcInfoBean != null && nbqYcInfoBean.info != null && nbqYcInfoBean.info.yc_info != null) {
                    // The list is cleared and refilled in place so the adapter, which holds the
                    // same reference, picks up the new rows.
                    nbqYcInfoList.clear();
                    nbqYcInfoList.addAll(nbqYcInfoBean.info.yc_info);
                    // An empty row list clears the displayed rows, but the header, the footer and
                    // the earlier collect_end_time are left as they were.
                    if (nbqYcInfoList.size() != 0) {
                        headView.setVisibility(View.VISIBLE);
                        footView.setVisibility(View.VISIBLE);
                        collect_end_time = nbqYcInfoBean.info.collect_end_time;
                    }
                    // If the parsed tree lacks info or yc_info, this is not reached and the old
                    // rows stay on screen.
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Adapts the fragment's list, which it receives by reference, and binds four text fields per
     * row from item_nbq_yc.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private List<NbqYcInfoBean.InfoBean.YcInfoBean> nbqYcInfoList;

        public MyAdapter(Context context, List<NbqYcInfoBean.InfoBean.YcInfoBean> nbqYcInfoList) {
            this.context = context;
            this.nbqYcInfoList = nbqYcInfoList;
        }

        @Override
        public int getCount() {
            // A null list is counted as zero rows instead of throwing.
            return nbqYcInfoList != null ? nbqYcInfoList.size() : 0;
        }

        @Override
        public NbqYcInfoBean.InfoBean.YcInfoBean getItem(int position) {
            return nbqYcInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NbqYcInfoBean.InfoBean.YcInfoBean ycInfoBean = getItem(position);

            // A recycled row view is reused when one is passed in; a new view is inflated only
            // when convertView is null. The same fields are then set on every call, so no stale
            // text survives reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_nbq_yc, null);
            }

            TextView tv_xh = ViewHolderUtil.get(convertView, R.id.tv_xh);
            TextView tv_ms = ViewHolderUtil.get(convertView, R.id.tv_ms);
            TextView tv_sz = ViewHolderUtil.get(convertView, R.id.tv_sz);
            TextView tv_dw = ViewHolderUtil.get(convertView, R.id.tv_dw);

            tv_xh.setText(ycInfoBean.index);
            tv_ms.setText(ycInfoBean.index_desc);
            tv_sz.setText(ycInfoBean.value_num);
            tv_dw.setText(ycInfoBean.index_unit);

            return convertView;
        }
    }
}

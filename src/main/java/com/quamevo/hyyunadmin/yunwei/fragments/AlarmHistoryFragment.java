/*
 * Lists history alarm records for one device, identified by the "device_id" and "sn" intent
 * extras, fetched 20 per page with is_curr sent as "2". initView sets up the list and refresh
 * layout, and initData reads the extras, starts the first request when both are non-empty, then
 * attaches the adapter. initListener wires pull-to-refresh and load-more. getNbqInfo builds each
 * request from the device_id, sn and pager fields, and its callback stops the animations, clears
 * on page 1, appends rows and enables load-more only after a full page. The nested MyAdapter
 * renders each record's description and time into item_alarm_list_detail rows.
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
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmDetailInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AlarmHistoryFragment extends BaseFrag
{

    private ListView lv_yx_list;
    private MyAdapter myAdapter;
    /**
     * Both are read in initData; a missing or empty value suppresses the initial request and the
     * pull-down reloads.
     */
    String device_id;
    String sn;
    private List<AlarmDetailInfoBean.InfoBean> alarm_list = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page cursor, 1-based, read by getNbqInfo when it builds the request body.
     */
    private int pager = 1;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_alarm_current;
    }

    @Override
    public void initView()
    {
        lv_yx_list = (ListView) findViewById(R.id.lv_yx_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // The header and footer views are built from mContext, while the adapter later uses
        // getActivity().
        SinaRefreshView headerView = new SinaRefreshView(mContext);   //SinaRefreshView
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(mContext);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setAutoLoadMore(true);

    }

    @Override
    public void initData()
    {

        super.initData();
        device_id = getActivity().getIntent().getStringExtra("device_id");
        sn = getActivity().getIntent().getStringExtra("sn");
        if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sn))
        {

            getNbqInfo();

        }

        // Wraps the same alarm_list instance the callback fills, so notifyDataSetChanged shows new
        // rows without handing them over again.
        myAdapter = new MyAdapter(getActivity(), alarm_list);
        lv_yx_list.setAdapter(myAdapter);
    }

    @Override
    public void initListener()
    {
        super.initListener();
        // Refresh handler that reissues the request with the current pager value, without
        // resetting it.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {

                if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sn))
                {

                    getNbqInfo();

                }

            }
        });

        // Second handler: pull-down restarts at page 1, and load-more moves to the next page.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {


                if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sn))
                {
                    pager = 1;
                    getNbqInfo();

                }




            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout)
            {

                // Increments first, so getNbqInfo reads the new page number when it builds the
                // request.
                pager += 1;
                getNbqInfo();

            }
        });

    }


    private void getNbqInfo()
    {
        RequestParams params = new RequestParams("https://api.server.example/index.php/Api/Power/get_warning_info_list");
        params.addBodyParameter("dev_id", device_id);
        params.addBodyParameter("sn", sn);
        params.addBodyParameter("is_curr", "2");
        params.addBodyParameter("p", "" + pager);
        // Page size; the callback treats fewer than 20 rows as the last page.
        params.addBodyParameter("pagenum", "20");
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener()
        {
            @Override
            public void onSuccess(String result, BaseBean baseBean)
            {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

                AlarmDetailInfoBean alarmDetailInfoBean = GsonUtils.jsonToObject(result, AlarmDetailInfoBean.class);

                if (alarmDetailInfoBean != null && alarmDetailInfoBean.info != null)
                {
                    // For example, 20 rows keep load-more on for another request, while 7 rows
                    // switch it off.
                    if (alarmDetailInfoBean.info.size() < 20)
                    {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    else
                    {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    // Pull-down resets pager to 1, so its result replaces the list; later pages
                    // append.
                    if (pager == 1)
                    {
                        alarm_list.clear();
                    }
                    alarm_list.addAll(alarmDetailInfoBean.info);
                    myAdapter.notifyDataSetChanged();

                }






            }

            @Override
            public void onError()
            {
                // Only stops the animations; the list keeps whatever it already had.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

            }
        });
    }


    /**
     * Reads rows from the list passed in, which is the fragment's alarm_list, so it never copies
     * data.
     */
    class MyAdapter extends BaseAdapter
    {
        private Context context;
        private List<AlarmDetailInfoBean.InfoBean> alarm_list;

        public MyAdapter(Context context, List<AlarmDetailInfoBean.InfoBean> alarm_list)
        {

            this.context = context;
            this.alarm_list = alarm_list;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows instead of throwing.
            return alarm_list != null ? alarm_list.size() : 0;
        }

        @Override
        public AlarmDetailInfoBean.InfoBean getItem(int position)
        {
            return alarm_list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the position as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AlarmDetailInfoBean.InfoBean infoBean = getItem(position);
            // Inflates only when there is no recycled row; with a null parent, the layout params
            // of the item's root element are not applied.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_list_detail, null);
            }
            // Looks up the child views through ViewHolderUtil on every call, for new and recycled
            // rows alike.
            TextView tv_des = ViewHolderUtil.get(convertView, R.id.tv_des);
            TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
            // Fills the row from the record's description and its time field.
            tv_des.setText(infoBean.index_desc);
            tv_time.setText(infoBean.bad_time);
            return convertView;
        }
    }
}

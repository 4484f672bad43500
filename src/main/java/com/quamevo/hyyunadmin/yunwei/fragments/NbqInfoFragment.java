/*
 * Shows one device's details in four text fields. The device id comes from the hosting activity's
 * intent. getNbqInfo posts that id with type "1" to the get_device_info endpoint, and setData
 * copies the parsed devInfo fields into the views. The request runs once from initData and again
 * on each pull-down refresh. Both paths read the shared device_id field and skip the call when it
 * is null or empty. initListener uses refreshLayout, so initView must have run before it.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.text.TextUtils;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.yunwei.bean.NbqInfoBean;

import org.xutils.http.RequestParams;

public class NbqInfoFragment extends BaseFrag {

    private TwinklingRefreshLayout refreshLayout;
    String device_id;

    private TextView tv_nbqbbh;
    private TextView tv_nbqdz;
    private TextView tv_nbqpp;
    private TextView tv_nbqrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nbq_info;
    }

    @Override
    public void initView() {
        tv_nbqpp = (TextView) findViewById(R.id.tv_nbqpp);
        tv_nbqrl = (TextView) findViewById(R.id.tv_nbqrl);
        tv_nbqbbh = (TextView) findViewById(R.id.tv_nbqbbh);
        tv_nbqdz = (TextView) findViewById(R.id.tv_nbqdz);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // The layout's default pull header is replaced with a SinaRefreshView that has its own
        // arrow and text color.
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        // Load-more is switched off, so pull-down refresh is the only gesture that triggers
        // getNbqInfo.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        super.initData();

        // When the extra is absent or empty, no request is made and the four fields keep their
        // layout text.
        device_id = getActivity().getIntent().getStringExtra("device_id");
        if (!TextUtils.isEmpty(device_id)) {
            getNbqInfo();
        }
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
    }

    private void getNbqInfo() {
        RequestParams requestParams = new RequestParams("https://api.example/index.php/Api/Power/get_device_info");
        requestParams.addBodyParameter("device_id", device_id);
        requestParams.addBodyParameter("type", "1");
        HttpUtils.getDataByNet(getActivity(), requestParams, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The refresh animation is ended before parsing, and onError also ends it, so a
                // pull gesture settles on either outcome.
                refreshLayout.finishRefreshing();
                NbqInfoBean nbqInfoBean = GsonUtils.jsonToObject(result, NbqInfoBean.class);
                // If any level of the parsed tree is null, setData is skipped and the fields keep
                // their previous values.
                if (nbqInfoBean != null && nbqInfoBean.info != null && nbqInfoBean.info.devInfo != null) {
                    setData(nbqInfoBean.info.devInfo);
                }
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
            }
        });
    }

    private void setData(NbqInfoBean.InfoBean.DevInfoBean devInfo) {
        tv_nbqpp.setText(devInfo.manufacturers);
        tv_nbqrl.setText(devInfo.capacity);
        tv_nbqdz.setText(devInfo.dev_id);
        tv_nbqbbh.setText(devInfo.version);

    }

}

/*
 * Shows a pull-to-refresh list of inverter rows for the station that the host activity passes in
 * its intent under "power_detail". initData reads that station and calls getNbq, which posts the
 * station's user_id and store_id, refills mList and redraws MyAdapter. A "watch_refresh" string
 * posted on EventBus runs getCollectorList, which builds the collector labels for the drop-down,
 * picks a default controlId and then runs getNbq again. The popup opened from iv_more sets
 * controlId from the tapped row and reloads. All requests share the single hud: openWaitProgress
 * replaces it, and each callback closes it when it exists.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.DimenUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;
import com.quamevo.hyyunadmin.yunwei.bean.CollectorBean;
import com.quamevo.hyyunadmin.yunwei.bean.NbqBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class WatchFrag extends BaseFrag {

    private ListView lv;
    /**
     * Backing list for MyAdapter; it is cleared and refilled in place, so the adapter keeps
     * reading the same object.
     */
    private List<NbqBean.InfoBean> mList = new ArrayList<>();
    private MyAdapter adapter;
    private ImageView iv_more;
    private TextView tv_name;
    private KProgressHUD hud;
    /**
     * Set only by getCollectorList; popup row positions index into it, in the same order as
     * dataList.
     */
    private List<CollectorBean.CollectorInfo> collectorList;
    private PowerListInfo.InfoBean.StationinfoBean powerinfo;
    private View v_bg;
    /**
     * Popup labels, one per entry of collectorList, rebuilt together with it so the indexes line
     * up.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Serial number of the chosen collector; null until the collector list loads or a popup row is
     * picked.
     */
    private String controlId;
    private TwinklingRefreshLayout refreshLayout;
    private int pager = 1;

    /**
     * Registers the new instance on EventBus right away so it can take "watch_refresh" events; the
     * isRegistered check stops a second registration, because initData registers too.
     */
    public static WatchFrag getInstance() {
        WatchFrag watchFrag = new WatchFrag();
        if (!EventBus.getDefault().isRegistered(watchFrag)) {
            EventBus.getDefault().register(watchFrag);
        }
        return watchFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_watch;
    }

    @Override
    public void initView() {
        lv = (ListView) findViewById(R.id.lv);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("设备监控");
        v_bg = findViewById(R.id.v_bg);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        // Only the pull-down header refresh is used; loading more is turned off.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        // Registers again when onDestroyView has unregistered this fragment and the view is being
        // built anew.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        powerinfo = (PowerListInfo.InfoBean.StationinfoBean) getActivity().getIntent().getSerializableExtra("power_detail");
        // Without station info nothing is requested and no adapter is set; getNbq and
        // getCollectorList both dereference powerinfo.
        if (powerinfo != null) {
            // 获取逆变器列表数据
            getNbq();
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        }
    }

    /**
     * 获取采集器列表，用于下拉框
     */
    private void getCollectorList() {
        // Posts the station's user_id and store_id; the reply is parsed with Gson into
        // CollectorBean.
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/home_get_collector_list");
        params.addBodyParameter("user_id", powerinfo.userid);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean bean) {
                // The spinner is closed only if one was ever created, since a request can run
                // without one.
                if (hud != null)
                    closeWaitProgress();
                CollectorBean collectorBean = new Gson().fromJson(result, CollectorBean.class);
                if (collectorBean.info != null && collectorBean.info.collectorList != null) {
                    collectorList = collectorBean.info.collectorList;
                    // Rebuilding labels in collector order keeps the indexes matched: collectors
                    // with sn A1 and B2 give the labels "采集器（A1)" and "采集器（B2)", and tapping row 1
                    // sets controlId to B2.
                    dataList.clear();
                    for (CollectorBean.CollectorInfo info : collectorList) {
                        dataList.add("采集器（" + info.sn + ")");
                    }

                    if (dataList.size() > 0) {
                        // The first collector is used only when none has been chosen, so a popup
                        // choice survives later refresh events.
                        if (controlId == null)
                            controlId = collectorList.get(0).sn;
                        // Shows a new spinner for the inverter reload that follows.
                        openWaitProgress("加载中");
                        getNbq();
                    }
                }
            }

            @Override
            public void onError() {
                if (hud != null)
                    closeWaitProgress();
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_home_geren).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        iv_more.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down reloads only once a collector is known; otherwise the header closes
                // at once so its animation does not stay open.
                if (!TextUtils.isEmpty(controlId)) {
                    getNbq();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    // 收到刷新事件时重新加载采集器列表
    public void onEventMainThread(String event) {
        if (event.equals("watch_refresh") && powerinfo != null) {
            openWaitProgress("加载中");
            getCollectorList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取全部采集器下的逆变器数据
     */
    private void getNbq() {
        // 根据用户的user_id、store_id请求本页面列表的数据
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/getAllCollectorDetail");
        // Posts the same user_id and store_id as the collector request.
        params.addBodyParameter("user_id", powerinfo.userid);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean bean) {
                // The refresh header is closed on success and on error, so every pull-down gesture
                // ends.
                refreshLayout.finishRefreshing();
                if (hud != null)
                    closeWaitProgress();
                NbqBean nbqBean = mGson.fromJson(result, NbqBean.class);
                // A reply with no info keeps the rows already shown.
                if (nbqBean.info != null) {
                    mList.clear();
                    mList.addAll(nbqBean.info);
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

    /**
     * Builds a focusable drop-down 150dp wide, listing dataList, under the tapped view.
     */
    private void showPopup(View v) {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_popupwindow, null);

        final PopupWindow mPopupWindow = new PopupWindow(mContentView, (int) DimenUtils.dpToPx(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touch so a tap outside the window
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView lv_type = (ListView) mContentView.findViewById(R.id.lv);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into collectorList because the popup adapter lists
                // dataList, which was built in the same order.
                controlId = collectorList.get(position).sn;
                mPopupWindow.dismiss();
                openWaitProgress("加载中");
                getNbq();
            }
        });

        // If the collector list has never loaded, dataList is empty and the popup shows no rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.lv_type, dataList);
        lv_type.setAdapter(adapter);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the dimming view shown before the popup opened, however the popup is
                // dismissed.
                v_bg.setVisibility(View.GONE);
            }
        });

        mPopupWindow.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_geren:
                ((YwMainDetailActivity) getActivity()).setSelectorPage();
                break;
            case R.id.iv_more:// 弹出框展示采集器sn
                // Shows the dimming view first; the popup's dismiss listener hides it again.
                v_bg.setVisibility(View.VISIBLE);
                showPopup(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData registers this fragment again if the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    public void openWaitProgress(String loadTips) {
        // Any earlier spinner is dismissed so that only one shows; the new one cannot be cancelled
        // and stays until a callback closes it.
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
        // Callers check that hud is non-null before calling this.
        hud.dismiss();
    }

    /**
     * Reads mList of the outer fragment directly, so getNbq's in-place refill shows up after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public NbqBean.InfoBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is, so every field below is set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nbq, null);
            }
            //获取item对应的bean
            final NbqBean.InfoBean itemData = getItem(position);
            //绑定数据到view上
            TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
            tv_name.setText("逆变器-" + itemData.dev_id + " (采集器" + itemData.sn + ")");
            TextView tv_fdl = ViewHolderUtil.get(convertView, R.id.tv_fdl);
            tv_fdl.setText(itemData.curr_capacity);
            TextView tv_gl = ViewHolderUtil.get(convertView, R.id.tv_gl);
            tv_gl.setText(itemData.curr_power);
            TextView tv_rl = ViewHolderUtil.get(convertView, R.id.tv_rl);
            // Capacity gets a "KW" suffix; the other numbers are shown as the raw strings sent by
            // the server.
            tv_rl.setText(itemData.capacity + "KW");
            TextView tv_ljfdl = ViewHolderUtil.get(convertView, R.id.tv_ljfdl);
            tv_ljfdl.setText(itemData.all_power);
            String stateStr = "";
            TextView tv_yx = ViewHolderUtil.get(convertView, R.id.tv_yx);
            // Codes 0, 1 and 2 map to run, fault and build labels with green, red and blue text;
            // any other code gives empty text and leaves the colour as it was.
            switch (itemData.statusX) {
                case 0:
                    stateStr = "运行";
                    tv_yx.setTextColor(getResources().getColor(R.color.yx_green_color));
                    break;
                case 1:
                    stateStr = "故障";
                    tv_yx.setTextColor(getResources().getColor(R.color.gz_red_color));
                    break;
                case 2:
                    stateStr = "建设";
                    tv_yx.setTextColor(getResources().getColor(R.color.js_blue_color));
                    break;
            }
            tv_yx.setText(stateStr);
            TextView tv_cj = ViewHolderUtil.get(convertView, R.id.tv_cj);
            tv_cj.setText(itemData.manufacturers);
            // 经度、纬度判断显示还是隐藏
            TextView tv_jd = ViewHolderUtil.get(convertView, R.id.tv_jd);
            TextView tv_wd = ViewHolderUtil.get(convertView, R.id.tv_wd);
            TableRow tb_jwd = ViewHolderUtil.get(convertView, R.id.tb_jwd);
            LinearLayout ll_sswz = ViewHolderUtil.get(convertView, R.id.ll_sswz);
            // The coordinates row and the location block show only when both values are non-null;
            // both branches set visibility because a recycled row may still carry the state of an
            // earlier item.
            if (itemData.longitude != null && itemData.latitude != null) {
                tv_jd.setText(itemData.longitude);
                tv_wd.setText(itemData.latitude);
                tb_jwd.setVisibility(View.VISIBLE);
                ll_sswz.setVisibility(View.VISIBLE);
            } else {
                tb_jwd.setVisibility(View.GONE);
                ll_sswz.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}

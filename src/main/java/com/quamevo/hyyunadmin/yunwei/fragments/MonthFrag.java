/*
 * Shows monthly statistics, for the station from the "power_detail" intent extra, as a bar chart.
 * initData registers on EventBus, styles the chart and axes, then loads the current month
 * formatted with the pattern yyyy-MM. getDataByNet shows a spinner and posts user_id, store_id and
 * the month. On success it runs initEntriesData and then show, which share the entries list; show
 * draws the chart and closes the spinner. A "1" string on the EventBus reloads using
 * HomeFrag.dateStr instead of the current month.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.DateUtils;
import com.quamevo.hyyunadmin.utils.YuePercentFormatter;
import com.quamevo.hyyunadmin.utils.ForamDataUtils;
import com.quamevo.hyyunadmin.yunwei.bean.TJBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class MonthFrag extends BaseFrag {
    private BarChart month_chart;
    private KProgressHUD hud;

    private PowerNewInfo powerinfo;

    /**
     * Registers before initData can set powerinfo; events that arrive earlier are dropped by the
     * null check in onEventMainThread.
     */
    public static MonthFrag getInstance(){
        MonthFrag monthFrag = new MonthFrag();
        if(!EventBus.getDefault().isRegistered(monthFrag)){
            EventBus.getDefault().register(monthFrag);
        }

        return monthFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_month;
    }

    @Override
    public void initView() {
        month_chart = (BarChart) view.findViewById(R.id.month_chart);
    }
    private XAxis xAxis;
    private YAxis yAxis;

    @Override
    public void initData() {
        // getInstance has already registered a fresh instance, so the check avoids registering it
        // a second time.
        if(! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        month_chart.setDrawGridBackground(false);
        month_chart.setNoDataTextDescription("正在加载中。。。");

        month_chart.getAxisRight().setEnabled(false);
        // Starts zoomed three times on the x axis and leaves the y scale at 1.
        month_chart.zoom(3f, 1f, 0f, 0f);
        month_chart.getLegend().setEnabled(false);
        month_chart.setScaleEnabled(false);
        xAxis = month_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // No labels are skipped, so every bar gets its xdata label.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextSize(12f);
        xAxis.setAvoidFirstLastClipping(false);
        yAxis = month_chart.getAxisLeft();
        xAxis.setDrawGridLines(false);
        yAxis.setStartAtZero(true);
        // The formatter set just below replaces this one, so y labels use mFormat1, e.g. 2500
        // shows as "2,500.0".
        yAxis.setValueFormatter(new YuePercentFormatter());
        yAxis.setTextSize(12f);
        yAxis.setValueFormatter(new YAxisValueFormatter(){
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return mFormat1.format(v);
            }
        });

        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        if(powerinfo !=null){
            // The first load always asks for the current month, whatever HomeFrag.dateStr holds;
            // the "1" event is what switches to that date.
            getDataByNet(DateUtils.format(System.currentTimeMillis(),"yyyy-MM"));
        }
    }

    public void onEventMainThread(String msg) {
        if (msg.equals("1") && powerinfo != null) {
            getDataByNet(HomeFrag.dateStr);
        }
    }



    private void getDataByNet(String date){
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/getCurrent_count");
        params.addBodyParameter("user_id", powerinfo.user_id);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        params.addBodyParameter("time", date);
        // Closed at the end of show on success, or in onError on failure.
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                TJBean bean = mGson.fromJson(result, TJBean.class);
                initEntriesData(bean);
                // Order matters: show wraps whatever entries holds, so initEntriesData must fill
                // it first.
                show(bean);
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Cleared and refilled on each load, then wrapped by show into a new BarDataSet.
     */
    public ArrayList<BarEntry> entries = new ArrayList<>();
    public BarDataSet dataset;
    public void initEntriesData(TJBean tj) {
        entries.clear();
        for (int n = 0; n < tj.info.current_power.ydata.datavalue.size(); n++) {
            String origeValue = tj.info.current_power.ydata.datavalue.get(n);
            float value;
            try {
                // On a parse failure only digits and dots are kept, e.g. "12.5kWh" becomes "12.5".
                // A minus sign is dropped, so "-3" becomes 3. Input with no digits, or with
                // several dots like "1.2.3", gives 0.
                value = Float.parseFloat(origeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // 只保留数字和小数点后再解析
                String result = "";
                char[] chars = origeValue.toCharArray();
                for (int i = 0; i < origeValue.length(); i++) {
                    if ("0123456789.".indexOf("" + chars[i]) != -1) {
                        result += chars[i];
                    }
                }
                value = ForamDataUtils.getFloat(result);
            }

            // The loop index n is the bar's x position, pairing value n with xdata label n.
            entries.add(new BarEntry(value, n));
        }
    }

    public void show(TJBean tj) {
        dataset = new BarDataSet(entries, "月统计");
        dataset.setColor(Color.parseColor("#00B3f6"));
        dataset.setHighLightAlpha(0);
        dataset.setValueTextColor(Color.parseColor("#00B3f6"));
        dataset.setValueTextSize(8f);
        // Half of each bar's slot is left as a gap between bars.
        dataset.setBarSpacePercent(50);
        dataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Every bar shows its value with two decimals, e.g. 12.5 as "12.50"; the day line
                // chart labels only every fourth point.
                return mFormat2.format(v);
            }
        });
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(dataset);
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.addAll(tj.info.current_power.xdata);
        BarData barData = new BarData(xVals, dataSets);
        month_chart.setData(barData);
        month_chart.setDescription("");
        // Between six and eight bars are visible at once, so a longer series does not fit on one
        // screen.
        month_chart.setVisibleXRangeMinimum(6f);
        month_chart.setVisibleXRangeMaximum(8f);
        month_chart.animateY(2000);
        month_chart.animateXY(5000, 5000);
        month_chart.invalidate();

        closeWaitProgress();
    }

    public void openWaitProgress(String content) {
        if (hud != null) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setLabel(content).setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        // Assumes hud is set; getDataByNet opens it before any path that reaches here.
        hud.dismiss();
    }
}

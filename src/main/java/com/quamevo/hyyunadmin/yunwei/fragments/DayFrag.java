/*
 * Draws the selected day's current-power figures, for the station from the "power_detail" intent
 * extra, as a smoothed line chart. initData registers on EventBus, styles the chart in
 * initLineCahrt, then calls getNetData, which shows a spinner and posts user_id, store_id and
 * HomeFrag.dateStr. A successful reply is parsed into TJBean and drawn by setData, which also
 * closes the spinner; a failed one only closes it. A "0" string on the EventBus repeats the
 * request with whatever date HomeFrag.dateStr then holds.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ForamDataUtils;
import com.quamevo.hyyunadmin.yunwei.bean.TJBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class DayFrag extends BaseFrag {

    private LineChart day_chart;
    private KProgressHUD hud;

    private PowerNewInfo powerinfo;

    /**
     * Registers at creation so the fragment can receive EventBus strings before its view exists;
     * onEventMainThread ignores them until powerinfo is set.
     */
    public static DayFrag getInstance(){
        DayFrag dayFrag = new DayFrag();
        if(!EventBus.getDefault().isRegistered(dayFrag)){
            EventBus.getDefault().register(dayFrag);
        }
        return dayFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    public void initView() {
        day_chart = (LineChart) view.findViewById(R.id.day_chart);
    }

    @Override
    public void initData() {
        // Registers again after onDestroyView has unregistered; the check skips the case where
        // getInstance already registered.
        if(! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Chart styling is applied before any data arrives, so the no-data text shows while the
        // first request runs.
        initLineCahrt();
        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        if(powerinfo !=null){
            getNetData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(String msg) {
        // "0" reloads this chart. MonthFrag listens for "1", and AlarmNewFrag for "alarm_refresh".
        if (msg.equals("0") && powerinfo != null) {
            getNetData();
        }
    }

    private void getNetData(){
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/getCurrent_count");
        params.addBodyParameter("user_id", powerinfo.user_id);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        params.addBodyParameter("time", HomeFrag.dateStr);
        // The spinner opened here is closed by setData on success or by onError on failure.
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                TJBean bean = mGson.fromJson(result, TJBean.class);
                setData(bean);
                day_chart.invalidate();
            }

            @Override
            public void onError() {
               closeWaitProgress();
            }
        });
    }

    /**
     * init LineChart
     */
    private void initLineCahrt() {
        day_chart.getAxisRight().setEnabled(false);
        day_chart.setDescription("");
        day_chart.setAlpha(0.8f);
        day_chart.setBorderColor(Color.rgb(213, 216, 214));
        day_chart.setTouchEnabled(false);
        day_chart.setDragEnabled(true);
        day_chart.setScaleEnabled(false);
        day_chart.setPinchZoom(true);
        day_chart.setBackgroundColor(Color.WHITE);

        day_chart.setDrawGridBackground(false);
        day_chart.setNoDataTextDescription("正在加载中。。。");

        day_chart.setDrawBorders(true);
        day_chart.setExtraRightOffset(20f);
        day_chart.setExtraBottomOffset(10f);
        XAxis xAxis = day_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextSize(12f);
        xAxis.setSpaceBetweenLabels(28);
        xAxis.setYOffset(15f);
        // Three labels are skipped after each drawn one, so only x indices 0, 4, 8 and so on are
        // labelled, which matches the every-fourth value labels in setData.
        xAxis.setLabelsToSkip(3);
        YAxis yAxis = day_chart.getAxisLeft();
        yAxis.setTextSize(12f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The formatter set a few lines below replaces this one, so y labels use mFormat1, e.g.
        // 1500 shows as "1,500.0".
        yAxis.setValueFormatter(new PercentFormatter());
        yAxis.setXOffset(15);
        yAxis.setYOffset(1);
        yAxis.setStartAtZero(true);
        // Forces exactly ten evenly spaced labels, starting from zero because of setStartAtZero.
        yAxis.setLabelCount(10, true);
        yAxis.setValueFormatter(new YAxisValueFormatter(){
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return mFormat1.format(v);
            }
        });
        day_chart.setScaleMinima(0.5f, 1f);
        Legend legend = day_chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(15f);
        legend.setTextColor(Color.rgb(104, 241, 175));
        legend.setFormSize(15f); // set the size of the legend forms/shapes
        // The legend is disabled, so the legend styling around it is not seen.
        legend.setEnabled(false);
        legend.setWordWrapEnabled(true);
    }

    private void setData(TJBean baseBean) {

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.clear();
        // Each xdata string labels the entry with the same index. With the blank label added next
        // there is one more x slot than values, e.g. 96 values give 97 slots.
        xVals.addAll(baseBean.info.current_power.xdata);
        // 右方界限宽度撑出空白
        xVals.add("");
        ArrayList<LineDataSet> dataSet = new ArrayList<LineDataSet>();
        dataSet.clear();
        ArrayList<Entry> yVals = new ArrayList<>();

        // Entries take their x index from the loop, so ydata value j pairs with xdata label j.
        for (int j = 0; j < baseBean.info.current_power.ydata.datavalue.size(); j++) {
            // A blank or non-numeric datavalue is drawn as 0.
            yVals.add(new Entry(ForamDataUtils.getFloat(baseBean.info.current_power.ydata.datavalue.get(j)), j));
        }

        LineDataSet set = new LineDataSet(yVals, "日统计");
        // Cubic mode with intensity 0.2 smooths the line between points; circles are off, so the
        // circle size and colours below take effect only if circles are turned on.
        set.setDrawCubic(true);
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(false);
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setCircleSize(4f);
        set.setDrawCircleHole(false);
        set.setCircleColor(Color.parseColor("#00B3f6"));
        set.setHighLightColor(Color.rgb(0, 0, 0));
        set.setColor(Color.parseColor("#00B3f6"));
        set.setValueTextColor(Color.parseColor("#00B3f6"));
        set.setValueTextSize(8f);
        set.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // 每隔4个点显示一次数值
                return (entry.getXIndex() % 4 == 0) ? (mFormat2.format(v))
                        : "";
            }
        });
        dataSet.add(set);
        LineData data = new LineData(xVals, dataSet);
        day_chart.setData(data);
        // Setting both the minimum and the maximum to 28 shows exactly 28 x slots at once, so a
        // longer series is viewed 28 slots at a time.
        day_chart.setVisibleXRangeMinimum(28);
        day_chart.setVisibleXRangeMaximum(28);
        day_chart.animateY(1000);
        day_chart.animateXY(3000, 3000);
        day_chart.invalidate();

        // Closes the spinner opened in getNetData; onError closes it on the failure path.
        closeWaitProgress();
    }

    /**
     * Each call replaces hud, after dismissing the one an earlier call may still show.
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

    public void closeWaitProgress() {
        // Assumes hud is set; every path that reaches this runs after getNetData has opened it.
        hud.dismiss();
    }
}

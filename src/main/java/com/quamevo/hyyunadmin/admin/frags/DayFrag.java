/*
 * Loads a day's series from the server and draws it as one smoothed line on a LineChart. initView
 * binds the chart, and initData must follow it because initData styles the chart once and then
 * requests data. A successful response is parsed into TJBean and handed to setData, which replaces
 * the chart data. The fragment subscribes to EventBus, and a posted "0" string reloads the series
 * while the chart exists. Each request sends the shared static HomeFrag.dateStr as time, so a
 * reload uses whatever value that field holds at that moment.
 */
package com.quamevo.hyyunadmin.admin.frags;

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
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ForamDataUtils;
import com.quamevo.hyyunadmin.yunwei.bean.TJBean;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 当日曲线
 */

public class DayFrag extends BaseFrag {
    private LineChart day_chart;

    /**
     * Registers at creation, before any view exists, so a "0" event can arrive while day_chart is
     * still null.
     */
    public static DayFrag getInstance() {
        DayFrag frag = new DayFrag();
        if (!EventBus.getDefault().isRegistered(frag)) {
            EventBus.getDefault().register(frag);
        }
        return frag;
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
        // getInstance may already have registered this instance, and EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initLineCahrt();
        getNetData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops reloads once the view is torn down; initData registers again when a new view is
        // built.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    // 页面还没有视图时不加载，视图建好后 initData 会加载
    public void onEventMainThread(String type) {
        if (type.equals("0") && day_chart != null) {
            getNetData();
        }
    }


    private void getNetData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/getCurrent_count_prof");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        // Read at request time, so a reload picks up the current HomeFrag.dateStr.
        params.addBodyParameter("time", HomeFrag.dateStr);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The raw result is parsed again into TJBean because setData reads
                // info.current_power; the baseBean argument goes unused.
                TJBean bean = mGson.fromJson(result, TJBean.class);
                setData(bean);
            }

            @Override
            public void onError() {

            }
        });
    }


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
        day_chart.setExtraRightOffset(20);
        day_chart.setExtraBottomOffset(10);

        ///xAxis position
        XAxis xAxis = day_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setSpaceBetweenLabels(28);
        xAxis.setYOffset(15);
        // Skipping 3 draws every fourth x label, at indexes 0, 4, 8 and so on, which matches the
        // value labels set in setData.
        xAxis.setLabelsToSkip(3);

        // left yAxis
        YAxis yAxis = day_chart.getAxisLeft();
        yAxis.setTextSize(12);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setValueFormatter(new PercentFormatter());
        yAxis.setXOffset(15);
        yAxis.setYOffset(1);

        yAxis.setStartAtZero(true);
        // Forces exactly 10 evenly spaced labels, with the axis starting at zero.
        yAxis.setLabelCount(10, true);
        yAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return mFormat1.format(v);
            }
        });

        day_chart.setScaleMinima(0.5f, 1.0F);
        Legend l = day_chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(15f);
        l.setTextColor(Color.rgb(104, 241, 175));
        l.setFormSize(15);

        //这里不让显示图例
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
    }


    /**
     * Requires bean.info.current_power with non-null xdata and ydata.datavalue; y entries are
     * placed by list position, so point j sits under label j.
     */
    private void setData(TJBean bean) {
        ArrayList<String> xVals = new ArrayList<>();
        xVals.clear();
        xVals.addAll(bean.info.current_power.xdata);
        // A trailing empty label adds one x slot past the last point, so 24 labels become 25 and
        // leave space after the line's end.
        xVals.add("");
        ArrayList<LineDataSet> dataSet = new ArrayList<>();
        dataSet.clear();
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int j = 0; j < bean.info.current_power.ydata.datavalue.size(); j++) {
            // Each string value is turned into a float by ForamDataUtils.getFloat and tagged with
            // x index j.
            yVals.add(new Entry(ForamDataUtils.getFloat(bean.info.current_power.ydata.datavalue.get(j)), j));
        }


        LineDataSet set = new LineDataSet(yVals, "日统计");
        set.setDrawCubic(true);  //设置曲线为圆滑的线
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(false);
        set.setDrawCircles(false);
        set.setLineWidth(2f);    //设置线的宽度
        set.setCircleSize(4f);    //设置小圆的大小
        set.setDrawCircleHole(false);
        set.setCircleColor(Color.parseColor("#00B3f6"));
        set.setHighLightColor(Color.rgb(0, 0, 0)); //高亮的线的颜色
        set.setColor(Color.parseColor("#00B3f6"));
        set.setValueTextColor(Color.parseColor("#00B3f6"));
        set.setValueTextSize(8f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Only every fourth point shows a value: index 8 gives 8 % 4 == 0 and gets
                // mFormat2's text, while indexes 9, 10 and 11 print nothing.
                return entry.getXIndex() % 4 == 0 ? mFormat2.format(v) : "";
            }
        });
        dataSet.add(set);
        LineData data = new LineData(xVals, dataSet);
        day_chart.setData(data);
        // Setting the minimum and maximum to the same value fixes the visible window at 28 x
        // values, whatever the point count.
        day_chart.setVisibleXRangeMinimum(28);
        day_chart.setVisibleXRangeMaximum(28);
        day_chart.animateY(1000);
        day_chart.animateXY(3000, 3000);
        // Recomputes chart bounds for the new data before invalidate triggers a redraw.
        day_chart.notifyDataSetChanged();
        day_chart.invalidate();
    }
}

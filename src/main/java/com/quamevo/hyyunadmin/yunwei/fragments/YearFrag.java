/*
 * Fetches a station's yearly power statistics from the server and draws them as a scrollable bar
 * chart. initData sets up the chart, reads the PowerNewInfo passed in the activity intent and
 * loads the current year. When the String event "2" arrives, onEventMainThread reloads with
 * HomeFrag.dateStr. Each successful response is parsed into a TJBean. initEntriesData refills the
 * shared entries list, then show builds the chart from entries plus the bean's x labels, so show
 * must run after initEntriesData.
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

public class YearFrag extends BaseFrag {

    private BarChart month_chart;
    private XAxis xAxis;
    private YAxis yAxis;
    public BarDataSet dataset;
    /**
     * Shared between initEntriesData and show, and cleared on each load so bars from an earlier
     * response do not remain.
     */
    public ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
    /**
     * Stays null when the intent has no "power_detail" extra; then neither the initial load nor
     * event reloads send a request.
     */
    private PowerNewInfo powerinfo;
    private KProgressHUD hud;
    /**
     * Registers the fragment before it is shown, so an early event "2" reaches onEventMainThread
     * but does nothing while powerinfo is still null.
     */
    public static YearFrag getInstance() {
        YearFrag frag = new YearFrag();
        if (!EventBus.getDefault().isRegistered(frag)) {  //需要添加进去
            EventBus.getDefault().register(frag);
        }
        return frag;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_year;
    }
    @Override
    public void initView() {

        // initData and show dereference month_chart, so this lookup must have succeeded before
        // they run.
        month_chart = (BarChart) view.findViewById(R.id.month_chart);

    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        month_chart.setNoDataTextDescription("正在加载中。。。");
        month_chart.setDrawGridBackground(false);
        month_chart.getAxisRight().setEnabled(false);
        // Zooming x by 3 while y stays 1 shows about a third of the bars at once; with pinch
        // scaling disabled below, the rest is reached by scrolling sideways.
        month_chart.zoom(3, 1, 0, 0);
        month_chart.getLegend().setEnabled(false);//是否显示最下面标签
        month_chart.setScaleEnabled(false);//是否支持缩放
        xAxis = month_chart.getXAxis();
        xAxis.setLabelsToSkip(0);//下方label不隔行显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴在底部显示
        xAxis.setTextSize(12);//字体大小
        xAxis.setDrawGridLines(false);//去掉网格线
        yAxis = month_chart.getAxisLeft();
        yAxis.setStartAtZero(true);//纵坐标从0开始
        yAxis.setValueFormatter(new YuePercentFormatter());//显示当前纵坐标的单位
        xAxis.setAvoidFirstLastClipping(false);

        yAxis.setTextSize(12);
        // getActivity() must be non-null here, as must its intent.
        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        if (powerinfo != null) {
            getDataByNet(DateUtils.format(System.currentTimeMillis(), "yyyy"));//当前年份
        }
    }

    /**
     * Strings other than "2" are ignored; the date comes from a static field shared with HomeFrag.
     */
    public void onEventMainThread(String type) {//收到"2"时按选中的日期重新加载
        if (type.equals("2") && powerinfo != null) {
            getDataByNet(HomeFrag.dateStr);
        }
    }

    private void getDataByNet(String date) {
        // time carries either the four-digit year or HomeFrag.dateStr, so the server receives
        // whichever date format the caller supplies.
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/getCurrent_count");
        params.addBodyParameter("user_id", powerinfo.user_id);
        params.addBodyParameter("store_id", powerinfo.user_store_id);
        params.addBodyParameter("time", date);

        // The spinner is closed in both callbacks, so a failed request does not leave the screen
        // dimmed.
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean info) {
                closeWaitProgress();
                // The raw result string is parsed again, not the BaseBean the callback also
                // receives.
                TJBean tj = mGson.fromJson(result, TJBean.class);
                initEntriesData(tj);
                show(tj);
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    public void initEntriesData(TJBean bean) {

        entries.clear();
        // bean.info, current_power, ydata and datavalue must all be non-null, or this loop throws.
        for (int n = 0; n < bean.info.current_power.ydata.datavalue.size(); n++) {
            // The x index n pairs each value with the xdata label at the same position. A
            // blank or non-numeric value is drawn as 0.
            entries.add(new BarEntry(ForamDataUtils.getFloat(bean.info.current_power.ydata.datavalue.get(n)), n));
        }


    }

    public void show(TJBean bean) {

        dataset = new BarDataSet(entries, "年统计");

        dataset.setColor(Color.parseColor("#00B3f6"));//设置bar颜色
        dataset.setHighLightAlpha(0);
        dataset.setValueTextColor(Color.parseColor("#00B3f6"));
        dataset.setValueTextSize(8);
        // Half of each bar's slot is left as gap between bars.
        dataset.setBarSpacePercent(50);

        dataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Value labels above bars use the mFormat2 formatter inherited from BaseFrag.
                return mFormat2.format(v);
            }
        });

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.clear();
        dataSets.add(dataset);


        ArrayList<String> xVals = new ArrayList<String>();
        xVals.clear();
        // Label n names bar n, so xdata is expected to have one label per datavalue entry.
        xVals.addAll(bean.info.current_power.xdata);

        BarData barData = new BarData(xVals, dataSets);
        month_chart.setData(barData);
        month_chart.setDescription("");//设置数据描述
        // Together with the next line, keeps between 6 and 8 x units in view.
        month_chart.setVisibleXRangeMinimum(6);//x轴可见的最小刻度数
        month_chart.setVisibleXRangeMaximum(8);//x轴可见的最大刻度数
        month_chart.animateY(2000);
        month_chart.animateXY(5000, 5000);
        month_chart.invalidate();
        closeWaitProgress();
    }
    public void openWaitProgress(String content) {
        // Each call replaces hud, after dismissing the one an earlier call may still show; calling
        // closeWaitProgress before any open throws a NullPointerException.
        if (hud != null) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f)
                .setLabel(content).setCancellable(false);
        hud.show();
    }

    /**
     * Dismisses the most recent hud; on success it runs twice, once in onSuccess and once at the
     * end of show.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }
}

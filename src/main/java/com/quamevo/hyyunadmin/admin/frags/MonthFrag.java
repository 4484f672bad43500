/*
 * Shows a bar chart of the values the server returns for one month. initView finds the chart,
 * initData styles it and requests the current month, and each successful reply goes through
 * initEntriesData, which refills the shared entries list, and then through show, which wraps that
 * list in a data set and binds it to the chart. The fragment also listens on the default EventBus,
 * and a "1" message reloads the chart for the date held in HomeFrag.dateStr. The period travels as
 * the request's time parameter, a yyyy-MM string at start-up.
 */
package com.quamevo.hyyunadmin.admin.frags;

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
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.ApiUrl;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.DateUtils;
import com.quamevo.hyyunadmin.utils.YuePercentFormatter;
import com.quamevo.hyyunadmin.utils.ForamDataUtils;
import com.quamevo.hyyunadmin.yunwei.bean.TJBean;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class MonthFrag extends BaseFrag {

	private BarChart month_chart;
	private XAxis xAxis;
	private YAxis yAxis;
	public BarDataSet dataset;
	/**
	 * Refilled on every reply and read by show, so initEntriesData must run before show.
	 */
	public ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

	/**
	 * Registers the new instance at once, so it can receive reload messages before its view
	 * exists; onEventMainThread checks month_chart for that reason.
	 */
	public static MonthFrag getInstance() {
		MonthFrag f = new MonthFrag();
		if (!EventBus.getDefault().isRegistered(f)) {
			EventBus.getDefault().register(f);
		}
		return f;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_month;
	}

	@Override
	public void initView() {
		month_chart = (BarChart) view.findViewById(R.id.month_chart);

	}

	@Override
	public void initData() {
		// The isRegistered guard lets this run after getInstance without registering twice, and
		// still registers an instance made any other way.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		month_chart.setDrawGridBackground(false);
		month_chart.setNoDataTextDescription("正在加载中。。。");
		month_chart.getAxisRight().setEnabled(false);
		// Zooms the x axis threefold while pinch scaling is turned off just below, so the user
		// scrolls sideways instead of rescaling.
		month_chart.zoom(3, 1, 0, 0);
		month_chart.getLegend().setEnabled(false);
		month_chart.setScaleEnabled(false);
		xAxis = month_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setLabelsToSkip(0);
		xAxis.setTextSize(12f);
		xAxis.setAvoidFirstLastClipping(false);
		yAxis = month_chart.getAxisLeft();
		xAxis.setDrawGridLines(false);
		yAxis.setStartAtZero(true);
		yAxis.setValueFormatter(new YuePercentFormatter());
		yAxis.setTextSize(12f);
		yAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis axis) {

				return mFormat1.format(value);
			}
		});
		getDataByNet(DateUtils.format(System.currentTimeMillis(), "yyyy-MM"));
	}

	/**
	 * Called on the main thread for every String posted to the default bus; only "1" reloads, and
	 * only after initView has set month_chart, which show needs.
	 */
	public void onEventMainThread(String msg) {
		if (msg.equals("1") && month_chart != null) {
			getDataByNet(HomeFrag.dateStr);
		}
	}

	private void getDataByNet(String time) {
		// Sends the admin id, the store id and the period string; YearFrag posts the same three
		// parameters to the same endpoint.
		RequestParams params = new RequestParams(ApiUrl.GET_TJ_New);
		params.addBodyParameter("admin_id", AppApplication.getUserId_2());
		params.addBodyParameter("user_store_id", AppApplication.getStoreId());
		params.addBodyParameter("time", time);
		HttpUtils.getDataByNet(getActivity(), params,
				new HttpUtils.OnGetDataByNetListener() {

					@Override
					public void onSuccess(String result, BaseBean baseBean) {
						// The chart reads info.current_power.xdata for bar labels and
						// ydata.datavalue for bar heights.
						TJBean tj = mGson.fromJson(result, TJBean.class);
						initEntriesData(tj);
						show(tj);
					}

					@Override
					public void onError() {

					}
				});
	}

	public void initEntriesData(TJBean tj) {
		float value;
		entries.clear();
		// Bar n takes value n and sits under label n of xdata, so both lists need to be in
		// matching order.
		for (int n = 0; n < tj.info.current_power.ydata.datavalue.size(); n++) {

			String origeValue = tj.info.current_power.ydata.datavalue.get(n);
			try {
				value = Float.parseFloat(origeValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// keep only digits and the decimal point, then parse again
				String result = "";
				char[] chars = origeValue.toCharArray();
				for (int i = 0; i < origeValue.length(); i++) {

					if (("0123456789.".indexOf("" + chars[i])) != -1) {
						result = result + chars[i];
					}
				}
				value = ForamDataUtils.getFloat(result);
			}
			entries.add(new BarEntry(value, n));
		}

	}

	public void show(final TJBean tj) {
		// A new data set on each reply, wrapping the entries just filled by initEntriesData.
		dataset = new BarDataSet(entries, "月统计");
		dataset.setColor(Color.parseColor("#00B3f6"));
		dataset.setHighLightAlpha(0);
		dataset.setValueTextSize(8f);
		// Half of each bar's slot is left as gap; the highlight alpha of 0 above keeps tapped bars
		// from changing colour.
		dataset.setBarSpacePercent(50);
		dataset.setValueTextColor(Color.parseColor("#00B3f6"));
		dataset.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				return mFormat2.format(value);
			}
		});

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

		dataSets.add(dataset);

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.addAll(tj.info.current_power.xdata);
		BarData data = new BarData(xVals, dataSets);
		month_chart.setData(data);
		month_chart.animateY(2000);
		month_chart.animateXY(5000, 5000);
		month_chart.setDescription("");
		// Between 6 and 8 x positions show at once, and further bars are reached by scrolling.
		month_chart.setVisibleXRangeMinimum(6f);
		month_chart.setVisibleXRangeMaximum(8);
		// Makes the chart recompute its ranges from the new data before the redraw.
		month_chart.notifyDataSetChanged();
		month_chart.invalidate();
	}

}

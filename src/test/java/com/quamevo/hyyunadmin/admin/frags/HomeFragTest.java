/*
 * Robolectric tests of the dashboard for store 1: the totals and dial, the day, month and year
 * generation charts, and the counter rows. Each test logs in through dashboard and waits for the
 * totals before it reads anything. Chart checks compare pages with each other: a day's bars sum to
 * that day's bar in the month, and a month's bars sum to that month's bar in the year. Period
 * changes go through tapAndWait, which takes the chart to watch.
 */
package com.quamevo.hyyunadmin.admin.frags;

import static com.quamevo.hyyunadmin.Screens.login;
import static com.quamevo.hyyunadmin.Screens.tap;
import static com.quamevo.hyyunadmin.Screens.tapAndWait;
import static com.quamevo.hyyunadmin.Screens.texts;
import static com.quamevo.hyyunadmin.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.views.View_InstrumentPanel;
import com.quamevo.hyyunadmin.yunwei.bean.TJBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard (MainActivity's first page), its generation charts and its counter rows, store 1. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragTest {

    @Test
    public void dashboardShowsStoreTotalsDialAndStationCounts() {
        Activity main = dashboard();
        assertEquals("武汉光伏扶贫项目", text(main, R.id.tv_title));
        // Both totals carry two decimals and their units; the message shows the text when the
        // match fails.
        assertTrue(text(main, R.id.tv_01), text(main, R.id.tv_01).matches("\\d+\\.\\d\\dkW"));
        assertTrue(text(main, R.id.tv_02), text(main, R.id.tv_02).matches("\\d+\\.\\d\\dkWp"));
        float capacity = num(main, R.id.tv_02), power = num(main, R.id.tv_01);
        View_InstrumentPanel dial = main.findViewById(R.id.activity_main_panel);
        // The dial's full scale is the installed capacity.
        assertEquals(capacity, dial.getMAX_Number(), 0.001);
        // The dial moves toward the current power, and the tolerance grows with capacity. For
        // example, a capacity of 100 allows a gap of 0.201.
        waitUntil(() -> Math.abs(dial.getmBigData() - power) <= capacity / 500 + 0.001);

        float dayEnergy = num(main, R.id.tvd_1), allEnergy = num(main, R.id.tvd_2);
        float dayEarning = num(main, R.id.tvd_3), allEarning = num(main, R.id.tvd_4);
        // Totals may not be smaller than the day's figures, and energy must exceed earnings.
        assertTrue(allEnergy > 0 && allEnergy >= dayEnergy && allEarning >= dayEarning && allEnergy > allEarning);

        int sum = 0;
        for (int id : new int[]{R.id.tv_yunxing_num, R.id.tv_tingyun_num, R.id.tv_guzhang_num, R.id.tv_jianshe_num}) {
            sum += (int) num(main, id);
        }
        // The four status counts add up to the number of stations shown.
        assertEquals("已建立的电站个数：" + sum + "个", text(main, R.id.tv_power_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_diushi).getVisibility());
    }

    /** Day, month and year pages each show the backend's figures of the period on the label. */
    @Test
    public void chartsFollowTheChosenPeriod() {
        Activity main = dashboard();
        TextView date = main.findViewById(R.id.tv_data);
        View next = main.findViewById(R.id.tv_next);
        BarLineChartBase<?> day = chart(main, 0), month = chart(main, 1), year = chart(main, 2);
        waitUntil(() -> day.getData() != null && month.getData() != null && year.getData() != null);
        Calendar c = Calendar.getInstance();
        // The day page opens on today, with next hidden because no later day exists.
        assertEquals(format("yyyy-MM-dd", c), date.getText().toString());
        assertNotEquals(View.VISIBLE, next.getVisibility());
        // One bar per hour.
        assertEquals(24, values(day).size());

        tapAndWait(main, R.id.rb_mouth, month);
        assertEquals(format("yyyy-MM", c), date.getText().toString());
        assertNotEquals(View.VISIBLE, next.getVisibility());
        tapAndWait(main, R.id.tv_pre, month);
        assertEquals(View.VISIBLE, next.getVisibility());
        tapAndWait(main, R.id.tv_next, month);
        assertEquals(format("yyyy-MM", c), date.getText().toString());
        assertNotEquals(View.VISIBLE, next.getVisibility());
        // The month page has one bar per day of the current month.
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), month.getData().getXVals().size());

        // c now holds the same day a month back, which the following steps use as the expected
        // period.
        c.add(Calendar.MONTH, -1);
        tapAndWait(main, R.id.tv_pre, month);
        assertEquals(format("yyyy-MM", c), date.getText().toString());
        List<Float> days = values(month);
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());

        tapAndWait(main, R.id.rb_day, day);
        assertEquals(format("yyyy-MM-dd", c), date.getText().toString());
        // That day's hourly bars sum to its bar on the month page, within 0.2.
        assertEquals(days.get(c.get(Calendar.DAY_OF_MONTH) - 1), sum(values(day)), 0.2);

        tapAndWait(main, R.id.rb_year, year);
        assertEquals(format("yyyy", c), date.getText().toString());
        assertEquals(12, values(year).size());
        // The year bar for that month equals the sum of its daily bars; c.get(MONTH) is
        // zero-based, like the list index.
        assertEquals(values(year).get(c.get(Calendar.MONTH)), sum(days), 0.2);

        int lastYear = c.get(Calendar.YEAR) - 1;
        tapAndWait(main, R.id.tv_pre, year);
        assertEquals(String.valueOf(lastYear), date.getText().toString());
        List<Float> months = values(year);
        tapAndWait(main, R.id.rb_mouth, month);
        String shown = date.getText().toString();
        assertTrue(shown, shown.startsWith(lastYear + "-"));
        // Characters from index 5 of a yyyy-MM label give the month, e.g. "07" picks index 6 in
        // the year's list.
        assertEquals(months.get(Integer.parseInt(shown.substring(5)) - 1), sum(values(month)), 0.2);
    }

    /** After a step back a day, a swipe to the month page loads that month and shows "next" only before this month. */
    @Test
    public void swipeToTheMonthPageLoadsItsPeriod() {
        Activity main = dashboard();
        BarLineChartBase<?> day = chart(main, 0), month = chart(main, 1);
        waitUntil(() -> day.getData() != null && month.getData() != null);
        tapAndWait(main, R.id.tv_pre, day);
        Object old = month.getData();
        ((ViewPager) main.findViewById(R.id.mvp_tu)).setCurrentItem(1);
        // Data is compared by identity, so any newly loaded data ends the wait.
        waitUntil(() -> month.getData() != old);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(format("yyyy-MM", yesterday), text(main, R.id.tv_data));
        // next is shown only when yesterday lies in an earlier month, which happens only when
        // today is the first; then yesterday's day number is the larger.
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                main.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
    }

    /** Month and year values that are no number (a placeholder, two points) chart as 0 beside the plain ones. */
    @Test
    public void chartPagesTakeValuesThatAreNoPlainNumber() {
        Activity main = dashboard();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.mvp_tu)).getAdapter();
        // Three points: a "--" placeholder, a value with two points, and a plain 8.
        TJBean odd = new Gson().fromJson("{\"info\":{\"current_power\":{\"xdata\":[\"1\",\"2\",\"3\"],"
                + "\"ydata\":{\"datavalue\":[\"--\",\"1.2.3\",\"8\"]}}}}", TJBean.class);
        MonthFrag month = (MonthFrag) pages.getItem(1);
        YearFrag year = (YearFrag) pages.getItem(2);
        // The fragments are fed directly, without a request, and both pages must chart the odd
        // values as 0.
        month.initEntriesData(odd);
        month.show(odd);
        year.initEntriesData(odd);
        year.show(odd);
        assertEquals("[0.0, 0.0, 8.0]", values(chart(main, 1)).toString());
        assertEquals("[0.0, 0.0, 8.0]", values(chart(main, 2)).toString());
    }

    @Test
    public void counterRowsOpenTheStationListOfThatStatus() {
        Activity main = dashboard();
        ViewPager pages = main.findViewById(R.id.vp_content);
        ListView list = main.findViewById(R.id.lv_dianzhan_list);
        int[][] rows = {{R.id.ll_yunxingzhong, R.id.tv_yunxing_num}, {R.id.ll_tingyun, R.id.tv_tingyun_num},
                {R.id.ll_guzhang, R.id.tv_guzhang_num}, {R.id.ll_jianshezhong, R.id.tv_jianshe_num}};
        String[] labels = {"运行", "离线", "故障", "建设"};
        for (int i = 0; i < rows.length; i++) {
            int n = (int) num(main, rows[i][1]);
            String label = labels[i];
            tap(main, rows[i][0]);
            // A counter row switches to page 1 of the content pager, the station list.
            assertEquals(1, pages.getCurrentItem());
            // The list must hold exactly the counted stations, each labelled with the row's
            // status.
            waitUntil(() -> ("当前电站数量：" + n + "个").equals(text(main, R.id.tv_cur_power_num))
                    && list.getAdapter().getCount() == n && allLabelled(list, label));
            // The home tab is restored before the next row is tapped.
            tap(main, R.id.ll_home);
        }
    }

    /** Logs in the store-bound 王强 (store 1) and waits for the dashboard's totals and counts. */
    private static Activity dashboard() {
        Activity main = login("13900000002", "abc12345");
        waitUntil(() -> text(main, R.id.tv_01).length() > 0 && text(main, R.id.tv_power_num).length() > 0);
        return main;
    }

    private static boolean allLabelled(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The label wrapped in line breaks must match a whole text line, not part of a station
            // name.
            if (!texts(list.getAdapter().getView(i, null, list)).contains("\n" + label + "\n")) {
                return false;
            }
        }
        return true;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static float num(Activity a, int id) {
        // Everything but digits and points is stripped, e.g. "12.34kWp" gives 12.34.
        return Float.parseFloat(text(a, id).replaceAll("[^0-9.]", ""));
    }

    private static String format(String pattern, Calendar c) {
        // The pattern is formatted in the default locale and time zone, as the screen's label is
        // expected to be.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static BarLineChartBase<?> chart(Activity main, int page) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.mvp_tu)).getAdapter();
        View v = pages.getItem(page).getView();
        // The day page's chart has its own id; the month and year pages both use month_chart.
        return v.findViewById(page == 0 ? R.id.day_chart : R.id.month_chart);
    }

    private static List<Float> values(BarLineChartBase<?> chart) {
        List<Float> r = new ArrayList<>();
        // Only the first data set is read.
        for (Entry e : chart.getData().getDataSets().get(0).getYVals()) {
            r.add(e.getVal());
        }
        return r;
    }

    private static float sum(List<Float> values) {
        float s = 0;
        for (float v : values) {
            s += v;
        }
        return s;
    }
}

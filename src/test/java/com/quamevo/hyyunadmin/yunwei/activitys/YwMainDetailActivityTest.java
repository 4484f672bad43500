/*
 * Robolectric tests of a station's detail screen and the screens it leads to. They cover the home
 * tab's figures, weather, notes, navigation, picture viewer, pull-to-refresh, favourite star, and
 * day, month and year charts. They also cover the info tab's fields, phone call, map and change to
 * building state, plus the devices and alarms tabs with their collector, inverter and alarm-detail
 * screens, including paged alarm history. Helpers log in, optionally choose a store, open a
 * station by the first line of its list row, and reach fragments by class through the fragment
 * managers. List rows are read by asking the adapter to build each view, and chart labels by
 * drawing the chart onto a canvas that records its text.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.MainActivity;
import com.quamevo.hyyunadmin.yunwei.fragments.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YwMainDetailActivityTest {
    /**
     * TIME matches one yyyy-MM-dd HH:mm:ss stamp followed by the newline that texts() puts after
     * it.
     */
    private static final String LONGKOU = "金口街道龙口村1号", SUOHE = "索河街道新农村1号", TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n";

    @Test
    public void homeShowsFiguresWeatherNotesNavigationPictureAndRefreshes() {
        Activity main = login("13900000002", "abc12345");
        ListView list = stations(main);
        // Pulls daily and total generation out of the list row and rearranges them into the order
        // the home tab shows. For example, a row with 日发电量：12.30 and 总发电量：456.70 gives 12.30, 日发电量
        // and 456.70 on three lines.
        String figures = texts(item(list, row(list, LONGKOU))).replaceAll("(?s).*日发电量：(.*?)\n总发电量：(.*?)\n.*", "$1\n日发电量\n$2");
        tapRow(list, row(list, LONGKOU));
        Activity detail = next(main, YwMainDetailActivity.class);
        View home = page(detail, HomeFrag.class);
        // The home tab fills from several responses, so the wait covers a note author and the
        // weather city with its income line before the full match.
        waitUntil(() -> texts(home).contains("张伟") && texts(home).contains("武汉\n¥"));
        // (?s) lets .* cross lines, so note timestamps and the total generation may be anything
        // while every other line must match in order.
        assertTrue(texts(home).matches("(?s)" + LONGKOU + "\n地址：湖北省武汉市江夏区金口街道龙口村\n导航\n26℃\n多云\n武汉\n¥\\d+\\.\\d\\d\n今日收益\n¥\\d+\\.\\d\\d\n"
                + "累计收益\n\\d+\\.\\d\\d\n当前功率\n" + figures + "\n累计发电量\n.*\n王强\n用户反映上周发电量偏低，已远程查看\n.*\n张伟\n组件已清洗，逆变器运行正常\n.*"));

        // Location permission is granted before the tap. The navigation intent is then a geo: URI
        // with latitude, longitude, zoom 18 and the address as the query.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(home.findViewById(R.id.ll_dz));
        assertEquals("geo:30.3412,114.1098?z=18&q=" + LONGKOU, nextIntent(detail).getDataString());
        tap(home.findViewById(R.id.iv_pic));
        // The picture viewer opens on a single picture.
        assertEquals("1/1", text(next(detail, ImagePagerActivity.class).findViewById(android.R.id.content), R.id.tv_indicator));

        ViewGroup refresh = (ViewGroup) home.findViewById(R.id.refresh);
        // The refresh header is the layout's last child.
        View header = refresh.getChildAt(refresh.getChildCount() - 1);
        // Each event sits at x 50 with y equal to dp times density; two moves reach 150 dp before
        // the finger lifts.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}, dps = {0, 30, 150, 150};
        for (int i = 0; i < 4; i++) { // a pull down by 150dp
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, dps[i] * refresh.getResources().getDisplayMetrics().density, 0));
        }
        assertEquals("正在刷新...\n", texts(header));
        waitUntil(() -> header.getVisibility() == View.GONE); // the figures came back
    }

    @Test
    public void starMarksTheStationAndUnmarksItAgain() {
        Activity main = login("13900000002", "abc12345");
        ImageView star = (ImageView) page(open(main, LONGKOU), HomeFrag.class).findViewById(R.id.iv_more);
        ListView list = (ListView) main.findViewById(R.id.lv_dianzhan_list);
        // The star's drawable resource tells marked (shoucang_p) from unmarked (shoucang_d). Each
        // tap toggles the star and shows a toast.
        assertEquals(R.mipmap.shoucang_d, shadowOf(star.getDrawable()).getCreatedFromResId());
        tap(star);
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals(R.mipmap.shoucang_p, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The long-press menu in the station list reflects the change only after the list reloads,
        // so its label is polled.
        waitUntil(() -> "取消收藏".equals(markMenu(list)));
        tap(star);
        waitUntil(() -> "已取消收藏".equals(toast()));
        assertEquals(R.mipmap.shoucang_d, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitUntil(() -> "收藏".equals(markMenu(list)));
    }

    @Test
    public void noteIsAddedThenDeletedAfterConfirming() {
        View home = page(open("13900000002", "abc12345", LONGKOU), HomeFrag.class);
        ListView notes = (ListView) home.findViewById(R.id.lv_note_list);
        // Three rows: the 添加备注 header and two notes.
        waitUntil(() -> notes.getCount() == 3);
        assertEquals(View.INVISIBLE, noteRow(notes, 1).findViewById(R.id.iv_delete).getVisibility()); // 张伟's
        tap(home.findViewById(R.id.ll_note));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting empty content only shows a toast; the dialog stays open for the retry.
        tap(dialog.findViewById(R.id.btn_submit));
        assertEquals("输入内容", toast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("逆变器风扇声音偏大");
        tap(dialog.findViewById(R.id.btn_submit));
        waitUntil(() -> notes.getCount() == 4);
        // Toast and dialog state are checked as one string: a successful note also closes the
        // dialog.
        assertEquals("留言成功" + false, toast() + dialog.isShowing());
        // The new note is listed first.
        assertTrue(texts(noteRow(notes, 0)).startsWith("王强\n逆变器风扇声音偏大\n"));

        tap(noteRow(notes, 0).findViewById(R.id.iv_delete));
        // Deleting needs the confirm dialog. Its positive button removes the note, and the list
        // drops back to the two older notes.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除该笔记？", message(confirm));
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> notes.getCount() == 3);
        assertEquals("删除成功", toast());
        assertTrue(texts(noteRow(notes, 0)).startsWith("王强\n用户反映上周发电量偏低，已远程查看\n"));
    }

    @Test
    public void chartsStepToThePreviousAndNextDayMonthAndYear() {
        Fragment frag = fragment(open("13900000002", "abc12345", LONGKOU), HomeFrag.class);
        // pre and later step the shown period back and forward; later is hidden while the current
        // period is shown.
        View home = frag.getView(), pre = home.findViewById(R.id.tv_pre), later = home.findViewById(R.id.tv_next);
        BarLineChartBase<?>[] charts = {(BarLineChartBase<?>) fragment(frag, DayFrag.class).getView().findViewById(R.id.day_chart),
                (BarLineChartBase<?>) fragment(frag, MonthFrag.class).getView().findViewById(R.id.month_chart),
                (BarLineChartBase<?>) fragment(frag, YearFrag.class).getView().findViewById(R.id.month_chart)};
        int[] tabs = {R.id.rb_day, R.id.rb_mouth, R.id.rb_year}, fields = {Calendar.DATE, Calendar.MONTH, Calendar.YEAR};
        String[] patterns = {"yyyy-MM-dd", "yyyy-MM", "yyyy"};
        waitUntil(() -> Arrays.stream(charts).allMatch(chart -> chart.getData() != null)); // each chart's first load
        for (int i = 0; i < 3; i++) {
            BarLineChartBase<?> chart = charts[i];
            tapAndWait(home.findViewById(tabs[i]), chart);
            // The date text and the numeric value of later's visibility are compared as one
            // string, for example today's date followed by the value of View.INVISIBLE.
            assertEquals(date(patterns[i], fields[i], 0) + View.INVISIBLE, text(home, R.id.tv_data) + later.getVisibility());
            List<String> now = drawn(chart);
            tapAndWait(pre, chart);
            assertEquals(date(patterns[i], fields[i], -1) + View.VISIBLE, text(home, R.id.tv_data) + later.getVisibility());
            // The previous period draws different texts, which shows the step reloaded the data.
            assertNotEquals(now, drawn(chart));
            if (i == 0) {
                List<String> day = drawn(chart); // six values (every fourth hour), then the hour labels
                // Indices 6 to 11 are the x-axis labels, one every four hours.
                assertEquals("00:00 04:00 08:00 12:00 16:00 20:00", String.join(" ", day.subList(6, 12)));
                assertTrue(Float.parseFloat(day.get(3)) > 0); // yesterday at 12:00
            }
            tapAndWait(later, chart);
            assertEquals(date(patterns[i], fields[i], 0) + View.INVISIBLE, text(home, R.id.tv_data) + later.getVisibility());
        }
    }

    @Test
    public void infoTabShowsFieldsCallsAndNavigates() {
        Activity detail = open("13900000002", "abc12345", LONGKOU);
        tap(detail, R.id.rb_power_info);
        View info = page(detail, PowerStationInfoFragment.class);
        waitUntil(() -> text(info, R.id.tv_zjrl).length() > 0);
        // The whole info text is matched. The build time may be any TIME stamp, and the last line
        // is the change-state button.
        assertTrue(texts(info).matches(LONGKOU + "\n装机容量\n15.00\n建站时间\n" + TIME + "业主\n武汉新能源科技有限公司\n户主\n李建国\n户主电话\n"
                + "13712340001\n上网电价\n0.42\n省\n湖北省\n市\n武汉市\n区\n江夏区\n镇/街道\n金口街道\n村/社区\n龙口村\n位置（导航）\n114.1098\n30.3412\n改为建设状态\n"));

        AlertDialog call = dial(info);
        // The confirm dialog names the number before anything is dialled.
        assertEquals("确定拨打13712340001？", message(call));
        app().grantPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, the positive button starts ACTION_CALL with a tel: URI.
        tap(call.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dialed = nextIntent(detail);
        assertEquals(Intent.ACTION_CALL + "tel:13712340001", dialed.getAction() + dialed.getDataString());
        // With no SIM, the same button shows a toast instead of calling.
        shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(dial(info).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请确认sim卡是否插入或者sim卡暂时不可用", toast());

        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(info.findViewById(R.id.rl_dz));
        assertEquals("geo:30.3412,114.1098?z=18&q=" + LONGKOU, nextIntent(detail).getDataString());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that nothing resolves. The map intent therefore fails, and the app shows a toast
        // instead.
        app().checkActivities(true); // no map app
        tap(info.findViewById(R.id.rl_dz));
        assertEquals("手机暂无地图", toast());
    }

    @Test
    public void changeToBuildingClosesTheDetailAndListShowsIt() {
        Activity main = store("13800000005", "654321", "安徽户用光伏项目"), detail = open(main, "撮镇镇撮镇村1号");
        ListView list = (ListView) main.findViewById(R.id.lv_dianzhan_list);
        tap(detail, R.id.rb_power_info);
        tap(page(detail, PowerStationInfoFragment.class).findViewById(R.id.btn_change));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定修改为建设状态？", message(confirm));
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming closes the detail screen, after which the list row shows 建设 on its second
        // line.
        waitUntil(detail::isFinishing);
        assertEquals("已转为建设状态", toast());
        waitUntil(() -> texts(item(list, row(list, "撮镇镇撮镇村1号"))).startsWith("撮镇镇撮镇村1号\n建设\n"));
    }

    @Test
    public void devicesTabOpensCollectorAndInverterDetails() {
        Activity detail = open("13900000002", "abc12345", SUOHE);
        ListView lv = list(detail, WatchNewFrag.class, R.id.lv);
        // WatchNewFrag loads once when it is created. Tapping its tab loads again, which shows up
        // as the adapter's first item being a different object.
        waitUntil(() -> lv.getCount() == 1); // the first load
        Object first = lv.getAdapter().getItem(0);
        tap(detail, R.id.rb_sbjk);
        waitUntil(() -> lv.getCount() == 1 && lv.getAdapter().getItem(0) != first); // the tab's reload
        View collector = item(lv, 0);
        // nested() builds row i of the collector's inverter sublist; the second row is the
        // inverter at address 2.
        assertTrue(texts(nested(collector, 1)).matches("地址:2\n当前功率:\\d+\\.\\d\\d\n总发电量:\\d+\\.\\d\\d\n"));
        tap(collector.findViewById(R.id.ll_cjq));
        assertEquals("SN20180003\n设备型号\nHY-DTU-02\nSN\n20180003\nICCID\n898604201800030193\n卡供应商\n中国移动\n生产日期\n2018-04-15\n",
                texts(next(detail, CollectDetailActivity.class).findViewById(android.R.id.content)));

        // The first inverter row opens the inverter detail, which has 信息, 遥信 and 遥测 tabs.
        tap(nested(collector, 0).findViewById(R.id.ll_nbq));
        Activity inverter = next(detail, NbqDetailActivity.class);
        View content = inverter.findViewById(android.R.id.content);
        waitUntil(() -> text(content, R.id.tv_nbqbbh).length() > 0);
        assertTrue(texts(content).startsWith("逆变器1\n信息\n遥信\n遥测\n品牌\n锦浪\n容量(KW)\n15\n地址\n1\n版本号\nJL15K-4G\n"));
        tab(inverter, 1);
        ListView yx = list(inverter, NbqYxFragment.class, R.id.lv_yx_list);
        waitUntil(() -> yx.getCount() == 10); // header, 8 points, footer
        // Row 1 is the first point and row 6 the sixth, each shown as number, name and state.
        assertEquals("1\n电网过压\n是\n6\n逆变器过温\n否\n", texts(item(yx, 1)) + texts(item(yx, 6)));
        tab(inverter, 2);
        ListView yc = list(inverter, NbqYcFragment.class, R.id.lv_yx_list);
        waitUntil(() -> yc.getCount() == 10);
        // Telemetry rows show number, name, a two-decimal value and the unit.
        assertTrue(texts(item(yc, 1)).matches("1\nA相电压\n\\d+\\.\\d\\d\nV\n"));
    }

    @Test
    public void listMenuOpensTheAlarmTabAndItsAlarmDetails() {
        Activity main = login("13900000002", "abc12345");
        ListView list = stations(main);
        // The long-click listener is called directly with a null view; idle() lets the menu dialog
        // appear.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, SUOHE), 0);
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_look_gj)); // 查看当前告警
        Activity detail = next(main, YwMainDetailActivity.class);
        // Page 3 of the detail pager is the alarm tab.
        assertEquals(3, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_content)).getCurrentItem());
        ListView lv = list(detail, AlarmNewFrag.class, R.id.lv);
        // The wait also covers the loading dialog closing.
        waitUntil(() -> lv.getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        View collector = item(lv, 0);
        // The collector header comes first, then its two inverter sublist rows with their
        // open-alarm counts.
        assertEquals("数据采集器  SN20180003\n地址：1\n当前告警数量：1\n地址：2\n当前告警数量：0\n",
                texts(collector.findViewById(R.id.tv_name)) + texts(nested(collector, 0)) + texts(nested(collector, 1)));
        tap(detail, R.id.rb_home);
        // Switching to the home tab first makes this a fresh selection of the alarm tab.
        detail.findViewById(R.id.rb_alarm).performClick(); // choosing the tab again reloads it under a HUD
        Dialog hud = ShadowDialog.getLatestDialog();
        // Checked at once, while the reload is still running.
        assertEquals(true + "加载中\n", hud.isShowing() + texts(hud.getWindow().getDecorView()));
        waitUntil(() -> !hud.isShowing());

        tap(nested(item(lv, 0), 0).findViewById(R.id.ll_nbq));
        Activity alarms = next(detail, AlarmDetailActivity.class);
        ListView current = list(alarms, AlarmCurrentFragment.class, R.id.lv_yx_list);
        waitUntil(() -> current.getCount() == 2); // and its footer
        assertEquals("逆变器1", text(alarms.findViewById(android.R.id.content), R.id.tv_name));
        // A current-alarm row is the alarm name and a TIME stamp.
        assertTrue(texts(item(current, 0)).matches("电网过压\n" + TIME));
        tab(alarms, 1);
        ListView history = list(alarms, AlarmHistoryFragment.class, R.id.lv_yx_list);
        waitUntil(() -> history.getCount() == 1);
        assertTrue(texts(item(history, 0)).matches("逆变器过温\n" + TIME));
    }

    @Test
    public void historyAlarmsLoadTheNextPageAtTheEndOfTheList() {
        Activity detail = open(store("13800000001", "123456", "武汉光伏扶贫项目"), "金口街道槐山村1号");
        ListView lv = list(detail, AlarmNewFrag.class, R.id.lv);
        waitUntil(() -> lv.getCount() == 1);
        tap(nested(item(lv, 0), 0).findViewById(R.id.ll_nbq));
        Activity alarms = next(detail, AlarmDetailActivity.class);
        tab(alarms, 1);
        ListView history = list(alarms, AlarmHistoryFragment.class, R.id.lv_yx_list);
        // The first page fills 20 rows.
        waitUntil(() -> history.getCount() == 20);
        // Selecting the last row reaches the end of the list, which loads the next page and adds
        // two rows.
        history.setSelection(19);
        waitUntil(() -> history.getCount() == 22);
        assertTrue(texts(item(history, 21)).startsWith("逆变器过温\n")); // the oldest
    }

    private static Activity open(String name, String password, String station) {
        return open(login(name, password), station);
    }

    private static Activity store(String name, String password, String store) { // 我的项目 → the store's MainActivity
        Activity projects = login(name, password);
        ListView stores = (ListView) projects.findViewById(R.id.lv_xm_list);
        // More than one row means the store list has loaded.
        waitUntil(() -> stores.getCount() > 1);
        tapRow(stores, row(stores, store));
        return next(projects, MainActivity.class);
    }

    private static Activity open(Activity main, String station) {
        ListView list = stations(main);
        tapRow(list, row(list, station));
        return next(main, YwMainDetailActivity.class);
    }

    private static ListView stations(Activity main) {
        tap(main, R.id.ll_dz);
        ListView list = (ListView) main.findViewById(R.id.lv_dianzhan_list);
        waitUntil(() -> list.getCount() > 0);
        return list;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(item(list, i)).startsWith(name + "\n")) {
                return i;
            }
        }
        // Fails with the station name instead of returning an index, so a missing station shows up
        // in the test failure.
        throw new AssertionError(name + " not listed");
    }

    // 收藏 or 取消收藏 in the list's long-press menu
    private static String markMenu(ListView list) {
        // Opens the LONGKOU row's menu and dismisses it, so every call opens a fresh one; the
        // label is then read from the dismissed dialog's window.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, LONGKOU), 0);
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.dismiss();
        return text(menu.getWindow().getDecorView(), R.id.tv_collect);
    }

    private static Fragment fragment(Object host, Class<?> cls) {
        // A Fragment host searches its child fragments; any other host must be a FragmentActivity.
        // get() throws if no fragment of cls is attached.
        return (host instanceof Fragment ? ((Fragment) host).getChildFragmentManager() : ((FragmentActivity) host).getSupportFragmentManager())
                .getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    private static ListView list(Activity activity, Class<?> cls, int id) {
        return (ListView) page(activity, cls).findViewById(id);
    }

    private static View item(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static View page(Activity activity, Class<?> cls) {
        return fragment(activity, cls).getView();
    }

    private static void tab(Activity activity, int i) {
        // The tab views sit inside the first child of tab_ly.
        tap(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_ly)).getChildAt(0)).getChildAt(i));
    }

    private static View nested(View row, int i) {
        return item((ListView) row.findViewById(R.id.lv_nbq_list), i);
    }

    private static View noteRow(ListView notes, int note) {
        return item(notes, note + 1); // row 0 is the 添加备注 header
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    private static AlertDialog dial(View info) {
        tap(info.findViewById(R.id.rl_phone));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String date(String pattern, int field, int amount) {
        Calendar c = Calendar.getInstance();
        // Moves the current date by amount units of field. Calendar rolls over, so -1 on DATE on
        // the first of a month gives the last day of the previous month.
        c.add(field, amount);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    // the texts a chart draws: its values, then its x and y labels
    private static List<String> drawn(View chart) {
        List<String> texts = new ArrayList<>();
        // The bitmap only gives the canvas its size. drawText(String, float, float, Paint) is
        // overridden to record each string instead of painting it, and other drawText forms are
        // not captured.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}

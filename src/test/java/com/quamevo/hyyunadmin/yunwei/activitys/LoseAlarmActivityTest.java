/*
 * Drives the lost-alarm station list under Robolectric. The tests log in, open the list from the
 * dashboard row, narrow it by a name search and by three pickers, open a station's detail, show
 * the error panel offline, and add a household user whose new station then appears in the
 * dashboard counts and the station search. Each picker is a separate screen: pick() walks the
 * chain of those screens and hands each result back to the screen that opened it, innermost level
 * first. rows() and waitUntil() poll, because the list is filled asynchronously after every
 * change.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import static com.quamevo.hyyunadmin.Screens.idle;
import static com.quamevo.hyyunadmin.Screens.login;
import static com.quamevo.hyyunadmin.Screens.network;
import static com.quamevo.hyyunadmin.Screens.next;
import static com.quamevo.hyyunadmin.Screens.nextIntent;
import static com.quamevo.hyyunadmin.Screens.open;
import static com.quamevo.hyyunadmin.Screens.tap;
import static com.quamevo.hyyunadmin.Screens.tapRow;
import static com.quamevo.hyyunadmin.Screens.texts;
import static com.quamevo.hyyunadmin.Screens.toast;
import static com.quamevo.hyyunadmin.Screens.type;
import static com.quamevo.hyyunadmin.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.AddPowerStationNewActivity;
import com.quamevo.hyyunadmin.admin.activitys.AddUserInfoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's 丢失 row: the lost-alarm stations of the store and adding a household user there. */
@RunWith(RobolectricTestRunner.class)
public class LoseAlarmActivityTest {

    @Test
    public void lostStationsAreSearchedFilteredAndOpenTheirDetail() {
        // Before any filter is applied, this store's list holds exactly one lost-alarm station.
        Activity lost = lostList("13900000002", "abc12345");
        ListView list = lost.findViewById(R.id.lv_dianzhan_list);
        rows(list, 1);
        assertEquals("丢失报警", text(lost, R.id.tv_dzlbname));
        // texts() joins a row's text views with newlines, so startsWith checks the first four
        // lines of the row in order.
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.startsWith("五里界街道童周岭村1号\n丢失报警\n电站名称：刘长江\n电站具体位置：湖北省武汉市江夏区五里界街道童周岭村\n"));

        // A name that matches no lost station empties the list.
        type(lost, R.id.et_power_name, "槐山");
        tap(lost, R.id.iv_search);
        rows(list, 0);
        tap(lost, R.id.tv_zhonglei);
        // Choosing an inverter type reloads the list with the type filter and clears the name box.
        // The earlier search therefore no longer applies, and the row returns.
        pick(lost, "古瑞瓦特");
        rows(list, 1);
        assertEquals("", text(lost, R.id.et_power_name));

        tap(lost, R.id.tv_yezhu);
        pick(lost, "武汉新能源科技有限公司");
        rows(list, 0);
        // A second owner choice replaces the first owner filter rather than adding to it.
        tap(lost, R.id.tv_yezhu);
        pick(lost, "江城光伏投资有限公司");
        rows(list, 1);

        tap(lost, R.id.tv_diqu);
        // There is one picker screen per level: province, city, district and street. Choosing a
        // different street in the same district excludes the station.
        pick(lost, "湖北省", "武汉市", "江夏区", "金口街道");
        rows(list, 0);
        tap(lost, R.id.tv_diqu);
        pick(lost, "湖北省", "武汉市", "江夏区", "五里界街道");
        rows(list, 1);
        // The label shows the chosen names joined with no separator.
        assertEquals("湖北省武汉市江夏区五里界街道", text(lost, R.id.tv_diqu));

        tapRow(list, 0);
        Activity detail = next(lost, YwMainDetailActivity.class);
        // The detail screen fills its owner lines later, so the test waits for them before
        // checking the header text.
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("户主\n刘长江\n户主电话\n13712340005\n"));
        assertTrue(texts(detail.getWindow().getDecorView()).startsWith("五里界街道童周岭村1号\n地址：湖北省武汉市江夏区五里界街道童周岭村\n"));
    }

    /** A search that fails to reach the server shows the error panel. */
    @Test
    public void failedSearchShowsTheErrorPanel() {
        Activity lost = lostList("13900000002", "abc12345");
        rows(lost.findViewById(R.id.lv_dianzhan_list), 1);
        // network(true) in the finally block restores the connection even if the wait fails, so
        // later tests are not left offline.
        network(false);
        try {
            tap(lost, R.id.iv_search);
            waitUntil(() -> lost.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        } finally {
            network(true);
        }
    }

    /** "全部" on any picker, at any level of the region chain, widens the filter again and resets its label. */
    @Test
    public void pickingAllDropsThatFilter() {
        Activity lost = lostList("13900000002", "abc12345");
        ListView list = lost.findViewById(R.id.lv_dianzhan_list);
        rows(list, 1);

        tap(lost, R.id.tv_zhonglei);
        pick(lost, "固德威");
        rows(list, 0);
        tap(lost, R.id.tv_zhonglei);
        // Choosing 全部 drops the filter and also resets the label to the picker's default text.
        pick(lost, "全部");
        rows(list, 1);
        assertEquals("逆变器种类", text(lost, R.id.tv_zhonglei));

        tap(lost, R.id.tv_yezhu);
        pick(lost, "黄陂区扶贫办");
        rows(list, 0);
        tap(lost, R.id.tv_yezhu);
        pick(lost, "全部");
        rows(list, 1);
        assertEquals("业主", text(lost, R.id.tv_yezhu));

        tap(lost, R.id.tv_diqu);
        // 全部 at the street level keeps the district filter. The label stops at 蔡甸区, and the
        // station, which is in 江夏区, stays hidden.
        pick(lost, "湖北省", "武汉市", "蔡甸区", "全部");
        rows(list, 0);
        assertEquals("湖北省武汉市蔡甸区", text(lost, R.id.tv_diqu));
        tap(lost, R.id.tv_diqu);
        // 全部 at the district level leaves only province and city. Both match the station, so the
        // row comes back.
        pick(lost, "湖北省", "武汉市", "全部");
        rows(list, 1);
        assertEquals("湖北省武汉市", text(lost, R.id.tv_diqu));
        tap(lost, R.id.tv_diqu);
        pick(lost, "安徽省", "全部");
        rows(list, 0);
        tap(lost, R.id.tv_diqu);
        // 全部 at the first level drops the region filter entirely and restores the 地区 label.
        pick(lost, "全部");
        rows(list, 1);
        assertEquals("地区", text(lost, R.id.tv_diqu));
    }

    /** Store 2 (赵敏): the new household user's station is counted on the pulled dashboard and listed. */
    @Test
    public void householdUserIsAddedThenEditedAndItsStationCounted() {
        Activity main = dashboard("13900000003", "888888");
        // Both counts are read before adding, so the later wait can expect each of them to grow by
        // exactly one.
        int building = (int) num(main, R.id.tv_jianshe_num);
        int all = (int) num(main, R.id.tv_power_num);
        tap(main, R.id.ll_diushi);
        Activity lost = next(main, LoseAlarmActivity.class);
        tap(lost, R.id.iv_add);
        Activity add = next(lost, AddUserInfoActivity.class);

        // Validation runs in field order: the name is checked before the phone, and each failure
        // only shows a toast.
        tap(add, R.id.tv_next);
        assertEquals("请输入户主姓名", toast());
        type(add, R.id.et_username, "郑春生");
        tap(add, R.id.tv_next);
        assertEquals("请输入手机号", toast());
        // Both numbers are rejected as invalid: one does not start with 1, and the other has only
        // ten digits.
        for (String bad : new String[]{"23912345678", "1391234567"}) {
            type(add, R.id.et_phone, bad);
            tap(add, R.id.tv_next);
            assertEquals("请输入合法的手机号", toast());
        }
        type(add, R.id.et_phone, "13912345678");
        tap(add, R.id.tv_next);
        // A valid phone opens the station form; drain then takes off the starts that form makes
        // when it is created.
        drain(next(add, AddPowerStationNewActivity.class));
        type(add, R.id.et_phone, "13912345679");
        tap(add, R.id.tv_next);
        // With a second number, the add screen again moves on to the station form.
        assertEquals(AddPowerStationNewActivity.class.getName(), nextIntent(add).getComponent().getClassName());

        // Page 0 of the dashboard pager holds the pull-to-refresh layout, and the pull reloads
        // both counts.
        pull(page(main, 0).findViewById(R.id.refresh));
        waitUntil(() -> num(main, R.id.tv_jianshe_num) == building + 1 && num(main, R.id.tv_power_num) == all + 1);
        tap(main, R.id.ll_dz);
        ListView list = main.findViewById(R.id.lv_dianzhan_list);
        // Searching the station list by the new owner's phone finds exactly one station, shown in
        // the 建设 state.
        type(main, R.id.et_power_name_new, "13912345679");
        tap(main, R.id.iv_search_icon);
        waitUntil(() -> list.getAdapter().getCount() == 1
                && texts(list.getAdapter().getView(0, null, list)).startsWith("郑春生家电站\n"));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("\n建设\n"));
    }

    private static Activity dashboard(String name, String password) {
        Activity main = login(name, password);
        // Dashboard figures arrive after login, so the wait covers both fields before the starts
        // the dashboard made are drained.
        waitUntil(() -> text(main, R.id.tv_power_num).length() > 0 && text(main, R.id.tv_01).length() > 0);
        drain(main);
        return main;
    }

    private static Activity lostList(String name, String password) {
        Activity main = dashboard(name, password);
        tap(main, R.id.ll_diushi);
        return next(main, LoseAlarmActivity.class);
    }

    /** Drops the permission requests a screen makes on start, so next() sees the screen the user opens. */
    private static void drain(Activity a) {
        // Each call takes one started intent off the queue; the loop stops when the call returns
        // null.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    private static View page(Activity main, int i) {
        // Takes the view of the fragment that the dashboard pager's adapter returns for position
        // i. The casts assume vp_content uses a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_content)).getAdapter()).getItem(i).getView();
    }

    /** A finger's drag down the pull-to-refresh layout. */
    private static void pull(View layout) {
        // density turns dp into pixels. Each of the ten moves goes 10 dp further down, 10 ms
        // apart, and the lift comes 100 dp below the start.
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 10 + 10 * i * d, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 10 + 100 * d, 0));
        // idle() runs the work the gesture queued, such as starting the refresh.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static float num(Activity a, int id) {
        // Keeps only digits and dots before parsing, so a value like 12.5kW reads as 12.5. A text
        // containing none of them throws NumberFormatException.
        return Float.parseFloat(text(a, id).replaceAll("[^0-9.]", ""));
    }

    /** Picks {@code names} on the picker screens the caller opened, one level each, and hands each answer back. */
    private static void pick(Activity caller, String... names) {
        // The picker is the screen the caller just started. names[0] is chosen there, and any
        // remaining names are chosen on the screen it starts in turn.
        Activity picker = open(nextIntent(caller));
        ListView list = picker.findViewById(R.id.lv_country_list);
        // Rows load asynchronously, so the wait polls row() until the name appears. A row matches
        // only if its whole text is the name.
        waitUntil(() -> row(list, names[0]) >= 0);
        tapRow(list, row(list, names[0]));
        if (names.length > 1) {
            pick(picker, Arrays.copyOfRange(names, 1, names.length));
        }
        // The picker must have finished after the tap. Its result is then delivered to the caller
        // by hand, and idle() lets the caller react before control returns up the chain.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter().getCount() == n);
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).equals(name + "\n")) {
                return i;
            }
        }
        // -1 means the name is not listed; pick waits on this value rather than failing.
        return -1;
    }
}

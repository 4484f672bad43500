/*
 * Robolectric tests for the station-list tab of the main screen. They drive it with taps, typing,
 * long presses, and the filter and region screens, then check the rows, counters, dialogs, toasts
 * and started intents. Each test enters through stationTab, which logs in, dismisses any dialog
 * shown after login, opens the tab and waits for rows. Child screens' results reach the main
 * screen only through handBack, where the test plays the system's part. Stations a test needs of
 * its own are made and removed with token and api, a second HTTP client that bypasses the default
 * proxy settings.
 */
package com.quamevo.hyyunadmin.admin.frags;

import static com.quamevo.hyyunadmin.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activity2.SelectSearchAreaPowerActivity;
import com.quamevo.hyyunadmin.admin.activitys.EditPowerStationNewActivity;
import com.quamevo.hyyunadmin.admin.activitys.SelectTypeActivity;
import com.quamevo.hyyunadmin.yunwei.activitys.AlarmDetailActivity;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H02FragTest {
    /** Filters and the event bus are static: a fresh process has no filters and no screens of earlier tests. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // Setting the private default instance to null means the bus used next is built anew,
        // without subscribers registered by screens of earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        H02Frag.power_status = null;
        // Chained assignments clear every region level; the region test expects to start with no
        // region chosen.
        AppApplication.search_sheng_id = AppApplication.search_shi_id = AppApplication.search_qu_id = null;
        AppApplication.search_zhen_id = AppApplication.search_xiang_id = null;
        AppApplication.search_level = AppApplication.default_level = "";
    }

    @Test
    public void listPagesCountsSearchesAndRetriesAfterAnError() throws Exception {
        String token = token("13900000003", "888888");
        List<String> made = new ArrayList<>();
        try {
            // Twenty owners are made for store 2. Keeping i between 10 and 29 gives each phone the
            // same length and a distinct ending, e.g. i = 10 gives 13700000010.
            for (int i = 10; i < 30; i++) {
                // Ids are collected as they are made, so the finally block can delete each one
                // even if a later assertion fails.
                made.add(api(token, "Ayhyy/add_userInfo", "user_store_id", "2", "realname", "分页户" + i, "phone", "137000000" + i)
                        .getAsJsonObject("info").get("userid").getAsString());
            }
            Activity main = stationTab("13900000003", "888888");
            ListView list = list(main);
            // The first page holds 20 rows, while the counter already reports 23: the 20 owners
            // made above plus the account's 3 existing stations.
            assertEquals(20, list.getCount());
            assertEquals("电站总数：23个", text(main, R.id.tv_all_power_num));
            // Half a screen per step, with an idle after each, lets the list notice it reached its
            // end and fetch the next page before the loop checks again.
            while (list.canScrollVertically(1)) {
                list.scrollListBy(list.getHeight() / 2);
                idle();
            }
            // 23 rows means the second page was appended; index 22 below is the last of them.
            waitUntil(() -> list.getCount() == 23);
            assertEquals("金口街道槐山村2号", names(list).get(22));

            ProxySelector network = ProxySelector.getDefault();
            // Connections that consult the default ProxySelector are sent to a local port where
            // nothing is expected to answer. api passes Proxy.NO_PROXY, so the cleanup in finally
            // still reaches the backend.
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1))); // the phone loses its network
            try {
                type(main, R.id.et_power_name_new, "童周岭");
                ((EditText) main.findViewById(R.id.et_power_name_new)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                waitUntil(() -> main.findViewById(R.id.ll_error).isShown());
            } finally {
                // Restored before the retry, so the btn_re tap below can succeed.
                ProxySelector.setDefault(network);
            }
            tap(main, R.id.btn_re);
            // After the retry, the list must hold just the searched station and the error panel
            // must be hidden again.
            waitUntil(() -> names(list).equals(asList("五里界街道童周岭村2号")) && !main.findViewById(R.id.ll_error).isShown());
        } finally {
            for (String id : made) {
                api(token, "Power/del_station", "user_id", id);
            }
        }
    }

    @Test
    public void filterByOwnerAndStatusThenResetOnTheFilterScreen() {
        Activity main = stationTab("13900000002", "abc12345");
        ListView list = list(main);
        // 7 stations are visible to this account (see the counter below); the two chips narrow
        // them to one.
        filter(main, R.id.gv_yz_type, "江城光伏投资有限公司", R.id.gv_staue_type, "离线");
        waitUntil(() -> names(list).equals(asList("五里界街道童周岭村1号")));
        assertEquals("当前电站数量：1个", text(main, R.id.tv_cur_power_num));
        assertEquals("查看全部7个电站", text(main, R.id.tv_look_all_power_num));

        Activity filter = filterScreen(main);
        // Reset on the filter screen, then confirm: the handed-back result clears the filter and
        // all 7 rows return.
        tap(filter, R.id.tv_cz);
        tap(filter, R.id.tv_qd);
        handBack(main, filter);
        waitUntil(() -> list.getCount() == 7);
    }

    @Test
    public void lookAllSearchAndADoubleTapOnTheTabDropEveryFilter() {
        Activity main = stationTab("13900000002", "abc12345");
        ListView list = list(main);
        filter(main, R.id.gv_gxh_type, "收藏", R.id.gv_nbq_type, "锦浪");
        // These two chips match no station, which leaves an empty list for the look-all row to
        // clear.
        waitUntil(() -> list.getCount() == 0);
        tap(main, R.id.ll_look_all_power_num);
        waitUntil(() -> list.getCount() == 7);

        // Both chips come from the same grid, and the two expected stations show that both choices
        // take effect.
        filter(main, R.id.gv_gxh_type, "有告警", R.id.gv_gxh_type, "丢失");
        waitUntil(() -> names(list).equals(asList("五里界街道童周岭村1号", "索河街道新农村1号")));
        type(main, R.id.et_power_name_new, "金口");
        tap(main, R.id.iv_search_icon);
        // None of the three rows is among the two filtered rows, so the search is not combined
        // with the earlier filter.
        waitUntil(() -> names(list).equals(asList("金口街道龙口村2号", "金口街道槐山村1号", "金口街道龙口村1号")));

        filter(main, R.id.gv_gxh_type, "收藏", R.id.gv_staue_type, "故障");
        waitUntil(() -> list.getCount() == 0);
        tap(main, R.id.ll_dz);
        // Two taps on the station tab in a row trigger the reset dialog; confirming it restores
        // all 7 stations.
        tap(main, R.id.ll_dz);
        confirm("检测到你双击电站图标，系统将重置所有筛选条件");
        waitUntil(() -> list.getCount() == 7);
    }

    @Test
    public void filterByRegionOneLevelPerScreen() {
        Activity main = stationTab("13900000002", "abc12345");
        ListView list = list(main);
        tap(main, R.id.ll_select_area);
        Activity area = areaScreen(main);
        // The header names the province and city, and the list offers 全部 plus that city's
        // districts.
        assertEquals(asList("全部", "江夏区", "蔡甸区", "黄陂区"), regions(area));
        assertEquals("湖北省-武汉市", text(area, R.id.tv_select_area));
        // pick returns the same screen, and areaScreen then waits for the next level's screen that
        // the pick started.
        area = areaScreen(pick(area, "江夏区"));
        assertEquals(asList("全部", "金口街道", "五里界街道", "山坡街道"), regions(area));
        // 全部 on the street level applies the whole district, which holds 5 of the 7 stations.
        pick(area, "全部");
        waitUntil(() -> list.getCount() == 5);

        tap(main, R.id.ll_select_area);
        area = areaScreen(pick(areaScreen(main), "金口街道"));
        // tv_qd on the village level opens a further screen whose header carries the full path so
        // far, and whose list still offers streets, so another street can be chosen.
        tap(area, R.id.tv_qd);
        area = areaScreen(area);
        assertEquals("湖北省-武汉市-江夏区-金口街道", text(area, R.id.tv_select_area));
        pick(areaScreen(pick(area, "五里界街道")), "童周岭村");
        waitUntil(() -> names(list).equals(asList("五里界街道童周岭村1号")));

        tap(main, R.id.ll_select_area);
        area = areaScreen(main);
        // Reset on the region screen clears the region and brings back all 7 stations.
        tap(area, R.id.tv_cz);
        waitUntil(() -> list.getCount() == 7);
    }

    @Test
    public void rowTapsOpenEditDetailOrAlarm() {
        Activity main = stationTab("13900000003", "888888");
        ListView list = list(main);
        assertEquals(asList("山坡街道锦绣村2号", "五里界街道童周岭村2号", "金口街道槐山村2号"), names(list));
        // Which screen a row opens depends on the station: row 0 opens the edit screen, row 2
        // opens the detail screen. Each passes its own power_user_id.
        tapRow(list, 0);
        assertEquals("203", started(main, EditPowerStationNewActivity.class).getStringExtra("power_user_id"));
        tapRow(list, 2);
        assertEquals("201", started(main, YwMainDetailActivity.class).getStringExtra("power_user_id"));
        // The row view is built through the adapter to reach the alarm list nested inside row 1.
        ListView warnings = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.lv_gj_list);
        assertEquals(asList("逆变器1：逆变器过温"), column(warnings, R.id.tv_gj_content));
        tapRow(warnings, 0);
        assertEquals("20180012", started(main, AlarmDetailActivity.class).getStringExtra("sn"));
    }

    @Test
    public void longPressMarksNotesShowsAlarmsSwitchesToBuildingAndDeletes() throws Exception {
        String s201 = "金口街道槐山村2号", mine = "长按测试电站";
        // A station of the test's own is saved for store 2, so it can be switched to building and
        // deleted without changing the shared stations.
        api(token("13900000003", "888888"), "Power/saveStationInfo", "store_id", "2", "username", mine, "isFinish", "1");
        Activity main = stationTab("13900000003", "888888");
        ListView list = list(main);
        Dialog menu = longPress(list, s201);
        // texts ends every text with a line break, so this string lists the menu's three items in
        // order.
        assertEquals("收藏\n添加笔记\n修改电站状态\n", texts(menu.getWindow().getDecorView()));
        tap(menu.findViewById(R.id.ll_collect));
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals(View.VISIBLE, row(list, s201).findViewById(R.id.iv_sc).getVisibility());
        // A second 收藏 on the same station undoes the first, and the row's marker hides again.
        tap(longPress(list, s201).findViewById(R.id.ll_collect));
        waitUntil(() -> "已取消收藏".equals(toast()));
        assertEquals(View.GONE, row(list, s201).findViewById(R.id.iv_sc).getVisibility());

        tap(longPress(list, s201).findViewById(R.id.ll_comment));
        Dialog note = ShadowDialog.getLatestDialog();
        // Submitting an empty note only raises a toast; the dialog stays open for the text set
        // next.
        tap(note.findViewById(R.id.btn_submit));
        assertEquals("输入内容", toast());
        ((EditText) note.findViewById(R.id.et_content)).setText("逆变器风扇已清灰");
        tap(note.findViewById(R.id.btn_submit));
        waitUntil(() -> "留言成功".equals(toast()) && !note.isShowing());

        tap(longPress(list, "五里界街道童周岭村2号").findViewById(R.id.ll_look_gj));
        Intent alarms = started(main, YwMainDetailActivity.class);
        assertEquals("202", alarms.getStringExtra("power_user_id"));
        // The alarm item opens the same detail screen as a row tap, with gz_pager set to "1" as an
        // extra.
        assertEquals("1", alarms.getStringExtra("gz_pager"));

        tap(longPress(list, mine).findViewById(R.id.ll_change_state));
        confirm("确定修改为建设状态？");
        waitUntil(() -> "已转为建设状态".equals(toast()) && "建设".equals(text(row(list, mine), R.id.tv_statue)));
        menu = longPress(list, mine);
        // After the switch to building, the menu offers only 收藏 and 删除电站.
        assertEquals("收藏\n删除电站\n", texts(menu.getWindow().getDecorView()));
        tap(menu.findViewById(R.id.ll_delete_power));
        confirm("确认删除该电站？");
        waitUntil(() -> "删除成功".equals(toast()));
        assertFalse(names(list).contains(mine));

        tapRow(list, names(list).indexOf(s201));
        Activity detail = next(main, YwMainDetailActivity.class);
        // The note saved earlier appears on the station's detail screen.
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("逆变器风扇已清灰"));
    }

    // ---- helpers

    static Activity stationTab(String name, String password) {
        Activity main = login(name, password);
        // A dialog may cover the main screen right after login; it is closed so the taps below
        // reach the tab.
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null) {
            update.dismiss();
        }
        tap(main, R.id.ll_dz);
        // Waiting for at least one row means the account must own stations; callers get a loaded
        // first page.
        waitUntil(() -> list(main).getCount() > 0);
        return main;
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.lv_dianzhan_list);
    }

    private static String text(Object screen, int id) {
        // Works on an Activity or on any View, such as a dialog's decor view or a row built by the
        // adapter.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The text of view {@code id} in each row of a list or grid. */
    private static List<String> column(View list, int id) {
        AdapterView<?> l = (AdapterView<?>) list;
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build every row afresh, so rows
            // outside the visible area are read as well.
            r.add(text(l.getAdapter().getView(i, null, l), id));
        }
        return r;
    }

    private static List<String> names(ListView list) {
        return column(list, R.id.tv_power_name);
    }

    private static View row(ListView list, String name) {
        int i = names(list).indexOf(name);
        // When the name is absent, the ListView itself is returned, so lookups in it search the
        // list's own children instead of a row.
        return i < 0 ? list : list.getAdapter().getView(i, null, list);
    }

    private static Dialog longPress(ListView list, String name) {
        int i = names(list).indexOf(name);
        // The listener is called directly, with the row's position as both position and id, and
        // the dialog it shows is returned.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, name), i, i);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent in = nextIntent(from);
        // The intent must name exactly this screen's class.
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    private static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message holds the AlertDialog's message text.
        assertEquals(message, text(d.getWindow().getDecorView(), android.R.id.message));
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Activity filterScreen(Activity main) {
        tap(main, R.id.ll_select_type);
        Activity filter = next(main, SelectTypeActivity.class);
        // The grid reaching 4 chips shows that the filter screen has loaded its options.
        waitUntil(() -> ((AdapterView<?>) filter.findViewById(R.id.gv_gxh_type)).getCount() == 4);
        return filter;
    }

    /** 筛选: chips (grid id, name, ...) and 确定; the list gets the screen's result as the system hands it on. */
    private static void filter(Activity main, Object... chips) {
        Activity filter = filterScreen(main);
        // chips alternate between a grid id and a chip name; each chip is tapped by its row in
        // that grid.
        for (int i = 0; i < chips.length; i += 2) {
            AdapterView<?> grid = (AdapterView<?>) filter.findViewById((Integer) chips[i]);
            tapRow(grid, column(grid, R.id.tv_type).indexOf(chips[i + 1]));
        }
        tap(filter, R.id.tv_qd);
        handBack(main, filter);
    }

    private static void handBack(Activity main, Activity screen) {
        assertTrue(screen.isFinishing());
        // The finishing screen's result code and intent are delivered to main along with the
        // intent that started that screen, as the system would deliver them.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static Activity areaScreen(Activity from) {
        Activity area = next(from, SelectSearchAreaPowerActivity.class);
        // An empty list means the level has not loaded yet.
        waitUntil(() -> !regions(area).isEmpty());
        return area;
    }

    private static List<String> regions(Activity area) {
        return column(area.findViewById(R.id.lv_country_list), R.id.tv_country_name);
    }

    private static Activity pick(Activity area, String name) {
        tapRow((ListView) area.findViewById(R.id.lv_country_list), regions(area).indexOf(name));
        return area;
    }

    // ---- a second client of the backend, for stations of the test's own

    private static String token(String name, String password) throws IOException {
        // The backend is started before the first call; login sends an empty token.
        backend.BackendServer.start();
        return api("", "App/admin_login", "admin_name", name, "admin_password", password)
                .getAsJsonObject("info").getAsJsonObject("user_info").get("access_token").getAsString();
    }

    private static JsonObject api(String token, String action, String... kv) throws IOException {
        // The body starts with an empty sign field, and each pair is appended with its value
        // URL-encoded (keys are not). For example, ("user_id", "5") gives sign=&user_id=5.
        StringBuilder body = new StringBuilder("sign=");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/index.php/Api/" + action).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        // The token travels as a request header, not in the body.
        c.setRequestProperty("access_token", token);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The response is read as a JSON object without checking the HTTP status.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }
}

/*
 * Drives the region pickers as a user would through the Screens helpers. Each test logs in, picks
 * a store, opens a picker, waits for its rows to load, taps rows and checks the names and ids
 * chosen. Two tests follow drill-down pickers whose picks are read back from AppApplication. One
 * checks that rows and reply beans serialize. One follows the province-to-town picker, whose pick
 * travels back up through activity results.
 */
package com.quamevo.hyyunadmin.admin.activity2;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.SelectAreaListActivity;
import com.quamevo.hyyunadmin.admin.beans.DiqvBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The earlier region pickers: two copies of the station filter's (getChildLocation) and the province → town one. */
@RunWith(RobolectricTestRunner.class)
public class OlderRegionPickersTest {

    /** The picks live in static fields for the whole process. */
    @Before
    @After
    public void noRegionPicked() {
        // Ids go to null and names to empty, so picked() gives "" when nothing is chosen. Running
        // this before and after each test keeps one test's pick out of the next.
        AppApplication.sheng_id = AppApplication.shi_id = AppApplication.qu_id = AppApplication.zhen_id = AppApplication.xiang_id = null;
        AppApplication.sheng_name = AppApplication.shi_name = AppApplication.qu_name = AppApplication.zhen_name = AppApplication.xiang_name = "";
        AppApplication.default_level = "";
    }

    /** Logs in as 张伟 (all stores) and picks the store in row {@code row} of his project list. */
    private static void loginToStore(int row) {
        Activity projects = login("13800000001", "123456");
        ListView stores = projects.findViewById(R.id.lv_xm_list);
        // The project list fills only after the server replies, so the test waits for all three
        // rows before tapping one.
        waitUntil(() -> stores.getAdapter().getCount() == 3);
        tapRow(stores, row);
        nextIntent(projects);
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built fresh by getView with no recycled view, and its visible texts are
        // joined one per line, so three rows read "全部\n湖北省\n安徽省\n".
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    private static Activity level(Class<? extends Activity> cls, String level) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("level", level));
    }

    /** Waits for the rows {@code names} (and header), taps {@code pick}; gives the intent started, if any. */
    private static Intent choose(Activity screen, String header, String names, String pick) {
        ListView list = screen.findViewById(R.id.lv_country_list);
        waitUntil(() -> rows(list).equals(names));
        TextView shown = screen.findViewById(R.id.tv_select_area);
        if (shown != null) assertEquals(header, shown.getText().toString());
        if (pick == null) return null;
        // split drops the trailing empty string, so the index of pick within names is its row.
        tapRow(list, Arrays.asList(names.split("\n")).indexOf(pick));
        // Tapping a row on the deepest level starts nothing and gives null; otherwise the started
        // intent is taken and returned so it can be opened.
        return shadowOf(screen).peekNextStartedActivity() == null ? null : nextIntent(screen);
    }

    private static String picked() {
        return AppApplication.sheng_name + AppApplication.shi_name + AppApplication.qu_name + AppApplication.zhen_name + AppApplication.xiang_name;
    }

    @Test
    public void firstCopyDrillsDownToAVillageAndResets() {
        loginToStore(0);
        String town = "湖北省-武汉市-江夏区";
        Intent next = choose(level(SelectSearchAreaPowerActivity1.class, "1"), "请选择地区", "全部\n湖北省\n安徽省\n", "湖北省");
        next = choose(open(next), "湖北省", "全部\n武汉市\n宜昌市\n", "武汉市");
        next = choose(open(next), "湖北省-武汉市", "全部\n江夏区\n蔡甸区\n黄陂区\n", "江夏区");
        next = choose(open(next), town, "全部\n金口街道\n五里界街道\n山坡街道\n", "金口街道");
        assertNull(choose(open(next), town + "-金口街道", "全部\n龙口村\n槐山村\n光明社区\n", "光明社区"));
        // The village pick stores the name of every level plus the village's id.
        assertEquals("湖北省武汉市江夏区金口街道光明社区 90206", picked() + " " + AppApplication.xiang_id);
        // Reopening the first level shows the earlier province as its header. Choosing another
        // province leaves only that name in picked(), so the deeper names are cleared.
        next = choose(level(SelectSearchAreaPowerActivity1.class, "1"), "湖北省", "全部\n湖北省\n安徽省\n", "安徽省");
        choose(open(next), "安徽省", "全部\n合肥市\n", null);
        assertEquals("安徽省", picked());
        tap(level(SelectSearchAreaPowerActivity1.class, "1"), R.id.tv_cz);
        assertEquals("", picked());
    }

    @Test
    public void secondCopyStartsAtTheStoresOwnLevelAndAllEndsThePick() {
        loginToStore(1);
        String towns = "全部\n金口街道\n五里界街道\n山坡街道\n郑店街道\n", villages = "全部\n龙口村\n槐山村\n", town = "湖北省-武汉市-江夏区-金口街道";
        // With level "0", this store's picker starts at its towns, with an empty header and tv_qd
        // hidden.
        Activity first = level(SelectSearchAreaPowerActivity2.class, "0");
        Intent toVillages = choose(first, "", towns, "金口街道");
        assertEquals(View.GONE, first.findViewById(R.id.tv_qd).getVisibility());
        assertNull(choose(open(toVillages), town, villages, "槐山村"));
        assertEquals("湖北省武汉市江夏区金口街道槐山村", picked());
        // Reopening the village intent shows the picked village in the header. tv_qd there leads
        // back to the towns level, where choosing 全部 starts no further screen and leaves 全部 after
        // the district in picked().
        Activity again = open(toVillages);
        choose(again, town + "-槐山村", villages, null);
        tap(again, R.id.tv_qd);
        assertNull(choose(open(nextIntent(again)), town, towns, "全部"));
        assertEquals("湖北省武汉市江夏区全部", picked());
    }

    /** The pickers' rows (the 全部 row included) and replies write out whole. */
    @Test
    public void regionRowsAndRepliesWriteOut() throws IOException {
        loginToStore(1);
        Activity first = open(SelectAreaListActivity.class);
        choose(first, null, "湖北省\n安徽省\n", null);
        Activity older = open(com.quamevo.hyyunadmin.admin.activity2.SelectAreaListActivity.class);
        ListView list = older.findViewById(R.id.lv_country_list);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        // ObjectOutputStream throws NotSerializableException for any object in the graph that
        // isn't Serializable, so the test fails unless each object writes out whole.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(list.getAdapter().getItem(0));
        out.writeObject(((SelectAreaListActivity) first).areaList.get(0));
        DiqvBean reply = new DiqvBean();
        // reply.new shows that InfoBean is an inner class, so writing reply also writes its info.
        reply.info = reply.new InfoBean();
        out.writeObject(reply);
    }

    @Test
    public void provinceToTownPickTravelsBackInOneResult() {
        loginToStore(1);
        // screens[i] is level i and requests[i] is the intent that opened it; requests[0] stays
        // unused.
        Activity[] screens = new Activity[4];
        Intent[] requests = new Intent[4];
        screens[0] = open(SelectAreaListActivity.class);
        requests[1] = choose(screens[0], null, "湖北省\n安徽省\n", "湖北省");
        requests[2] = choose(screens[1] = open(requests[1]), null, "武汉市\n宜昌市\n", "武汉市");
        requests[3] = choose(screens[2] = open(requests[2]), null, "江夏区\n蔡甸区\n黄陂区\n", "江夏区");
        choose(screens[3] = open(requests[3]), null, "金口街道\n五里界街道\n山坡街道\n", "山坡街道");
        // Results are handed back starting from the deepest screen. Each screen must be finishing,
        // and its code and intent are delivered to the screen below it, which then passes them on.
        for (int i = 2; i >= 0; i--) {
            assertTrue(screens[i + 1].isFinishing());
            shadowOf(screens[i]).receiveResult(requests[i + 1], shadowOf(screens[i + 1]).getResultCode(), shadowOf(screens[i + 1]).getResultIntent());
        }
        // The top screen ends with code 201 and an intent carrying the names and ids of all four
        // levels.
        assertEquals(201, shadowOf(screens[0]).getResultCode());
        Intent p = shadowOf(screens[0]).getResultIntent();
        assertEquals("湖北省42武汉市4201江夏区420115山坡街道90003", p.getStringExtra("shengname") + p.getStringExtra("shengid")
                + p.getStringExtra("shiname") + p.getStringExtra("shiid") + p.getStringExtra("qvname") + p.getStringExtra("qvid")
                + p.getStringExtra("xianName") + p.getStringExtra("xianid"));
    }
}

/*
 * Drives screens that nothing opens any more through Robolectric with the static helpers from
 * Screens. Each test opens an activity, taps and types into its views, waits until the
 * asynchronously filled lists reach an expected row count, and checks the Intent each tap starts.
 * The favourites and search tests first log in and select the first project through loginToStore1,
 * because those lists depend on that selection. The pick helper walks filter pickers one level at
 * a time and then hands each picker's result back to its opener by hand through receiveResult.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing opens any more: identity chooser, version, favourites, the older search list. */
@RunWith(RobolectricTestRunner.class)
public class OlderListScreensTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Ends every row's text with '|', so a row can be split out or found by counting separators;
     * an empty adapter gives "".
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Passing null as the recycled view makes the adapter build a fresh view for each row, so
        // no row's text leaks into another.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        return sb.toString();
    }

    /** Logs in as 张伟 (all stores) and picks 武汉光伏扶贫项目 in his project list. */
    private static void loginToStore1() {
        Activity projects = login("13800000001", "123456");
        ListView stores = projects.findViewById(R.id.lv_xm_list);
        // The project list fills asynchronously, so row 0 is tapped only after all three projects
        // are present.
        waitUntil(() -> stores.getAdapter().getCount() == 3);
        tapRow(stores, 0);
        nextIntent(projects);
    }

    @Test
    public void chooserSendsAdminsAndOperatorsToThePhoneCheckWithTheirRole() {
        Activity choose = open(ChooseForActivity.class);
        tap(choose, R.id.tv_yunwei);
        // The operator choice starts its next screen with role "-2". The admin choice leads to the
        // phone check, whose next step carries role "-1" and the typed phone.
        assertEquals("-2", nextIntent(choose).getStringExtra("role"));
        tap(choose, R.id.tv_admin);
        Activity verify = next(choose, ForgetVerifyActivity.class);
        type(verify, R.id.et_phone, "13800000005");
        tap(verify, R.id.btn_next);
        Intent pwd = nextIntent(verify);
        // Class, role and phone are joined into one string, so a failing run shows all three at
        // once.
        assertEquals(ForgetPwdActivity.class.getName() + " -1 13800000005",
                pwd.getComponent().getClassName() + " " + pwd.getStringExtra("role") + " " + pwd.getStringExtra("phone"));
    }

    @Test
    public void versionScreenShowsTheInstalledVersion() {
        Activity version = open(VersionInfoActivity.class);
        assertEquals("版本号v1.0 V 1.0", text(version, R.id.tv_version_num) + " " + text(version, R.id.tv_version_num1));
    }

    @Test
    public void favouritesListShowsTheMarkedStationsAndOpensTheirDetail() {
        loginToStore1();
        Activity favourites = open(CollectPowerStationActivity.class);
        ListView list = favourites.findViewById(R.id.lv_dianzhan_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The separator is escaped because split takes a regex, in which a bare '|' means
        // alternation.
        String[] shown = rows(list).split("\\|");
        assertTrue(shown[0], shown[0].startsWith("索河街道新农村1号") && shown[0].contains("故障"));
        assertTrue(shown[1], shown[1].startsWith("金口街道龙口村1号") && shown[1].contains("运行"));
        tapRow(list, 0);
        assertEquals("103", nextIntent(favourites).getStringExtra("power_user_id"));
    }

    @Test
    public void olderSearchListShowsOneStatusAndNarrowsByNameBrandAndOwner() {
        loginToStore1();
        // With power_type 1 the header shows the running status, and only stations in that status
        // are listed.
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchPowerStationListActivity.class).putExtra("power_type", 1));
        assertEquals("运行", text(search, R.id.tv_dzlbname));
        ListView list = search.findViewById(R.id.lv_dianzhan_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list).startsWith("金口街道槐山村1号"));
        type(search, R.id.et_power_name, "龙口");
        tap(search, R.id.iv_search);
        waitUntil(() -> list.getAdapter().getCount() == 1 && rows(list).startsWith("金口街道龙口村1号"));
        tapRow(list, 0);
        assertEquals("101", nextIntent(search).getStringExtra("power_user_id"));
        // Each pick changes one filter and the list reloads. Choosing a brand keeps one station,
        // an owner empties the list, and choosing all owners brings the station back.
        pick(search, R.id.tv_zhonglei, "固德威");
        waitUntil(() -> list.getAdapter().getCount() == 1 && rows(list).startsWith("金口街道槐山村1号"));
        pick(search, R.id.tv_yezhu, "江城光伏投资有限公司");
        waitUntil(() -> list.getAdapter().getCount() == 0);
        pick(search, R.id.tv_yezhu, "全部");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The region picker has two levels: it picks the province first and then the all entry
        // inside it. The header keeps the province name.
        pick(search, R.id.tv_diqu, "安徽省", "全部");
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("安徽省", text(search, R.id.tv_diqu));
    }

    /** Picks {@code names} level by level in the filter picker behind {@code id}; the results travel back. */
    private static void pick(Activity search, int id, String... names) {
        tap(search, id);
        Intent[] requests = new Intent[names.length];
        Activity[] pickers = new Activity[names.length];
        for (int i = 0; i < names.length; i++) {
            // The first picker is started by the search screen and each deeper one by the picker
            // before it; the request Intent is kept so its result can be delivered later.
            pickers[i] = open(requests[i] = nextIntent(i == 0 ? search : pickers[i - 1]));
            ListView rows = pickers[i].findViewById(R.id.lv_country_list);
            String name = names[i];
            // Matching the name followed by "\n|" finds a row whose text ends with that name, not
            // one that only contains it.
            waitUntil(() -> rows(rows).contains(name + "\n|"));
            // The row index is the number of '|' before the match. For example, in "全部\n|安徽省\n|"
            // the prefix "全部\n|" splits with limit -1 into two pieces, giving index 1.
            tapRow(rows, rows(rows).substring(0, rows(rows).indexOf(name + "\n|")).split("\\|", -1).length - 1);
        }
        // Results are delivered innermost first, so each picker has its child's choice before its
        // own result goes to its opener.
        for (int i = names.length - 1; i >= 0; i--) {
            shadowOf(i == 0 ? search : pickers[i - 1]).receiveResult(requests[i], shadowOf(pickers[i]).getResultCode(), shadowOf(pickers[i]).getResultIntent());
        }
    }
}

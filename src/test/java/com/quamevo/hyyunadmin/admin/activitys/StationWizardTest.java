/*
 * Drives the older step-by-step station screens against the backend that HttpUtils calls. Most
 * tests create a household through household(): it logs in, selects the second project, submits
 * the household form, and records the new id from preferences in made. After each test, forget()
 * clears the AppApplication static state and posts cleanup calls for every recorded id. The post,
 * pick and handBack helpers wait for network callbacks, drive picker dialogs, and deliver activity
 * results, none of which Robolectric does on its own. The collector test keeps an
 * ActivityController, so it can pause and resume the list to make it reload.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.InverterInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.yunwei.fragments.HomeFrag;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;

/** The older step-by-step station screens (edit menu, household, collectors, inverters, finish) and the note screen. */
@RunWith(RobolectricTestRunner.class)
public class StationWizardTest {
    /**
     * Ids of the households this test instance created, in creation order; household() returns the
     * newest one.
     */
    private final List<String> made = new ArrayList<>();

    /** The wizard's rows live in static fields; the stations made here go again. */
    @After
    public void forget() {
        // The static user, station and inverter state would otherwise carry over into the next
        // test in the same process.
        AppApplication.setUserInfo(null);
        AppApplication.setPowerInfo(null);
        AppApplication.getBdInverterInfo().clear();
        AppApplication.getInverterInfos().clear();
        for (String id : made) {
            // For each id, switch2building is posted before del_station, and each call is awaited
            // before the next one starts.
            for (String call : new String[]{"switch2building", "del_station"}) post("Power/" + call, "user_id", id);
        }
    }

    /** Posts {@code call} with the given names and values, as another device does, and waits for the answer. */
    private static void post(String call, String... values) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/" + call);
        // Values are read as name/value pairs. An odd count makes values[i + 1] read past the end
        // of the array and throw.
        for (int i = 0; i < values.length; i += 2) params.addBodyParameter(values[i], values[i + 1]);
        // A one-element array lets the callback set a flag from inside the anonymous class.
        // Success and error both set it, so the wait ends either way and a failed call goes
        // unreported.
        boolean[] done = new boolean[1];
        HttpUtils.getDataByNet(params, new HttpUtils.OnGetDataByNetListener() {
            public void onSuccess(String result, BaseBean bean) { done[0] = true; }
            public void onError() { done[0] = true; }
        });
        waitUntil(() -> done[0]);
    }

    /** No 加载中 box shows. */
    private static boolean settled() {
        // The progress box is recognised by its kprogresshud_label view. Boxes that were shown and
        // are now dismissed do not count, because of the isShowing check.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.kprogresshud_label) != null);
    }

    /** Logs in as 张伟 for 江夏分布式项目 and adds a household there with the 户主 screen; gives its station's id. */
    private String household(String name) {
        Activity projects = login("13800000001", "123456");
        ListView stores = projects.findViewById(R.id.lv_xm_list);
        waitUntil(() -> stores.getAdapter().getCount() == 3);
        // Row 1 is the second project in the list.
        tapRow(stores, 1);
        nextIntent(projects);
        Activity add = open(AddUserInfoActivity.class);
        type(add, R.id.et_username, name);
        type(add, R.id.et_phone, "13712349901");
        tap(add, R.id.tv_next);
        nextIntent(add);
        // The household screen stores the new household's id under addUser_id after a successful
        // submit.
        made.add(PreferencesUtils.getString(add, "addUser_id"));
        return made.get(made.size() - 1);
    }

    private static Intent screen(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Unlike the list helper in OlderListScreensTest, no separator is added. Rows are told
        // apart only by the "\n" after each text, as the expected strings show.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Opens the picker behind {@code row} until its options (loaded) hold {@code option}; picks and confirms it. */
    private static void pick(Activity form, int row, String option) {
        Dialog[] picker = new Dialog[1];
        // Each attempt taps the row and checks the newest dialog. If the options are loaded but
        // lack the wanted option, the dialog is dismissed and tapped again. The wait ends only
        // when a showing picker holds the option.
        waitUntil(() -> {
            tap(form, row);
            picker[0] = ShadowDialog.getLatestDialog();
            ListView options = picker[0].findViewById(R.id.pickerview_list);
            if (options != null && !rows(options).contains(option + "\n")) picker[0].dismiss();
            return options != null && picker[0].isShowing();
        });
        ListView options = picker[0].findViewById(R.id.pickerview_list);
        // The index is the number of "\n" before the option, which assumes one text per row. For
        // example, picking B in "A\nB\nC\n" leaves the prefix "A\n", which splits into two pieces,
        // giving index 1.
        tapRow(options, rows(options).substring(0, rows(options).indexOf(option + "\n")).split("\n", -1).length - 1);
        tap(picker[0].findViewById(R.id.pickerview_submit));
    }

    /** Hands the finished {@code child}'s result back to {@code parent}, as the system does. */
    private static void handBack(Activity parent, Intent request, Activity child) {
        // The child's result code and Intent are read only once it is finishing. The final idle
        // lets the parent run its onActivityResult work.
        waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    @Test
    public void householdIsEditedAndItsStationFormOpensFromTheEditMenu() {
        String id = household("钱多多");
        Activity again = open(AddUserInfoActivity.class);
        type(again, R.id.et_username, "钱多多");
        type(again, R.id.et_phone, "13712349901");
        tap(again, R.id.tv_next);
        nextIntent(again);
        // Submitting the same name and phone again leaves the stored user on the first household's
        // id instead of a new one.
        assertEquals(id, AppApplication.getUserInfo().getUser_id());
        Activity menu = open(screen(EditInfoActivity.class).putExtra("user_id", id).putExtra("power_name", "钱多多家电站"));
        tap(menu, R.id.tv_user_info);
        Activity household = next(menu, EditUserInfoActivity.class);
        // The edit screen loads the household asynchronously, so typing waits until both fields
        // show the stored values.
        waitUntil(() -> text(household, R.id.et_username).equals("钱多多") && text(household, R.id.et_phone).equals("13712349901"));
        type(household, R.id.et_username, "钱多");
        type(household, R.id.et_phone, "13712349902");
        tap(household, R.id.tv_next);
        waitUntil(household::isFinishing);
        tap(menu, R.id.tv_power_info);
        Activity form = next(menu, EditPowerStationNewActivity.class);
        waitUntil(() -> text(form, R.id.et_power_name).equals("钱多多家电站"));
        assertEquals("钱多 13712349902", text(form, R.id.et_power_user_name) + " " + text(form, R.id.et_power_user_phone));
    }

    /** Opens the edit menu and from it the collector list, keeping the list's lifecycle. */
    private static ActivityController<CollectorListActivity2> collectorList(Intent toMenu) {
        Activity menu = open(toMenu);
        tap(menu, R.id.tv_change_collector_info);
        // setup runs create, start and resume. The returned controller lets later steps pause and
        // resume the list to refresh it.
        return Robolectric.buildActivity(CollectorListActivity2.class, nextIntent(menu)).setup();
    }

    @Test
    public void collectorIsScannedWithItsInvertersEditedFinishedAndRemoved() {
        Intent toMenu = screen(EditInfoActivity.class).putExtra("user_id", household("孙悟能")).putExtra("power_name", "孙悟能家电站");
        ActivityController<CollectorListActivity2> list = collectorList(toMenu);
        ListView collectors = list.get().findViewById(R.id.lv_collector_list);
        tap(list.get(), R.id.tv_next);
        // Moving on with no collectors is refused with a toast.
        assertEquals("请添加数据采集器", toast());
        tap(list.get(), R.id.ll_add_collector);
        Intent toAdd = nextIntent(list.get());
        Activity add = open(toAdd);
        tap(add, R.id.tv_next);
        assertEquals("请输入采集器编号", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(add, R.id.iv_saomiao);
        Intent toScan = nextIntent(add);
        Activity scan = open(toScan);
        ((QRCodeView) scan.findViewById(R.id.zbarview)).feedResult("3001201890");
        assertEquals("该采集器编号不存在", toast());
        QRCodeView camera = scan.findViewById(R.id.zbarview);
        // A twelve-digit code is accepted and fills the field with its last eight digits,
        // "20189003". It is fed twice in a row, and the test then expects no loading box to be
        // left showing.
        camera.feedResult("300120189003");
        camera.feedResult("300120189003");
        handBack(add, toScan, scan);
        assertTrue(settled());
        assertEquals("20189003", text(add, R.id.et_collector_num));

        ListView inverters = add.findViewById(R.id.lv_inverter_list);
        // The add button sits in the second row of the inverter list, and the form it opens is
        // labelled inverter 2.
        tap(inverters.getAdapter().getView(1, null, inverters).findViewById(R.id.iv_add_inverter));
        Intent toInverter = nextIntent(add);
        Activity inverter = open(toInverter);
        assertEquals("逆变器2", text(inverter, R.id.tv_nbq));
        pick(inverter, R.id.ll_select_product, "锦浪");
        waitUntil(StationWizardTest::settled);
        // With the network off, picking the second brand leaves its version options unloaded, so
        // the version picker shows no rows. The network is restored in finally, so a failure does
        // not leave later steps offline.
        network(false);
        try {
            pick(inverter, R.id.ll_select_product, "固德威");
            waitUntil(StationWizardTest::settled);
        } finally {
            network(true);
        }
        tap(inverter, R.id.ll_select_version);
        assertEquals("", rows(ShadowDialog.getLatestDialog().findViewById(R.id.pickerview_list)));
        ShadowDialog.getLatestDialog().dismiss();
        pick(inverter, R.id.ll_select_product, "固德威");
        pick(inverter, R.id.ll_select_version, "GD3000-NS");
        type(inverter, R.id.et_inverter_num, "3");
        type(inverter, R.id.et_address, "1");
        tap(inverter, R.id.tv_save);
        // Transfer address 1 is refused as already in use; address 2 is then saved.
        assertEquals("传输地址已被使用", toast());
        type(inverter, R.id.et_address, "2");
        tap(inverter, R.id.tv_save);
        handBack(add, toInverter, inverter);
        assertEquals("逆变器1\n逆变器2\n添加逆变器\n", rows(inverters));
        tap(add, R.id.tv_next);
        handBack(list.get(), toAdd, add);
        // Pausing and resuming makes the list fetch its collectors again, which is how the newly
        // saved one appears.
        list.pause().resume();
        waitUntil(() -> rows(collectors).equals("数据采集器编码：20189003\n"));

        tapRow(collectors, 0);
        Intent toEdit = nextIntent(list.get());
        Activity edit = open(toEdit);
        ListView installed = edit.findViewById(R.id.lv_inverter_list);
        waitUntil(() -> installed.getAdapter().getCount() == 3);
        tapRow(installed, 1);
        Intent toSecond = nextIntent(edit);
        Activity second = open(toSecond);
        // The last two characters are the inverter number 3 followed by the address 2.
        assertEquals("固德威GD3000-NS32", text(second, R.id.tv_select_product) + text(second, R.id.tv_select_version)
                + text(second, R.id.et_inverter_num) + text(second, R.id.et_address));
        tap(second, R.id.btn_delete);
        handBack(edit, toSecond, second);
        tap(edit, R.id.tv_next);
        handBack(list.get(), toEdit, edit);
        list.pause().resume();
        tap(list.get(), R.id.tv_next);
        // Once a collector exists, the next button finishes the list screen.
        waitUntil(list.get()::isFinishing);

        // A fresh list controller shows what the backend kept: one collector with only inverter 1
        // left.
        list = collectorList(toMenu);
        ListView again = list.get().findViewById(R.id.lv_collector_list);
        waitUntil(() -> again.getAdapter().getCount() == 1);
        tapRow(again, 0);
        Intent toRemove = nextIntent(list.get());
        Activity remove = open(toRemove);
        ListView left = remove.findViewById(R.id.lv_inverter_list);
        waitUntil(() -> left.getAdapter().getCount() > 1);
        assertEquals("逆变器1\n添加逆变器\n", rows(left));
        tap(remove, R.id.btn_delete);
        handBack(list.get(), toRemove, remove);
        list.pause().resume();
        // Deleting the collector empties the list after the next reload.
        waitUntil(() -> again.getAdapter().getCount() == 0);
    }

    @Test
    public void finishingTheStationNeedsItsNameAndTakesItOutOfConstruction() {
        String id = household("李完工");
        // Without a power_name extra, the menu refuses to move on and asks for station info.
        tap(open(screen(EditInfoActivity.class).putExtra("user_id", id)), R.id.tv_next);
        assertEquals("请添加电站信息", toast());
        Activity menu = open(screen(EditInfoActivity.class).putExtra("user_id", id).putExtra("power_name", "李完工家电站"));
        tap(menu, R.id.tv_next);
        waitUntil(() -> "请添加数据采集器".equals(toast()));
        String collector = "[{\"sn\":\"20189077\",\"device_lists\":[]}]";
        // The collector is added by a direct post instead of through the screens. Its JSON is
        // encoded as UTF-8 bytes and then as Base64, and the test waits for the answer before
        // tapping again.
        post("Ayhyy/add_collectorInfo", "userid", id, "json_info", Base64.getEncoder().encodeToString(collector.getBytes(StandardCharsets.UTF_8)));
        tap(menu, R.id.tv_next);
        waitUntil(menu::isFinishing);
        // The menu finishes with result code 600 once both the name and a collector are present.
        assertEquals(600, shadowOf(menu).getResultCode());
        // The finished station is then found by name in the list opened with power_type 2.
        Activity offline = open(screen(SearchPowerStationListActivity.class).putExtra("power_type", 2));
        type(offline, R.id.et_power_name, "李完工");
        tap(offline, R.id.iv_search);
        ListView found = offline.findViewById(R.id.lv_dianzhan_list);
        waitUntil(() -> rows(found).startsWith("李完工家电站"));
    }

    @Test
    public void olderInverterFormAddsAndEditsARowOfTheSharedList() {
        household("赵逆变");
        Activity form = open(screen(AddInverterActivity.class).putExtra("isNew", true));
        pick(form, R.id.ll_select_product, "锦浪");
        tap(form, R.id.tv_save);
        // Saving with a brand but no version is refused.
        assertEquals("请选择版本号", toast());
        pick(form, R.id.ll_select_version, "JL20K-4G");
        type(form, R.id.et_inverter_num, "20");
        type(form, R.id.et_address, "1");
        tap(form, R.id.tv_save);
        // A successful save finishes the form and adds a row to the static inverter list.
        assertTrue(form.isFinishing());
        InverterInfo row = AppApplication.getInverterInfos().get(0);
        // The edit form receives that row as an extra and shows its label, brand, version and
        // number.
        Activity edit = open(screen(AddInverterActivity.class).putExtra("inverterInfo", row));
        assertEquals("逆变器1锦浪JL20K-4G20", text(edit, R.id.tv_nbq) + text(edit, R.id.tv_select_product)
                + text(edit, R.id.tv_select_version) + text(edit, R.id.et_inverter_num));
        type(edit, R.id.et_inverter_num, "15");
        tap(edit, R.id.tv_save);
        // After editing, the shared list still holds one row and that row's number reads 15, so
        // editing changes the row rather than adding one.
        assertEquals("1 15", AppApplication.getInverterInfos().size() + " " + row.getInverter_num());
    }

    @Test
    public void finishScreenCountsDownIgnoresBackAndLeavesOnlyTheHome() {
        Activity done = open(AddFinishActivity.class);
        // The starting count is read from the screen rather than assumed. After one second the
        // count is one lower, and the pressed back key has not finished the screen.
        int seconds = Integer.parseInt(text(done, R.id.tv_time));
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(seconds - 1), text(done, R.id.tv_time));
        assertFalse(done.isFinishing());
        // Two more seconds run the countdown out and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done.isFinishing());
    }

    @Test
    public void noteIsPostedAndTheStationHomeListsIt() {
        PowerNewInfo station = new PowerNewInfo();
        station.user_id = household("周笔记");
        station.user_store_id = "2";
        // The home fragment is hosted with the new household as its station, so its note list
        // belongs to that station.
        HomeFrag home = host(HomeFrag.getInstance(), new Intent().putExtra("power_detail", station));
        Activity note = open(screen(AddNoteActivity.class).putExtra("user_id", station.user_id));
        tap(note, R.id.btn_submit);
        // Submitting an empty note is refused.
        assertEquals("输入内容", toast());
        type(note, R.id.et_content, "逆变器已复位");
        tap(note, R.id.btn_submit);
        waitUntil(note::isFinishing);
        assertEquals("留言成功", toast());
        ListView notes = home.view.findViewById(R.id.lv_note_list);
        // The home list is filled asynchronously. The wait ends when it shows the logged-in user's
        // name and the note text.
        waitUntil(() -> rows(notes).contains("张伟") && rows(notes).contains("逆变器已复位"));
    }
}

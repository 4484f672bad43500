/*
 * Drives the admin app's station screens under Robolectric against the shared backend. Each test
 * starts logged in as a store account, with the update offer declined and the station tab open,
 * and keeps that tab's list in fields. Tests reach the add and edit forms through the QR scanner,
 * feeding codes to it directly. They then fill owner, region, photo and inverter rows, and submit
 * or save a draft. Results do not travel between activities on their own here, so helpers hand
 * each child's result back to its parent and write the camera and crop files themselves. Rows are
 * found by their visible text, and stations a test creates are deleted again before it ends.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import static android.Manifest.permission.*;
import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.amap.api.location.AMapLocationClient;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activity2.YZListNewActivity;
import com.quamevo.hyyunadmin.admin.adapters.AddInverterListAdapter;
import com.quamevo.hyyunadmin.admin.beans.DeviceInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo.InfoBean.StationinfoBean;
import com.quamevo.hyyunadmin.admin.frags.H02Frag;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Scan a collector; add a station (owner, region, photo, inverters); edit, save and delete one. */
@RunWith(RobolectricTestRunner.class)
public class AddPowerStationNewActivityTest {
    /**
     * The logged-in home screen; the edit screens opened by tapping a station are looked up as
     * screens it started.
     */
    private Activity main;
    /**
     * Root view of the station tab's fragment; it holds the scan button that each test reaches the
     * forms from.
     */
    private View listPage;
    /**
     * The station list inside that fragment; helpers that take an Object use it as given, without
     * the lv_country_list lookup used for the other lists.
     */
    private ListView stations;

    /**
     * Both the cache clearing and the permission grant happen before login starts any screen.
     */
    @Before
    public void openStationList() throws ReflectiveOperationException {
        // As in a fresh process: FileProvider's static cache may hold an earlier test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted up front for the storage, camera and location steps the tests take.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // The store account used by every test in this class.
        main = login("13900000002", "abc12345");
        // After login a version update dialog comes up; button2, the dialog's negative button,
        // declines it.
        waitUntil(() -> dialogText().contains("版本更新"));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        // Switches to the station tab; its fragment is then looked up among the activity's
        // fragments.
        tap(main, R.id.ll_dz);
        // listPage and stations are set only when an H02Frag is among the fragments; with several,
        // the last one wins.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof H02Frag) stations = (ListView) (listPage = f.getView()).findViewById(R.id.lv_dianzhan_list);
    }

    @Test
    public void scanOpensEditDetailOrBlankAddByTheCollector() {
        // A code with no matching collector leaves the scanner open with a toast, so the same
        // scanner can take the next code.
        Activity scan = scan("2018000");
        assertEquals("该采集器编号不存在", toast());
        feed(scan, "20180006");
        // A collector that already belongs to a station opens that station's edit form, with its
        // name and collector number filled in.
        Activity edit = next(scan, EditPowerStationNewActivity.class);
        settle();
        assertEquals("编辑电站 山坡街道锦绣村1号 20180006", line(edit, R.id.tv_name, R.id.et_power_name, R.id.et_collector_num));
        tap(edit, R.id.tv_cancel);
        assertTrue(edit.isFinishing());

        // Only the started intent is checked; the detail screen itself is not driven.
        Intent detail = nextIntent(scan("20180001"));
        assertEquals(YwMainDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity add = blankAdd();
        // Three texts joined with spaces: the title, then an empty collector number and an empty
        // manufacturer, hence the two trailing spaces.
        assertEquals("添加电站  ", line(add, R.id.tv_name, R.id.et_collector_num, R.id.tv_select_product));
    }

    @Test
    public void scannedCollectorBecomesANewStationInTheList() throws IOException {
        // The form reads this fix, and the longitude and district it shows below come from it.
        AMapLocationClient.setNextFix(30.58, 114.03);
        Activity add = next(scan("100220189001"), AddPowerStationNewActivity.class);
        settle();
        // The scanned code fills the collector number with its last eight digits and presets the
        // first row's manufacturer, model and capacity.
        assertEquals("20189001 古瑞瓦特 GW10K-T 10 114.03 蔡甸区", line(add, R.id.et_collector_num, R.id.tv_select_product,
                R.id.tv_select_version, R.id.et_inverter_num, R.id.et_jingdu, R.id.tv_qu));
        // A second fix, read when tv_cxdw asks for the location again; the form's province, city,
        // district and latitude switch to it.
        AMapLocationClient.setNextFix(30.34, 114.11);
        add.findViewById(R.id.tv_cxdw).performClick();
        openPicker(row(add, 0), R.id.ll_select_product);
        pick("古瑞瓦特");
        settle();
        assertEquals("湖北省 武汉市 江夏区 30.34", line(add, R.id.tv_sheng, R.id.tv_shi, R.id.tv_qu, R.id.et_weidu));
        // Submitting checks required fields in a fixed order, one toast each. The refusals below
        // show the order: name, then photo, then region, then inverter address and manufacturer.
        refuses(add, "请输入电站名称");
        enter(add, R.id.et_power_name, "光伏测试站甲");
        enter(add, R.id.et_power_user_name, "测试户主");
        enter(add, R.id.et_power_user_phone, "13700000009");
        enter(add, R.id.et_net_price, "0.42");

        // Owner list: an added owner is removed again, an owner who still has stations cannot be
        // deleted, and then an existing owner is chosen.
        tap(add, R.id.ll_user_select);
        YZListNewActivity owners = next(add, YZListNewActivity.class);
        addThenDelete(owners, AddYzActivity.class, "请业主名称", "测试业主甲");
        longPress(owners, "武汉新能源科技有限公司");
        confirm();
        // The refusal comes back from the backend, so the toast is waited for rather than read at
        // once.
        waitUntil(() -> "该业主名下还有电站，不能删除".equals(toast()));
        tapOn(owners, "江城光伏投资有限公司");
        // Choosing finishes the owner list; its result is handed to the form by hand.
        back(owners, add);
        assertEquals("江城光伏投资有限公司", line(add, R.id.tv_user_select));

        refuses(add, "请上传电站图片");
        // Camera path: with no picked URI, the helper writes the photo where the capture request's
        // EXTRA_OUTPUT points.
        photo(add, R.id.tv_take_photo, MediaStore.ACTION_IMAGE_CAPTURE, null);
        refuses(add, "请选择地区");

        // With the district already set, the region list opens at town level; tapping the town
        // opens its villages, which is lists.get(1).
        List<Activity> lists = areas(add, R.id.tv_zhen, "金口街道");
        addThenDelete(lists.get(1), AddAreaActivity.class, "请添加村/社区", "测试村甲");
        // Picking a village closes both lists in turn and fills town and village on the form.
        choose(lists, "槐山村", add);
        assertEquals("金口街道 槐山村", line(add, R.id.tv_zhen, R.id.tv_cun));

        // Row 0 gets a model and capacity 5; two rows are then added and the third removed,
        // leaving rows 0 and 1.
        openPicker(row(add, 0), R.id.ll_select_version);
        pick("GW5000-S");
        enter(add, R.id.et_inverter_num, "5");
        tap(add, R.id.ll_add_dev);
        tap(add, R.id.ll_add_dev);
        tap(row(add, 2).findViewById(R.id.btn_delete));
        // Row 0 still has no address. Entering through the activity finds row 0's et_address first
        // in the layout; after that, the check moves on to row 1, which has no manufacturer yet.
        refuses(add, "请输入逆变器地址");
        enter(add, R.id.et_address, "1");
        refuses(add, "请选择逆变器厂家");
        // Asking for a model before a manufacturer is refused on the spot.
        tap(row(add, 1).findViewById(R.id.ll_select_version));
        assertEquals("请选择生产厂家", toast());
        openPicker(row(add, 1), R.id.ll_select_product);
        pick("固德威");
        settle();
        openPicker(row(add, 1), R.id.ll_select_version);
        pick("GD8000-DT");
        enter(row(add, 1), R.id.et_inverter_num, "8");
        enter(row(add, 1), R.id.et_address, "2");
        assertEquals("GD8000-DT", line(row(add, 1), R.id.tv_select_version));
        openPicker(row(add, 0), R.id.ll_select_version);
        pick("GW5000-S");
        tap(add, R.id.tv_next);
        settle();
        // Success finishes the form, and the new station is then expected in the list.
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());

        shows(stations, "光伏测试站甲");
        StationinfoBean st = (StationinfoBean) stations.getAdapter().getItem(position(stations, "光伏测试站甲"));
        // Installed capacity is the rows' sum, 5 + 8 = 13.00; the address joins province, city,
        // district, town and village with no separators.
        assertEquals("测试户主 13700000009 江城光伏投资有限公司 0.42 13.00 湖北省武汉市江夏区金口街道槐山村 30.34 114.11", st.realname + " "
                + st.phone + " " + st.yezhu_name + " " + st.internetprice + " " + st.installedcapacity + " " + st.address + " " + st.latitude + " " + st.longitude);

        // Leaves the shared backend as it was: back to 建设, then deleted, through the list's long-press menu.
        longPress(stations, "光伏测试站甲");
        // ll_change_state in the long-press menu; once confirmed, the row's state text reads 建设
        // again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_change_state));
        confirm();
        waitUntil(() -> row("光伏测试站甲").contains("建设"));
        longPress(stations, "光伏测试站甲");
        // Deletion is tried only after the state change shows, and the test waits until no row
        // contains the name.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_power));
        confirm();
        waitUntil(() -> position(stations, "光伏测试站甲") < 0);
    }

    @Test
    public void draftIsEditedSavedAgainAndDeleted() throws IOException {
        Activity add = blankAdd();
        // ll_select_zd has the form name the station itself; the saved name below is built from
        // the town and village chosen.
        tap(add, R.id.ll_select_zd);
        enter(add, R.id.et_net_price, "0.45");
        // Goes down from province level through four choices, so five lists are open when the
        // village is tapped.
        choose(areas(add, R.id.tv_sheng, "湖北省", "武汉市", "蔡甸区", "索河街道"), "新农村", add);
        tap(add, R.id.tv_cancel);
        // Cancelling a changed form asks whether to save; without a collector number the prompt
        // warns that inverter data will not be kept.
        assertTrue(dialogText().contains("是否保存当前电站信息？（由于没有填写采集器编号，逆变器信息无法保存）"));
        confirm();
        settle();
        assertEquals("保存成功", toast());
        shows(stations, "索河街道新农村2号");
        // A saved draft is listed with the 建设 state.
        assertTrue(row("索河街道新农村2号").contains("建设"));

        tapOn(stations, "索河街道新农村2号");
        Activity edit = next(main, EditPowerStationNewActivity.class);
        settle();
        assertEquals("索河街道新农村2号 0.45 湖北省 武汉市 蔡甸区 索河街道 新农村", line(edit, R.id.et_power_name,
                R.id.et_net_price, R.id.tv_sheng, R.id.tv_shi, R.id.tv_qu, R.id.tv_zhen, R.id.tv_cun));
        refuses(edit, "请上传电站图片");
        // Gallery path: the picked file is written and its URI returned as the result's data,
        // before the crop step.
        photo(edit, R.id.tv_take_pic, Intent.ACTION_GET_CONTENT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg")));
        // With a photo present, the next missing field is the collector number.
        refuses(edit, "请输入采集器编号");
        enter(edit, R.id.et_collector_num, "20189002");
        // Row 1 gets a manufacturer first; row 0 then shows that its model still needs row 0's own
        // manufacturer.
        tap(edit, R.id.ll_add_dev);
        openPicker(row(edit, 1), R.id.ll_select_product);
        pick("锦浪");
        tap(row(edit, 0).findViewById(R.id.ll_select_version));
        assertEquals("请选择生产厂家", toast());
        openPicker(row(edit, 0), R.id.ll_select_product);
        pick("锦浪");
        openPicker(row(edit, 0), R.id.ll_select_version);
        pick("JL15K-4G");
        enter(edit, R.id.et_inverter_num, "15");
        enter(edit, R.id.et_address, "1");
        // Row 1 is removed again, so only row 0 is saved.
        tap(row(edit, 1).findViewById(R.id.btn_delete));
        enter(edit, R.id.et_power_name, "光伏测试站丙");
        tap(edit, R.id.tv_cancel);
        // With a collector number present, the prompt drops the inverter warning and ends right
        // after its question mark.
        assertTrue(dialogText().contains("是否保存当前电站信息？\n"));
        confirm();
        settle();
        assertEquals("保存成功", toast());

        tapOn(stations, "光伏测试站丙");
        Activity again = next(main, EditPowerStationNewActivity.class);
        settle();
        // The reopened form shows what was saved for row 0.
        assertEquals("20189002 锦浪 JL15K-4G 15 1", line(again, R.id.et_collector_num, R.id.tv_select_product,
                R.id.tv_select_version, R.id.et_inverter_num, R.id.et_address));
        // Adding a row and deleting row 0 leaves one row, yet cancel still prompts to save.
        tap(again, R.id.ll_add_dev);
        tap(row(again, 0).findViewById(R.id.btn_delete));
        tap(again, R.id.tv_cancel);
        assertTrue(dialogText().contains("是否保存当前电站信息？"));
        // The prompt is dismissed without a choice, so nothing is saved before the station is
        // deleted.
        ShadowDialog.getLatestDialog().dismiss();
        tap(again, R.id.tv_delete);
        assertTrue(dialogText().contains("确认删除该电站？"));
        confirm();
        settle();
        assertEquals("删除成功", toast());
        waitUntil(() -> position(stations, "光伏测试站丙") < 0);
    }

    @Test
    public void addFormRulesAnswerBeforeAnyRequest() {
        Activity add = blankAdd();
        enter(add, R.id.et_power_name, "名称");
        tap(add, R.id.ll_select_zd);
        // With auto-naming on, the name field is either disabled or emptied.
        assertFalse(add.findViewById(R.id.et_power_name).isEnabled() || line(add, R.id.et_power_name).length() > 0);
        // With the name handled, the first refusal is the missing network price.
        refuses(add, "请输入上网电价");
        tap(add, R.id.ll_select_zd);
        // A second tap turns auto-naming off and brings back the typed name.
        assertEquals("名称", line(add, R.id.et_power_name));
        tap(add, R.id.tv_cun);
        // The village picker does not open before a town is chosen.
        assertEquals("请先选择镇", toast());
        tap(add, R.id.btn_delete);
        // The form's only inverter row cannot be removed.
        assertEquals("至少保留一个逆变器", toast());

        // Here cancel finishes the form directly, with no save prompt.
        tap(add, R.id.tv_cancel);
        assertTrue(add.isFinishing());
    }

    /** In the inverter list adapter, a reused row view shows and takes the values of the inverter it shows now. */
    @Test
    public void inverterRowsKeepTheirOwnValuesWhenARowViewIsReused() {
        Activity add = blankAdd();
        List<DeviceInfo> inverters = Arrays.asList(new DeviceInfo(), new DeviceInfo());
        AddInverterListAdapter adapter = new AddInverterListAdapter(add, inverters);
        ListView parent = new ListView(add);
        // Row 0's view is built fresh; typing 5 goes to the first inverter.
        View view = adapter.getView(0, null, parent);
        enter(view, R.id.et_inverter_num, "5");
        // The same view object comes back as convertView for position 1, as ListView recycling
        // does.
        view = adapter.getView(1, view, parent);
        assertEquals("", line(view, R.id.et_inverter_num));
        enter(view, R.id.et_inverter_num, "8");
        enter(view, R.id.et_address, "2");
        // Expected 5 8 2: row 0 shows its 5 again, and the second inverter received capacity 8
        // from et_inverter_num and dev_id 2 from et_address.
        assertEquals("5 8 2", line(adapter.getView(0, view, parent), R.id.et_inverter_num) + " " + inverters.get(1).capacity
                + " " + inverters.get(1).dev_id);
    }

    /**
     * Gives the visible text of a station's row, or an empty string when the station is not
     * listed, so contains checks stay false instead of failing.
     */
    private String row(String station) {
        int i = position(stations, station);
        return i < 0 ? "" : texts(stations.getAdapter().getView(i, null, stations));
    }

    /**
     * Opens the scanner from the station tab; with a null code it stays open and nothing is
     * scanned.
     */
    private Activity scan(String code) {
        tap(listPage.findViewById(R.id.iv_add));
        Activity scan = next(main, SaoErWeiMaNewActivity.class);
        if (code != null) feed(scan, code);
        return scan;
    }

    /**
     * Hands a decoded result straight to the scanner view, skipping the camera, and then lets
     * posted work run.
     */
    private static void feed(Activity scan, String code) {
        ((QRCodeView) scan.findViewById(R.id.zbarview)).feedResult(code);
        idle();
    }

    /**
     * The fix is set before the scanner opens so the form reads it; tv_input opens the form for
     * manual entry.
     */
    private Activity blankAdd() {
        AMapLocationClient.setNextFix(30.34, 114.11);
        Activity scan = scan(null);
        tap(scan, R.id.tv_input);
        Activity add = next(scan, AddPowerStationNewActivity.class);
        settle();
        return add;
    }

    /** 拍照 or 相册: the camera (or gallery: picked) then the crop app write a small JPEG and answer OK. */
    private static void photo(Activity screen, int choice, String action, Uri picked) throws IOException {
        tap(screen, R.id.iv_add_pic);
        tap(ShadowDialog.getLatestDialog().findViewById(choice));
        // The choice must start the expected action: capture for the camera, content picking for
        // the gallery.
        Intent request = nextIntent(screen);
        assertEquals(action, request.getAction());
        // The image must exist before the result arrives: the camera one goes to the request's
        // EXTRA_OUTPUT, the gallery one to the picked file.
        write(picked != null ? picked : (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Camera results carry no data; gallery results carry the picked URI.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        idle();
        // Receiving the photo makes the screen start a crop request, whose output is written the
        // same way.
        Intent crop = nextIntent(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        settle();
    }

    /**
     * Creates the folder the URI writes into, which is a file URI's parent or otherwise the
     * download folder on external storage. It then writes a 16×16 RGB JPEG through the content
     * resolver.
     */
    private static void write(Uri out) throws IOException {
        ("file".equals(out.getScheme()) ? new File(out.getPath()).getParentFile()
                : new File(Environment.getExternalStorageDirectory(), "download")).mkdirs();
        try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", os);
        }
    }

    /** 添加 on a list screen, then a long press deletes the new entry. */
    private static void addThenDelete(Activity listScreen, Class<? extends Activity> addScreen, String empty, String name) {
        tap(listScreen, R.id.tv_next);
        Activity adding = next(listScreen, addScreen);
        // Submitting empty must be refused with the screen's own prompt before a name is typed.
        tap(adding, R.id.btn_submit);
        assertEquals(empty, toast());
        enter(adding, R.id.et_content, name);
        tap(adding, R.id.btn_submit);
        // The add screen closes once the backend accepts the entry.
        waitUntil(adding::isFinishing);
        assertEquals("添加成功", toast());
        // Pauses and resumes the list screen, as when the add screen closes on top of it; the long
        // press below then waits for the new name to be listed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(listScreen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(listScreen);
        longPress(listScreen, name);
        // The delete prompt quotes the entry's name.
        assertTrue(dialogText().contains("确认删除“" + name + "”？"));
        confirm();
        waitUntil(() -> position(listScreen, name) < 0);
        assertEquals("删除成功", toast());
    }

    /** A region field, then each name a level down; gives the region lists opened, the last still open. */
    private static List<Activity> areas(Activity screen, int field, String... names) {
        tap(screen, field);
        List<Activity> lists = new ArrayList<>();
        lists.add(next(screen, SelectAreaListNewActivity.class));
        // Each tap happens in the most recently opened list and opens the next one, so n names
        // give n + 1 lists.
        for (String name : names) {
            tapOn(lists.get(lists.size() - 1), name);
            lists.add(next(lists.get(lists.size() - 1), SelectAreaListNewActivity.class));
        }
        return lists;
    }

    /** Taps the name in the last list; the choice goes back through every list to the screen. */
    private static void choose(List<Activity> lists, String name, Activity screen) {
        tapOn(lists.get(lists.size() - 1), name);
        // Walks from the last list back to the first: each finished list gives its result to the
        // one before it, and the first gives it to the form. With two lists, list 1 hands to list
        // 0, then list 0 to the form.
        for (int i = lists.size() - 1; i >= 0; i--) back(lists.get(i), i == 0 ? screen : lists.get(i - 1));
    }

    /** The child has closed: the system hands its result to the parent. */
    private static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // Passing the child's starting intent lets Robolectric match the result to the request
        // code the parent used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps until the picker opens (a first tap may only load its list). */
    private static void openPicker(View row, int id) {
        // The condition taps and settles on every check, so the tap repeats until a picker with
        // its list is showing.
        waitUntil(() -> {
            tap(row.findViewById(id));
            settle();
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.pickerview_list) != null;
        });
    }

    /**
     * Works on the latest dialog, which openPicker has just shown: it taps the item, then the
     * picker's confirm button.
     */
    private static void pick(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView items = (ListView) d.findViewById(R.id.pickerview_list);
        tapOn(items, item);
        tap(d.findViewById(R.id.pickerview_submit));
    }

    private static void refuses(Activity form, String message) {
        // tv_next submits the form; the refusal toast is read at once, with no wait.
        tap(form, R.id.tv_next);
        assertEquals(message, toast());
    }

    /** Types as a user can: only into an enabled, focusable field. */
    private static void enter(Object in, int id, String text) {
        TextView field = (TextView) find(in, id);
        assertTrue(field.isEnabled() && field.isFocusable());
        field.setText(text);
        idle();
    }

    /**
     * Rows are Views; anything else passed in must be an Activity.
     */
    private static View find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /**
     * Joins the ids' texts with one space each and cuts the leading space, so at least one id is
     * needed; empty texts still add their space.
     */
    private static String line(Object in, int... ids) {
        String s = "";
        for (int id : ids) s += " " + ((TextView) find(in, id)).getText();
        return s.substring(1);
    }

    /**
     * The i-th inverter row in ll_add_view; later rows shift down one index after a row is
     * deleted.
     */
    private static View row(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.ll_add_view)).getChildAt(i);
    }

    /**
     * A ListView is used as given; an Activity is searched for lv_country_list, the list on the
     * owner and region screens.
     */
    private static ListView list(Object screen) {
        return screen instanceof ListView ? (ListView) screen : (ListView) ((Activity) screen).findViewById(R.id.lv_country_list);
    }

    /**
     * Builds each row view anew, with no convertView, and returns the first index whose text
     * contains the given text, or -1; matching is by substring.
     */
    private static int position(Object screen, String text) {
        ListView l = list(screen);
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) return i;
        return -1;
    }

    /**
     * Blocks until a row containing the text is listed.
     */
    private static void shows(Object screen, String text) {
        waitUntil(() -> position(screen, text) >= 0);
    }

    private static void tapOn(Object screen, String text) {
        shows(screen, text);
        tapRow(list(screen), position(screen, text));
    }

    /**
     * Calls the list's long-click listener directly with a freshly built row view; the position is
     * also passed as the id.
     */
    private static void longPress(Object screen, String text) {
        shows(screen, text);
        ListView l = list(screen);
        int i = position(screen, text);
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(i, null, l), i, i);
        idle();
    }

    /**
     * button1 is the positive button of the latest dialog.
     */
    private static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /**
     * Empty when no dialog exists or the latest one is hidden, so contains checks on it fail
     * instead of throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Waits until the 加载中 / 删除中 box has closed. */
    private static void settle() {
        // Checks every shown dialog, not only the latest, for a progress box still up.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.kprogresshud_label) != null));
    }
}

/*
 * Hosts the older device and alarm tab fragments directly, passing an intent whose power_detail
 * extra is a station row built in code, after a login that chooses store 1. The tests check
 * WatchFrag's inverter rows and collector popup, the flat and per-collector alarm lists of
 * AlarmFrag and AlarmFrag1, and that a row with warnings can be serialized, as putting it in an
 * intent requires. EventBus posts of watch_refresh and alarm_refresh trigger the fragments'
 * reloads.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older station tabs, opened with a list row as power_detail: devices (WatchFrag), alarms (AlarmFrag, AlarmFrag1). */
@RunWith(RobolectricTestRunner.class)
public class OlderStationTabsTest {

    /** Logs in for store 1; its station 103 has an open alarm on inverter 1. */
    private static Intent station103() {
        Activity projects = login("13800000001", "123456");
        ListView stores = projects.findViewById(R.id.lv_xm_list);
        // Store 1 is the first of three rows. Tapping it starts the main screen, whose intent is
        // taken off the queue without being opened.
        waitUntil(() -> stores.getAdapter().getCount() == 3);
        tapRow(stores, 0);
        nextIntent(projects);
        // Only userid and user_store_id are filled on the row.
        PowerListInfo.InfoBean.StationinfoBean row = new PowerListInfo.InfoBean.StationinfoBean();
        row.userid = "103";
        row.user_store_id = "1";
        return new Intent().putExtra("power_detail", row);
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Rows are joined with |, and each row's text ends in the newline that texts() adds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        return sb.toString();
    }

    /** Pulls the list down by 150dp and gives the refresh header. */
    private static View pull(ViewGroup refresh) {
        // A 150 dp pull: down, two moves, then up, each at x 50.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}, dps = {0, 30, 150, 150};
        for (int i = 0; i < 4; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, dps[i] * refresh.getResources().getDisplayMetrics().density, 0));
        }
        return refresh.getChildAt(refresh.getChildCount() - 1);
    }

    @Test
    public void devicesTabListsEachInverterWithItsStateAndTheCollectorsOnRefresh() {
        WatchFrag watch = host(WatchFrag.getInstance(), station103());
        ListView list = watch.view.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        String[] shown = rows(list).split("\\|");
        // Each inverter row names its collector and shows its state plus either its capacity or
        // its brand.
        assertTrue(shown[0], shown[0].startsWith("逆变器-1 (采集器20180003)") && shown[0].contains("故障") && shown[0].contains("15KW"));
        assertTrue(shown[1], shown[1].startsWith("逆变器-2 (采集器20180003)") && shown[1].contains("运行") && shown[1].contains("锦浪"));
        ViewGroup refresh = watch.view.findViewById(R.id.refresh);
        assertEquals(View.GONE, pull(refresh).getVisibility()); // no collector chosen yet: the pull ends at once

        // After the refresh event, the more button's popup lists the station's single collector.
        EventBus.getDefault().post("watch_refresh");
        tap(watch.view.findViewById(R.id.iv_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> rows(popup.getContentView().findViewById(R.id.lv)).equals("采集器（20180003)\n|"));
    }

    /** A list row with a warning, as power_detail goes into an intent, writes out whole. */
    @Test
    public void rowWithAWarningWritesOut() throws IOException {
        PowerListInfo.InfoBean.StationinfoBean row = new PowerListInfo.InfoBean.StationinfoBean();
        // row.new makes the warning an inner-class object tied to the row, so writing the row also
        // writes the warning. writeObject throws NotSerializableException if either class is not
        // Serializable.
        row.warning_list = Collections.singletonList(row.new WarningInfo());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(row);
    }

    @Test
    public void alarmTabsShowTheOpenAlarmFlatAndPerCollector() {
        host(AlarmFrag1.getInstance(), new Intent()); // started without a station: its refresh event loads nothing
        EventBus.getDefault().post("alarm_refresh");
        // No loading dialog appears, because nothing was requested.
        assertNull(ShadowDialog.getLatestDialog());
        Intent station = station103();
        AlarmFrag flat = host(AlarmFrag.getInstance(), station);
        ListView flatList = flat.view.findViewById(R.id.lv_alarm_list);
        // The flat list has one row per open alarm, showing the inverter and collector.
        waitUntil(() -> flatList.getAdapter().getCount() == 1);
        assertEquals("逆变器-1(20180003)\n电网过压\n|", rows(flatList));

        AlarmFrag1 grouped = host(AlarmFrag1.getInstance(), station);
        ListView groups = grouped.view.findViewById(R.id.lv_alarm_list);
        waitUntil(() -> groups.getAdapter().getCount() == 1);
        // Each group row holds its own lv_item list of that collector's inverters and their
        // alarms.
        ListView items = groups.getAdapter().getView(0, null, groups).findViewById(R.id.lv_item);
        assertEquals("采集器-20180003\n|逆变器-1\n逆变器1-电网过压\n|", rows(groups) + rows(items));
    }
}

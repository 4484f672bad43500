/*
 * Robolectric tests of the station map, opened from the list tab. They check the marker image for
 * each station and the panel shown for a tapped marker, including its links to the detail screen
 * and to navigation. They also check that a search on the list narrows the map to the same
 * stations. map logs in, searches if asked, opens the map and waits for the marker count;
 * tapMarker and grantLocation act for the user and for the system.
 */
package com.quamevo.hyyunadmin.admin.frags;

import static com.quamevo.hyyunadmin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.PowerStationMapActivity;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class H03FragTest {
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // The same static state as in the list tests is cleared.
        new H02FragTest().freshProcess();
    }

    @Test
    public void mapShowsStationsAndTheTappedOnesPanelLeadsToDetailAndNavigation() {
        MapView view = map(null, 5);
        // The expected image for each marker, in child order of the map view.
        int[] colours = {R.mipmap.iv_green, R.mipmap.iv_green, R.mipmap.iv_orange, R.mipmap.iv_grey, R.mipmap.iv_grey};
        for (int i = 0; i < 5; i++) {
            assertTrue("marker " + i, looksLike(view.getChildAt(i), colours[i]));
        }
        // Marker 2, the orange one, belongs to a station in fault, and its panel lists the name,
        // status, links and address.
        Activity map = tapMarker(view, 2);
        assertEquals("索河街道新农村1号\n故障\n查看详情\n电站地址：湖北省武汉市蔡甸区索河街道新农村\n导航\n",
                texts(map.findViewById(R.id.ll_bottom)));
        tap(map, R.id.ll_dz_name);
        assertEquals("103", H02FragTest.started(map, YwMainDetailActivity.class).getStringExtra("power_user_id"));

        // The navigation row first asks for fine location; once that is granted, a geo intent with
        // the station's point and name follows.
        tap(map, R.id.ll_dz);
        grantLocation(map);
        Intent geo = nextIntent(map);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:30.5207,113.9215?z=18&q=索河街道新农村1号", geo.getData().toString());
        // With activity checking on, an intent that no activity handles fails to start, so the
        // next tap reaches the app's no-map toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on the phone opens geo: addresses
        tap(map, R.id.ll_jr_dh);
        assertEquals("手机暂无地图", toast());
    }

    @Test
    public void mapShowsOnlyTheListsStations() {
        // After the search leaves one station in the list, the map shows one marker, the orange
        // one.
        assertTrue(looksLike(map("新农村", 1).getChildAt(0), R.mipmap.iv_orange));
    }

    /** The station list, searched for {@code search} if given, then its map with {@code markers} markers. */
    private static MapView map(String search, int markers) {
        Activity main = H02FragTest.stationTab("13900000002", "abc12345");
        if (search != null) {
            type(main, R.id.et_power_name_new, search);
            tap(main, R.id.iv_search_icon);
            waitUntil(() -> H02FragTest.list(main).getCount() == 1);
        }
        tap(main, R.id.iv_map);
        MapView view = (MapView) next(main, PowerStationMapActivity.class).findViewById(R.id.map);
        // Markers are counted as children of the map view.
        waitUntil(() -> view.getChildCount() == markers);
        return view;
    }

    private static Activity tapMarker(MapView view, int i) {
        tap(view.getChildAt(i));
        // The panel sits beside the map, so it is found through the map's parent.
        waitUntil(() -> ((View) view.getParent()).findViewById(R.id.ll_bottom).isShown());
        return (Activity) view.getContext();
    }

    private static boolean looksLike(View marker, int mipmap) {
        // Pixel-for-pixel comparison with the decoded mipmap identifies which image a marker
        // shows.
        return ((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(marker.getResources(), mipmap));
    }

    /** The user answers the system's location question with 允许; the system hands the answer to the screen. */
    private static void grantLocation(Activity map) {
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is handed to the screen with the request code the screen itself used.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }
}

/*
 * Exercises login and account flows end to end against the running backend. It covers project
 * choice for an admin, store login with a remembered password, password reset by texted code, the
 * my tab, password changes, the update download and the operations screens with their paging.
 * Tests that change backend state restore it in finally blocks through direct HTTP posts made
 * outside the app. A password change made that way also ends the user's sessions, which one test
 * uses to see the app react to a revoked token. Helpers wait on list counts, toasts and dialogs,
 * because the app's replies arrive from background requests.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import static com.quamevo.hyyunadmin.Screens.idle;
import static com.quamevo.hyyunadmin.Screens.launch;
import static com.quamevo.hyyunadmin.Screens.network;
import static com.quamevo.hyyunadmin.Screens.next;
import static com.quamevo.hyyunadmin.Screens.nextIntent;
import static com.quamevo.hyyunadmin.Screens.tap;
import static com.quamevo.hyyunadmin.Screens.tapRow;
import static com.quamevo.hyyunadmin.Screens.texts;
import static com.quamevo.hyyunadmin.Screens.toast;
import static com.quamevo.hyyunadmin.Screens.type;
import static com.quamevo.hyyunadmin.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainActivity;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Each test starts as a new app process does: with no re-login prompt up. (A test that changes a
     * password can leave one on a screen it no longer taps, and HttpUtils shows only one at a time.)
     */
    @Before
    public void noReloginPromptUp() throws Exception {
        // The field is static, hence get and set with a null receiver.
        Field dialog = HttpUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    @Test
    public void adminChoosesAndSwitchesProjectsUntilHisTokenIsRevoked() throws Exception {
        // This admin account has two projects, so login leads to the project list rather than
        // straight to a home screen.
        ProjectListActivity projects = next(enter(launch(), "13800000005", "654321", R.id.btn_login), ProjectListActivity.class);
        ListView list = list(projects, R.id.lv_xm_list, 2);
        // Each row contributes its text followed by a newline.
        assertEquals("武汉光伏扶贫项目\n安徽户用光伏项目\n", rows(list));
        tapRow(list, 0);
        // Picking a project opens the home screen for it, titled with the project's name.
        MainActivity main = main(projects);
        waitUntil(() -> texts(main.findViewById(R.id.vp_content)).contains("已建立的电站个数："));
        assertEquals("武汉光伏扶贫项目", text(main, R.id.tv_title));

        tap(main, R.id.iv_pro);
        ProjectListActivity again = next(main, ProjectListActivity.class);
        tapRow(list(again, R.id.lv_xm_list, 2), 1);
        MainActivity main2 = main(again);
        // Switching project finishes the previous home screen.
        assertTrue(main.isFinishing());
        waitUntil(() -> texts(main2.findViewById(R.id.vp_content)).contains("已建立的电站个数：2个"));
        assertEquals("安徽户用光伏项目", text(main2, R.id.tv_title));

        // Setting the same password again ends the session without changing the password, so the
        // app's next request is refused.
        setPassword("13800000005", "654321", "654321");
        tap(main2, R.id.iv_pro);
        ProjectListActivity third = next(main2, ProjectListActivity.class);
        waitUntil(() -> alertOf(third) != null);
        // The project list's request meets the ended session, and the app asks the user to log in
        // again.
        assertEquals("登录已失效，请重新登录", message(alertOf(third)));
        alertOf(third).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(third, LoginActivity.class);
        // Confirming returns to login, closes both screens and clears the stored user_id.
        assertTrue(main2.isFinishing() && third.isFinishing());
        assertNull(PreferencesUtils.getString(main, "user_id"));
    }

    @Test
    public void storeStaffGoStraightToTheirStoreKeepThePasswordIfTickedAndLeaveWithBackTwice() {
        Activity login = launch();
        // Ticks remember-password before logging in.
        tap(login, R.id.ll_jzmm);
        MainActivity main = main(enter(login, "13900000002", "abc12345", R.id.btn_login));
        assertTrue(login.isFinishing());
        waitUntil(() -> texts(main.findViewById(R.id.vp_content)).contains("已建立的电站个数："));
        assertEquals("武汉光伏扶贫项目", text(main, R.id.tv_title));
        // This store account goes straight to the home screen, where the project switch button is
        // hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_pro).getVisibility());

        // A relaunched login screen shows both saved fields.
        Activity remembered = launch();
        assertEquals("13900000002/abc12345", text(remembered, R.id.et_username) + "/" + text(remembered, R.id.et_password));
        // Unticking and logging in again keeps the username but drops the saved password.
        tap(remembered, R.id.ll_jzmm);
        tap(remembered, R.id.btn_login);
        MainActivity main2 = main(remembered);
        Activity forgotten = launch();
        assertEquals("13900000002/", text(forgotten, R.id.et_username) + "/" + text(forgotten, R.id.et_password));

        // The first back only warns; the second finishes the home screen.
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按返回键退出", toast());
        assertFalse(main2.isFinishing());
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main2.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        // finally puts the original password back even if a step fails; setPassword changes
        // nothing if the new password does not log in.
        try {
            Activity login = launch();
            tap(login, R.id.tv_forget_pwd);
            ForgetVerifyActivity verify = next(login, ForgetVerifyActivity.class);
            type(verify, R.id.et_phone, "13800000005");
            tap(verify, R.id.btn_next);
            ForgetPwdActivity reset = next(verify, ForgetPwdActivity.class);
            assertEquals("13800000005 验证成功", text(reset, R.id.tv_phone));

            type(reset, R.id.et_pwd, "newpwd55");
            type(reset, R.id.et_repwd, "newpwd55");
            // The code is read from the backend's text-message log, which textedCode captures
            // while the send button is tapped.
            String code = textedCode("13800000005", () -> tap(reset, R.id.tv_send_code));
            waitUntil(() -> "验证码已发送".equals(toast()));
            // After sending, the send button stops taking taps.
            assertFalse(reset.findViewById(R.id.tv_send_code).isClickable());
            type(reset, R.id.et_code, code);
            tap(reset, R.id.btn_re_pwd);
            waitUntil(() -> "密码重置成功，请重新登录".equals(toast()));
            // Success closes the reset and verify screens, leaving the login screen open.
            assertTrue(reset.isFinishing() && verify.isFinishing() && !login.isFinishing());

            // The old password is now refused, and the new one leads to the project list.
            enter(login, "13800000005", "654321", R.id.btn_login);
            waitUntil(() -> "密码错误".equals(toast()));
            next(enter(login, "13800000005", "newpwd55", R.id.btn_login), ProjectListActivity.class);
        } finally {
            setPassword("13800000005", "newpwd55", "654321");
        }
    }

    @Test
    public void myTabShowsTheUserTheVersionHistoryAndLogsOut() {
        MainActivity main = main(enter(launch(), "13900000002", "abc12345", R.id.btn_login));
        // ll_my selects page 2 of the home pager.
        tap(main, R.id.ll_my);
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals("13900000002", text(main, R.id.tv_username));

        tap(main, R.id.ll_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("版本号v1.0", text(about, R.id.tv_version_num));
        ListView versions = list(about, R.id.lv_version_list, 2);
        assertEquals("V 1.1\nV 1.0\n", rows(versions));
        tapRow(versions, 0);
        VersionDetailActivity detail = next(about, VersionDetailActivity.class);
        // Tapping the newest version lists its change notes, one row each.
        assertEquals("新增电站地图\n新增丢失报警列表\n修复已知问题\n", rows((ListView) detail.findViewById(R.id.lv_version_info)));

        // Exit finishes the home screen and the about screen opened from it, and clears the stored
        // user_id.
        tap(main, R.id.btn_exit);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing() && about.isFinishing());
        assertNull(PreferencesUtils.getString(main, "user_id"));
    }

    @Test
    public void changedPasswordFromTheMyTabIsTheOnlyOneThatLogsIn() throws Exception {
        try {
            // Uses an account that no other test logs in with.
            MainActivity main = main(enter(launch(), "13900000003", "888888", R.id.btn_login));
            tap(main, R.id.ll_my);
            tap(main, R.id.ll_change_pwd);
            ChangePwdActivity change = next(main, ChangePwdActivity.class);
            type(change, R.id.et_old_password, "888888");
            type(change, R.id.et_new_password, "999999");
            type(change, R.id.et_re_new_password, "999999");
            // A successful change logs the user out at once.
            tap(change, R.id.tv_re_set);
            Activity login = next(change, LoginActivity.class);
            assertEquals("修改成功，请重新登录", toast());
            assertTrue(main.isFinishing() && change.isFinishing());
            assertNull(PreferencesUtils.getString(main, "user_id"));

            // The old password no longer works, and the new one reaches the home screen.
            enter(login, "13900000003", "888888", R.id.btn_login);
            waitUntil(() -> "密码错误".equals(toast()));
            next(enter(login, "13900000003", "999999", R.id.btn_login), MainActivity.class);
        } finally {
            setPassword("13900000003", "999999", "888888");
        }
    }

    @Test
    public void updateIsCheckedOnceStorageIsGrantedAndTheApkGoesToTheInstaller() {
        MainActivity main = main(enter(launch(), "13900000002", "abc12345", R.id.btn_login));
        // The home screen asks for storage on start, and no update question appears before that
        // request is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertNull(alertOf(main));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded first, then delivered as the answer to that same request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> alertOf(main) != null);
        assertEquals("发现新版本，是否立即更新？", message(alertOf(main)));
        // Accepting downloads the package and starts the installer's view intent.
        alertOf(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is offered as a FileProvider content URI under the download folder, with
        // read permission granted to the receiver; the file on disk must not be empty.
        assertTrue(install.getDataString().matches("content://com\\.quamevo\\.hyyunadmin\\.fileprovider/.*/download/hyyunadmin_1\\.1\\.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/hyyunadmin_1.1.apk").length() > 0);
    }

    @Test
    public void operationsLoginListsStationsFindsOneAndOpensIt() {
        // The operations button logs into the operations home, and yw declines its update
        // question.
        YwMainActivity yw = yw(enter(launch(), "13900000002", "abc12345", R.id.btn_yw_login));
        ListView list = (ListView) yw.findViewById(R.id.lv_dianzhan_list);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        // The search runs on the keyboard's search action, not while typing.
        type(yw, R.id.et_power_name, "龙口村1号");
        ((TextView) yw.findViewById(R.id.et_power_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A full station name narrows the list to one row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        String shown = texts(next(yw, YwMainDetailActivity.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains("金口街道龙口村1号") && shown.contains("地址：湖北省武汉市江夏区金口街道龙口村"));
        // Clearing the field brings the full list back.
        type(yw, R.id.et_power_name, "");
        waitUntil(() -> list.getAdapter().getCount() > 1);

        // The person screen opens change password and about, and its exit logs out, closing the
        // operations home too.
        tap(yw, R.id.iv_person_center);
        PersonActivity person = next(yw, PersonActivity.class);
        assertEquals("13900000002", text(person, R.id.tv_username));
        tap(person, R.id.ll_change_pwd);
        next(person, ChangePwdActivity.class);
        tap(person, R.id.ll_about);
        next(person, AboutActivity.class);
        tap(person, R.id.btn_exit);
        next(person, LoginActivity.class);
        assertTrue(yw.isFinishing() && person.isFinishing());
        assertNull(PreferencesUtils.getString(yw, "user_id"));
    }

    @Test
    public void operationsListRefreshesOnPullAndLoadsMoreAtItsEnd() throws Exception {
        // A token from an outside login, used to add and later delete stations directly.
        String token = user("13800000001", "123456").get("access_token").getAsString();
        List<String> added = new ArrayList<>();
        try {
            // Fourteen extra stations make sure a second page of the list exists.
            for (int i = 0; i < 14; i++) {
                added.add(addStation(token, "运维分页" + i));
            }
            YwMainActivity yw = yw(enter(launch(), "13900000002", "abc12345", R.id.btn_yw_login));
            ListView list = list(yw, R.id.lv_dianzhan_list, 20);
            // Selecting the last of the 20 first-page rows starts loading the next page.
            list.setSelection(19);
            idle();
            waitUntil(() -> list.getAdapter().getCount() > 20);
            // The full count, kept to check later loads against.
            int all = list.getAdapter().getCount();
            // back from a station's detail the list reloads from its first page, with no row twice
            list.setSelection(0);
            idle();
            tapRow(list, 0);
            nextIntent(yw);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(yw);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(yw);
            waitUntil(() -> list.getAdapter().getCount() == 20);
            // a load-more that fails shows the error panel; the next one loads that same page
            network(false);
            try {
                list.setSelection(19);
                idle();
                waitUntil(() -> yw.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
            } finally {
                network(true);
            }
            // Scrolling up and back to row 19 asks again; the count returning to exactly all shows
            // the failed page was loaded once, neither lost nor doubled.
            list.setSelection(0);
            idle();
            list.setSelection(19);
            idle();
            waitUntil(() -> list.getAdapter().getCount() == all);
            // The pull below reloads page one: the new station comes first, shown with 家电站 after
            // its name, and the count is back to 20.
            added.add(addStation(token, "运维刷新"));
            list.setSelection(0);
            idle();
            pullDown(yw.findViewById(R.id.refresh));
            waitUntil(() -> texts(list.getAdapter().getView(0, null, list)).contains("运维刷新家电站"));
            assertEquals(20, list.getAdapter().getCount());
        } finally {
            // Every station added, including the refresh one, is deleted even if an assertion
            // failed.
            for (String id : added) {
                post("Power/del_station", token, "user_id", id);
            }
        }
    }

    /**
     * Returns the login screen so that next can look for the screen the tap started.
     */
    private static Activity enter(Activity login, String name, String password, int button) {
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        tap(login, button);
        return login;
    }

    /** Opens the MainActivity that {@code from} starts; it asks for storage first (a screen the system shows). */
    private static MainActivity main(Activity from) {
        MainActivity main = next(from, MainActivity.class);
        // Robolectric records a permission request as a started intent with this action, so it is
        // the home screen's next started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextIntent(main).getAction());
        return main;
    }

    /** Opens the operations home that {@code login} starts and says 以后再说 to its update question. */
    private static YwMainActivity yw(Activity login) {
        YwMainActivity yw = next(login, YwMainActivity.class);
        waitUntil(() -> alertOf(yw) != null);
        // BUTTON_NEGATIVE declines the update.
        alertOf(yw).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return yw;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until exactly count rows are listed, so the caller sees the whole first load.
     */
    private static ListView list(Activity activity, int id, int count) {
        ListView list = (ListView) activity.findViewById(id);
        waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Row texts are concatenated in order, each row's view built without a convertView.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The support AlertDialog showing over {@code activity}, or null. */
    private static AlertDialog alertOf(Activity activity) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // A dialog's context can wrap the activity; unwrapping until an Activity appears lets
            // the match compare with the given screen.
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // A later matching dialog replaces an earlier one, so the last one shown wins.
            found = d instanceof AlertDialog && d.isShowing() && c == activity ? (AlertDialog) d : found;
        }
        return found;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger dragging the list down by 100dp from its top. */
    private static void pullDown(View layout) {
        // 25dp in pixels for this screen's density.
        float step = 25 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Six events 10 ms apart: down, four moves, up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y climbs one step per move and stays put on the up event; at density 1 it goes 10,
            // 35, 60, 85, 110, 110, a 100-pixel drag at x 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 10 + Math.min(i, 4) * step, 0));
        }
        idle();
    }

    /** Runs {@code send} and reads the code in the text message the backend then sends to {@code phone}. */
    private static String textedCode(String phone, Runnable send) {
        // stderr is swapped for a buffer while the send runs, and it is put back in finally even
        // if no code appears.
        PrintStream err = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setErr(new PrintStream(seen, true));
        try {
            send.run();
            // The pattern takes the first six-digit run after the phone's log prefix; on each
            // check the matcher is reset onto the buffer's current contents.
            Matcher m = Pattern.compile("sms to " + phone + ": .*?(\\d{6})").matcher("");
            waitUntil(() -> m.reset(new String(seen.toByteArray(), StandardCharsets.UTF_8)).find());
            return m.group(1);
        } finally {
            System.setErr(err);
        }
    }

    /** Logs in from outside the app (another device); gives the user_info, or null when refused. */
    private static JsonObject user(String login, String password) throws Exception {
        // A refused login has no info object, which is how null comes back.
        JsonObject r = post("App/admin_login", null, "admin_name", login, "admin_password", password);
        return r.has("info") ? r.getAsJsonObject("info").getAsJsonObject("user_info") : null;
    }

    /**
     * Changes a password from outside the app, which also ends that user's sessions; first waits for
     * the replies to the app's own requests, so that only requests made afterwards meet the ended session.
     */
    private static void setPassword(String login, String from, String to) throws Exception {
        // The xUtils task executor is a private static field; reflection reaches its pool so the
        // wait can see both queued and running requests.
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // idle then lets the replies' callbacks run on the main thread.
        idle();
        JsonObject u = user(login, from);
        // When the from password is refused, nothing changes, so a restore from a password that
        // was never set does nothing.
        if (u != null) {
            post("Ayhyy/admin_change_pwd", u.get("access_token").getAsString(), "admin_id", u.get("admin_id").getAsString(),
                    "beforepassword", from, "newpassword", to, "repassword", to);
        }
    }

    /** A household added to store 1 from outside the app; gives its station id. */
    private static String addStation(String token, String realname) throws Exception {
        // Adds to store 1 and returns info.userid, which the deletes later pass as user_id.
        return post("Ayhyy/add_userInfo", token, "user_store_id", "1", "realname", realname, "phone", "13700000000")
                .getAsJsonObject("info").get("userid").getAsString();
    }

    private static JsonObject post(String call, String token, String... kv) throws Exception {
        // A form-encoded POST; a missing token is sent as an empty access_token header.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/index.php/Api/" + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("access_token", token == null ? "" : token);
        StringBuilder body = new StringBuilder();
        // kv alternates names and values; only values are URL-encoded, and each pair is prefixed
        // with &, so the body starts with one.
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole reply is read and parsed as one JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

/*
 * Checks the login screen's own field validation: each bad username or password gets its toast,
 * and no screen is started.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import static com.quamevo.hyyunadmin.Screens.launch;
import static com.quamevo.hyyunadmin.Screens.tap;
import static com.quamevo.hyyunadmin.Screens.toast;
import static com.quamevo.hyyunadmin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quamevo.hyyunadmin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherOpensLoginWhoseFieldChecksAnswerBeforeAnyRequest() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);

        tap(login, R.id.btn_login);
        assertEquals("请输入用户名", toast());

        // Eleven digits with a leading 2 is rejected as not a phone number, and so are ten digits
        // starting with 1.
        type(login, R.id.et_username, "23800000001");
        tap(login, R.id.btn_login);
        assertEquals("请输入合法的手机号", toast());

        type(login, R.id.et_username, "1380000000");
        tap(login, R.id.btn_login);
        assertEquals("请输入合法的手机号", toast());

        type(login, R.id.et_username, "13800000001");
        // A valid phone number with a five-character password fails the length check.
        type(login, R.id.et_password, "12345");
        tap(login, R.id.btn_login);
        assertEquals("请输入大于6位数密码", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

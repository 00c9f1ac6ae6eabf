/*
 * Walks the login screen: an empty mobile number, then an empty password, are refused with toasts.
 * The seed account then logs in, sets the login flag, starts MainActivity and finishes the screen,
 * and the stored token must be accepted by user/profile.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.britenor.weixue.student.ui.LoginActivity_;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    @Test
    public void emptyFieldsRefusedThenSeedAccountReachesMain() throws Exception {
        Activity login = open(LoginActivity_.class, null);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", toast());
        account.setText("13800000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", toast());

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login flag is set only after the server answers, so the test waits for it before
        // checking navigation.
        waitFor(Settings::getLogin);
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing() && Global.getIsLogin());
        assertTrue(call("user/profile", "token=" + Settings.getUser().getToken()).contains("\"code\":0"));
        // Exactly one dialog appears over the whole flow, since the two refused attempts show only
        // toasts.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}

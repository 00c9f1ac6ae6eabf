/*
 * Checks the launch path. EnterActivity points the image loader's disk cache at Global.imagePath,
 * starts the welcome screen and finishes. When logged out, the welcome screen holds for at least
 * 2000 ms before starting login and finishing. When logged in, EnterActivity goes straight to
 * MainActivity.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import cn.britenor.weixue.student.ui.EnterActivity;
import cn.britenor.weixue.student.ui.LoginActivity_;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.ui.WelcomeActivity_;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;

public class LaunchTest extends AppTest {
    @Test
    public void loggedOutFadesToLoginLoggedInOpensMain() throws Exception {
        Activity enter = open(EnterActivity.class, null);
        assertEquals(new File(Global.imagePath), ImageLoader.getInstance().getDiskCache().getDirectory());
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity_.class.getName(), welcome.getComponent().getClassName());
        assertTrue(enter.isFinishing());
        long start = SystemClock.uptimeMillis();
        Activity fade = open(WelcomeActivity_.class, welcome);
        // uptimeMillis runs on Robolectric's clock, so the 2000 ms must have elapsed on that clock
        // while the screen was set up, not in real time.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(fade.isFinishing());

        // With only the login flag set, EnterActivity skips the welcome screen.
        Settings.setLogin(true);
        open(EnterActivity.class, null);
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}

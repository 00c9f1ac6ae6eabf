package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;

import cn.britenor.weixue.student.ui.EnterActivity;
import cn.britenor.weixue.student.ui.WelcomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {
    @Test
    public void loggedOutOpensWelcome() {
        Robolectric.buildActivity(EnterActivity.class).setup();
        assertEquals(WelcomeActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Routes the app at start: it loads the stored settings, opens the main screen if a login is
 * recorded and the welcome screen otherwise, then finishes itself.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;

import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Settings;

public class EnterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.redSetting(getApplicationContext());
        if (Settings.getLogin()) {
            MainActivity_.intent(this).start();
        } else {
            WelcomeActivity_.intent(this).start();
        }
        finish();
    }
}

/*
 * Tests the exit flow for an expired session, and clearAllActivity. With a bad stored token,
 * EnterActivity leads to MainActivity, and opening another screen makes the app show the exit
 * dialog. Repeated showExit calls must not add a second dialog. Confirming the dialog finishes
 * every open screen and starts login.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.britenor.weixue.student.ui.DoctorPlanActivity_;
import cn.britenor.weixue.student.ui.EnterActivity;
import cn.britenor.weixue.student.ui.LoginActivity_;
import cn.britenor.weixue.student.ui.MainActivity;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.ui.SearchActivity_;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends AppTest {
    @Test
    public void expiredTokenShowsOneDialogAndOkOpensLogin() throws Exception {
        // Reset first, so a value left by an earlier test cannot suppress this dialog.
        Global.exitShowing = false;
        Settings.put("token", "expired");
        Settings.setLogin(true);
        open(EnterActivity.class, null);
        MainActivity main = (MainActivity) open(MainActivity_.class, nextStarted());
        Activity search = open(SearchActivity_.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        main.showExit();
        main.showExit();
        // Two extra showExit calls still leave one shown dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The login flag is already cleared when the dialog appears, before the user confirms.
        assertFalse(Settings.getLogin());
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.isFinishing() && search.isFinishing());
        assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearAllKeepsOnlyTheGivenScreen() throws Exception {
        login();
        MainActivity main = open(MainActivity_.class, null);
        Activity search = open(SearchActivity_.class, null);
        Activity plan = open(DoctorPlanActivity_.class, null);
        // Only activities of the given class survive: the search and plan screens finish while
        // main stays.
        main.clearAllActivity(MainActivity_.class);
        assertTrue(search.isFinishing() && plan.isFinishing());
        assertFalse(main.isFinishing());
    }
}

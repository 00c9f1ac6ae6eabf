/*
 * Checks the main screen's navigation. The first four entries sit in the popup opened by iv_add
 * and must close it when tapped; the last two are direct buttons. Each started intent must name
 * the expected screen, resolve through the package manager and open without error. The second test
 * covers the mine and homework tabs, and a homework book opening with its id.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.weixue.student.ui.AddChatActivity;
import cn.britenor.weixue.student.ui.AddDoctorActivity_;
import cn.britenor.weixue.student.ui.BarCodeActivity_;
import cn.britenor.weixue.student.ui.BrowseRecordActivity_;
import cn.britenor.weixue.student.ui.DoctorPlanActivity_;
import cn.britenor.weixue.student.ui.HelpAndFeedbackActivity_;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.ui.PatientBookListActivity_;
import cn.britenor.weixue.student.ui.PersonInfoActivity_;
import cn.britenor.weixue.student.ui.SearchActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuTest extends AppTest {
    @Test
    public void optionPopAndShortcutsOpenTheirScreens() throws Exception {
        login();
        Activity main = open(MainActivity_.class, null);
        // ids and screens are parallel arrays: the view at index i must start screens[i], and
        // indexes 0 to 3 live in the popup.
        int[] ids = {R.id.ll_launch_sessionn, R.id.ll_user_response, R.id.ll_sweep, R.id.ll_add_doctor, R.id.iv_search, R.id.iv_remind};
        Class<?>[] screens = {AddChatActivity.class, HelpAndFeedbackActivity_.class, BarCodeActivity_.class,
                AddDoctorActivity_.class, SearchActivity_.class, DoctorPlanActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            if (i < 4) {
                main.findViewById(R.id.iv_add).performClick();
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(pop.isShowing());
                pop.getContentView().findViewById(ids[i]).performClick();
                assertFalse(pop.isShowing());
            } else {
                main.findViewById(ids[i]).performClick();
            }
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // resolveActivity returns null for a screen the manifest does not declare, so this
            // catches activities missing from it.
            assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
            // Opening each screen runs its setup, so any failure while the screen is created fails
            // the test.
            open((Class<Activity>) screens[i], intent);
        }
    }

    @Test
    public void homeworkTabListsBooksAndMineTabOpensProfile() throws Exception {
        login();
        Activity main = open(MainActivity_.class, null);
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(PersonInfoActivity_.class.getName(), nextStarted().getComponent().getClassName());

        main.findViewById(R.id.tv_tab_homework).performClick();
        Activity books = open(PatientBookListActivity_.class, nextStarted());
        ListView list = books.findViewById(R.id.lv_patientbook_list);
        waitFor(() -> list.getAdapter() != null);
        // The seed student has two books; row 1 is the second, with its title and description in
        // the two built-in text fields.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("第二单元作业", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("完成课后练习一至五题", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Clicking position 1 must pass patientBookId 2 to the browse screen.
        list.performItemClick(row, 1, 1);
        Intent browse = nextStarted();
        assertEquals(BrowseRecordActivity_.class.getName(), browse.getComponent().getClassName());
        assertEquals(2, browse.getIntExtra("patientBookId", 0));
    }
}

/*
 * Tests the teacher profile screen reached from the main screen's teacher lists; main(), list(),
 * itemClick() and size() come from TabTest. profile() clicks a list's first row, opens the profile
 * from the started intent and waits until the name has loaded. The tests check follow toggling
 * against user/info and the extras passed by the banner, VIP and message buttons. They also check
 * that deleting a friend removes it from both the local Contact table and the server.
 */
package cn.britenor.weixue.student;

import static cn.britenor.weixue.student.TeachersTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.britenor.weixue.library.entity.Contact;
import cn.britenor.weixue.student.easemob.activity.ChatActivity;
import cn.britenor.weixue.student.ui.DoctorFilesActivity_;
import cn.britenor.weixue.student.ui.SendBannerActivity_;
import cn.britenor.weixue.student.ui.VipApplyActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DoctorFilesTest extends TabTest {
    @Test
    public void profileFollowBannerAndDelete() throws Exception {
        main();
        // A local Contact with uid 104 is saved so the later delete has a stored friend that it
        // must remove.
        Contact contact = new Contact();
        contact.uid = "104";
        contact.save();
        DoctorFilesActivity_ d = profile(R.id.lv_my_doctor, "赵敏");
        View v = d.getWindow().getDecorView();
        assertEquals("物理", text(v, R.id.tv_office));
        assertEquals("15", text(v, R.id.tv_fans));
        // The delete button shows for a teacher in the friends list, and the second test expects
        // it GONE for a recommended one.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_delete).getVisibility());
        d.findViewById(R.id.btn_attention).performClick();
        // The label flips only after the server answers, hence waitFor; user/info then confirms
        // the follow flag on the server.
        waitFor(() -> "取消关注".equals(text(v, R.id.btn_attention)));
        assertTrue(info("104").contains("\"attention\":true"));
        d.findViewById(R.id.btn_attention).performClick();
        waitFor(() -> "关注".equals(text(v, R.id.btn_attention)));
        assertTrue(info("104").contains("\"attention\":false"));
        d.findViewById(R.id.btn_send_banner).performClick();
        Intent banner = nextStarted();
        assertEquals(SendBannerActivity_.class.getName(), banner.getComponent().getClassName());
        assertEquals("104", banner.getStringExtra("uid"));
        assertEquals("赵敏", banner.getStringExtra("realname"));
        d.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting must both finish the profile and leave the reloaded friends list empty.
        waitFor(() -> d.isFinishing() && size(list(R.id.lv_my_doctor)) == 0);
        assertNull(FriendsTest.contact("104"));
        assertTrue(call("relationship/getFriends", "token=" + token).contains("\"data\":[]"));
    }

    @Test
    public void recommendedProfileVipAndMessage() throws Exception {
        main();
        DoctorFilesActivity_ d = profile(R.id.lv_recommend_doctor, "王明");
        assertEquals(View.GONE, d.findViewById(R.id.btn_delete).getVisibility());
        d.findViewById(R.id.btn_apply_vip).performClick();
        Intent vip = nextStarted();
        assertEquals(VipApplyActivity_.class.getName(), vip.getComponent().getClassName());
        assertEquals("101", vip.getStringExtra("uid"));
        assertTrue(d.isFinishing());
        // The previous profile finished when VIP was tapped, so a fresh one is opened from the
        // friends list.
        d = profile(R.id.lv_my_doctor, "赵敏");
        d.findViewById(R.id.btn_send_msg).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("104", chat.getStringExtra("userId"));
        assertTrue(d.isFinishing());
    }

    private DoctorFilesActivity_ profile(int list, String name) throws Exception {
        itemClick(list(list), 0);
        Intent intent = nextStarted();
        assertEquals(DoctorFilesActivity_.class.getName(), intent.getComponent().getClassName());
        DoctorFilesActivity_ d = open(DoctorFilesActivity_.class, intent);
        // The name is filled in from the server after the screen opens, so the helper waits for it
        // before returning.
        waitFor(() -> name.equals(text(d.getWindow().getDecorView(), R.id.tv_realname)));
        return d;
    }

    private String info(String uid) throws Exception {
        // Posts user/info for the given uid with the student's token and returns the raw JSON
        // text, which the tests check by substring.
        return call("user/info", "token=" + token + "&uid=" + uid);
    }
}

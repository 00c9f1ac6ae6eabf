/*
 * Tests the friend actions in the main screen's teacher lists: follow and unfollow, friend
 * requests from the recommended list, and accepting or ignoring a pending request. Each action
 * goes through TabTest's click(list, item, button). The test then waits for the row to redraw and
 * checks the server through call() and the local Contact table through contact().
 */
package cn.britenor.weixue.student;

import static cn.britenor.weixue.student.TeachersTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.britenor.weixue.library.entity.Contact;
import cn.britenor.weixue.library.widget.XListView;

import com.activeandroid.query.Select;

import org.junit.Test;

public class FriendsTest extends TabTest {
    @Test
    public void followThenUnfollow() throws Exception {
        main();
        XListView rec = list(R.id.lv_recommend_doctor);
        click(rec, 0, R.id.btn_attention);
        // click() takes the data index while row() takes the adapter position, so data item 0 is
        // read at position 1, past the XListView header.
        waitFor(() -> "取消关注".equals(text(row(rec, 1), R.id.btn_attention)));
        assertEquals("关注成功", toast());
        assertTrue(call("user/info", "token=" + token + "&uid=101").contains("\"attention\":true"));
        click(rec, 0, R.id.btn_attention);
        waitFor(() -> "关注".equals(text(row(rec, 1), R.id.btn_attention)));
        assertTrue(call("user/info", "token=" + token + "&uid=101").contains("\"attention\":false"));
    }

    @Test
    public void applyFriendMarksRowApplied() throws Exception {
        main();
        XListView rec = list(R.id.lv_recommend_doctor);
        click(rec, 1, R.id.btn_apply_friend);
        waitFor(() -> "已申请".equals(text(row(rec, 2), R.id.btn_apply_friend)));
        // Only the requested row changes: its button reads "已申请" and is disabled, while the row
        // above still offers "加好友".
        assertFalse(row(rec, 2).findViewById(R.id.btn_apply_friend).isEnabled());
        assertEquals("加好友", text(row(rec, 1), R.id.btn_apply_friend));
        assertTrue(call("user/getDoctorList", "token=" + token).contains("\"isApply\":1"));
    }

    @Test
    public void acceptMovesTeacherAndSavesContact() throws Exception {
        main();
        XListView my = list(R.id.lv_my_doctor), nw = list(R.id.lv_new_doctor);
        click(nw, 0, R.id.btn_pass);
        // Accepting moves the request into the friends list, taking it from one entry to two, and
        // saves a Contact for uid 105. All three happen asynchronously, so the test waits for all
        // of them together.
        waitFor(() -> size(my) == 2 && size(nw) == 0 && contact("105") != null);
        assertEquals("陈静", text(row(my, 2), R.id.tv_realname));
        assertEquals("陈静", contact("105").realname);
        assertEquals("1", contact("105").userid);
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_new_doctor).getVisibility());
        assertTrue(call("relationship/getWaitToConfirmList", "token=" + token).contains("\"data\":[]"));
    }

    @Test
    public void ignoreDropsRequest() throws Exception {
        main();
        XListView my = list(R.id.lv_my_doctor), nw = list(R.id.lv_new_doctor);
        click(nw, 0, R.id.btn_ignore);
        waitFor(() -> size(nw) == 0);
        assertEquals("操作成功", toast());
        assertTrue(call("relationship/getWaitToConfirmList", "token=" + token).contains("\"data\":[]"));
        // Ignoring leaves the friends list at its single entry and saves no Contact.
        assertEquals(1, size(my));
        assertNull(contact("105"));
    }

    static Contact contact(String uid) {
        // Looks the contact up by uid in the local ActiveAndroid table; executeSingle returns null
        // when no row matches, which the tests use to assert absence.
        return new Select().from(Contact.class).where("uid=?", uid).executeSingle();
    }
}

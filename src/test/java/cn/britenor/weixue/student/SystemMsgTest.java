/*
 * Opens the system messages from the main screen's message icon and marks the one unread message
 * as read. It then checks the row, the toast, Global's unread count, the badge on the main screen
 * and the server's own count. Finally, with the server unreachable, a pull and a touch during the
 * refresh must end in an error toast and an empty list.
 */
package cn.britenor.weixue.student;

import static cn.britenor.weixue.student.TeachersTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.ui.SystemMsgActivity_;
import cn.britenor.weixue.student.utils.Global;

import org.junit.Test;

public class SystemMsgTest extends TabTest {
    @Test
    public void readOneLowersUnreadCount() throws Exception {
        MainActivity_ a = main();
        a.findViewById(R.id.iv_msg).performClick();
        Intent intent = nextStarted();
        assertEquals(SystemMsgActivity_.class.getName(), intent.getComponent().getClassName());
        SystemMsgActivity_ s = open(SystemMsgActivity_.class, intent);
        XListView lv = s.findViewById(R.id.lv_system_msg);
        // size leaves out the header and footer, so 3 means three messages.
        waitFor(() -> size(lv) == 3);
        assertEquals("已读", text(row(lv, 1), R.id.btn_read));
        assertEquals("会员服务上线", text(row(lv, 2), R.id.tv_title));
        assertEquals("标为已读", text(row(lv, 2), R.id.btn_read));
        // main() left newCount at 2, so opening this screen is what brought it to 0; marking one
        // message read raises it to 1.
        assertEquals(0, Global.newCount);
        row(lv, 2).findViewById(R.id.btn_read).performClick();
        waitFor(() -> "已读".equals(text(row(lv, 2), R.id.btn_read)) && Global.newCount == 1
                && "2".equals(text(a.getWindow().getDecorView(), R.id.tv_doctor_count)));
        assertEquals("操作成功", toast());
        assertTrue(call("notice/newCount", "token=" + token).contains("\"newCount\":1"));

        System.setProperty("weixue.server", "http://127.0.0.1:1"); // the backend is out of reach
        pull(lv);
        // The finger goes down on a row while the refresh is still running, which the list must
        // cope with.
        touch(lv, 2);
        waitFor(() -> "请求失败，请重试".equals(toast()));
        assertEquals(0, size(lv));
    }
}

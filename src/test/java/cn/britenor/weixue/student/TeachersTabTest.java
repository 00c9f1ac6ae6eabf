/*
 * Covers the teachers tab. The first test walks through the three lists, the chat button,
 * switching tabs, the badges after a pause and resume, a refresh after a follow made on the
 * server, and a second page loaded through the footer. The second checks that my teachers,
 * reloaded while touched, ends empty when the request fails. The third runs against a local
 * HttpServer with eleven pending requests over two pages, to check that loading more appends. text
 * is the helper the other tests import.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.easemob.activity.ChatActivity;
import cn.britenor.weixue.student.ui.MainActivity_;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TeachersTabTest extends TabTest {
    @Test
    public void listsTabsBadgesRefreshAndLoadMore() throws Exception {
        MainActivity_ a = main();
        XListView rec = list(R.id.lv_recommend_doctor), my = list(R.id.lv_my_doctor), nw = list(R.id.lv_new_doctor);
        assertEquals("王明", text(row(rec, 1), R.id.tv_realname));
        assertEquals("赵敏", text(row(my, 1), R.id.tv_realname));
        assertEquals("陈静", text(row(nw, 1), R.id.tv_realname));
        click(my, 0, R.id.btn_send_msg);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the teacher's uid, 104.
        assertEquals("104", chat.getStringExtra("userId"));
        a.findViewById(R.id.ll_my_doctor).performClick();
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals(View.GONE, rec.getVisibility());
        a.findViewById(R.id.ll_new_doctor).performClick();
        assertEquals(View.VISIBLE, nw.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_new_doctor).getVisibility());
        // After pausing and resuming, the screen fetches its counts again, and the badge then
        // reads 3.
        main.pause().resume();
        waitFor(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.tv_doctor_count)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_doctor_count).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_point).getVisibility());
        a.findViewById(R.id.ll_recommend_doctor).performClick();
        // The follow is made directly on the server, so only a refresh can show it, as 取消关注 on the
        // first row.
        call("relationship/addAttention", "token=" + token + "&uid=101");
        pull(rec);
        touch(rec, 2);
        waitFor(() -> size(rec) == 10 && "取消关注".equals(text(row(rec, 1), R.id.btn_attention)));
        // The list's last child is the footer, and its first child is the load-more view that the
        // test clicks.
        View footer = ((ViewGroup) row(rec, rec.getCount() - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // The eleventh teacher arrives, and the load-more view must then hide.
        waitFor(() -> size(rec) == 11 && footer.getVisibility() == View.GONE);
        assertEquals("老师113", text(row(rec, 11), R.id.tv_realname));
    }

    @Test
    public void myTeachersReloadWhileTouched() throws Exception {
        MainActivity_ a = main();
        XListView my = list(R.id.lv_my_doctor);
        // Accepting the first new request is expected to add a second teacher to my teachers.
        click(list(R.id.lv_new_doctor), 0, R.id.btn_pass);
        a.findViewById(R.id.ll_my_doctor).performClick();
        waitFor(() -> size(my) == 2 && my.getChildCount() == 4); // header, two friends, footer
        System.setProperty("weixue.server", "http://127.0.0.1:1"); // the backend is out of reach
        a.refreshDoctor(); // as after a friend is removed in the profile
        touch(my, 2);
        waitFor(() -> "请求失败，请重试".equals(toast()));
        assertEquals(0, size(my));
    }

    @Test
    public void newRequestsLoadMoreKeepsFirstPage() throws Exception {
        login();
        // Port 0 lets the system choose a free port, which is read back for the server property.
        HttpServer asking = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        asking.createContext("/api/", ex -> { // eleven teachers ask, and nothing else is new
            // A request is the first page only if page=1 is a whole parameter. The full match
            // requires & or the end of the string after it, so page=10 leaves "0" unmatched and
            // counts as a later page.
            boolean first = new String(ex.getRequestBody().readAllBytes(), UTF_8).matches("(.*&)?page=1(&.*)?");
            StringJoiner rows = new StringJoiner(",", "[", "]");
            // Page 1 gives uids 201 to 210, ten rows; any other page gives 211 alone, so two pages
            // make eleven.
            for (int uid = first ? 201 : 211; uid <= (first ? 210 : 211); uid++) rows.add("{\"uid\":" + uid + ",\"realname\":\"老师" + uid + "\"}");
            // Only the getWaitToConfirmList path gets rows; every other path gets code 0 with null
            // data.
            byte[] b = ("{\"code\":0,\"msg\":\"\",\"data\":" + (ex.getRequestURI().getPath().endsWith("getWaitToConfirmList") ? rows : null) + "}").getBytes(UTF_8);
            // The length is the byte count of the UTF-8 body, not the number of characters.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        asking.start();
        try {
            System.setProperty("weixue.server", "http://127.0.0.1:" + asking.getAddress().getPort());
            main = Robolectric.buildActivity(MainActivity_.class).setup();
            XListView nw = list(R.id.lv_new_doctor);
            waitFor(() -> size(nw) == 10);
            ((ViewGroup) row(nw, nw.getCount() - 1)).getChildAt(0).performClick();
            waitFor(() -> size(nw) == 11);
            // Row 1 still shows 201, so the second page was added after the first and did not
            // replace it.
            assertEquals("老师201", text(row(nw, 1), R.id.tv_realname));
        } finally {
            // Stops at once, without waiting for exchanges still in progress.
            asking.stop(0);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

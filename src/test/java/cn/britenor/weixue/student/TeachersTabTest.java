package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.easemob.activity.ChatActivity;
import cn.britenor.weixue.student.ui.MainActivity_;

import org.junit.Test;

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
        assertEquals("104", chat.getStringExtra("userId"));
        a.findViewById(R.id.ll_my_doctor).performClick();
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals(View.GONE, rec.getVisibility());
        a.findViewById(R.id.ll_new_doctor).performClick();
        assertEquals(View.VISIBLE, nw.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_new_doctor).getVisibility());
        main.pause().resume();
        waitFor(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.tv_doctor_count)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_doctor_count).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_point).getVisibility());
        a.findViewById(R.id.ll_recommend_doctor).performClick();
        call("relationship/addAttention", "token=" + token + "&uid=101");
        pull(rec);
        waitFor(() -> size(rec) == 10 && "取消关注".equals(text(row(rec, 1), R.id.btn_attention)));
        View footer = ((ViewGroup) row(rec, rec.getCount() - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(() -> size(rec) == 11 && footer.getVisibility() == View.GONE);
        assertEquals("老师113", text(row(rec, 11), R.id.tv_realname));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Drives booking a lesson with a teacher. The first test presses book on the only row of the
 * my-teachers list and expects a refusal toast with no screen started. Once membership is bought
 * through call, the same press opens OrderActivity_, where the test adds one slot, fills the
 * purpose and sends. The second test walks through each validation toast in turn. It uses addSlot
 * to press the add button and fill in the popup's date picker and half-day button, and slots to
 * count the rows of lv_order.
 */
package cn.britenor.weixue.student;

import static cn.britenor.weixue.student.TeachersTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.britenor.weixue.student.ui.OrderActivity_;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderTest extends TabTest {
    @Test
    public void bookNeedsMembershipThenSends() throws Exception {
        main();
        ListView my = list(R.id.lv_my_doctor);
        click(my, 0, R.id.btn_order);
        // The refusal shows only as a toast, so the test waits for it and then checks that nothing
        // was started.
        waitFor(() -> "需要申请成为该老师的会员才能预约".equals(toast()));
        assertNull(nextStarted());
        // Buys one month of membership with teacher 104 on the server, so the next press must
        // start the booking screen instead of toasting.
        call("user/vip/applyVipService", "token=" + token + "&doctorUid=104&month=1");
        click(my, 0, R.id.btn_order);
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(OrderActivity_.class.getName(), next[0].getComponent().getClassName());
        OrderActivity_ o = open(OrderActivity_.class, next[0]);
        assertEquals("赵敏老师", text(o.getWindow().getDecorView(), R.id.tv_realname));
        // Tomorrow afternoon, so the slot cannot be earlier than now whatever the clock says.
        addSlot(o, 1, R.id.rb_pm);
        assertEquals(1, slots(o));
        ((EditText) o.findViewById(R.id.et_description)).setText("讲解力学题");
        o.findViewById(R.id.btn_sure).performClick();
        waitFor(o::isFinishing);
        assertEquals("预约发送成功,请等待老师回复", toast());
    }

    @Test
    public void slotAndSendRules() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int utc = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // Picks a zone in which the local hour is always 20, so both halves of today are already
        // past. For example, at 3 UTC the offset is (32-3)%24-12 = -7, and 3-7 = -4 wraps to 20.
        // At 15 UTC it is 17-12 = +5, and 15+5 = 20. Offsets run from GMT-12 to GMT+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (32 - utc) % 24 - 12)));
        try {
            OrderActivity_ o = open(OrderActivity_.class, new Intent().putExtra("doctorUid", "104"));
            View add = o.findViewById(R.id.btn_add_time), send = o.findViewById(R.id.btn_sure);
            // Nothing is filled in yet, so the purpose check fires first; the slot check only
            // shows once a purpose is set.
            send.performClick();
            assertEquals("请填写预约目的", toast());
            ((EditText) o.findViewById(R.id.et_description)).setText("复习");
            send.performClick();
            assertEquals("至少选择一个时间段", toast());
            // Yesterday is refused before the half-day is even compared with the clock.
            addSlot(o, -1, R.id.rb_pm);
            assertEquals("选择预约的日期不能早于今天", toast());
            addSlot(o, 0, R.id.rb_am);
            assertEquals("选择预约的时间早于当前时间", toast());
            addSlot(o, 0, R.id.rb_pm);
            assertEquals("选择预约的时间早于当前时间", toast());
            // None of the three refused slots was added.
            assertEquals(0, slots(o));
            addSlot(o, 1, R.id.rb_am);
            // The same day and half a second time is refused and not counted twice.
            addSlot(o, 1, R.id.rb_am);
            assertEquals("这个时间段已经选择，请选择另一个时间段", toast());
            assertEquals(1, slots(o));
            addSlot(o, 1, R.id.rb_pm);
            // Three slots is the limit: the add button hides at the third slot and shows again
            // after a delete.
            assertEquals(View.VISIBLE, add.getVisibility());
            addSlot(o, 2, R.id.rb_am);
            assertEquals(3, slots(o));
            assertEquals(View.GONE, add.getVisibility());
            ListView lv = o.findViewById(R.id.lv_order);
            row(lv, 0).findViewById(R.id.btn_delete).performClick();
            assertEquals(2, slots(o));
            assertEquals(View.VISIBLE, add.getVisibility());
        } finally {
            // Restores the zone even if an assertion failed, so later tests see the machine's own
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    static int slots(Activity o) {
        // The slot count is read from the adapter of lv_order.
        return ((ListView) o.findViewById(R.id.lv_order)).getAdapter().getCount();
    }

    /**
     * days is an offset from today in the default zone, and half is the id of the am or pm button.
     * Calendar and DatePicker both count months from 0, so the month passes through unchanged. The
     * popup is taken as the latest one the application recorded, so this must run right after the
     * add button opened it.
     */
    static void addSlot(Activity o, int days, int half) {
        o.findViewById(R.id.btn_add_time).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ((DatePicker) pop.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((RadioButton) pop.findViewById(half)).performClick();
        pop.findViewById(R.id.btn_sure).performClick();
    }
}

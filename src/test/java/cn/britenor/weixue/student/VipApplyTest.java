/*
 * Buys teacher memberships through VipApplyActivity_. pay() opens the screen with the teacher's
 * name and uid in a bundle, waits for the deals, picks one, presses pay and returns the confirm
 * dialog. After confirming, each test reads the balance from the server through call: the chosen
 * deal's price must be taken off, and a teacher who is already subscribed gets a different prompt.
 * token must be set before pay() or balance() runs.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.library.result.IconResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.ui.ServiceStateActivity_;
import cn.britenor.weixue.student.ui.VipApplyActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VipApplyTest extends AppTest {
    private String token;
    private VipApplyActivity_ vip;

    /** Opens the deals as DoctorFilesActivity does, picks one row and presses pay; returns the confirm dialog. */
    private AlertDialog pay(int row) throws Exception {
        Bundle b = new Bundle();
        b.putString("realname", "王明");
        b.putString("uid", "101");
        vip = open(VipApplyActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), VipApplyActivity_.class).putExtras(b));
        ListView lv = vip.findViewById(R.id.lv_select_month);
        waitFor(() -> lv.getAdapter() != null);
        // This list has no header, so rows and positions match: 0 is one month for 30, and 1 is
        // three months for 80.
        assertEquals("3个月", ((TextView) row(lv, 1).findViewById(R.id.tv_title)).getText().toString());
        lv.performItemClick(null, row, row);
        vip.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> {
            Dialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the latest dialog may be the loading spinner;
            // only a showing non-progress dialog is the confirm.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int balance() throws Exception {
        return Integer.parseInt(Tools.getGson().fromJson(call("purse/getMyHcoinLeft", "token=" + token), IconResult.class).getData().getHcoin());
    }

    @Test
    public void buysTheChosenDeal() throws Exception {
        token = login();
        AlertDialog confirm = pay(1);
        assertEquals("确认使用80学币购买3个月会员服务？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(vip::isFinishing);
        assertEquals("支付成功", toast());
        // The expected starting balance of 200, minus 80 for three months.
        assertEquals(200 - 80, balance());
    }

    @Test
    public void asksAgainWhenAlreadyMemberAndShowsServiceStatement() throws Exception {
        token = login();
        call("user/vip/applyVipService", "token=" + token + "&doctorUid=101&month=1");
        AlertDialog confirm = pay(0);
        assertEquals("已购买过该老师的会员，是否继续使用30学币购买1个月会员服务？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(vip::isFinishing);
        // 200, minus 30 for the month bought through call and 30 for this purchase, leaves 140.
        assertEquals(200 - 30 - 30, balance());
        vip.findViewById(R.id.btn_service_state).performClick();
        assertEquals(ServiceStateActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}

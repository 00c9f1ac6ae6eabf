/*
 * Tests giving banners to a teacher. pennant() logs in and opens the banner screen with a uid and
 * name as the profile screen would. It sets the count with the minus and plus buttons and opens
 * the pay screen that screen launches. One test pays and checks the balance drop through
 * purse/getMyHcoinLeft. The other checks the missing-payment toast and the recharge popup shown
 * when the balance is too low.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.weixue.library.result.IconResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.ui.PennantActivity_;
import cn.britenor.weixue.student.ui.RechargeDoctorIconActivity_;
import cn.britenor.weixue.student.ui.SendBannerActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BannerTest extends AppTest {
    /**
     * Token of the logged-in student, set by pennant() and used by balance().
     */
    private String token;

    /** Opens the banner screen as DoctorFilesActivity does, picks the count, then the pay screen it starts. */
    private PennantActivity_ pennant(int count) throws Exception {
        token = login();
        Bundle b = new Bundle();
        b.putString("uid", "101");
        b.putString("realname", "王明");
        SendBannerActivity_ send = open(SendBannerActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SendBannerActivity_.class).putExtras(b));
        // After one minus click the count reads 1. count - 1 plus clicks then raise it to count;
        // for example, pennant(5) clicks plus four times.
        send.findViewById(R.id.btn_minus).performClick();
        assertEquals("1", ((TextView) send.findViewById(R.id.tv_count)).getText().toString());
        for (int i = 1; i < count; i++) {
            send.findViewById(R.id.btn_plus).performClick();
        }
        send.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted();
        assertEquals(PennantActivity_.class.getName(), next.getComponent().getClassName());
        PennantActivity_ pay = open(PennantActivity_.class, next);
        // The payment list gets its adapter only after a background load, so the helper waits for
        // it before returning.
        waitFor(() -> ((ListView) pay.findViewById(R.id.lv_recharge_type)).getAdapter() != null);
        return pay;
    }

    private int balance() throws Exception {
        // The balance is read from the server rather than the screen, so it shows what the payment
        // really charged.
        return Integer.parseInt(Tools.getGson().fromJson(call("purse/getMyHcoinLeft", "token=" + token), IconResult.class).getData().getHcoin());
    }

    @Test
    public void givesBannersWithTheBalance() throws Exception {
        PennantActivity_ pay = pennant(2);
        assertEquals("2面", ((TextView) pay.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("王明", ((TextView) pay.findViewById(R.id.tv_doctor_name)).getText().toString());
        ListView lv = pay.findViewById(R.id.lv_recharge_type);
        // On this plain ListView position 0 is the first payment option, the 200-coin balance;
        // there is no header row.
        assertEquals("200学币", ((TextView) row(lv, 0).findViewById(R.id.tv_contents)).getText().toString());
        // The option is already selected, since pay leads straight to the confirm dialog without
        // an item click.
        pay.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认赠送锦旗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(pay::isFinishing);
        assertEquals("赠送锦旗成功", toast());
        // Two banners at 48 each: 200 - 96 = 104 coins left.
        assertEquals(200 - 2 * 48, balance());
    }

    @Test
    public void refusesWithoutPayOptionAndOffersRechargeWhenShort() throws Exception {
        PennantActivity_ pay = pennant(5);
        ListView lv = pay.findViewById(R.id.lv_recharge_type);
        // This first click clears the preselected option, so pay only shows a toast and opens no
        // popup.
        lv.performItemClick(null, 0, 0);
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", toast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);

        // The second click selects the option again. Five banners cost 5 × 48 = 240, more than the
        // 200 balance, so pay opens the recharge popup instead of the confirm dialog.
        lv.performItemClick(null, 0, 0);
        pay.findViewById(R.id.btn_pay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeDoctorIconActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(pop.isShowing());
        // Tapping recharge only starts the recharge screen and charges nothing.
        assertEquals(200, balance());
    }
}

/*
 * Lets the user choose how many banners to send to the teacher named by the uid and realname
 * extras, then passes the count and both extras on to PennantActivity_. The count starts at 1. The
 * minus button never takes it below 1, and the plus button has no upper limit.
 */
package cn.britenor.weixue.student.ui;

import android.view.View;
import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.send_banner)
public class SendBannerActivity extends BaseActivity {

    @Extra
    String uid;
    @Extra
    String realname;

    @ViewById
    TextView tv_title, tv_doctor_name, tv_count;

    private int count = 1;

    @AfterViews
    void init() {
        tv_title.setText("送锦旗");
        tv_doctor_name.setText("送给" + realname + "老师的锦旗（每面48学币）");
        tv_count.setText(count + "");
    }

    @Click({R.id.tv_back, R.id.btn_minus, R.id.btn_plus, R.id.btn_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_minus:
                if (count > 1) {
                    count--;
                }
                tv_count.setText(count + "");
                break;
            case R.id.btn_plus:
                count++;
                tv_count.setText(count + "");
                break;
            case R.id.btn_next:
                // The count is not reset here, so returning from the next screen keeps the chosen
                // number.
                PennantActivity_.intent(this).count(count).uid(uid).realname(realname).start();
                break;
        }
    }
}

/*
 * Shows the plain layout with the coin-recharge title. The title is set once the views are
 * injected, and back finishes the activity.
 */
package cn.britenor.weixue.student.ui;

import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.plain)
public class RechargeDoctorIconActivity extends BaseActivity {

    @ViewById
    TextView tv_title;

    @AfterViews
    void init() {
        tv_title.setText("学币充值");
    }

    @Click(R.id.tv_back)
    void back() {
        finish();
    }
}

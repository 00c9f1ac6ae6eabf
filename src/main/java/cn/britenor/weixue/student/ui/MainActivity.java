/*
 * Hosts the main screen: the DoctorFragment in fl_content, two tabs that open other activities,
 * and a doctor-count badge. onCreate registers this instance in Global and onDestroy clears it.
 * While the screen lives, other code can reach refreshDoctor, chageStatus and exit through Global.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.views.DoctorFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.main)
public class MainActivity extends BaseActivity {

    @ViewById
    TextView tv_doctor_count;

    private DoctorFragment doctorFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.setMainActivity(this);
    }

    @AfterViews
    void init() {
        // Looking the fragment up first reuses the one the FragmentManager restores after
        // recreation, instead of stacking a second copy.
        doctorFragment = (DoctorFragment) getFragmentManager().findFragmentById(R.id.fl_content);
        if (doctorFragment == null) {
            doctorFragment = new DoctorFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_content, doctorFragment).commit();
        }
    }

    @Click({R.id.tv_tab_homework, R.id.tv_tab_mine})
    void tab(View view) {
        if (view.getId() == R.id.tv_tab_homework) {
            PatientBookListActivity_.intent(this).start();
        } else {
            PersonInfoActivity_.intent(this).start();
        }
    }

    public void chageStatus(int tab, int count) {
        // Only tab 1 has a badge, and the null check covers calls that arrive before the views are
        // injected. A count of 3 shows 3, while 0 or less hides the badge.
        if (tab == 1 && tv_doctor_count != null) {
            tv_doctor_count.setText(count + "");
            tv_doctor_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshDoctor() {
        // init must have run first; before that, doctorFragment is null.
        doctorFragment.refreshMydoctor();
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Global is cleared only if it still points here, so a newer MainActivity that registered
        // in its own onCreate is not wiped when an older one is destroyed later.
        if (Global.getMainActivity() == this) {
            Global.setMainActivity(null);
        }
    }
}

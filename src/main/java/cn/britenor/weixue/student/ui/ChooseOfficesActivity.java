/*
 * Lets the user pick one entry from the offices string array and returns it to the caller through
 * setResult. The title comes from an extra, and the result code is the type extra, so a launching
 * screen can tell pickers apart by result code.
 */
package cn.britenor.weixue.student.ui;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.choose_offices)
public class ChooseOfficesActivity extends BaseActivity {

    @Extra
    String title;
    @Extra
    int pid;
    @Extra
    int type;

    @ViewById
    TextView tv_title;
    @ViewById
    ListView lv_offices;

    @StringArrayRes
    String[] offices;

    @AfterViews
    void init() {
        tv_title.setText(title);
        lv_offices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, offices));
    }

    @ItemClick(R.id.lv_offices)
    void pick(int position) {
        Intent data = new Intent();
        // Ids are one-based list positions. Tapping the first row returns officeId 1 with
        // offices[0] as the name, so the ids depend on the array order.
        data.putExtra("officeId", position + 1);
        data.putExtra("name", offices[position]);
        setResult(type, data);
        finish();
    }

    @Click(R.id.tv_back)
    void back() {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        finish();
    }
}

/*
 * Shows a single image that Tools.setImage loads from the url extra. The screen closes when either
 * the back control or the image itself is tapped.
 */
package cn.britenor.weixue.student.ui;

import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.photo_view)
public class PhotoViewActivity extends BaseActivity {

    @Extra
    String url;

    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_photo;

    @AfterViews
    void init() {
        tv_title.setText("查看图片");
        Tools.setImage(url, iv_photo);
    }

    /**
     * Binding both ids to one method means a tap anywhere on the photo dismisses the viewer.
     */
    @Click({R.id.tv_back, R.id.iv_photo})
    void back() {
        finish();
    }
}

/*
 * Shows the shared plain layout titled for starting a conversation, wired by hand in onCreate
 * rather than through annotations. The back control closes the screen, and nothing else on the
 * page does anything.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

public class AddChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain);
        ((TextView) findViewById(R.id.tv_title)).setText("发起会话");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

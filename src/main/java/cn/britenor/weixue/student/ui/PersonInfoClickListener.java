/*
 * Click listener that forwards every click to the activity's shared click handler.
 */
package cn.britenor.weixue.student.ui;

import android.view.View;

class PersonInfoClickListener implements View.OnClickListener {
    private final PersonInfoActivity_ activity;

    PersonInfoClickListener(PersonInfoActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.click(view);
    }
}

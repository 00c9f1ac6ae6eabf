/*
 * Shows a full-screen splash image while the welcome_alpha animation plays, then opens
 * LoginActivity_ and finishes itself when the animation ends, so going back cannot return to the
 * splash. Every key press is swallowed, so the splash cannot be left early.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@Fullscreen
@EActivity(R.layout.welcome)
public class WelcomeActivity extends BaseActivity implements
            Animation.AnimationListener {

    @ViewById
    ImageView iv_welcome;

    @AnimationRes
    Animation welcome_alpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        iv_welcome.setImageResource(R.drawable.welcome_bg);
        welcome_alpha.setFillEnabled(true);
        // Fill-after keeps the animation's last frame on screen until the login screen opens.
        welcome_alpha.setFillAfter(true);
        iv_welcome.setAnimation(welcome_alpha);
        // onAnimationEnd below is the only way this screen moves on.
        welcome_alpha.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LoginActivity_.intent(WelcomeActivity.this).start();
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    // 拦截back键和menu键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default key handling for every
        // key, not only back and menu.
        return false;
    }

}

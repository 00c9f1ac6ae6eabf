/*
 * Gives fragments the hosting activity's token, progress dialog, messages and exit dialog by
 * casting getActivity() to BaseActivity and forwarding each call.
 */
package cn.britenor.weixue.student.views.base;

import android.app.Fragment;

import cn.britenor.weixue.student.ui.base.BaseActivity;

public class BaseFragment extends Fragment {

    /**
     * Every helper needs the fragment attached to a BaseActivity: detached, getActivity() returns
     * null and the call throws, and inside any other activity the cast fails.
     */
    protected String getToken() {
        return ((BaseActivity) getActivity()).getToken();
    }

    protected void showProgress(String content) {
        ((BaseActivity) getActivity()).showProgress(content);
    }

    protected void dismissProgress() {
        ((BaseActivity) getActivity()).dismissProgress();
    }

    protected void showMessage(String msg) {
        ((BaseActivity) getActivity()).showMessage(msg);
    }

    protected void showExit() {
        ((BaseActivity) getActivity()).showExit();
    }
}

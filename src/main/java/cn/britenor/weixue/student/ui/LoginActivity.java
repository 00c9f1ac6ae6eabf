/*
 * Logs the user in. init pre-fills the fields from Settings after calling redSetting. login
 * validates the fields, posts mobile and password through HttpUtil and handles the JSON reply. On
 * result code 0 the returned User, the credentials and the login flags are saved, MainActivity is
 * started and this screen closes; any other code shows the server's message. The progress dialog
 * opens in onStart and closes in onFinish whether the request succeeds or fails.
 */
package cn.britenor.weixue.student.ui;

import android.widget.EditText;

import cn.britenor.weixue.library.entity.User;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.UserResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.login)
public class LoginActivity extends BaseActivity {

    @ViewById
    EditText et_account;
    @ViewById
    EditText et_password;

    @AfterViews
    void init() {
        Settings.redSetting(getApplicationContext());
        et_account.setText(Settings.getAccount());
        et_password.setText(Settings.getPassword());
    }

    @Click(R.id.btn_login)
    void login() {
        // Only the account is trimmed; the password is sent exactly as typed, including any
        // spaces.
        final String account = et_account.getText().toString().trim();
        final String password = et_password.getText().toString();
        // The checks run in order, so when both fields are empty only the account prompt is shown.
        if (account.length() == 0) {
            showMessage("请输入手机号");
            return;
        }
        if (password.length() == 0) {
            showMessage("请输入密码");
            return;
        }
        String url = "https://203.0.113.10:7959/api/user/login";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("mobile", account);
        requestParams.put("password", password);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在登录");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset. A parse failure, or a
                // null result from an empty body, lands in the catch and is only printed, leaving
                // the user on this screen with no message.
                String json = new String(bytes);
                Tools.print(json);
                try {
                    UserResult userResult = Tools.getGson().fromJson(json, UserResult.class);
                    if (userResult.getCode() == 0) {
                        User user = userResult.getData();
                        // The user, the credentials and both login flags are all saved before
                        // MainActivity is started.
                        Settings.setUser(user);
                        Settings.setAccount(account);
                        Settings.setPassword(password);
                        Settings.setLogin(true);
                        Global.setIsLogin(true);
                        Global.exitShowing = false;
                        MainActivity_.intent(LoginActivity.this).start();
                        // finish removes the login screen, so pressing Back in MainActivity does
                        // not return here.
                        finish();
                    } else {
                        showMessage(userResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network errors and HTTP error statuses both land here and get one generic
                // message; the status code is not shown.
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }
}

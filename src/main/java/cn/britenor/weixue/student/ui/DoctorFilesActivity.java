/*
 * Shows one user's profile, picked by the uid extra, and lets the viewer follow or unfollow them,
 * delete them as a friend, or open banner, VIP-apply and chat screens for them. Once the views are
 * bound, init starts a profile request over HTTP, and its reply fills the text views. Each action
 * button goes through click, which either starts another activity or posts a relationship request.
 * Every request works the same way: a progress dialog opens in onStart and closes in onFinish, the
 * JSON reply is parsed, code 0 means success, 40001 goes to showExit, and anything else shows a
 * message. isAttention mirrors the server's follow state, so the one attention button can toggle
 * between the two follow requests.
 */
package cn.britenor.weixue.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.Contact;
import cn.britenor.weixue.library.entity.UserInfo;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.UserInfoResult;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.easemob.activity.ChatActivity;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Global;

import com.activeandroid.query.Select;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * The annotations here name the layout, the views, the extras and the click targets;
 * DoctorFilesActivity_ does the actual binding, so that subclass is the class to start.
 */
@EActivity(R.layout.doctor_files)
public class DoctorFilesActivity extends BaseActivity {
    @ViewById
    TextView tv_realname;
    @ViewById
    TextView tv_uid;
    @ViewById
    TextView tv_office;
    @ViewById
    TextView tv_job;
    @ViewById
    TextView tv_ability;
    @ViewById
    TextView tv_honor;
    @ViewById
    TextView tv_back;
    @ViewById
    TextView tv_fans;
    @ViewById
    TextView tv_publish;
    @ViewById
    TextView tv_hospital;
    @ViewById
    TextView tv_checkstatus;
    @ViewById
    Button btn_remark;
    @ViewById
    Button btn_attention;
    @ViewById
    Button btn_send_msg;
    @ViewById
    LinearLayout ll_attention;
    @ViewById
    LinearLayout ll_detail;
    @ViewById
    Button btn_apply_vip;
    @ViewById
    Button btn_send_banner;
    @ViewById
    ImageView iv_headurl;
    @ViewById
    Button btn_delete;
    /**
     * These four are copied from the launching intent before init runs; a missing key leaves the
     * Java default (0, null, false). uid is sent with every request and passed on to the other
     * screens.
     */
    @Extra
    int registerStatus;
    @Extra
    String realname;
    @Extra
    boolean isModify;
    @Extra
    String uid;

    /**
     * Holds the profile from the last reply with code 0; it stays null until then.
     */
    private UserInfo userInfo = null;
    /**
     * Whether the viewer follows this user. It is set from the profile reply and flipped only when
     * a follow or unfollow request returns code 0, so a failed request leaves both this flag and
     * the button label unchanged.
     */
    private boolean isAttention = false;

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
    }

    /**
     * Runs once views are bound. When isModify is true, the detail section and delete button are
     * hidden whatever registerStatus is; otherwise they keep their layout visibility. The profile
     * request starts in every case.
     */
    @AfterViews
    void init(){
        if(isModify){
            if(registerStatus==0) {
                ll_detail.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
            }else{
                ll_detail.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
            }
        }
        getData();
    }

    /**
     * One handler serves six views and dispatches on the view id. Apply-VIP and send-message close
     * this screen after starting the next one, while send-banner leaves it on the back stack.
     */
    @Click({R.id.tv_back, R.id.btn_delete, R.id.btn_attention, R.id.btn_send_banner, R.id.btn_apply_vip, R.id.btn_send_msg})
    void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
              finish();
                break;
            // The removal request goes out only from the confirm button; the cancel listener does
            // nothing, so dismissing the dialog keeps the friend.
            case R.id.btn_delete:
                new AlertDialog.Builder(this)
                        .setTitle("删除好友？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeFriend();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            // The request is chosen from the cached flag, not the button text; a successful reply
            // updates both together.
            case R.id.btn_attention:
                if(isAttention){
                    unAttention();
                }else{
                    attention();
                }
                break;
            // Passes uid and realname under the same keys this screen reads, built through
            // SendBannerActivity_'s intent builder.
            case R.id.btn_send_banner:
                Bundle bundle=new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("realname", realname);
                Intent intent= SendBannerActivity_.intent(this).get().putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_apply_vip:
                Intent i = new Intent(this, VipApplyActivity_.class);
                Bundle b=new Bundle();
                b.putString("realname", realname);
                b.putString("uid", uid);
                i.putExtras(b);
                startActivity(i);
                finish();
                break;
            // The chat screen gets the uid under the key "userId", not "uid".
            case R.id.btn_send_msg:
                Bundle bundle1 = new Bundle();
                bundle1.putString("userId", uid);
                Intent intent1 = new Intent(this, ChatActivity.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                finish();
                break;
        }
    }

    /**
     * Posts uid and the session token to the user-info endpoint and fills the avatar, name,
     * counters and detail fields from the reply.
     */
    private void getData(){
        String url= "https://203.0.113.1:7959/api/user/info";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("uid", uid);
        params.put("token", getToken());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在获取数据");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset; the UTF-8 set on the
                // params applies to the request only.
                String result = new String(responseBody);
                Tools.print(result);
                // Any exception in this block, including a null data object on code 0, lands in
                // the catch and shows a generic retry message in place of the server's text.
                try {
                    UserInfoResult userInfoResult = Tools.getGson()
                            .fromJson(result, UserInfoResult.class);
                    if (userInfoResult.getCode() == 0) {
                        userInfo = userInfoResult.getData();
                        Tools.setTeacherImageRound(userInfo.getHeadUrl(), iv_headurl);
                        tv_realname.setText(userInfo.getRealname());
                        // The number shown is the uid extra, not a profile field; string
                        // concatenation turns a null uid into the text "null".
                        tv_uid.setText(""+uid);
                        tv_fans.setText(""+userInfo.getFans());
                        tv_publish.setText(""+userInfo.getPublish());
                        // tv_hospital shows the profile's city field.
                        tv_hospital.setText(userInfo.getCity());
                        tv_job.setText(userInfo.getJobTitle());
                        tv_office.setText(userInfo.getOffice());
                        tv_ability.setText(userInfo.getAbility());
                        tv_honor.setText(userInfo.getHonor());
                        // The flag and the button label come from the same field, so they agree:
                        // true shows "取消关注" (unfollow), false shows "关注" (follow).
                        isAttention = userInfo.isAttention();
                        btn_attention.setText(userInfo.isAttention() ? "取消关注" : "关注");
                        // Check status 1 shows the verified label in the mine_sure color; any
                        // other value, 0 for example, shows the unverified label in red.
                        tv_checkstatus.setText(userInfo.getCheckStatus()==1?"（已认证）":"（未认证）");
                        tv_checkstatus.setTextColor(userInfo.getCheckStatus()==1?getResources().getColor(R.color.mine_sure):getResources().getColor(R.color.red));
                    } else if(userInfoResult.getCode() == 40001){
                        showExit();
                    }else {
                        showMessage(userInfoResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取数据失败，请重试");
                }
            }

            // On a network or HTTP error the library still calls onFinish afterwards, so the
            // progress dialog is always dismissed.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * 解除关注
     */
    public void unAttention(){
        // Posts token and uid to drop the follow. Only code 0 switches the label and isAttention
        // to the not-following state. Codes other than 0 and 40001 show a fixed retry text, not
        // the server's message.
        String url = "https://203.0.113.1:7959/api/relationship/removeAttention";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        params.put("uid", uid);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在取消关注");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Tools.print(result);
                try {
                    BaseResult baseResult = Tools.getGson()
                            .fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("取消关注成功");
                        btn_attention.setText("关注");
                        isAttention = false;
                    } else if(baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * 关注
     */
    public void attention(){
        // Mirror of unAttention: code 0 sets the label to unfollow and isAttention to true, and
        // any other result leaves both as they were.
        String url = "https://203.0.113.1:7959/api/relationship/addAttention";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        params.put("uid", uid);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在关注");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Tools.print(result);
                try {
                    BaseResult baseResult = Tools.getGson()
                            .fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("关注成功");
                        btn_attention.setText("取消关注");
                        isAttention = true;

                    } else if(baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * Set by removeFriend's callbacks: cleared in onStart, set to true in onSuccess on code 0, and
     * read in onFinish, which runs after both success and failure. So local cleanup and closing
     * happen only after a confirmed removal.
     */
    private boolean tag = false;
    /**
     * Deletes the relationship on the server, then, on success, removes the local Contact row,
     * asks the main screen to refresh and closes this screen.
     */
    private void removeFriend(){
        String url = "https://203.0.113.1:7959/api/relationship/remove";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.put("token", getToken());
        params.put("uid", uid);
        params.setContentEncoding("UTF-8");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                tag = false;
                showProgress("正在删除好友");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Tools.print(result);
                try {
                    BaseResult baseResult = Tools.getGson()
                            .fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("删除好友成功");
                        tag = true;
                    } else if(baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        // Unlike the follow requests, a rejected removal shows the server's own
                        // message.
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // For example, code 0 sets tag true, so the local Contact with this uid is
                // deleted, the main list refreshed and the screen closed. Any other code, a parse
                // error or a network failure leaves tag false and the screen open.
                if(tag) {
                    try {
                        // Any exception from the lookup or the delete is caught and logged, so
                        // finish below still runs even when no matching row is removed.
                        Contact contact = new Select().from(Contact.class).where("uid=?", uid).executeSingle();
                        contact.delete();
                        MainActivity mainActivity = Global.getMainActivity();
                        // Global may hold no main activity; the refresh is then skipped, and the
                        // local row is still gone.
                        if (mainActivity != null) {
                            mainActivity.refreshDoctor();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }
}

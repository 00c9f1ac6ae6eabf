/*
 * Shows the membership packages offered for the teacher given by the uid extra and buys the
 * selected one with the user's coins. init() loads the packages with getMonthData(), which
 * pre-selects the first package. List clicks keep the position and month fields pointing at the
 * chosen package. The pay button runs isVipRelation(); its onFinish shows a confirmation dialog
 * whose wording depends on whether the server reported an existing membership. Confirming calls
 * postVipApply(), which closes the activity after a successful payment. The flag and tag fields
 * carry each request's result from onSuccess to onFinish.
 */
package cn.britenor.weixue.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.VipApply;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.VipApplyResult;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.VipApplyListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.vip_apply_list)
public class VipApplyActivity extends BaseActivity {

    /**
     * Intent extras injected by AndroidAnnotations: uid is sent as doctorUid in every request,
     * while realname is used only in the header text.
     */
    @Extra
    String uid;

    @Extra
    String realname;

    @ViewById
    TextView tv_back;
    @ViewById
    TextView tv_doctor;
    @ViewById
    Button btn_service_state;
    @ViewById
    ListView lv_select_month;
    @ViewById
    Button btn_pay;

    /**
     * Index of the selected package. It starts at 0 to match the pre-selection of the first row,
     * and it is read when the confirmation dialog is built.
     */
    private int position = 0;
    /**
     * Months of the selected package, sent as the month parameter to applyVipService.
     */
    private int month = 0;
    /**
     * tag becomes true only when payment returns code 0 and makes onFinish close the activity;
     * flag becomes true when isVipRelation returns 10301 and selects the dialog wording.
     */
    private boolean tag = false;
    private boolean flag = false;

    private List<VipApply> list = null;
    private VipApplyListViewAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<VipApply>();
    }

    @AfterViews
    void init() {
        tv_doctor.setText("申请成为" + realname + "老师的会员，请选择如下套餐时长：");
        getMonthData();
    }

    @Click({R.id.tv_back, R.id.btn_pay, R.id.btn_service_state})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_pay:
                isVipRelation();
                break;
            case R.id.btn_service_state:
                // ServiceStateActivity_ is the AndroidAnnotations-generated class that provides
                // the intent builder.
                ServiceStateActivity_.intent(this).start();
                break;
            default:
                break;
        }

    }

    private void getMonthData() {
        String url = "https://203.0.113.10:7959/api/user/vip/getDealList";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("doctorUid", uid);
        Tools.print(requestParams);
        // This lookup uses GET, while the other requests in this class use POST.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在获取数据");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    VipApplyResult vipApplyResult = Tools.getGson().fromJson(json, VipApplyResult.class);
                    if (vipApplyResult.getCode() == 0) {
                        if (vipApplyResult.getData() != null) {
                            // Packages are appended rather than replacing the list; getMonthData()
                            // is called only once, from init().
                            list.addAll(vipApplyResult.getData());
                            // The first package is marked chosen and its months copied, so
                            // pressing pay works without any tap.
                            if (list.size() > 0) {
                                list.get(0).setChoose(true);
                                month = list.get(0).getMonth();
                            }
                        }
                        if (adapter == null) {
                            adapter = new VipApplyListViewAdapter(VipApplyActivity.this, R.layout.vip_apply_list_item, list);
                            lv_select_month.setAdapter(adapter);
                            // The click listener is installed only once, together with the
                            // adapter.
                            lv_select_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A tap on the already-selected row does nothing. For example,
                                    // tapping row 2 while row 0 is chosen clears every row's
                                    // choose flag, sets row 2 chosen, and copies row 2's months
                                    // into month.
                                    if (VipApplyActivity.this.position != position) {
                                        VipApplyActivity.this.position = position;
                                        // This local flag holds the tapped row's previous state.
                                        // After every row is cleared, the row is set to its
                                        // negation, which is true because the row was not
                                        // selected.
                                        boolean flag = list.get(position).isChoose();
                                        for (VipApply vipApply : list) {
                                            vipApply.setChoose(false);
                                        }
                                        list.get(position).setChoose(!flag);
                                        month = list.get(position).getMonth();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (vipApplyResult.getCode() == 40001) {
                        showExit();
                    } else {
                        // Code 40001 goes to showExit(); other non-zero codes show a retry message
                        // and leave the list empty.
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

        });
    }

    private void postVipApply() {
        String url = "https://203.0.113.10:7959/api/user/vip/applyVipService";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("doctorUid", uid);
        requestParams.put("token", getToken());
        requestParams.put("month", month);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset on every start, so only this request's success can close the activity.
                tag = false;
                showProgress("正在支付");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("支付成功");
                        tag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure tag stays false, so the activity stays open for another attempt.
                throwable.printStackTrace();
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // The progress dialog is dismissed before finish() leaves the screen.
                if (tag) {
                    finish();
                }
            }

        });
    }

    private void isVipRelation() {
        String url = "https://203.0.113.10:7959/api/user/vip/isVipRelation";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("doctorUid", uid);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This check shows no progress dialog of its own, but onFinish still calls
                // dismissProgress().
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                    // 10301 表示已是该老师的会员
                    if (baseResult.getCode() == 10301) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        // Any other code, including 0, counts as "no existing membership" and
                        // selects the first wording.
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // With no packages loaded there is nothing at position to describe, and list.get
                // would throw, so no dialog is shown.
                if (list.isEmpty()) {
                    return;
                }
                // onFinish also runs after a failed or unparsable check; flag then keeps its reset
                // value false, and the first wording is used.
                if (!flag) {
                    // The price and months shown come from the row at position; postVipApply()
                    // sends the month field, which the click handler keeps in step with position.
                    final VipApply vipApply = list.get(position);
                    String message = "确认使用" + vipApply.getHcoin() + "学币购买" + vipApply.getMonth() + "个月会员服务？";
                    new AlertDialog.Builder(VipApplyActivity.this)
                            .setMessage(message)
                            .setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            postVipApply();
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond the dialog's default dismissal, so no
                                // request is sent.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    final VipApply vipApply = list.get(position);
                    // Same flow as the other branch; only the message differs and tells the user a
                    // membership was already bought.
                    String message = "已购买过该老师的会员，是否继续使用" + vipApply.getHcoin() + "学币购买" + vipApply.getMonth() + "个月会员服务？";
                    new AlertDialog.Builder(VipApplyActivity.this)
                            .setMessage(message)
                            .setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            postVipApply();
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }

        });
    }

}

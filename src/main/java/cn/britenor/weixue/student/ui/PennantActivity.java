/*
 * Lets the user send a number of banners to a doctor, paid from the account's coin balance. When
 * the views are ready, init shows the doctor's name, the count and a price of count times 48, then
 * calls getMyIcon to fetch the balance. A successful balance reply stores it in icon and calls
 * getPayList, which shows it as the only payment option. The pay click needs a chosen option and
 * enough balance before asking for confirmation. Only then does giveBannerToDoctor post the gift,
 * and the screen closes on success.
 */
package cn.britenor.weixue.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.SelectPay;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.IconResult;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.MyPop;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.SelectPayListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.select_pay_list)
public class PennantActivity extends BaseActivity {

    @ViewById
    Button btn_pay;
    @ViewById
    TextView tv_send_banner, tv_number, tv_doctor_name, tv_back, tv_yuan;
    @Extra
    int count;
    @Extra
    String realname;
    @ViewById
    ListView lv_recharge_type;
    @Extra
    String uid;
    private boolean tag = false;
    /**
     * Balance parsed from the balance reply. It stays 0 until that reply arrives, and the pay
     * click compares it against count * 48.
     */
    private int icon = 0;
    private boolean flag = false;
    private String order = "";
    private String body = "";
    /**
     * Created in onCreate and filled only by getPayList. It stays empty if the balance request
     * fails, so the pay click then reports that no payment method is chosen.
     */
    private List<SelectPay> list = null;
    private SelectPayListViewAdapter adapter = null;
    //图片id
    private int[] img = new int[]{R.drawable.hight_icon, R.drawable.alipay_bg, R.drawable.wechat_bg, R.drawable.unionpay_bg};
    /**
     * Built on the first shortage and reused afterwards.
     */
    private MyPop myPop = null;
    /**
     * Number of chosen payment entries. It is recounted from zero on every pay click.
     */
    private int number = 0;
    @Extra
    boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
    }

    @AfterViews
    void init() {
        tv_doctor_name.setText(realname);
        // Shows the count followed by a unit suffix, so count 3 becomes "3面".
        tv_number.setText(count + "面");
        // Price is count times 48, so 3 banners show "144元". The pay check uses the same product.
        tv_yuan.setText(count * 48 + "元");
        // Asynchronous call: the payment list is built only when its reply succeeds, not here.
        getMyIcon();
    }

    @AfterExtras
    void afterInit() {
        if (isModify) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Click({R.id.tv_back, R.id.btn_pay})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_pay:
                // Reset because the field keeps its value from the previous click.
                number = 0;
                for (SelectPay selectPay : list) {
                    if (selectPay.isChoose()) {
                        number++;
                    }
                }
                // The balance entry starts chosen, so this triggers only if the user tapped it off
                // or the list never filled.
                if (number == 0) {
                    showMessage("请选择支付方式");
                    return;
                }
                // With count 2 the cost is 96, so a balance of 90 opens the recharge popup instead
                // of the dialog.
                if (icon < count * 48) {
                    showMyPop(btn_pay);
                    return;
                }
                // Nothing is sent unless the positive button is pressed; the negative button only
                // closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("确认赠送锦旗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        giveBannerToDoctor();
                    }
                }).show();
                break;
            default:
                break;
        }

    }

    /**
     * Popup that offers to cancel or to go to recharging when the balance is too low.
     */
    private void showMyPop(View v) {
        // The content view and listeners are built only once. Later calls just re-anchor the
        // existing popup to v.
        if (myPop == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.add_hint, null);
            Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
            Button btn_recharge = (Button) contentView.findViewById(R.id.btn_recharge);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPop.dismiss();
                }
            });
            btn_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the recharge screen and closes the popup.
                    RechargeDoctorIconActivity_.intent(PennantActivity.this).start();
                    myPop.dismiss();
                }
            });
            myPop = new MyPop(contentView, this, v, true);
        } else {
            myPop.setView(v);
        }
        myPop.showCenter();
    }

    /**
     * Builds the single option, the coin balance. It is preselected, so the user can pay without
     * tapping it.
     */
    private void getPayList() {
        SelectPay selectPay = new SelectPay();
        selectPay.setImg(img[0]);
        selectPay.setTitle("学币余额");
        // Shows the balance with a unit, so a balance of 120 reads "120学币".
        selectPay.setContents(icon + "学币");
        selectPay.setChoose(true);
        list.add(selectPay);
        adapter = new SelectPayListViewAdapter(this, R.layout.select_pay_list_item, list);
        lv_recharge_type.setAdapter(adapter);
        lv_recharge_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped item's state before clearing all items. Tapping an unchosen
                // item makes it the only chosen one, and tapping the chosen one leaves none
                // chosen.
                boolean flag = list.get(position).isChoose();
                for (SelectPay selectPay : list) {
                    selectPay.setChoose(false);
                }
                list.get(position).setChoose(!flag);
                // Redraws the rows so the adapter shows the new choice flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取账户现有的学币数
     */
    private void getMyIcon() {
        // Asks the server for the coins left. It is sent only with the session token.
        String url = "https://203.0.113.10:7959/api/purse/getMyHcoinLeft";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        Tools.print(requestParams);
        tag = false;
        // No progress dialog is shown at start, yet onFinish still calls dismissProgress.
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String json = new String(bytes);
                    Tools.print(json);
                    IconResult iconResult = Tools.getGson().fromJson(json, IconResult.class);
                    // Code 0 means success, 40001 sends the user through showExit, and any other
                    // code shows the server message.
                    if (iconResult.getCode() == 0) {
                        // hcoin arrives as a string. If it does not parse, the catch below only
                        // prints the error, leaving icon at 0 and the list empty.
                        icon = Integer.parseInt(iconResult.getData().getHcoin());
                        getPayList();
                    } else if (iconResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(iconResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP failure: logs the error and asks the user to retry.
                throwable.printStackTrace();
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    private void giveBannerToDoctor() {
        String url = "https://203.0.113.10:7959/api/purse/giveBannerToDoctor";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        // Sends the banner count, not the coin total. doctorUid comes from the uid extra.
        requestParams.put("amount", count);
        requestParams.put("doctorUid", uid);
        Tools.print(requestParams);
        tag = false;
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the progress dialog during the request. onFinish closes it on both success
                // and failure.
                showProgress("正在赠送锦旗");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String json = new String(bytes);
                    Tools.print(json);
                    BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                    // On success the screen closes right after the message. On other codes it
                    // stays open, so the user can try again.
                    if (baseResult.getCode() == 0) {
                        showMessage("赠送锦旗成功");
                        finish();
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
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

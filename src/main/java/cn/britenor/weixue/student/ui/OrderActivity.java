/*
 * Screen where a student books a session with a teacher. It shows the teacher details passed in as
 * extras and lets the student collect one to three date and half-day slots through a popup. It
 * then posts those slots with a written purpose. The chosen slots live in `dates`, the same list
 * instance that OrderListViewAdapter renders, so every add or remove must be followed by
 * notifyDataSetChanged. The add-time button is hidden once three slots exist and shown again below
 * that. Submission runs click → check → addorder, and the screen closes only when the server
 * answers with code 0.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.OrderTime;
import cn.britenor.weixue.library.entity.Request;
import cn.britenor.weixue.library.entity.WhatTime;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.MyPop;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.OrderListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 提交预约的页面
 */
@EActivity(R.layout.order_list)
public class OrderActivity extends BaseActivity implements OrderListViewAdapter.Option
{
    @ViewById
    TextView tv_back;
    @ViewById
    Button btn_sure;
    @ViewById
    Button btn_declined;
    @ViewById
    TextView tv_type;
    @Extra
    String type;
    @Extra
    String expert;
    @ViewById
    TextView tv_expert;
    @ViewById
    TextView tv_realname;
    @ViewById
    ImageView iv_headurl;
    @Extra
    String realname;
    @Extra
    String headUrl;
    @ViewById
    ListView lv_order;
    /**
     * Renders `dates`. It is created in init with this activity as its Option, so row removals
     * come back through delete().
     */
    private OrderListViewAdapter adapter = null;
    private List<OrderTime> list = null;
    /**
     * Chosen slots, in the order they were added. The same list is serialized to JSON as the
     * "dates" request parameter.
     */
    private List<WhatTime> dates = null;
    /**
     * Built on the first add-time click and reused afterwards. Its button listeners keep the views
     * from that first inflated layout, so later showings reuse the same picker state.
     */
    private MyPop myPop = null;
    @ViewById
    Button btn_add_time;
    @Extra
    String doctorUid;
    @ViewById
    EditText et_description;
    /**
     * Becomes true only after a code-0 response, and nothing sets it back to false. onFinish reads
     * it to decide whether to close the screen.
     */
    private boolean tag = false;
    private List<Request> listRequest = null;
    private ArrayAdapter arrayAdapter = null;

    @Override
    public void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @AfterViews
    void init()
    {
        Tools.setImageRound(headUrl, iv_headurl);
        tv_realname.setText(realname + "老师");
        tv_type.setText(type);
        tv_expert.setText(expert);
        // Created empty here and handed to the adapter. Later code only mutates this instance and
        // never replaces it, which keeps the adapter's view of the list current.
        dates = new ArrayList<>();
        adapter = new OrderListViewAdapter(this, R.layout.order_list_item, dates, this);
        lv_order.setAdapter(adapter);
        // Row taps do nothing; row deletion arrives through the adapter's delete callback instead.
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
    }

    @Click({R.id.tv_back, R.id.btn_sure, R.id.btn_declined, R.id.btn_add_time})
    void click(View view)
    {
        // All four ids arrive here. Back and decline both close the screen without sending
        // anything.
        switch (view.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_sure:
                if (check())
                {
                    // Sending needs a non-empty description (checked first) and between one and
                    // three slots. With zero slots the message asks for at least one.
                    if (dates.size() >= 1 && dates.size() <= 3) {
                        addorder();
                    } else
                    {
                        showMessage("至少选择一个时间段");
                    }
                }
                break;
            case R.id.btn_declined:
                finish();
                break;
            case R.id.btn_add_time:
                // The first click inflates the popup and wires its buttons once. Later clicks only
                // re-anchor the existing popup to the clicked view before it is shown centered.
                if (myPop == null)
                {
                    View contentView = LayoutInflater.from(this).inflate(R.layout.add_time, null);
                    final Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
                    Button btn_declined = (Button) contentView.findViewById(R.id.btn_declined);
                    final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
                    final RadioGroup rg_time = (RadioGroup) contentView.findViewById(R.id.rg_time);
                    RadioButton amButton = (RadioButton) contentView.findViewById(R.id.rb_am);
                    RadioButton pmButton = (RadioButton) contentView.findViewById(R.id.rb_pm);
                    btn_sure.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth();
                            int day = datePicker.getDayOfMonth();
                            int selectId = rg_time.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) contentView.findViewById(selectId);
                            // Only the first space-separated word of the checked radio label is
                            // kept. That word is the section compared for duplicates, tested
                            // against "上午" below, and sent to the server.
                            String time = radioButton.getText().toString().split(" ")[0];
                            String week = "";
                            WhatTime whatTime = new WhatTime();
                            // DatePicker months are zero-based, so 1 is added. Months and days
                            // below 10 get a leading zero: month index 0 and day 5 become
                            // "-01-05", which matches sdf's "yyyy-MM-dd".
                            String date = year + "-" + ((month + 1) > 9 ? (month + 1) : "0" + (month + 1)) + "-" + (day > 9 ? day : "0" + day);
                            whatTime.setDateTime(date);
                            // Today is formatted and then parsed back through sdf, so both sides
                            // are midnight values and the check compares calendar days only.
                            String nowTime = sdf.format(new Date());
                            try
                            {
                                Date pickedDate = sdf.parse(date);
                                Date todayDate = sdf.parse(nowTime);
                                if (pickedDate.getTime() < todayDate.getTime())
                                {
                                    showMessage("选择预约的日期不能早于今天");
                                    return;
                                }
                                Date morning = sdf2.parse(date + " 00:00:00");
                                Date today = new Date();
                                // A half-day is rejected once its cut-off has passed: 12:01 for
                                // "上午", 17:31 for any other label. For example, choosing today's
                                // "上午" slot at 13:00 fails because 12:01 is earlier than now.
                                if (time.equals("上午"))
                                {
                                    morning = sdf2.parse(date + " 12:01:00");
                                    if (morning.getTime() < today.getTime())
                                    {
                                        showMessage("选择预约的时间早于当前时间");
                                        return;
                                    }
                                } else
                                {
                                    morning = sdf2.parse(date + " 17:31:00");
                                    if (morning.getTime() < today.getTime())
                                    {
                                        showMessage("选择预约的时间早于当前时间");
                                        return;
                                    }

                                }
                                // Only reached after all date checks pass. On a parse error this
                                // stays "", and the slot is still added below.
                                week = Tools.getWeekDayString(date, "yyyy-MM-dd");
                                // The same date with the same section may be chosen only once. Two
                                // different sections on one date are allowed.
                                for (int i = 0; i < dates.size(); i++)
                                {
                                    WhatTime whatTime1 = dates.get(i);
                                    if (whatTime1.getSectionTime().equals(time) && whatTime1.getDateTime().equals(date))
                                    {
                                        showMessage("这个时间段已经选择，请选择另一个时间段");
                                        return;
                                    }
                                }
                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                            whatTime.setSectionTime(time);
                            whatTime.setWeek(week);
                            dates.add(whatTime);
                            // Adding the third slot hides the add button, which stops this path
                            // from adding more than three. delete() shows the button again.
                            if (dates.size() > 2)
                            {
                                btn_add_time.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            // Dismissing only on success leaves the popup open after a rejected
                            // choice, so the user can pick again.
                            myPop.dismiss();
                        }
                    });
                    btn_declined.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            myPop.dismiss();
                        }
                    });
                    arrayAdapter = ArrayAdapter.createFromResource(this, R.array.add_time, android.R.layout.simple_spinner_item);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // myPop is assigned here, after the listeners that dismiss it were created.
                    // Those listeners read the field only when clicked, by which time it is set.
                    myPop = new MyPop(contentView, this, view, true);
                } else
                {
                    myPop.setView(view);
                }
                myPop.showCenter();
                break;
        }
    }


    private void addorder()
    {
        String url = "https://203.0.113.10:7959/api/reservation/add";
        Tools.print(url);
        // Form fields: token from the base activity, the doctorUid extra, the trimmed description,
        // and dates as a JSON array from the shared Gson.
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("doctorUid", doctorUid);
        requestParams.put("description", et_description.getText().toString().trim());
        requestParams.put("dates", Tools.getGson().toJson(dates));
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                showProgress("正在处理");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                // Bytes are decoded with the platform default charset and parsed as BaseResult.
                // Code 0 means success, 40001 calls showExit, and any other code shows the
                // server's msg.
                String json = new String(bytes);
                Tools.print(json);
                BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                if (baseResult.getCode() == 0)
                {
                    showMessage("预约发送成功,请等待老师回复");
                    // Records success for onFinish, which the handler runs after this method.
                    tag = true;
                    MobclickAgent.onEvent(OrderActivity.this, "appointments");
                } else if (baseResult.getCode() == 40001)
                {
                    showExit();
                } else
                {
                    showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgress();
                if (tag)
                {
                    adapter.notifyDataSetChanged();
                    finish();
                }
            }
        });

    }

    @Override
    public void delete(int position)
    {
        dates.remove(position);
        if (dates.size() < 3)
        {
            btn_add_time.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used from click listeners on the UI thread. sdf holds day-only values and sdf2 holds a day
     * plus a time of day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 检查输入的数据
     */
    private boolean check()
    {
        // Thanks to trim, a whitespace-only description counts as empty and blocks sending.
        if (TextUtils.isEmpty(et_description.getText().toString().trim()))
        {
            showMessage("请填写预约目的");
            return false;
        }
        return true;
    }

    class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
        {
        }

        public void onNothingSelected(AdapterView<?> arg0)
        {
        }

    }
}

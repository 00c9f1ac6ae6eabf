/*
 * Drives a three-tab screen of doctor lists: recommended doctors, the user's own doctors and
 * pending friend requests. Each tab has an XListView, a backing list, its own page counter and an
 * adapter that is built on the first successful reply. Lists are filled by asynchronous POSTs
 * through HttpUtil whose callbacks parse JSON with Gson, append the rows, advance the page and
 * enable load-more only when a full page arrived. Row buttons in the adapters call back into this
 * fragment through their Option interfaces to follow, unfollow, apply, accept, ignore, chat or
 * book, and each such request passes its success to onFinish through a shared field. Unread
 * message and notice counts live in Global and reach the toolbar icons and MainActivity through a
 * Handler, so every count change goes through refreshCount.
 */
package cn.britenor.weixue.student.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.Contact;
import cn.britenor.weixue.library.entity.GetNoticeCount;
import cn.britenor.weixue.library.entity.RecommendDoctor;
import cn.britenor.weixue.library.entity.Request;
import cn.britenor.weixue.library.entity.UserInfo;
import cn.britenor.weixue.library.entity.VipRelation;
import cn.britenor.weixue.library.entity.WhatTime;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.GetMessageCountResult;
import cn.britenor.weixue.library.result.GetNoticeCountResult;
import cn.britenor.weixue.library.result.RecommendDoctorResult;
import cn.britenor.weixue.library.result.RequestsResult;
import cn.britenor.weixue.library.result.UserInfoResult;
import cn.britenor.weixue.library.result.VipRelationResult;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.MyPop;
import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.MyDoctorListViewAdapter;
import cn.britenor.weixue.student.adapter.NewDoctorListViewAdapter;
import cn.britenor.weixue.student.adapter.RecommendDoctorListViewAdapter;
import cn.britenor.weixue.student.easemob.activity.ChatActivity;
import cn.britenor.weixue.student.ui.AddChatActivity;
import cn.britenor.weixue.student.ui.AddDoctorActivity_;
import cn.britenor.weixue.student.ui.BarCodeActivity_;
import cn.britenor.weixue.student.ui.DoctorFilesActivity_;
import cn.britenor.weixue.student.ui.DoctorPlanActivity_;
import cn.britenor.weixue.student.ui.HelpAndFeedbackActivity_;
import cn.britenor.weixue.student.ui.MainActivity;
import cn.britenor.weixue.student.ui.OrderActivity_;
import cn.britenor.weixue.student.ui.SearchActivity_;
import cn.britenor.weixue.student.ui.SystemMsgActivity_;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;
import cn.britenor.weixue.student.views.base.BaseFragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DoctorFragment extends BaseFragment implements View.OnClickListener, MyDoctorListViewAdapter.Option, RecommendDoctorListViewAdapter.Option, NewDoctorListViewAdapter.Option, GetNoticeCount {

    /**
     * Adapters stay null until the first successful reply for their list. That callback creates
     * them, and later replies only call notifyDataSetChanged, so every page reuses the same
     * adapter instance.
     */
    private MyDoctorListViewAdapter myAdapter = null;
    private RecommendDoctorListViewAdapter recommendAdapter = null;
    private NewDoctorListViewAdapter newAdapter = null;

    TextView tv_back;
    ImageView iv_search;   //搜索
    ImageView iv_add;  //添加
    ImageView iv_remind;   //提醒
    XListView lv_my_doctor;  //我的医生
    XListView lv_recommend_doctor; //推荐医生
    XListView lv_new_doctor;  //新朋友

    LinearLayout ll_recommend_doctor;
    LinearLayout ll_my_doctor;
    LinearLayout ll_new_doctor;

    TextView tv_recommend_doctor;
    TextView tv_my_doctor;
    TextView tv_new_doctor;

    Button btn_attention;   //关注
    Button btn_apply_friend;   //申请
    Button btn_apply_vip;    //申请
    Button btn_order;      //预约

    /**
     * Popup for the add icon. It is built on the first tap and then kept for reuse.
     */
    private MyPop myPop = null;
    private List<WhatTime> dates = null;
    /**
     * Backing lists for the three tabs. init creates them and the adapters hold these same
     * instances, so they are cleared and appended in place, never replaced.
     */
    private List<RecommendDoctor> recommendList = null;
    private List<Request> myList = null;
    private List<Request> newList = null;

    private View view = null;

    private boolean tag = false;

    private int number;
    private int number2;
    private int number3;

    /**
     * Next page to request for the recommended, my and new lists. Each starts at 1,
     * pull-to-refresh resets it to 1, and a successful reply increments it; after two full pages
     * of recommended doctors, page is 3.
     */
    private int page = 1;
    private int page2 = 1;
    private int page3 = 1;

    private static SharedPreferences.Editor editor = null;


    /**
     * Page size sent with every list request, and also the load-more threshold. A reply with 10 or
     * more rows enables pulling for the next page, and 7 rows disables it.
     */
    private int pagesize = 10;

    private int msgCount = 0;

    /**
     * Success marker shared by attention, unattention, applyFriend and checkFriend. onStart sets
     * it false, onSuccess sets it true only on result code 0, and onFinish changes the local row
     * only when it is true.
     */
    private boolean flag = false;

    private ImageView iv_new_doctor;  //新的医生提醒

    private SharedPreferences preferences = null;

    private ImageView iv_msg;    //系统消息

    private Request request = null;

    /**
     * Values are 1 for recommended, 2 for my doctors and 3 for new requests, set by the tab
     * branches of onClick.
     */
    private int type = 1;//记录查看哪个标签

    private int count = 0;

    private ImageView iv_point;

    /**
     * Result of the last isVipRelation check. It is reset to false when a check starts, so an
     * error or a non-zero code leaves it false and onFinish shows the membership message instead
     * of opening the booking screen.
     */
    private boolean isVip = false;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // These preferences hold the token that saveUserInfo reads on its worker thread and the
        // uid it stores in each saved Contact.
        preferences = getActivity().getSharedPreferences(Settings.preferencesName, Context.MODE_PRIVATE);
        editor = preferences.edit();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. init_ui and init therefore run once
        // per fragment instance, and the lists, adapters and page counters survive the view being
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.doctor_fragment, null);
            init_ui();
            init();
        }
        // A cached view may still be attached to the container from the previous pass. Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the badges from the counts already held in Global each time the fragment
        // resumes, without a network call.
        refreshCount();
    }

    /**
     * Binds the widgets and wires the three lists. Load-more starts disabled on each list and is
     * enabled only by a reply that returns a full page.
     */
    void init_ui() {
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_remind = (ImageView) view.findViewById(R.id.iv_remind);
        lv_recommend_doctor = (XListView) view.findViewById(R.id.lv_recommend_doctor);
        lv_my_doctor = (XListView) view.findViewById(R.id.lv_my_doctor);
        lv_new_doctor = (XListView) view.findViewById(R.id.lv_new_doctor);

        tv_recommend_doctor = (TextView) view.findViewById(R.id.tv_recommend_doctor);
        tv_my_doctor = (TextView) view.findViewById(R.id.tv_my_doctor);
        tv_new_doctor = (TextView) view.findViewById(R.id.tv_new_doctor);

        ll_recommend_doctor = (LinearLayout) view.findViewById(R.id.ll_recommend_doctor);
        ll_my_doctor = (LinearLayout) view.findViewById(R.id.ll_my_doctor);
        ll_new_doctor = (LinearLayout) view.findViewById(R.id.ll_new_doctor);

        btn_attention = (Button) view.findViewById(R.id.btn_attention);
        btn_apply_friend = (Button) view.findViewById(R.id.btn_apply_friend);
        btn_apply_vip = (Button) view.findViewById(R.id.btn_apply_vip);
        btn_order = (Button) view.findViewById(R.id.btn_order);

        iv_new_doctor = (ImageView) view.findViewById(R.id.iv_new_doctor);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        iv_point = (ImageView) view.findViewById(R.id.iv_point);

        lv_recommend_doctor.setPullRefreshEnable(true);
        lv_recommend_doctor.setPullLoadEnable(false);
        lv_recommend_doctor.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list before the request. The adapter
                // is notified at once so the stale rows disappear while the reply is pending.
                page = 1;
                recommendList.clear();
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
                getRecommendData();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for whatever page the counter holds, which is the one after the
                // last successful reply.
                getRecommendData();
            }
        });

        lv_my_doctor.setPullRefreshEnable(true);
        lv_my_doctor.setPullLoadEnable(false);
        lv_my_doctor.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Same reset-and-reload path that checkFriend uses after a request is accepted.
                refreshMydoctor();
            }

            @Override
            public void onLoadMore() {
                getMyData();
            }
        });

        lv_new_doctor.setPullRefreshEnable(true);
        lv_new_doctor.setPullLoadEnable(false);
        lv_new_doctor.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page3 = 1;
                newList.clear();
                if (newAdapter != null) {
                    newAdapter.notifyDataSetChanged();
                }
                getNewData();

            }

            @Override
            public void onLoadMore() {
                getNewData();
            }
        });

    }

    /**
     * The lists are created before any request is sent because the response callbacks append to
     * them and build adapters over these same instances.
     */
    void init() {
        recommendList = new ArrayList<>();
        myList = new ArrayList<>();
        newList = new ArrayList<>();

        tv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_remind.setOnClickListener(this);

        ll_recommend_doctor.setOnClickListener(this);
        ll_my_doctor.setOnClickListener(this);
        ll_new_doctor.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        // Registers this fragment with Global as the GetNoticeCount receiver; its noticeCount
        // method fetches the notice count again.
        Global.setGetNoticeCount(this);

        // The five requests run concurrently. The try covers only building and sending them, since
        // replies arrive later in the handlers, which catch their own exceptions.
        try {
            getRecommendData();
            getNewData();
            getMyData();
            getMsgCount();
            getNoticeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //刷新提醒个数
    public void refreshRemind() {
        getMsgCount();
    }

    //刷新我的医生列表
    public void refreshMydoctor() {
        // Reloads the my-doctors tab from page 1, clearing the rows first so the reply does not
        // append to the old ones.
        page2 = 1;
        myList.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        getMyData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // The popup and its four menu listeners are built on the first tap only, and later
                // taps show the cached instance. Each menu entry starts its screen and then
                // dismisses the popup.
                if (myPop == null) {
                    View root = LayoutInflater.from(getActivity()).inflate(R.layout.option, null);
                    LinearLayout ll_launch_sessionn = (LinearLayout) root.findViewById(R.id.ll_launch_sessionn);
                    LinearLayout ll_user_response = (LinearLayout) root.findViewById(R.id.ll_user_response);
                    LinearLayout ll_sweep = (LinearLayout) root.findViewById(R.id.ll_sweep);
                    LinearLayout ll_add_doctor = (LinearLayout) root.findViewById(R.id.ll_add_doctor);
                    ll_launch_sessionn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), AddChatActivity.class);
                            DoctorFragment.this.startActivity(intent);
                            myPop.dismiss();
                        }
                    });
                    ll_user_response.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFlag", true);
                            Intent intent = HelpAndFeedbackActivity_.intent(getActivity()).get().putExtras(bundle);
                            DoctorFragment.this.startActivity(intent);
                            myPop.dismiss();
                        }
                    });
                    ll_sweep.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //启动二维码扫描
                            BarCodeActivity_.intent(getActivity()).start();
                            myPop.dismiss();
                        }
                    });
                    ll_add_doctor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AddDoctorActivity_.intent(getActivity()).start();
                            myPop.dismiss();

                        }
                    });
                    myPop = new MyPop(root, getActivity(), view);
                }
                myPop.show();
                break;
            case R.id.iv_search:
                SearchActivity_.intent(getActivity()).start();
                break;
            case R.id.iv_msg:
                SystemMsgActivity_.intent(getActivity()).start();
                break;
            case R.id.iv_remind:
                DoctorPlanActivity_.intent(getActivity()).start();
                break;
            case R.id.ll_recommend_doctor:
                // Tab switch. clearTabStyle first hides every indicator and list and resets the
                // text colours; then the chosen tab's indicator (child 1 of its layout),
                // background, text colour and list are turned on. Reversing that order would hide
                // the tab just selected.
                type = 1;
                clearTabStyle();
                ll_recommend_doctor.getChildAt(1).setVisibility(View.VISIBLE);
                ll_recommend_doctor.setBackgroundColor(getResources().getColor(R.color.theme_top_tab));
                ll_my_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                ll_new_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                tv_recommend_doctor.setTextColor(getResources().getColor(R.color.theme_title_bg));
                lv_recommend_doctor.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_my_doctor:
                type = 2;
                clearTabStyle();
                ll_my_doctor.getChildAt(1).setVisibility(View.VISIBLE);
                ll_my_doctor.setBackgroundColor(getResources().getColor(R.color.theme_top_tab));
                ll_recommend_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                ll_new_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                tv_my_doctor.setTextColor(getResources().getColor(R.color.theme_title_bg));
                lv_my_doctor.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_new_doctor:
                type = 3;
                clearTabStyle();
                ll_new_doctor.getChildAt(1).setVisibility(View.VISIBLE);
                ll_new_doctor.setBackgroundColor(getResources().getColor(R.color.theme_top_tab));
                ll_my_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                ll_recommend_doctor.setBackgroundColor(getResources().getColor(R.color.white));
                tv_new_doctor.setTextColor(getResources().getColor(R.color.theme_title_bg));
                lv_new_doctor.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches one page of recommended doctors at the current page. Code 0 advances page, appends
     * rows and sets load-more from the page size, and the first success also creates the adapter
     * and its click handler. Code 40001 calls showExit, any other code shows a retry message, and
     * onFinish always stops both spinners.
     */
    private void getRecommendData() {
        String url = "https://203.0.113.10:7959/api/user/getDoctorList";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                // The refresh time label changes only on a first-page load, not on load-more.
                if (page == 1) {
                    lv_recommend_doctor.setRefreshTime(Tools.getRefresh());
                }
                String json = new String(bytes);
                Tools.print(json);
                try {
                    RecommendDoctorResult recommendDoctorResult = Tools.getGson().fromJson(json, RecommendDoctorResult.class);
                    if (recommendDoctorResult.getCode() == 0) {
                        // page advances on any code-0 reply, even one with null data; load-more is
                        // then left as it was.
                        page++;
                        if (recommendDoctorResult.getData() != null) {
                            recommendList.addAll(recommendDoctorResult.getData());
                            if (recommendDoctorResult.getData().size() >= pagesize) {
                                lv_recommend_doctor.setPullLoadEnable(true);
                            } else
                                lv_recommend_doctor.setPullLoadEnable(false);
                        }
                        if (recommendAdapter == null) {
                            recommendAdapter = new RecommendDoctorListViewAdapter(getActivity(), R.layout.recommend_doctor_fragment_item, recommendList, DoctorFragment.this);
                            lv_recommend_doctor.setAdapter(recommendAdapter);
                            lv_recommend_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The clicked position is one ahead of the list index, so
                                    // position 1 opens recommendList element 0. The detail screen
                                    // starts with ISFRESH as request code, and onActivityResult
                                    // reloads this list when it returns result ISFRESH with a
                                    // refresh flag set.
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(getActivity(), DoctorFilesActivity_.class);
                                    bundle.putString("uid", recommendList.get(i - 1).getUid() + "");
                                    bundle.putBoolean("isModify", true);
                                    bundle.putInt("registerStatus", recommendList.get(i - 1).getRegisterStatus());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, ISFRESH);
                                }
                            });
                        } else {
                            recommendAdapter.notifyDataSetChanged();
                        }
                    } else if (recommendDoctorResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                lv_recommend_doctor.stopRefresh();
                lv_recommend_doctor.stopLoadMore();
            }
        });
    }

    /**
     * Fetches one page of the user's doctors (userType 2) at page2, with the same code-0, 40001
     * and error handling as getRecommendData.
     */
    private void getMyData() {
        String url = "https://203.0.113.10:7959/api/relationship/getFriends";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("userType", 2);
        requestParams.put("page", page2);
        requestParams.put("pagesize", pagesize);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                if (page2 == 1) {
                    lv_my_doctor.setRefreshTime(Tools.getRefresh());
                }
                String json = new String(bytes);
                Tools.print(json);
                try {
                    RequestsResult requestResult = Tools.getGson().fromJson(json, RequestsResult.class);
                    if (requestResult.getCode() == 0) {
                        page2++;
                        if (requestResult.getData() != null) {
                            myList.addAll(requestResult.getData());
                            if (requestResult.getData().size() >= pagesize) {
                                lv_my_doctor.setPullLoadEnable(true);
                            } else
                                lv_my_doctor.setPullLoadEnable(false);
                        }
                        if (myAdapter == null) {
                            myAdapter = new MyDoctorListViewAdapter(getActivity(), R.layout.my_doctor_fragment_item, myList, DoctorFragment.this);
                            lv_my_doctor.setAdapter(myAdapter);
                            lv_my_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(getActivity(), DoctorFilesActivity_.class);
                                    // Same one-position offset as the recommended list; this click
                                    // opens the doctor's file without expecting a result.
                                    bundle.putString("uid", myList.get(i - 1).getUid() + "");
                                    bundle.putString("realname", myList.get(i - 1).getRealname());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } else if (requestResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                lv_my_doctor.stopRefresh();
                lv_my_doctor.stopLoadMore();
            }
        });
    }

    /**
     * Fetches pending requests (ftype 1, userType 2) at page3. Unlike the other lists, page3
     * advances only after the adapter is set up, and a page-1 reply clears newList before
     * appending, so a first-page load replaces the rows instead of duplicating them.
     */
    private void getNewData() {
        String url = "https://203.0.113.10:7959/api/relationship/getWaitToConfirmList";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("ftype", 1);
        requestParams.put("userType", 2);
        requestParams.put("page", page3);
        requestParams.put("pagesize", pagesize);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                try {
                    if (page3 == 1) {
                        lv_new_doctor.setRefreshTime(Tools.getRefresh());
                    }
                    String json = new String(bytes);
                    Tools.print(json);
                    RequestsResult requestResult = Tools.getGson().fromJson(json, RequestsResult.class);
                    if (requestResult.getCode() == 0) {
                        if (requestResult.getData() != null) {
                            if (page3 == 1) {
                                newList.clear();
                            }
                            newList.addAll(requestResult.getData());
                            // The dot on the new tab follows the total rows held across all loaded
                            // pages, not the size of this page.
                            if (newList.size() > 0) {
                                iv_new_doctor.setVisibility(View.VISIBLE);
                            } else {
                                iv_new_doctor.setVisibility(View.GONE);
                            }
                            if (requestResult.getData().size() >= pagesize) {
                                lv_new_doctor.setPullLoadEnable(true);
                            } else
                                lv_new_doctor.setPullLoadEnable(false);

                            // MainActivity's badge gets newList.size() while requests are pending,
                            // and otherwise the sum of Global.msgCount and Global.newCount. With 3
                            // pending it gets 3; with none pending, 2 messages and 1 notice it
                            // also gets 3.
                            if (newList.size() > 0) {
                                MainActivity mainActivity = Global.getMainActivity();
                                // The null check skips the badge update when Global holds no
                                // MainActivity.
                                if (mainActivity != null) {
                                    mainActivity.chageStatus(1, newList.size());
                                }
                            } else {
                                MainActivity mainActivity = Global.getMainActivity();
                                if (mainActivity != null) {
                                    if (Global.msgCount + Global.newCount > 0) {
                                        mainActivity.chageStatus(1, Global.msgCount + Global.newCount);
                                    } else {
                                        mainActivity.chageStatus(1, Global.msgCount + Global.newCount);
                                    }
                                }
                            }
                        }
                        if (newAdapter == null) {
                            newAdapter = new NewDoctorListViewAdapter(getActivity(), R.layout.new_doctor_fragment_item, newList, DoctorFragment.this);
                            lv_new_doctor.setAdapter(newAdapter);
                        } else {
                            newAdapter.notifyDataSetChanged();
                        }
                        page3++;
                    } else if (requestResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                lv_new_doctor.stopRefresh();
                lv_new_doctor.stopLoadMore();
            }
        });
    }

    @Override
    public void sendMsg(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", myList.get(i).getUid() + "");
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void order(int i) {
        String doctorUid = myList.get(i).getUid() + "";
        String headUrl = myList.get(i).getHeadUrl();
        String realname = myList.get(i).getRealname();
        String type = myList.get(i).getOffice();
        isVipRelation(doctorUid, headUrl, realname, type);
    }

    @Override
    public void attention(final int i) {
        String url = "https://203.0.113.10:7959/api/relationship/addAttention";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("uid", recommendList.get(i).getUid());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                showProgress("正在处理");
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    showMessage("关注成功");
                    flag = true;
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                if (flag) {
                    recommendList.get(i).setIsAttention(1);
                    recommendAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void unattention(final int i) {
        String url = "https://203.0.113.10:7959/api/relationship/removeAttention";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("uid", recommendList.get(i).getUid());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                showProgress("正在取消关注");
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("取消关注成功");
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                if (flag) {
                    recommendList.get(i).setIsAttention(0);
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void attentionUn(final int i) {
    }

    @Override
    public void applyFriend(final int i) {
        String url = "https://203.0.113.10:7959/api/relationship/applyFriend";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("friendUid", recommendList.get(i).getUid());
        requestParams.put("ftype", 1);
        requestParams.put("token", getToken());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                showProgress("正在申请");
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    showMessage("添加成功，请等待对方回复");
                    flag = true;
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("添加失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                if (flag) {
                    recommendList.get(i).setIsApply(1);
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void pass(int i) {
        checkFriend(newList.get(i).getUid(), 1, i);
    }

    @Override
    public void ignore(int i) {
        checkFriend(newList.get(i).getUid(), 2, i);
    }

    /**
     * Answers a pending request. On code 0 with status 1, it also saves the new friend's profile
     * as a Contact on a worker thread and reloads the my-doctors tab. For either status, onFinish
     * then removes the row at position and updates the tab dot and MainActivity's badge the same
     * way getNewData does.
     */
    private void checkFriend(final int uid, final int status, final int position) {
        String url = "https://203.0.113.10:7959/api/relationship/checkFriend";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("uid", uid);
        requestParams.put("status", status);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                showProgress("正在处理");
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    showMessage("操作成功");
                    flag = true;
                    if (status == 1) {
                        saveUserInfo(uid, true);
                        refreshMydoctor();
                    }
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Nothing changes locally unless the server confirmed, so a failed call leaves the
                // request listed.
                if (!flag) {
                    return;
                }
                // position refers to newList as it was when the button was pressed. After the
                // removal the adapter is notified so the later rows move up.
                newList.remove(position);
                newAdapter.notifyDataSetChanged();
                if (newList.size() > 0) {
                    ((MainActivity) getActivity()).chageStatus(1, newList.size());
                    iv_new_doctor.setVisibility(View.VISIBLE);
                } else {
                    iv_new_doctor.setVisibility(View.GONE);
                    if (Global.msgCount + Global.newCount > 0) {
                        ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
                    } else {
                        ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
                    }
                }
            }
        });
    }

    /**
     * Resets all three tabs to the unselected look. onClick then styles only the chosen tab.
     */
    private void clearTabStyle() {
        ll_recommend_doctor.getChildAt(1).setVisibility(View.INVISIBLE);
        ll_my_doctor.getChildAt(1).setVisibility(View.INVISIBLE);
        ll_new_doctor.getChildAt(1).setVisibility(View.INVISIBLE);
        tv_recommend_doctor.setTextColor(Color.BLACK);
        tv_my_doctor.setTextColor(Color.BLACK);
        tv_new_doctor.setTextColor(Color.BLACK);
        lv_recommend_doctor.setVisibility(View.GONE);
        lv_my_doctor.setVisibility(View.GONE);
        lv_new_doctor.setVisibility(View.GONE);
    }

    /**
     * Fetches the unread message count. Code 0 with data stores it in Global.msgCount and calls
     * refreshCount; failures are silent, so the last stored count stays on screen.
     */
    private void getMsgCount() {
        String url = "https://203.0.113.10:7959/api/message/getNewMessageCount";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                msgCount = 0;
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    GetMessageCountResult getMessageCountResult = Tools.getGson().fromJson(json, GetMessageCountResult.class);
                    if (getMessageCountResult.getCode() == 0) {
                        if (getMessageCountResult.getData() != null) {
                            Global.msgCount = getMessageCountResult.getData().getMsgCount();
                            refreshCount();
                        }
                    } else if (getMessageCountResult.getCode() == 40001) {
                        showExit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * Notice-count version of getMsgCount. The value is stored in Global.newCount and drives the
     * dot on iv_point.
     */
    private void getNoticeCount() {
        String url = "https://203.0.113.10:7959/api/notice/newCount";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                msgCount = 0;
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    GetNoticeCountResult getNoticeCountResult = Tools.getGson().fromJson(json, GetNoticeCountResult.class);
                    if (getNoticeCountResult.getCode() == 0) {
                        if (getNoticeCountResult.getData() != null) {
                            Global.newCount = getNoticeCountResult.getData().getNewCount();
                            refreshCount();
                        }
                    } else if (getNoticeCountResult.getCode() == 40001) {
                        showExit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * GetNoticeCount callback. It fetches the notice count again, which then reaches the badges
     * through refreshCount.
     */
    @Override
    public void noticeCount() {
        getNoticeCount();
    }

    //刷新新的医生列表
    public void refreshNew() {
        // Uses page3 as it stands. After a successful load it already points past the loaded
        // pages, so this asks for the next page rather than page 1.
        getNewData();
    }

    /**
     * Runs a blocking HttpClient GET on a new thread, so the method returns at once; a userId of
     * -1 is skipped. On HTTP 200 and code 0 with data, it copies the profile into a Contact whose
     * userid is the logged-in uid from preferences (0 if absent) and saves it.
     */
    public void saveUserInfo(final int userId, boolean flag) {
        if (userId != -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://203.0.113.10:7959/api/user/info";
                    List<BasicNameValuePair> params = new LinkedList<>();
                    params.add(new BasicNameValuePair("token", preferences.getString("token", "")));
                    params.add(new BasicNameValuePair("uid", "" + userId));
                    // The token and uid are URL-encoded as UTF-8 and appended as a query string to
                    // the address returned by HttpUtil.url.
                    String param = URLEncodedUtils.format(params, "UTF-8");
                    HttpGet getMethod = new HttpGet(HttpUtil.url(url) + "?" + param);
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpResponse httpResponse = httpClient.execute(getMethod);
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            String json = "" + EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                            Tools.print(json);
                            try {
                                UserInfoResult userInfoResult = Tools.getGson().fromJson(json, UserInfoResult.class);
                                if (userInfoResult.getCode() == 0) {
                                    UserInfo userInfo = userInfoResult.getData();
                                    if (userInfo != null) {
                                        Contact contact = new Contact();
                                        contact.uid = userInfo.getUid() + "";
                                        contact.token = userInfo.getToken();
                                        contact.mobile = userInfo.getMobile();
                                        contact.nickname = userInfo.getNickname();
                                        contact.sex = userInfo.getSex();
                                        contact.userType = userInfo.getUserType();
                                        contact.realname = userInfo.getRealname();
                                        contact.headUrl = userInfo.getHeadUrl();
                                        contact.userid = preferences.getInt("uid", 0) + "";
                                        contact.save();
                                    }
                                } else if (userInfoResult.getCode() == 40001) {
                                    showExit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block shuts down this call's own client connection manager
                        // on every path, success or exception.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }).start();
        }
    }

    /**
     * Posts only while the fragment is attached, because the handler reads resources and the
     * activity. The Handler was created without an explicit Looper, so the redraw runs on the
     * thread that constructed the fragment, not on the caller's thread.
     */
    public void refreshCount() {
        if (isAdded()) {
            handler.sendEmptyMessage(ISFRESH);
        }
    }

    /**
     * Redraws the badges from Global. The clock icon gets a count overlay from Tools.addCount when
     * messages are unread, otherwise the plain icon, and iv_point shows while notices are pending.
     * Every branch sends MainActivity the sum, so 2 messages and 1 notice give 3. Returning false
     * lets the Handler also run its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (Global.msgCount > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock);
                bitmap = Tools.addCount(bitmap);
                iv_remind.setImageBitmap(bitmap);
                ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock);
                iv_remind.setImageBitmap(bitmap);
                ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
            }
            if (Global.newCount > 0) {
                iv_point.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
            } else {
                iv_point.setVisibility(View.GONE);
                ((MainActivity) getActivity()).chageStatus(1, Global.msgCount + Global.newCount);
            }
            return false;
        }
    });

    /**
     * Serves three roles: the what of the badge-refresh message, the request code for the doctor
     * file screen, and the result code that onActivityResult expects.
     */
    public static final int ISFRESH = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads recommended doctors from page 1 only when the returned result code is ISFRESH
        // and the extras have isRefresh or isFree set to true. Any other return leaves the list as
        // it is.
        if (data != null) {
            if (resultCode == ISFRESH) {
                if (data.getExtras().getBoolean("isRefresh") || data.getExtras().getBoolean("isFree")) {
                    page = 1;
                    recommendList.clear();
                    getRecommendData();
                }
            }
        }
    }

    /**
     * 是否是会员关系
     */
    private void isVipRelation(final String targetUid, final String headUrl, final String realname, final String type) {
        // Asks whether the user is a member with targetUid. onFinish runs after both success and
        // failure; it opens OrderActivity_ with uid, head image, name and type only if the reply
        // set isVip, and otherwise shows the membership message.
        String url = "https://203.0.113.10:7959/api/relationship/isVipRelation";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        requestParams.put("targetUid", targetUid);
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isVip = false;
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    VipRelationResult vipRelationResult = Tools.getGson().fromJson(json, VipRelationResult.class);
                    if (vipRelationResult.getCode() == 0) {
                        VipRelation vipRelation = vipRelationResult.getData();
                        isVip = vipRelation.isVip();
                    } else if (vipRelationResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(vipRelationResult.getMsg());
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
                if (isVip) {
                    Intent intent = new Intent(getActivity(), OrderActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorUid", targetUid);
                    bundle.putString("headUrl", headUrl);
                    bundle.putString("realname", realname);
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showMessage("需要申请成为该老师的会员才能预约");
                }
            }
        });
    }
}

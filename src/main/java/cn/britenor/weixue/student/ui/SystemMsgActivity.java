/*
 * Fetches the user's notices page by page into a pull-to-refresh list and marks a tapped notice as
 * read. init() connects the XListView's refresh and load-more gestures to getData(). getData()
 * posts token, page and pagesize, appends each returned page to the shared list, and advances page
 * only after a response with code 0. The adapter is built on the first successful load and reused
 * afterwards; it calls readMessage() back through the Option interface. optionRead() records
 * success in the flag field during onSuccess, and onFinish reads it to update the row and the
 * global notice count.
 */
package cn.britenor.weixue.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.DoctorOpinion;
import cn.britenor.weixue.library.entity.GetNoticeCount;
import cn.britenor.weixue.library.entity.SystemMsg;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.SystemMsgResult;
import cn.britenor.weixue.library.result.base.BaseResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.SystemMsgListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Global;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.msg_list)
public class SystemMsgActivity extends BaseActivity implements SystemMsgListViewAdapter.Option {

    @ViewById
    TextView tv_back;
    @ViewById
    XListView lv_system_msg;

    /**
     * Backing list shared with the adapter. It is created in onCreate so it is non-null before
     * init() and any callback run; refresh empties it and each loaded page is appended to it.
     */
    private List<SystemMsg> list = null;
    private SystemMsgListViewAdapter adapter = null;
    /**
     * One-based number of the next page to request. Refresh resets it to 1 and each code-0
     * response increments it, so after two successful loads it is 3.
     */
    private int page = 1;
    private int pagesize = 10;

    /**
     * Carries the outcome of optionRead() from onSuccess to onFinish. onStart resets it so a
     * failed request cannot reuse an earlier true.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<SystemMsg>();
    }

    @AfterViews
    void init() {
        lv_system_msg.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        lv_system_msg.setPullLoadEnable(false);
        lv_system_msg.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared and the adapter notified before page is reset, so the list
                // shows nothing stale while page 1 is reloaded.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Requests the current page value, which the last successful response already
                // advanced.
                getData();
            }
        });
        getData();
        // The request above is asynchronous, so the counter reset and the DoctorOpinion event on
        // the default EventBus happen before any data arrives.
        Global.newCount = 0;
        EventBus.getDefault().post(new DoctorOpinion());
    }

    @Click({R.id.tv_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void getData() {
        String url = "https://203.0.113.10:7959/api/notice/list";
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
                showProgress("正在获取数据");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The "last refreshed" time is stamped only when the first page is loaded.
                if (page == 1) {
                    lv_system_msg.setRefreshTime(Tools.getRefresh());
                }
                String json = new String(bytes);
                Tools.print(json);
                try {
                    SystemMsgResult systemMsgResult = Tools.getGson().fromJson(json, SystemMsgResult.class);
                    if (systemMsgResult.getCode() == 0) {
                        // Advances even when data is null, so the next load-more asks for the
                        // following page.
                        page++;
                        if (systemMsgResult.getData() != null) {
                            list.addAll(systemMsgResult.getData());
                            // With pagesize 10, a page of 10 items enables load-more, while a page
                            // of 7 disables it because no further page is expected.
                            if (systemMsgResult.getData().size() >= pagesize) {
                                lv_system_msg.setPullLoadEnable(true);
                            } else {
                                lv_system_msg.setPullLoadEnable(false);
                            }
                        }
                        // The adapter is created lazily with this activity as its Option listener;
                        // later loads only notify it, because it already holds the same list.
                        if (adapter == null) {
                            adapter = new SystemMsgListViewAdapter(SystemMsgActivity.this, R.layout.msg_list_item, list, SystemMsgActivity.this);
                            lv_system_msg.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (systemMsgResult.getCode() == 40001) {
                        // Code 40001 hands off to showExit(). Any other non-zero code shows a
                        // retry message and leaves list and page unchanged.
                        showExit();
                    } else {
                        showMessage("获取数据失败，请重试");
                    }
                } catch (Exception e) {
                    // A body that fails to parse lands here, leaving list and page as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("请求失败，请重试");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress dialog and both
                // pull indicators always stop here.
                super.onFinish();
                dismissProgress();
                lv_system_msg.stopRefresh();
                lv_system_msg.stopLoadMore();
            }

        });
    }

    @Override
    public void readMessage(int position) {
        // Called by the adapter with the index of the tapped row in list.
        optionRead(position);
    }

    private void optionRead(final int position) {
        String url = "https://203.0.113.10:7959/api/notice/updateReadStatus";
        Tools.print(url);
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        requestParams.put("token", getToken());
        // The notice id is read from list at the moment the request is built.
        requestParams.put("noticeId", list.get(position).getNoticeId());
        Tools.print(requestParams);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                showProgress("正在处理");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Tools.print(json);
                try {
                    BaseResult baseResult = Tools.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage("操作成功");
                        flag = true;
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
                httpErrorMessage(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // On success, only the local row's readStatus is set to 1 and redrawn instead of
                // reloading the page; the global GetNoticeCount, if registered, is asked to
                // recount.
                if (flag) {
                    list.get(position).setReadStatus(1);
                    adapter.notifyDataSetChanged();
                    GetNoticeCount getNoticeCount = Global.getGetNoticeCount();
                    if (getNoticeCount != null) {
                        getNoticeCount.noticeCount();
                    }
                }
            }
        });
    }

}

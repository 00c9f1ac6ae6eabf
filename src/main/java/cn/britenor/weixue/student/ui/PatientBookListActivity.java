/*
 * Shows the user's homework list. init sets the title and calls getData, which posts the token to
 * the patient book endpoint and installs a PatientBookListViewAdapter on success. Tapping a row
 * opens BrowseRecordActivity_ with that entry's patientBookId. Result code 40001 goes to showExit
 * instead of a message, other non-zero codes show the server's message, and transport failures
 * show a generic retry prompt.
 */
package cn.britenor.weixue.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.PatientBookList;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.PatientBookListResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.PatientBookListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.patient_book_list)
public class PatientBookListActivity extends BaseActivity {

    @ViewById
    TextView tv_title;
    @ViewById
    ListView lv_patientbook_list;

    @AfterViews
    void init() {
        tv_title.setText("作业");
        getData();
    }

    @Click(R.id.tv_back)
    void back() {
        finish();
    }

    @ItemClick(R.id.lv_patientbook_list)
    void open(PatientBookList patientBookList) {
        Intent intent = new Intent(this, BrowseRecordActivity_.class);
        Bundle bn = new Bundle();
        // Sent under the patientBookId key, which the receiving screen must read with the same
        // name.
        bn.putInt("patientBookId", patientBookList.getPatientBookId());
        intent.putExtras(bn);
        startActivity(intent);
    }

    private void getData() {
        String url = "https://203.0.113.10:7959/api/patientbook/getPatientBookList";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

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
                    PatientBookListResult result = Tools.getGson().fromJson(json, PatientBookListResult.class);
                    if (result.getCode() == 0) {
                        // Each successful load replaces the list contents with a new adapter
                        // rather than updating the old one.
                        lv_patientbook_list.setAdapter(new PatientBookListViewAdapter(PatientBookListActivity.this, result.getData()));
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    // A malformed or empty body only prints a stack trace; the list stays as it
                    // was and the user sees nothing.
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
                // onFinish runs after both success and failure, so the progress dialog shown in
                // onStart always closes.
                dismissProgress();
            }
        });
    }
}

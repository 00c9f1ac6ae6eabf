/*
 * Shows one homework record fetched by `patientBookId`: its title and contents, the first answer
 * item with picture, text and voice, and a teacher correction block when the record has been
 * checked. `init` runs after views are injected and calls `getData`, whose success handler fills
 * every view and sets `patientBook`, `list` and `item`. Editing goes to another screen and reloads
 * here on a refresh result; deleting sends `item` to the server and reloads. Voice clips play in a
 * popup whose `MediaPlayer` is fed by a 100 ms ticker thread through `mHandler`. EventBus events
 * update the contents text on the main thread.
 */
package cn.britenor.weixue.student.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.PatientBook;
import cn.britenor.weixue.library.entity.PatientBookDetail;
import cn.britenor.weixue.library.entity.PatientBookList;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.PatientBookResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.MyPop;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.adapter.BrowseRecordListViewAdapter;
import cn.britenor.weixue.student.ui.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.browse_record_list)
public class BrowseRecordActivity extends BaseActivity {

    private Button btnPlay = null;
    private MediaPlayer player = null;

    /**
     * Result code that `onActivityResult` treats as a refresh request when it comes with a true
     * `isRefresh` extra.
     */
    public static int REFRESH = 1;
    /**
     * Request code for the edit screen, checked again in `onActivityResult`.
     */
    public static int FLAG = 2;
    /**
     * Injected from the launching intent; sent to the server when loading and passed on to the
     * edit screen.
     */
    @Extra
    int patientBookId;

    @ViewById
    TextView tv_back, tv_title, tv_no_data, tv_contents, tv_content;
    @ViewById
    LinearLayout ll_correct_voice, ll_my_correct, ll_have_data;
    @ViewById
    Button btn_edit, btn_play, btn_correct_play, btn_delete;
    @ViewById
    ListView lv_patientbook;
    @ViewById
    ImageView iv_picUrl;
    @ViewById
    TextView tv_correct_time, tv_correct_content, tv_jiuzhenTime;
    /**
     * Stays null until the first successful load, so `btn_correct_play` and the correction fields
     * rely on `getData` having finished.
     */
    private PatientBook patientBook = null;
    private BrowseRecordListViewAdapter adapter = null;
    /**
     * Holds the answer items from the last load; only index 0 is ever displayed, played or
     * deleted.
     */
    private List<PatientBookDetail> list = null;
    private boolean editFlag = false;
    /**
     * Lets a request's `onFinish` know whether `onSuccess` succeeded: cleared in `onStart`, set
     * true only on code 0.
     */
    private boolean tag = false;
    private String title = null;
    private String contents = null;
    /**
     * Item id of the first answer, sent as `itemId` by `deleteCase`; stays -1 if the record has no
     * items.
     */
    private int item = -1;
    /**
     * Parses the full server check time so `sdf2` can reformat it to the date part only, dropping
     * hours, minutes and seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Registration is required for `onEventAsync` to receive events and is undone in
        // `onDestroy`.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @AfterViews
    void init() {
        // The list must exist before `getData`, because its success handler clears and refills it.
        list = new ArrayList<PatientBookDetail>();
        getData();
    }

    private void initEmptyList() {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_list, null);
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setText("您还没解答该作业");
        ((ViewGroup) lv_patientbook.getParent()).addView(view);
        lv_patientbook.setEmptyView(view);
    }

    @Click({R.id.tv_back, R.id.btn_edit, R.id.btn_delete, R.id.btn_correct_play})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_edit:
                // Hands the same record id to the edit screen and waits for a result under request
                // code `FLAG`.
                Intent intent = new Intent(this, EditCaseHistoryActivity_.class);
                Bundle bn = new Bundle();
                bn.putInt("patientBookId", patientBookId);
                intent.putExtras(bn);
                startActivityForResult(intent, FLAG);
                break;

            case R.id.btn_delete:
                // Deletion happens only after the positive button is confirmed; the negative
                // button just closes the dialog.
                new AlertDialog.Builder(this).setTitle("是否删除该答案？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCase();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.btn_correct_play:
                // The first tap only reveals the correction voice row; `setOnClickListener`
                // replaces the injected click handler, so later taps open the player for the check
                // voice URL instead.
                if (patientBook.getCheckVoiceUrl() != null && (!patientBook.getCheckVoiceUrl().equals(""))) {
                    ll_correct_voice.setVisibility(View.VISIBLE);
                    btn_correct_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlay(patientBook.getCheckVoiceUrl());
                        }
                    });
                } else {
                    ll_correct_voice.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 获取作业详情数据
     */
    private void getData() {
        String url = "https://203.0.113.10:7959/api/patientbook/getPatientBookDetails";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        params.put("patientBookId", patientBookId);
        // Posts the token and record id; progress is shown in `onStart` and hidden in `onFinish`,
        // which runs after either success or failure.
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在获取数据");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Tools.print(result);
                try {
                    PatientBookResult patientBookResult = Tools.getGson().fromJson(result, PatientBookResult.class);
                    // Cleared before refilling so reloads after edit or delete never duplicate
                    // items.
                    list.clear();
                    // Code 0 means success, 40001 routes to `showExit`, and any other code shows
                    // the server message.
                    if (patientBookResult.getCode() == 0) {
                        patientBook = patientBookResult.getData();
                        tv_title.setText(patientBook.getTitle());
                        tv_contents.setText(patientBook.getContents());
                        if (patientBookResult.getData() != null) {
                            list.addAll(patientBook.getItemList());
                        }
                        // With no items, the no-data text and edit button are shown; otherwise the
                        // answer block is shown and edit is hidden, though the `isHasCheck` branch
                        // below may change the edit button again.
                        if (list.size() == 0) {
                            tv_no_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                            btn_edit.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);
                            btn_edit.setVisibility(View.GONE);
                        }
                        if (list.size() > 0) {
                            // Records the first item's id so a later delete targets exactly the
                            // answer on screen.
                            item = list.get(0).getItemId();
                            tv_jiuzhenTime.setText(list.get(0).getJiuzhenTime());
                            tv_content.setText(list.get(0).getContents());
                            Tools.setImage(list.get(0).getPicUrl(), iv_picUrl);
                            // Tapping the picture opens the photo viewer with the first item's URL
                            // in a `url` extra.
                            iv_picUrl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", list.get(0).getPicUrl());
                                    Intent intent = PhotoViewActivity_.intent(BrowseRecordActivity.this).get().putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            // Only a null URL hides the picture; an empty string still leaves it
                            // visible.
                            if (list.get(0).getPicUrl() == null) {
                                iv_picUrl.setVisibility(View.GONE);
                            } else {
                                iv_picUrl.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(list.get(0).getContents())) {
                                tv_content.setVisibility(View.GONE);
                            } else {
                                tv_content.setVisibility(View.VISIBLE);
                            }
                            // The play button appears only for a non-null, non-empty voice URL,
                            // and each tap opens a fresh player popup for it.
                            if (list.get(0).getVoiceUrl() != null && (!list.get(0).getVoiceUrl().equals(""))) {
                                btn_play.setVisibility(View.VISIBLE);
                                btn_play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPlay(list.get(0).getVoiceUrl());
                                    }
                                });
                            } else {
                                btn_play.setVisibility(View.GONE);
                            }
                        }

                        // A checked record shows the correction block and hides both edit and
                        // delete, overriding the edit visibility chosen above.
                        if (patientBook.isHasCheck()) {
                            ll_my_correct.setVisibility(View.VISIBLE);
                            btn_edit.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.GONE);
                        } else {
                            ll_my_correct.setVisibility(View.GONE);
                            btn_edit.setVisibility(View.VISIBLE);
                            btn_delete.setVisibility(View.VISIBLE);
                        }
                        // A `ParseException` is only logged and leaves the previous time text;
                        // other exceptions here reach the outer catch and show the generic failure
                        // message.
                        try {
                            String time = sdf2.format(sdf.parse(patientBook.getCheckTime()));
                            tv_correct_time.setText(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tv_correct_content.setText(patientBook.getContents());
                    } else if (patientBookResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(patientBookResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取数据失败，请重试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP failure; `onFinish` still dismisses the progress dialog.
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
     * 播放语音
     *
     * @param voiceUrl
     */
    private void showPlay(String voiceUrl) {
        // Each call builds a new popup, a new `MediaPlayer` and a new ticker thread; all three are
        // released when the popup is dismissed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.play, null);
        // Starts in the paused state so the first tap on the popup button calls `play`.
        isPlay = false;
        Button btn_play = (Button) contentView.findViewById(R.id.btn_play);
        sb_play = (SeekBar) contentView.findViewById(R.id.sb_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between start and pause and flips the label; `isPlay` tracks the button
                // and not the player's own state.
                if (!isPlay) {
                    play();
                    btn_play.setText("暂停");
                } else {
                    pause();
                    btn_play.setText("播放");
                }
                isPlay = !isPlay;
            }
        });
        sb_play.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar position to milliseconds with int arithmetic, multiplying before
                // dividing: with max 100, progress 25 and duration 8000 ms it seeks to 8000 * 25 /
                // 100 = 2000 ms.
                int dest = seekBar.getProgress();
                int time = mediaPlayer.getDuration();
                int max = seekBar.getMax();

                mediaPlayer.seekTo(time * dest / max);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation is asynchronous, so this returns at once and the player becomes ready
            // later.
            mediaPlayer.prepareAsync();

            // 每 100 毫秒通知一次进度刷新
            progress = new Thread() {
                @Override
                public void run() {
                    // Runs until interrupted; an interrupt that arrives during `sleep` ends the
                    // thread through the catch.
                    while (!isInterrupted()) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Views may only be touched on the main thread, so the ticker just posts
                        // message 0 to `mHandler`, which updates the seek bar.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            };
            progress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup is centered on screen, and its dismiss listener is where playback resources
        // are freed.
        myPop = new MyPop(contentView, this, btn_play, ViewGroup.LayoutParams.MATCH_PARENT);
        myPop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stops the ticker first, then stops and releases the player and sets it to null
                // so nothing uses a released instance.
                if (progress != null) {
                    progress.interrupt();
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        myPop.showCenter();
    }

    MyPop myPop = null;
    private Thread progress = null;

    /**
     * 播放
     */
    void play() {
        // Requires the player created by `showPlay`; it is reached only from the popup's button.
        mediaPlayer.start();
    }

    /**
     * 暂停
     */
    private void pause() {
        // Null and playing checks make pause a no-op when there is no player or playback is
        // already stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A reload happens only when the result carries an intent, the result code equals
        // `REFRESH` and the `isRefresh` extra is true.
        if (intent != null) {
            if (resultCode == REFRESH) {
                if (intent.getExtras().getBoolean("isRefresh")) {
                    list.clear();
                    getData();
                }
            }
        }
        // Runs for any result of the edit screen, including a cancel without data.
        if (requestCode == FLAG) {
            tv_back.setText("浏览作业");
        }
    }

    /**
     * EventBus calls this on a background thread, so the event is forwarded as a message to the
     * main-thread `handler`.
     */
    public void onEventAsync(PatientBookList patientBookList) {
        Message msg = new Message();
        msg.obj = patientBookList;
        handler.sendMessage(msg);
    }

    /**
     * Created with the activity, so it is bound to the main looper and may update `tv_contents`
     * directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PatientBookList p = (PatientBookList) msg.obj;
            tv_contents.setText(p.getContent());
            return false;
        }
    });
    /*********
     * 语音播放
     **************/
    private MediaPlayer mediaPlayer = null;
    /**
     * Set by `showPlay` and read by `mHandler` to scale playback position onto the bar.
     */
    private SeekBar sb_play = null;
    /**
     * Playback toggle state for the current popup, reset to false each time a popup opens.
     */
    private boolean isPlay = false;

    @Override
    protected void onDestroy() {
        // Dismissing an open popup here triggers its dismiss listener, which stops the ticker and
        // releases the player.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myPop != null && myPop.isShowing()) {
            myPop.dismiss();
        }
    }

    /**
     * 保存作业
     */
    private void uploadDisease() {
        String url = "https://203.0.113.10:7959/api/patientbook/savePatientBook";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        params.put("patientBookId", "");
        params.put("title", title);
        params.put("contents", contents);
        params.put("patientBookId", patientBookId);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                tag = false;
                showProgress("正在保存");

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Tools.print(result);
                try {
                    PatientBookResult patientBookResult = Tools.getGson().fromJson(result,
                            PatientBookResult.class);
                    if (patientBookResult.getCode() == 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        tag = true;
                        showMessage("保存成功!");
                    } else if (patientBookResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(patientBookResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("保存失败，请重试");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                if (tag) {
                }
            }
        });
    }

    /**
     * 检查标题和内容
     */
    private boolean check() {
        boolean result = false;
        title = tv_title.getText().toString().trim();
        contents = tv_contents.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showMessage("请输入作业标题");
        } else if (title.length() > 20) {
            showMessage("作业标题字数不能超过20个字");
        } else if (TextUtils.isEmpty(contents)) {
            showMessage("请输入作业内容");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 删除答案
     */
    private void deleteCase() {
        // Deletes the answer whose id is in `item`; `tag` carries success from `onSuccess` to
        // `onFinish`.
        String url = "https://203.0.113.10:7959/api/patientbook/removePatientBookItem";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token", getToken());
        params.put("itemId", item);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在删除数据");
                tag = false;
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Tools.print(result);
                PatientBookResult patientBookResult = Tools.getGson().fromJson(result, PatientBookResult.class);
                // On code 0 the local first item is dropped at once, and the full reload in
                // `onFinish` then rebuilds the screen from the server.
                if (patientBookResult.getCode() == 0) {
                    showMessage("删除成功");
                    list.remove(0);
                    tag = true;
                } else if (patientBookResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage(patientBookResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showMessage("删除失败，请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Reloads only after a successful delete; on failure or another code the screen
                // keeps its current data.
                if (tag) {
                    getData();
                }
            }
        });
    }

    /**
     * 语音播放
     */
    Handler mHandler = new Handler() {
        // Only message 0 from the ticker is handled; any other value is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Updates happen only while the popup is showing; after dismiss the player is
                    // null, so late ticks must not reach it.
                    if (myPop != null && myPop.isShowing()) {
                        int playPosition = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        int max = sb_play.getMax();
                        // The duration check avoids dividing by zero before preparation; with max
                        // 100, position 2000 ms and duration 8000 ms the bar is set to 100 * 2000
                        // / 8000 = 25.
                        if (duration > 0) {
                            long pos = max * playPosition / duration;
                            sb_play.setProgress((int) pos);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

}

/*
 * Lets the user build one entry for a patient book from optional text, a photo taken or picked and
 * then cropped, and a recorded audio clip, and then saves the entry to the server. Picking a photo
 * chains three activity results: the camera or album result goes to startPhotoZoom, and the crop
 * result is turned into a file path and passed to upload. The photo and audio uploads run in
 * AsyncTasks and store the server's returned UploadFile in uploadFile and uploadAudioFile.
 * upCaseHistory reads those two fields, so their URLs are sent only if the uploads finished before
 * the complete button was pressed. A successful save sets tag, and onFinish then returns a refresh
 * result and closes the screen.
 */
package cn.britenor.weixue.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.UploadFile;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.UploadFileResult;
import cn.britenor.weixue.library.result.UserResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.MyPop;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.AudioFileFunc;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.MediaRecordFunc;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.edit_case_history)
public class EditCaseHistoryActivity extends BaseActivity {

    @ViewById
    TextView tv_back;
    @ViewById
    TextView tv_jiuzhenTime;
    @ViewById
    EditText et_contents;
    @ViewById
    ImageView iv_picUrl;
    @ViewById
    Button btn_complete;

    @ViewById
    Button btnStart;
    @ViewById
    Button btnPlay;
    @ViewById
    Button btnUpload;

    @ViewById
    TextView tv_week;
    /**
     * Each request code is distinct so that onActivityResult can tell which of the three chained
     * activities has returned.
     */
    private static final int PHOTOGRAPH_REQUEST_CODE = 2;// 拍照
    private static final int ALBUM_REQUEST_CODE = 1;// 相册
    private static final int PHOTO_CROP = 3;// 截图
    /**
     * 裁剪后图片uri
     **/
    @InstanceState
    Uri uriFile = null;
    private String jiuzhenTime = "";
    private String contents = "";
    private MyPop myPop = null;
    /**
     * Holds the path the camera writes to. It is saved as instance state so that it survives if
     * the activity is recreated while the camera is in front.
     */
    @InstanceState
    String fileName = "";
    /**
     * Stays null until an image upload returns code 0. check() allows empty text only when this
     * field is set.
     */
    private UploadFile uploadFile = null;
    private UploadFile uploadAudioFile = null;//音频
    private boolean imageFlag = false;
    private Bitmap photo = null;
    /**
     * Set only when the server accepts the save. onFinish reads it to decide whether to close the
     * screen.
     */
    boolean tag = false;

    /**
     * Comes from the launching intent and is sent with every save.
     */
    @Extra
    int patientBookId;

    /**
     * Formats the day only, as year-month-day, so no time of day is sent as jiuzhenTime.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**************
     * 音频
     ********************/
    private boolean isRun = false;
    private boolean isStop = false;
    private boolean voiceFlag = false;//音频上传标识
    /**
     * A single player is reused for playback. It is released before being replaced and again in
     * onDestroy.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @AfterViews
    void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Click({R.id.tv_back, R.id.btn_complete,R.id.iv_picUrl,R.id.btnStart,R.id.btnPlay,R.id.btnUpload})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_complete:
                // The date is taken at the moment of the press, not when the screen was opened.
                final String dateTime = simpleDateFormat.format(new Date());
                // check() also copies the trimmed text into contents, so it has to run before
                // upCaseHistory reads that field.
                if (check()) {
                    upCaseHistory(dateTime);
                }
                break;
            case R.id.iv_picUrl:
                // The dialog items come from a string array. Index 0 opens the camera, index 1
                // opens the album, and any other index does nothing.
                new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setItems(getResources().getStringArray(R.array.my_info_pic),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent;
                                        switch (which) {
                                            case 0:
                                                //拍照
                                                intent =
                                                        new
                                                                Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                                // The directory is created first so that the camera
                                                // has somewhere to write its file.
                                                File path = new File(Global.photoPath);
                                                if(!path.exists()){
                                                    path.mkdirs();
                                                }
                                                // The millisecond timestamp gives each shot its own
                                                // name. Because EXTRA_OUTPUT sends the image to this
                                                // file, the result is later read through fileName
                                                // and not from the returned intent.
                                                fileName = Global.photoPath+System.currentTimeMillis()+".jpg";
                                                File file = new File(fileName);
                                                if (!file.exists()) {

                                                    try {
                                                        file.createNewFile();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Uri mOutPutFileUri = Uri.fromFile(file);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

                                                startActivityForResult(intent,
                                                        PHOTOGRAPH_REQUEST_CODE);
                                                break;
                                            case 1:
                                                // The album returns the chosen image as a content
                                                // URI in the result intent's data.
                                                intent = new Intent(Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent,
                                                        ALBUM_REQUEST_CODE);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case R.id.btnStart:
                // The same button both starts and stops recording, and isRun says which of the two
                // a press does.
                if(!isRun){
                    MediaRecordFunc mRecord= MediaRecordFunc.getInstance();
                    // 1000 表示开始录音成功
                    if(mRecord.startRecordAndFile()==1000){
                        btnStart.setText("结束录音");
                        isRun=true;
                    }else{
                        showMessage("开始录音失败，请重试");
                    }
                }else{
                    // Stopping is what enables play and upload, so those buttons become usable
                    // only once a recording exists. Padding is set after each background because
                    // setting a background resource applies the drawable's own padding.
                    MediaRecordFunc mRecord= MediaRecordFunc.getInstance();
                    mRecord.stopRecordAndFile();
                    btnStart.setText("录音");
                    btnPlay.setEnabled(true);
                    btnPlay.setBackgroundResource(R.drawable.apply_friends_bg);
                    btnPlay.setPadding(20, 20, 20, 20);
                    btnUpload.setEnabled(true);
                    btnUpload.setBackgroundResource(R.drawable.recommend_vip_bg);
                    btnUpload.setPadding(20, 20, 20, 20);
                    isRun=false;
                }
                break;
            case R.id.btnPlay:
                // The button label doubles as the playback state. When it reads 停止, a press stops
                // playback; the completion listener resets the label when the clip ends.
                if(btnPlay.getText().toString().equals("停止")){
                    player.stop();
                    btnPlay.setText("播放");
                }else {
                    // isStop is true once a playback has started, so a stale player is stopped
                    // before a new one is built.
                    if (isStop) {
                        btnPlay.setText("播放");
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        isStop = false;
                    }
                    // The old player is released before a new one is created, so only one player
                    // holds the audio at a time.
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    try {

                        // This plays the same file the recorder wrote and the upload button sends,
                        // using the path from AudioFileFunc.getAMRFilePath().
                        player.setDataSource(AudioFileFunc.getAMRFilePath());

                        btnPlay.setText("停止");

                        player.setOnCompletionListener(
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        btnPlay.setText("播放");
                                    }
                                }
                        );
                        // prepare() blocks until the file is ready. An IOException from here or
                        // from setDataSource resets the label and shows an error.
                        player.prepare();
                        player.start();
                        isStop = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        btnPlay.setText("播放");
                        showMessage("播放失败，请重试");
                    }
                }
                break;
            case R.id.btnUpload:
                // Asks for confirmation first, and only the positive button starts the audio
                // upload.
                new AlertDialog.Builder(this)
                        .setTitle("是否上传该录音？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadAudio(AudioFileFunc.getAMRFilePath());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, album or crop leaves the current
        // picture and uploadFile as they were.
        Tools.print("resultCode:"+requestCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH_REQUEST_CODE:

                    // The camera result ignores data and reads the file named by fileName, which
                    // was set before the camera was launched.
                    startPhotoZoom(Uri.fromFile(new File(fileName)));
                    break;
                case ALBUM_REQUEST_CODE:
                    Uri uri =data.getData();
                    startPhotoZoom(uri);
                    break;
                // The crop activity writes to uriFile, which startPhotoZoom sets just before
                // launching it.
                case PHOTO_CROP:
                    try {
                       String filePath;
                        // A content URI is resolved to a file path through its DATA column, while
                        // a file URI gives its path directly. Any exception here is caught below
                        // and leaves the picture unchanged.
                        if(uriFile != null
                                && "content".equals(uriFile.getScheme())){
                            Cursor cursor =
                                    this.getContentResolver().query(this.uriFile, new String[] {
                                            MediaStore.Images.ImageColumns.DATA
                                    }, null, null, null);
                            cursor.moveToFirst();

                            filePath = cursor.getString(0);
                            cursor.close();
                        }else{
                            filePath = uriFile.getPath();
                        }
                        // Passes the cropped file's path on, which leads straight to the upload.
                        setPic(filePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  压缩并上传图片
     * @param photo
     */
    private void setPic(Bitmap photo) {
        // Compresses the bitmap and shows it, then writes it to a new timestamped file and uploads
        // that file.
        photo = Tools.compressImage(photo);
        iv_picUrl.setImageBitmap(photo);
        final String updateFilePath = Global.photoPath +System.currentTimeMillis()+".jpg";
        Tools.bitmapToFile(this,updateFilePath,photo);
        upload(updateFilePath);
    }

    /**
     * The preview is not set here. The upload sets it from the URL the server returns.
     */
    private void setPic(String file) {
        BitmapFactory.decodeFile(file);

        upload(file);
    }

    /**
     * 截图
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop activity. aspectX and aspectY give 480:800, that is 0.6, and
        // the 240 by 400 output keeps the same 0.6 ratio at half that size.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 480);
        intent.putExtra("aspectY", 800);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Each crop gets a fresh timestamped file, and any existing file at that path is deleted
        // first. With return-data false, the result is read from this file rather than from the
        // result intent.
        String updateFilePath = Global.photoPath+ "/"+System.currentTimeMillis()+".jpg";
        File file = new File(updateFilePath);
        if(file.exists()){
            file.delete();
        }
        uriFile = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * Clears uploadFile before starting, so a failed upload leaves it null and the save will not
     * send an old picUrl. The task counts as a success only when uploadFile ends up set.
     */
    public void upload(final String file) {
        Tools.print("https://203.0.113.10:7959/api/image/uploadImage");
        uploadFile = null;
        new AsyncTask<Void, Integer, Boolean>() {

            protected void onPreExecute() {
                showProgress("上传图片");
            }

            @Override
            protected Boolean doInBackground(Void... files) {
                try {
                    File[] file1 = new File[1];
                    file1[0] = new File(file);
                    HttpUtil httpUtil = new HttpUtil();
                    String result = httpUtil.uploadFiles("https://203.0.113.10:7959/api/image/uploadImage", file1, getToken());
                    UploadFileResult uploadFileResult = Tools.getGson().fromJson(result,
                            UploadFileResult.class);
                    // A response code of 0 means success. With any other code, or with an
                    // exception, uploadFile stays null.
                    if (uploadFileResult.getCode() == 0) {
                        uploadFile = uploadFileResult.getData();
                        Tools.print(uploadFile.getPicUrl());
                        Tools.setImage(uploadFile.getPicUrl(), iv_picUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return uploadFile != null;
            }

            protected void onProgressUpdate(Integer... progress) {

            }

            // Runs on the UI thread after the background work and always dismisses the progress
            // dialog before reporting a failure.
            protected void onPostExecute(Boolean valid) {
                dismissProgress();
                if (!valid) {
                    showMessage("上传图片失败，请重试");
                }
            }

        }.execute();
    }
    /**
     *  上传录音
     * @param file
     */
    public void uploadAudio(final String file) {
        Tools.print("https://203.0.113.10:7959/api/image/uploadVoice");
        uploadAudioFile = null;
        new AsyncTask<Void, Integer, Boolean>() {

            protected void onPreExecute() {
                voiceFlag = false;
                showProgress("上传录音");
            }

            @Override
            protected Boolean doInBackground(Void... files) {
                try {
                    File[] file1 = new File[1];
                    file1[0] = new File(file);
                    HttpUtil httpUtil = new HttpUtil();
                    String result = httpUtil.uploadFiles("https://203.0.113.10:7959/api/image/uploadVoice", file1, getToken());
                    UploadFileResult uploadFileResult = Tools.getGson().fromJson(result,
                            UploadFileResult.class);
                    if (uploadFileResult.getCode() == 0) {
                        voiceFlag = true;
                        uploadAudioFile = uploadFileResult.getData();
                        Tools.print(uploadAudioFile.getVoiceUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            protected void onProgressUpdate(Integer... progress) {

            }

            protected void onPostExecute(Boolean valid) {
                dismissProgress();
                if (voiceFlag) {
                    showMessage("录音上传成功");
                } else {
                    showMessage("录音上传失败，请重试");
                }
            }

        }.execute();
    }


    /**
     * Builds the save request from the field contents, the date passed in, patientBookId and an
     * empty itemId. picUrl and voiceUrl are added only when their uploads have succeeded.
     */
    private void upCaseHistory(String jiuzhenTime){
        final String url = "https://203.0.113.10:7959/api/patientbook/savePatientBookItem";
        Tools.print(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("token",getToken());
        params.put("patientBookId",patientBookId);
        params.put("itemId","");
        params.put("contents",contents);
        params.put("jiuzhenTime",jiuzhenTime);
        if (uploadFile!=null){
            params.put("picUrl",uploadFile.getPicUrl());
        }
        if (uploadAudioFile!=null){
            params.put("voiceUrl", uploadAudioFile.getVoiceUrl());
        }
        Tools.print(params);
        // onStart shows the progress dialog, and onFinish runs after either onSuccess or
        // onFailure, so the dialog is always dismissed.
        HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在保存");
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Tools.print(result);
                UserResult userResult = Tools.getGson().fromJson(result, UserResult.class);
                // Code 0 hides the keyboard and sets tag, code 40001 leads to showExit(), and any
                // other code shows the server's message.
                if (userResult.getCode() == 0) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0); //强制隐藏键盘
                    tag =true;
                    showMessage("保存成功");
                }else if (userResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage(userResult.getMsg());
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
                // The screen closes only after a successful save, handing
                // BrowseRecordActivity.REFRESH back to the caller. After a failure the user stays
                // on the screen and can retry.
                if (tag) {
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", true);
                    setResult(BrowseRecordActivity.REFRESH, intent);
                    finish();
                }
            }

        });
    }

    /**
     * A save needs either an uploaded photo or non-empty trimmed text. For example, text made only
     * of spaces with no photo is rejected.
     */
    private boolean check(){
        contents = et_contents.getText().toString().trim();
        if (uploadFile==null) {
            if (TextUtils.isEmpty(contents)) {
                showMessage("请选择作业照片或填写作业内容");
                return false;
            }
        }
        return true;
    }

}

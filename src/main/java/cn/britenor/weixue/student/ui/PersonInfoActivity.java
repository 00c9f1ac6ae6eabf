/*
 * Shows and edits the signed-in student's profile. When the views are ready it posts the token to
 * the profile endpoint and fills the form. The user edits fields through dialogs, a date picker,
 * office choosers and a head-photo flow, and the confirm button validates the form and then posts
 * it back. The photo flow goes from camera or gallery to the system crop activity and then to a
 * background upload. The upload's picture URL is kept in uploadFile so the later profile post can
 * send it as headUrl. All these returns arrive in onActivityResult, keyed by request code.
 */
package cn.britenor.weixue.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.Profile;
import cn.britenor.weixue.library.entity.UploadFile;
import cn.britenor.weixue.library.http.HttpUtil;
import cn.britenor.weixue.library.result.ProfileResult;
import cn.britenor.weixue.library.result.UploadFileResult;
import cn.britenor.weixue.library.result.UserResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.library.widget.DateTimePickDialogUtil;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Global;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.person_info)
public class PersonInfoActivity extends BaseActivity {
    @ViewById
    EditText et_realname;
    @ViewById
    EditText et_mobile;
    @ViewById
    EditText et_idcardno;
    @ViewById
    EditText et_birthday;
    @ViewById
    EditText et_sex;
    @ViewById
    EditText et_school;
    @ViewById
    EditText et_id;
    @ViewById
    EditText et_age;
    @ViewById
    TextView et_office_three;
    @ViewById
    LinearLayout ll_birthplace;
    @ViewById
    ImageView iv_headurl;
    @ViewById
    TextView tv_back;
    @ViewById
    TextView et_office;
    @ViewById
    TextView et_office_two;
    @ViewById
    Button btn_verify;

    @Extra
    String CityName;

	private int uid;
    /**
     * These hold copies of the form made by check(). upload() sends realname, birthday and
     * idcardno from these copies rather than from the views, so check() must run first.
     */
    private String realname;
    private String idcardno;
    private String birthday;
    private String mobile;
    private String school ="";
    private String province;
    private String city;
    /**
     * Set from each office chooser's result; it stays -1 until a pick comes back.
     */
    private int officeId = -1;
    /**
     * Holds the last picked office name, but check() overwrites it with et_office's text just
     * before posting.
     */
    private String officeStr = "";
    private String headurl;
	/**
	 * Path the camera writes its photo to. It is saved and restored across recreation so the
	 * camera result can still locate the file if the activity is rebuilt while the camera runs.
	 */
	private  String fileName = "";

    /**
     * Labels loaded from resources in init; the sex dialog lists them, and its item index points
     * back into this same array.
     */
    private String[] sex = null;
    private String[] sexId = null;
    private String sexy= null;

    /**
     * Result of the latest image upload, or null while none has succeeded.
     */
    private UploadFile uploadFile = null;
    private boolean  imageFlag = false;
	private Bitmap photo = null;
    private Profile profile = null;
    /**
     * Set when the profile post succeeds; onFinish reads it to store the new headUrl and close the
     * screen.
     */
    boolean tag = false;
    private boolean flag = false;

    /** 请求相册 */
    private static final int ALBUM_REQUEST_CODE = 1;
    /** 请求相机 */
    private static final int PHOTOGRAPH_REQUEST_CODE = 2;
    /** 请求裁剪图片 */
    private static final int PHOTO_CROP = 3;

    /**
     * 选择城市
     */
    public static final int CHOOSE_CITY = 4;
    /**
     * 选择省份
     */
    public static final int CHOOSE_PROVINCE = 5;
    /**
     * 选择科室
     */
    public static final int OFFICE_CODE_THREE = 6;
    /**
     * 选择科室
     */
    public static final int OFFICE_CODE_TWO = 7;
    /**
     * 选择科室
     */
    public static final int OFFICE_CODE = 8;
    /**
     * 选择籍贯
     */
   public static final int CHOOSE_BIRTHPLACE = 9;

	/**
	 * Restores the camera path before the subclass sets the layout. The empty default keeps
	 * fileName non-null when no photo was in progress.
	 */
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		if (saveInstanceState != null) {
			fileName = saveInstanceState.getString("fileName", "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	/**
	 * Runs only after views are bound. It loads the sex labels before anything can open the sex
	 * dialog, starts the profile fetch, and sets which fields are editable, leaving the mobile
	 * number read-only.
	 */
	@AfterViews
	void init() {


        sex = getResources().getStringArray(R.array.sex);
        sexId = getResources().getStringArray(R.array.sex_code);
        getData();
        iv_headurl.setClickable(true);
        btn_verify.setVisibility(View.VISIBLE);
        et_realname.setEnabled(true);
        et_sex.setEnabled(true);
        et_birthday.setEnabled(true);
        ll_birthplace.setClickable(true);
        et_mobile.setEnabled(false);
        et_idcardno.setEnabled(true);

    }

	/**
	 * Single handler for every clickable view, dispatched by view id; the subclass attaches it to
	 * each view.
	 */
	@Click({ R.id.tv_back, R.id.btn_verify, R.id.et_sex, R.id.et_birthday, R.id.et_office, R.id.et_office_two, R.id.et_office_three, R.id.iv_headurl })
	void click(View v) {
		switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_headurl:
                // Item 0 of my_info_pic takes a photo, item 1 picks from the gallery, and any
                // other index does nothing.
                new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setItems(
                                getResources().getStringArray(R.array.my_info_pic),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case 0:
                                                Intent intent =	new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                File path =	new File(Global.photoPath);
                                                if (!path.exists()) {
                                                    // 创建目录
                                                    path.mkdirs();
                                                }
                                                // The name uses the current time in milliseconds, so
                                                // each capture gets a new file. It is stored in the
                                                // field because the camera's result is not used to
                                                // find the path.
                                                fileName = Global.photoPath
                                                        + System.currentTimeMillis()
                                                        + ".jpg";
                                                // 创建文件
                                                File	file =	new	File(fileName);
                                                // A failure to create the file is only printed; the
                                                // camera is still started.
                                                if	(!file.exists())
                                                {
                                                    try {
                                                        file.createNewFile();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The camera writes the full image to this URI
                                                // instead of returning it. That is why the result
                                                // handler rebuilds the URI from fileName.
                                                Uri mOutPutFileUri =	Uri.fromFile(file);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT,	mOutPutFileUri);
                                                startActivityForResult(intent, PHOTOGRAPH_REQUEST_CODE);
                                                break;
                                            case 1:
                                                // 只允许选择图片
                                                Intent picture =	new Intent(Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                // The chosen image's URI comes back as the result
                                                // intent's data.
                                                startActivityForResult(picture,	ALBUM_REQUEST_CODE);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).setNegativeButton("取消", new
                                DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
                break;
            case R.id.btn_verify:
                // Posting happens only when check() passes. check() also fills the copies and
                // officeStr that upload() sends.
                if (check()) {
                    upload();
                }
                break;
            case R.id.et_sex:
                new AlertDialog.Builder(this)
                        .setTitle("请选择性别")
                        .setItems(sex,
                                new DialogInterface.OnClickListener() {//添加列表
                                    public void onClick(DialogInterface dialog, int which) {
                                        et_sex.setText(sex[which]);
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                break;
            case R.id.et_birthday:
                // The picker starts from the current text and writes the chosen date back into
                // et_birthday.
                DateTimePickDialogUtil dateTimePicKDialog= new DateTimePickDialogUtil(this,et_birthday.getText().toString());
                dateTimePicKDialog.dateTimePicKDialog(et_birthday);
                break;
		// All three office choosers open the same activity with pid -1 and a type equal to their
		// request code. They differ only in title and in which view shows the result.
		case R.id.et_office:
			Bundle bundle = new Bundle();
			bundle.putString("title", "科室");
			bundle.putInt("pid", -1);
            bundle.putInt("type",OFFICE_CODE);
			Intent intent = ChooseOfficesActivity_
					.intent(this).get().putExtras(bundle);

			startActivityForResult(intent, OFFICE_CODE);

			break;
		case R.id.et_office_two:
            Bundle bundle_two = new Bundle();
            bundle_two.putString("title", "科室2");
            bundle_two.putInt("pid", -1);
            bundle_two.putInt("type",OFFICE_CODE_TWO);
            Intent intent_two = ChooseOfficesActivity_
                    .intent(this).get().putExtras(bundle_two);

            startActivityForResult(intent_two, OFFICE_CODE_TWO);
			break;
		case R.id.et_office_three:
            Bundle bundle_three = new Bundle();
            bundle_three.putString("title", "科室3");
            bundle_three.putInt("pid", -1);
            bundle_three.putInt("type",OFFICE_CODE_THREE);
            Intent intent_three = ChooseOfficesActivity_
                    .intent(this).get().putExtras(bundle_three);

            startActivityForResult(intent_three, OFFICE_CODE_THREE);
			break;

		}
	}

	//提交完善信息
	private void upload() {
		// Posts the form to the profile-completion endpoint. school and age are re-read from their
		// views here, while the other text fields come from check()'s copies.
		String url = "https://203.0.113.29:7959/api/user/completePatientInfo";
		Tools.print(url);
		RequestParams params = new RequestParams();
		params.setContentEncoding("UTF-8");
		params.put("token", getToken());
		params.put("realname", realname);
		// Any sex text other than 男, including empty, is sent as 0.
		params.put("sex", et_sex.getText().toString().equals("男") ? "1" : "0");
		params.put("school", et_school.getText().toString().trim());
		params.put("age", et_age.getText().toString());
		params.put("birthday", birthday);
		params.put("idcardNo", idcardno);
		params.put("office", officeStr);
        // headUrl is sent only when an image upload finished with a picture URL; otherwise the
        // request omits it.
        if(uploadFile!=null && uploadFile.getPicUrl() != null){
            params.put("headUrl", uploadFile.getPicUrl());
        }
		params.put("token", getToken());
		Tools.print(params);
		HttpUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在修改");
					}

					@Override
					public void onSuccess(int code, Header[] headers,
							byte[] bytes) {
						String info = new String(bytes);
						Tools.print(info);
						UserResult data = Tools.getGson().fromJson(info,
								UserResult.class);
						// Code 0 sets tag and reports success, 40001 calls showExit, and any other
						// code shows the server's message.
						if (data.getCode() == 0) {// 成功
							showMessage("修改成功!");
							tag = true;
						}else if (data.getCode()==40001){
							showExit();
						}
						else {// 失败
							showMessage(data.getMsg());
						}
					}

					@Override
					public void onFailure(int code, Header[] headers,
							byte[] bytes, Throwable throwable) {
						showMessage("请求失败，请重试");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
                        // onFinish runs after either onSuccess or onFailure, so tag decides here
                        // whether to save headUrl to preferences and close. After a failure the
                        // screen stays open for another try.
                        if(tag){
                            if(uploadFile!=null && uploadFile.getPicUrl() != null){
                                editor.putString("headUrl", uploadFile.getPicUrl());
                                editor.commit();
                            }
                            finish();
                        }
					}
				});
	}

	/**
	 * Checks run in order, and only the first problem is shown: empty name, name longer than 8
	 * characters, empty mobile, empty school. For example, a 9-character name with an empty school
	 * shows only the length message. It returns true only when every check passes.
	 */
	private boolean check() {
        boolean flag = false;

        realname = et_realname.getText().toString().trim();
        sexy = et_sex.getText().toString().trim();
        birthday = et_birthday.getText().toString().trim();
        idcardno = et_idcardno.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
        school = et_school.getText().toString().trim();
		if (TextUtils.isEmpty(realname)) {
			showMessage("请填写姓名");
		} else if (realname.length() > 8) {
			showMessage("用户名的长度不能大于8");
        } else if (TextUtils.isEmpty(mobile)) {
            showMessage("请填写手机号");
        } else if (TextUtils.isEmpty(school)) {
            showMessage("请输入学校");
        } else {
            officeStr = et_office.getText().toString();
            flag =true;
        }
        return flag;
	}

	/**
	 * The photo steps are handled only for RESULT_OK, so a cancelled camera, gallery or crop
	 * changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Tools.print("resultCode:" + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ALBUM_REQUEST_CODE: {
                // A gallery pick passes its returned content URI straight to the cropper.
                startPhotoZoom(data.getData());
			}
				break;
			case PHOTOGRAPH_REQUEST_CODE: {
                // The cropper reads the file the camera wrote at fileName.
                startPhotoZoom(Uri.fromFile(new File(fileName)));
			}
				break;
			case PHOTO_CROP://结果
                // The crop returns a small bitmap in the data extra because startPhotoZoom asks
                // for return-data. A missing intent or missing extras is ignored.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        setPic(photo);
                    }
                }
                break;
			default:
			}
		}

		// These blocks compare resultCode with the office codes. Each one copies the returned
		// officeId and name and shows the name in its own view, while all three share officeId and
		// officeStr.
		if(resultCode==OFFICE_CODE){
			Bundle bundle=data.getExtras();
			officeId=bundle.getInt("officeId");
			officeStr = bundle.getString("name");
			et_office.setText(officeStr);
		}
        if(resultCode==OFFICE_CODE_TWO){
            Bundle bundle=data.getExtras();
            officeId=bundle.getInt("officeId");
            officeStr = bundle.getString("name");
            et_office_two.setText(officeStr);
        }
        if(resultCode==OFFICE_CODE_THREE){
            Bundle bundle=data.getExtras();
            officeId=bundle.getInt("officeId");
            officeStr = bundle.getString("name");
            et_office_three.setText(officeStr);
        }

		super.onActivityResult(requestCode, resultCode, data);
	}

    /*
     * 把bitmap保存到本地并上传服务器
     */
    private void setPic(Bitmap photo) {
        // The preview updates at once, before the upload starts, so it still shows the new picture
        // if the upload later fails. Each crop is saved to a new time-named file.
        Bitmap bt = Tools.compressImage(photo);
        iv_headurl.setImageBitmap(bt);
		String updateFilePath = Global.photoPath + System.currentTimeMillis() + ".jpg";
        Tools.bitmapToFile(this, updateFilePath, bt);
        upload(updateFilePath);
    }

    /**
     * Requests a square crop (aspect 500:500, i.e. 1:1) scaled to 100 by 100 pixels, returned as a
     * bitmap in the result.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 500);
        intent.putExtra("aspectY", 500);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY",100);
        // 裁剪结果以bitmap直接返回
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CROP);
    }

    // Upload Image file
    public void upload(final String updateFilePath) {
		// Uploads one file on a background thread. A non-zero result code or any exception makes
		// the task return false, and a retry message is shown after the progress dialog closes.
		Tools.print("https://203.0.113.29:7959/api/image/uploadImage");
        // Cleared first, so a failed upload cannot leave an older picture URL for the profile
        // post.
        uploadFile = null;
		 new AsyncTask<Void, Integer, Boolean>() {
			 @Override
			 protected void onPreExecute() {
				 showProgress("上传图片");
			 }

			 @Override
			 protected Boolean doInBackground(Void... params) {
				 Boolean result = true;
				 try {
					 File[] files = new File[] { new File(updateFilePath), };
					 HttpUtil httpUtil = new HttpUtil();
					 String json = httpUtil.uploadFiles("https://203.0.113.29:7959/api/image/uploadImage",
							 files, getToken());
					 UploadFileResult uploadFileResult = Tools.getGson().fromJson(
							 json, UploadFileResult.class);
					 // Only code 0 stores the returned UploadFile; its picUrl is later sent as
					 // headUrl.
					 if (uploadFileResult.getCode() == 0) {
						 uploadFile = uploadFileResult.getData();
					 } else {
						 result = false;
					 }

				 } catch (Exception e) {
					 result = false;
					 e.printStackTrace();
				 }
				 return result;
			 }

			 @Override
			 protected void onProgressUpdate(Integer... values) {
			 }

			 @Override
			 protected void onPostExecute(Boolean result) {
				 dismissProgress();
				 if (!result) {
					 showMessage("上传图片失败，请重试");
				 }
			 }
		 }.execute();
    }

	/** 获取个人资料 */
	private void getData() {
		// Fetches the profile with the token and fills the form on code 0; 40001 calls showExit,
		// and other codes show the server's message.
		String url = "https://203.0.113.29:7959/api/user/profile";
		Tools.print(url);
		RequestParams params = new RequestParams();
		params.setContentEncoding("UTF-8");
		params.put("token", getToken());
		Tools.print(params);
		HttpUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在获取数据");
					}

					@Override
					public void onSuccess(int code, Header[] headers,
										  byte[] bytes) {
						String info = new String(bytes);
						Tools.print(info);
						ProfileResult data = Tools.getGson().fromJson(info,
								ProfileResult.class);
						if (data.getCode() == 0) {// 成功
                            profile = data.getData();
                            // Loads the head image from its URL into iv_headurl in rounded form.
                            Tools.setImageRound(data.getData().getHeadUrl(), iv_headurl);
                            et_realname.setText(data.getData().getRealname());
							// Sex 1 shows 男 and any other value shows 女.
							et_sex.setText(data.getData().getSex() == 1 ? "男" : "女");
							et_birthday.setText(data.getData().getBirthday());
							et_mobile.setText(data.getData().getMobile());
							et_school.setText(data.getData().getSchool());
							et_idcardno.setText(data.getData().getIdcardNo());
							et_id.setText(data.getData().getUid() + "");
							int ageTemp = data.getData().getAge();
							// An age of 0 or below shows as blank; for example, 0 becomes empty
							// text and 21 becomes "21".
							et_age.setText(ageTemp<=0?"":ageTemp + "");
							et_office.setText(data.getData().getOffice());
						} else if (data.getCode() == 40001) {
							showExit();
						} else {
							showMessage(data.getMsg());
						}
					}

					@Override
					public void onFailure(int code, Header[] headers,
										  byte[] bytes, Throwable throwable) {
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

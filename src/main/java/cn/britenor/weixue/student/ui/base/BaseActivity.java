/*
 * Base screen for the student app. It registers each activity with ScreenManager on create and
 * removes it on destroy, and it reports sessions to the analytics agent on pause and resume. It
 * also offers progress dialogs, toasts and preference access. All instances share one static
 * preferences handle and editor, which every onCreate reopens, so the static putPre works only
 * after some subclass has been created. showExit ends an expired login: it clears the login flag,
 * logs out of chat and shows a system-level dialog whose button sends the user back to the login
 * screen.
 */
package cn.britenor.weixue.student.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.britenor.weixue.library.utils.ScreenManager;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.ui.LoginActivity_;
import cn.britenor.weixue.student.ui.MainActivity;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.utils.Global;
import cn.britenor.weixue.student.utils.Settings;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Static, so every activity reads and writes the same store as Settings, which opens the file
	 * under the same name.
	 */
	protected static SharedPreferences preferences = null;
	protected static SharedPreferences.Editor editor = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		preferences = getSharedPreferences(Settings.preferencesName, MODE_PRIVATE);
		editor = preferences.edit();
		initView();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * Shows the dialog with an empty title.
	 */
	public void showProgress(final String content) {
		showProgress("", content);
	}

	public void showProgress(final String title, final String content) {
		// Only one progress dialog is kept. A visible one is dismissed before the new one replaces
		// the reference, so dismissProgress always acts on the latest.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = ProgressDialog.show(this, title, content);
		// Cancelable, so the back key can close it without waiting for dismissProgress.
		progressDialog.setCancelable(true);
	}

	public void dismissProgress() {
		progressDialog.dismiss();
	}

	public void showMessage(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void httpErrorMessage(Throwable throwable) {
		throwable.printStackTrace();
		showMessage("请求失败，请确认连接网络再尝试");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	public void clearAllActivity(Class cls) {
		ScreenManager.getScreenManager().popAllActivityExceptOne(cls);
	}

	/**
	 * A value of any other type, or null, matches no branch and writes nothing, but the commit
	 * still runs.
	 */
	public static void putPre(String key, Object value) {
		if (value instanceof String) {
			editor.putString(key, String.valueOf(value));
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, Boolean.valueOf(value.toString()));
		} else if (value instanceof Float) {
			editor.putFloat(key, Float.valueOf(value.toString()));
		} else if (value instanceof Integer) {
			editor.putInt(key, Integer.valueOf(value.toString()));
		} else if (value instanceof Long) {
			editor.putLong(key, Long.valueOf(value.toString()));
		}
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	protected int getUid() {
		return preferences.getInt("uid", 0);
	}

	public String getToken() {
		return preferences.getString("token", "");
	}

	protected String getHeadUrl() {
		return preferences.getString("headUrl", "");
	}

	protected String getRealname() {
		return preferences.getString("realname", "");
	}

	public void showExit() {
		// The shared flag stops a second dialog from stacking when several requests report the
		// expired login; it is set here and is not cleared in this class, so later calls do
		// nothing while it stays true.
		if (!Global.exitShowing) {
			Global.exitShowing = true;
			Tools.print("登录过期，请重新登录");
			Global.setIsLogin(false);
			editor.putBoolean("login", false);
			editor.commit();
			EMChatManager emChatManager = EMChatManager.getInstance();
			if (emChatManager != null) {
				emChatManager.logout();
			}
			// Built on the application context, so the window type set below, before show, is what
			// lets it appear outside any activity window.
			AlertDialog alertDialog = new AlertDialog.Builder(getApplicationContext()).setMessage("登录过期，请重新登录").setOnKeyListener(keylistener).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity mainActivity = Global.getMainActivity();
					if (mainActivity != null) {
						// Finishes every tracked activity except the main one, then lets the main
						// activity exit before the login screen opens.
						mainActivity.clearAllActivity(MainActivity_.class);
						mainActivity.exit();
					}
					Intent intent = LoginActivity_.intent(getApplicationContext()).get();
					// NEW_TASK starts the login screen in its own task, and EXCLUDE_FROM_RECENTS
					// keeps it out of the recent-apps list.
					intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}).create();
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.show();
		}
	}

	/**
	 * Consumes the first back press so the dialog cannot be closed with back; repeated key events
	 * pass through unhandled.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent can time each visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

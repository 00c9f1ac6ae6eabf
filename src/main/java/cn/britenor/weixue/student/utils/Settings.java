/*
 * Static key-value store over the same preferences file that BaseActivity opens, with typed
 * getters and setters for the user, city, login flag, registration draft, account and passwords.
 * redSetting must run before any other method, because the others use the static handle and editor
 * it sets. Every setter goes through put, which commits after each key, so setUser commits six
 * times.
 */
package cn.britenor.weixue.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.britenor.weixue.library.entity.City;
import cn.britenor.weixue.library.entity.RegInfo;
import cn.britenor.weixue.library.entity.User;

public class Settings {

	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	private Settings settings = null;
	private Context context;
	/**
	 * Shared with BaseActivity: a uid saved by setUser is what BaseActivity.getUid returns, and
	 * showExit clears the same login key that getLogin reads.
	 */
	public static final String preferencesName = "MOVINGPATIENT";

	private Settings() {

	}

	public static void redSetting(Context context) {
		preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Same dispatch as BaseActivity.putPre. Only String, Boolean, Float, Integer and Long are
	 * stored; anything else, including null, is skipped, though the commit still runs.
	 */
	public static void put(String key, Object value) {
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
		editor.commit();
	}

	public static User getUser() {
		User user = new User();
		// Missing keys give defaults: uid 0, sex -1 and empty strings, so a user that was never
		// saved comes back with uid 0.
		user.setUid(preferences.getInt("uid", 0));
		user.setMobile(preferences.getString("mobile", ""));
		user.setToken(preferences.getString("token", ""));
		user.setRealname(preferences.getString("realname", ""));
		user.setSex(preferences.getInt("sex", -1));
		user.setHeadUrl(preferences.getString("headUrl", ""));
		return user;
	}

	public static void setUser(User user) {
		put("token", user.getToken());
		// A null string matches no branch in put, so the previously stored value for that key
		// stays in place.
		put("headUrl", user.getHeadUrl());
		put("mobile", user.getMobile());
		put("realname", user.getRealname());
		put("sex", user.getSex());
		put("uid", user.getUid());
	}

	public static City getCity() {
		City city = new City();
		city.setCityName(preferences.getString("choose_city", ""));
		city.setCityID(preferences.getInt("choose_city_id", 0));
		return city;
	}

	public static void setCity(City city) {
		put("choose_city", city.getCityName());
		put("choose_city_id", city.getCityID());
	}

	/**
	 * Stored under "password", which is a different key from the "pwd" key used by setPassword.
	 */
	public static void setPwd(String password) {
		put("password", password);
	}

	public static String getPwd() {
		return preferences.getString("password", "");
	}

	public static void setLogin(boolean flag) {
		put("login", flag);
	}

	public static boolean getLogin() {
		return preferences.getBoolean("login", false);
	}

	public static RegInfo getRegInfo() {
		RegInfo regInfo = new RegInfo();
		regInfo.setAcount(preferences.getString("reg_acount", ""));
		regInfo.setPassword(preferences.getString("reg_password", ""));
		regInfo.setRePassword(preferences.getString("reg_repassword", ""));
		return regInfo;
	}

	public static void setRegInfo(RegInfo regInfo) {
		put("reg_acount", regInfo.getAcount());
		put("reg_password", regInfo.getPassword());
		put("reg_repassword", regInfo.getRePassword());
	}

	public static void clearRegInfo() {
		// Writes empty strings instead of removing the keys, so getRegInfo afterwards returns the
		// same empty fields as when nothing was saved.
		put("reg_acount", "");
		put("reg_password", "");
		put("reg_repassword", "");
	}

	public static void setAccount(String account) {
		put("account", account);
	}

	public static String getAccount() {
		return preferences.getString("account", "");
	}

	public static void setPassword(String pwd) {
		put("pwd", pwd);
	}

	public static String getPassword() {
		return preferences.getString("pwd", "");
	}
}

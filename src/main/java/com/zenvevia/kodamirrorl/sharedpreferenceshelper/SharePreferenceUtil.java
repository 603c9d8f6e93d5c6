package com.zenvevia.kodamirrorl.sharedpreferenceshelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps single string settings, such as the default device address, in the app's private
 * SharedPreferences; unlike SharedPreferencesHelper, a missing key yields the caller's default.
 */
public class SharePreferenceUtil {

	private static final String SharedPreferenceFileName = "share_data";

	private static SharePreferenceUtil instance;

	private final SharedPreferences sp;

	private SharePreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SharedPreferenceFileName,
				Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}

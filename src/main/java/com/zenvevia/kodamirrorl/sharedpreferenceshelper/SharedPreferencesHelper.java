/*
 * Static wrappers that read and write typed values in one preferences file named setData, opened
 * with whatever mode the caller passes. Each setter and remover uses its own editor and commit, so
 * the write is finished when the call returns and the next getter sees it. Getters fall back to
 * fixed defaults when a key is absent: an empty string, 0 for long, 10 for getInt, 1000 for
 * getInt_ and false for boolean.
 */
package com.zenvevia.kodamirrorl.sharedpreferenceshelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储，所有数据保存在 setData 文件中
 */
public class SharedPreferencesHelper {

    private static final String TAG = SharedPreferencesHelper.class.getSimpleName();

    /**
     * Every method uses this one name, so all keys share one file and any clear wipes them all.
     */
    private static final String SharedPreferenceFileName = "setData";

    /**
     * 清除数据
     *
     * @param mContext
     * @param mode
     */
    public static void dox_clear(Context mContext, int mode,String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the file, not just the one passed in.
        editor.clear();
        editor.commit();
    }

    public static void setString(Context mContext, int mode,String key, String value) {

        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit persists before returning, unlike apply.
        editor.commit();
    }

    public static String getString(Context mContext, int mode,String key) {
        // A missing key yields an empty string, so an absent key and a stored empty string look
        // the same.
        String value = mContext.getSharedPreferences(SharedPreferenceFileName, mode).getString(key, "");
        return value;
    }
    public static void setLong(Context mContext, int mode, String key,long value) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public static long getLong(Context mContext, int mode, String key) {
        // An absent key returns 0.
        long value = mContext.getSharedPreferences(SharedPreferenceFileName, mode).getLong(key, 0);
        return value;
    }
    public static void setInt(Context mContext, int mode, String key,int value) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static int getInt(Context mContext, int mode, String key) {
        // An absent key returns 10, not 0, so a stored 10 is indistinguishable from no value.
        int value = mContext.getSharedPreferences(SharedPreferenceFileName, mode).getInt(key, 10);
        return value;
    }
    public static void setBoolean(Context mContext, int mode, String key,boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }
    public static boolean getBoolean(Context mContext, int mode, String key) {
        // An absent key returns false.
        boolean value = mContext.getSharedPreferences(SharedPreferenceFileName, mode).getBoolean(key, false);
        return value;
    }
    public static boolean getBoolean(Context mContext, int mode, String key,boolean defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        // The caller picks the default here instead of the fixed false.
        boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }


    /**
     * 删除全部数据
     *
     * @param context
     */
    public static void delAllData(Context context, int modePrivate) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferenceFileName, modePrivate);
        // Chained clear and commit empty the whole setData file.
        settings.edit().clear().commit();
    }
    /**
     * 删除一条数据
     *
     * @param context
     */
    public static void removeShareKey(Context context, int modePrivate,String key) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferenceFileName, modePrivate);
        // After removal, getters return their defaults for this key; for example, getInt gives 10.
        settings.edit().remove(key).commit();
    }




    public static void setInt_(Context mContext, int mode, String key,int value) {
        SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceFileName, mode);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the same keys as setInt, so the two share values.
        editor.putInt(key, value);
        editor.commit();
    }
    public static int getInt_(Context mContext, int mode, String key) {
        // Same storage as getInt with only the default differing: an absent key gives 1000 here
        // but 10 from getInt.
        int value = mContext.getSharedPreferences(SharedPreferenceFileName, mode).getInt(key, 1000);
        return value;
    }

}

package com.zenvevia.kodamirror.appdownload;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the installed app's version name, which MainActivity compares with the server's.
 */
public class Appversion {

	public static String getAppInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

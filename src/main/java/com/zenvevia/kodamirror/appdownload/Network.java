/*
 * Reports whether any network known to the device is in the CONNECTED state, by asking the
 * ConnectivityManager of the activity's application context.
 */
package com.zenvevia.kodamirror.appdownload;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	
	public static boolean isNetworkAvailable(Activity Activity) {
	    Context context = Activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // With no connectivity service there is nothing to query, so the answer is no connection.
	    if (connectivityManager == null) {
	        return false;
	    } else {
	        // 获取NetworkInfo对象
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

	        if (networkInfo != null && networkInfo.length > 0) {
	            // Stops at the first connected entry, and each entry checked up to then has its
	            // state and type printed to standard output.
	            for (int i = 0; i < networkInfo.length; i++) {
					
	                System.out.println(i + "===状态===" + networkInfo[i].getState());
	                System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
	                // 判断当前网络状态是否为连接状态
	                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    // Reached when the array is null or empty, or when no entry is connected.
	    return false;
	}	
}

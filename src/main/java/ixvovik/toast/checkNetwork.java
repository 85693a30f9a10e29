/*
 * Reports the active network as NET_NONE, NET_MOBILE or NET_WIFI.
 */
package ixvovik.toast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class checkNetwork {
	/**
	 * 表示没有网络
	 */
	public static final int NET_NONE = 0;
	/**
	 * 表示网络类型是MOBLE
	 */
	public static final int NET_MOBILE = 1;
	/**
	 * 表示网络类型是WIFI
	 */
	public static final int NET_WIFI = 2;

	/**
	 * 返回当前的网络状态
	 * @param context
	 * @return int  对应本类中的三个常量
	 */
	public static int getNetworkState(Context context) {
		// The starting value is also the fallback: if the lookup throws, or the network is another
		// type such as ethernet, the result is NET_MOBILE (1). Only a null active network gives
		// NET_NONE.
		int stateCode = NET_MOBILE;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni == null) {
				stateCode = NET_NONE;
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				stateCode = NET_MOBILE;
			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				stateCode = NET_WIFI;

			}
		} catch (Exception e) {
		}
			return stateCode;
		}
}

/*
 * Static checks of device state, each read from a system service or Environment at call time: an
 * active connected network, mounted external storage, a running service with a given class name,
 * and whether the calling activity is its task's root.
 */
package tv.jaltetor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.List;

public class AndroidSystemStatus {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			// Compares full class names; the first match returns.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True while another screen of the app lies below the caller in its task, so finishing the
	 * caller does not leave the app.
	 */
	public static boolean isActivityRunning(Context context) {
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		return !((Activity) context).isTaskRoot();
	}
}

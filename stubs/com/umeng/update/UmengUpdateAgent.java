// Stand-in for the Umeng update SDK's UmengUpdateAgent, not the real SDK: there is no update
// server, so every check answers "no update" (status 1) and no update dialog is ever shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;

	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sUpdateListener;

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}

	public static void setUpdateAutoPopup(boolean updateAutoPopup) {
		sUpdateAutoPopup = updateAutoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void update(Context context) {
		if (sUpdateListener != null) {
			sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
	}
}

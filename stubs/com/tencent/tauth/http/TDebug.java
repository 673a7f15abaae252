// Stand-in for the QQ open SDK's TDebug, not the real SDK: msg shows the text as a toast.
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {
	public static void msg(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

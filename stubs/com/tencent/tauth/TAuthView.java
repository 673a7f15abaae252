// Stand-in for the QQ open SDK's sign-in page (com.tencent.tauth.TAuthView), not the real SDK:
// no QQ page is shown and nothing is sent anywhere. It answers at once as a finished sign-in would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class TAuthView extends Activity {

	/** The broadcast the app listens for after a QQ sign-in. */
	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The token is made from the sign-in's input: the same app id and scope give the same token.
		String input = getIntent().getStringExtra("client_id") + "|" + getIntent().getStringExtra("scope");
		String accessToken = UUID.nameUUIDFromBytes(input.getBytes()).toString().replace("-", "");

		Intent intent = new Intent(AUTH_BROADCAST);
		intent.putExtra("access_token", accessToken);
		intent.putExtra("expires_in", "7776000");
		sendBroadcast(intent);
		finish();
	}
}

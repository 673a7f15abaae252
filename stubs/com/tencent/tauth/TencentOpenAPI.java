// Stand-in for the QQ open SDK's TencentOpenAPI, not the real SDK: the openid is derived from the
// access token here (one token always gives the same openid) instead of being asked from QQ.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.UUID;

public class TencentOpenAPI {

	/** Answers through callback on a background thread, as the network SDK does. */
	public static void openid(final String accessToken, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || accessToken.length() == 0) {
					callback.onFail(-1, "access token empty");
				} else {
					String openid = UUID.nameUUIDFromBytes(("openid|" + accessToken).getBytes())
							.toString().replace("-", "").toUpperCase();
					callback.onSuccess(new OpenId(openid));
				}
			}
		}).start();
	}
}

// Stand-in for the QQ open SDK's OpenId bean (com.tencent.tauth.bean.OpenId), not the real SDK.
package com.tencent.tauth.bean;

public class OpenId {
	private String mOpenId;

	public OpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}

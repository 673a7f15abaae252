// Stand-in for the QQ open SDK's callback interface (com.tencent.tauth.http.Callback), not the real SDK.
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object result);

	void onFail(int ret, String msg);
}

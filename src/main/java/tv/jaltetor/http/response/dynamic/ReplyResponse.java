/*
 * Binds an HttpData as the entity that BaseHttpResponse.parseResponse fills, exposing it through
 * getHttpData.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.HttpData;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ReplyResponse extends BaseHttpResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private HttpData mHttpData = new HttpData();

	public ReplyResponse(Context context) {
		super(context);
		mBaseEntity = mHttpData;
	}

	public HttpData getHttpData() {
		return mHttpData;
	}
	

}

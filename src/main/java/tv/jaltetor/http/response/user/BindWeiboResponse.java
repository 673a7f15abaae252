/*
 * Response for binding a Weibo account: a new Provider becomes the base class's mBaseEntity, and
 * getProvider returns that same object. The weibo type passed in is kept unchanged for the caller
 * to read back.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.http.response.BaseHttpResponse;

public class BindWeiboResponse extends BaseHttpResponse implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private String mWeiboType;
	private Provider mProvider;

	public BindWeiboResponse(Context context, String weiboType) {
		super(context);
		this.mProvider = new Provider();
		super.mBaseEntity = this.mProvider;
		this.mWeiboType = weiboType;
	}

	public String getWeiboType() {
		return this.mWeiboType;
	}

	public Provider getProvider() {
		return this.mProvider;
	}

}

/*
 * Login response that also records the weibo type; it inherits the User entity setup from
 * LoginResponse's constructor and keeps the type final.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

public class WeiboLoginResponse extends LoginResponse implements Serializable {

	
	private static final long serialVersionUID = 1L;

	private final String mWeiboType;

	public WeiboLoginResponse(Context context, String weiboType) {
		super(context);
		this.mWeiboType = weiboType;
	}

	public String getWeiboType() {
		return this.mWeiboType;
	}

}

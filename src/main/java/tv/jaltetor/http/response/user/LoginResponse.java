/*
 * Response for a login request; its User is created here and set as the base class's mBaseEntity,
 * and WeiboLoginResponse reuses this setup through super.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.BaseHttpResponse;

public class LoginResponse extends BaseHttpResponse implements Serializable {


	private static final long serialVersionUID = 1L;

	private User mUser;

	public LoginResponse(Context context) {
		super(context);
		this.mUser = new User();
		super.mBaseEntity = this.mUser;
	}

	public User getUser() {
		return this.mUser;
	}

}

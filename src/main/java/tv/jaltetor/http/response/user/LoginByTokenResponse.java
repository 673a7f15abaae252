/*
 * Response for a token login: it installs a new User as the base class's mBaseEntity and keeps the
 * caller's isService flag, which setService may change later. getUser returns the shared User.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.BaseHttpResponse;

public class LoginByTokenResponse extends BaseHttpResponse implements
		Serializable {

	public LoginByTokenResponse(Context context, boolean isService) {
		super(context);
		this.mUser = new User();
		this.mService = isService;
		super.mBaseEntity = this.mUser;
	}

	private static final long serialVersionUID = 1L;
	private User mUser;
	private boolean mService;

	public boolean isService() {
		return this.mService;
	}

	public void setService(boolean isService) {
		this.mService = isService;
	}

	public User getUser() {
		return this.mUser;
	}

}

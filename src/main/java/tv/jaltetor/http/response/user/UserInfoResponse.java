/*
 * Response for user information; a new User is set as the base class's mBaseEntity, and getUser
 * returns that same shared object.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.BaseHttpResponse;

public class UserInfoResponse extends BaseHttpResponse implements Serializable {


	private static final long serialVersionUID = 1L;

	private User mUser;

	public UserInfoResponse(Context context) {
		super(context);
		this.mUser = new User();
		super.mBaseEntity = this.mUser;
	}

	public User getUser() {
		return this.mUser;
	}

}

/*
 * Response for a user's home information: a final UserInfor is created and installed as the base
 * class's mBaseEntity, and the requested user id is stored separately. setUserId can change the id
 * but never the entity reference.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.UserInfor;
import tv.jaltetor.http.response.BaseHttpResponse;

public class UserHomeInforResponse extends BaseHttpResponse implements
		Serializable {


	private static final long serialVersionUID = 1L;

	private long mUserId;

	private final UserInfor mUser;

	public UserHomeInforResponse(Context context, long userId) {
		super(context);
		this.mUser = new UserInfor();
		super.mBaseEntity = this.mUser;
		this.mUserId = userId;
	}

	public long getUserId() {
		return this.mUserId;
	}

	public void setUserId(long userId) {
		this.mUserId = userId;
	}

	public UserInfor getUser() {
		return this.mUser;
	}

}

/*
 * Response for an avatar update; a new User is installed as the base class's mBaseEntity, so
 * getUser returns the same object the base class holds.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.BaseHttpResponse;

public class UpdateAvatarResponse extends BaseHttpResponse implements
		Serializable {

	public UpdateAvatarResponse(Context context) {
		super(context);
		this.mUser = new User();
		super.mBaseEntity = this.mUser;
	}

	private static final long serialVersionUID = 1L;
	private User mUser;

	public User getUser() {
		return this.mUser;
	}

}

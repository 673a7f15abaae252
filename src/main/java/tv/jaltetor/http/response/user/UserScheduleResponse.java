/*
 * Response for a user's schedule: the UserSchedule entity, shared with the base class through
 * mBaseEntity, and the user id are both final references. They therefore stay exactly as the
 * constructor set them.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.UserSchedule;
import tv.jaltetor.http.response.BaseHttpResponse;

public class UserScheduleResponse extends BaseHttpResponse implements
		Serializable {


	private static final long serialVersionUID = 1L;

	private final long mUserId;

	private final UserSchedule mUserSchedule;

	public UserScheduleResponse(Context context, long userId) {
		super(context);
		this.mUserSchedule = new UserSchedule();
		super.mBaseEntity = this.mUserSchedule;
		this.mUserId = userId;
	}

	public UserSchedule getUserSchedule() {
		return this.mUserSchedule;
	}

	public long getUserId() {
		return this.mUserId;
	}

}

/*
 * Response for user settings: it creates a UserSetting, installs it as the base class's
 * mBaseEntity, and keeps a mutable isService flag from the caller. getUserSetting returns the
 * shared entity, while setService changes only the flag.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.UserSetting;
import tv.jaltetor.http.response.BaseHttpResponse;

public class UserSettingResponse extends BaseHttpResponse implements
		Serializable {


	private static final long serialVersionUID = 1L;

	private boolean mService;

	private UserSetting mUserSetting;

	public UserSettingResponse(Context context, boolean isService) {
		super(context);
		this.mUserSetting = new UserSetting();
		this.mService = isService;
		super.mBaseEntity = this.mUserSetting;
	}

	public boolean isService() {
		return this.mService;
	}

	public void setService(boolean isService) {
		this.mService = isService;
	}

	public UserSetting getUserSetting() {
		return this.mUserSetting;
	}
}

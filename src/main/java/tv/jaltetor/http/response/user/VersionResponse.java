/*
 * Response for a version query; a new Version object is created and set as the base class's
 * mBaseEntity, and getVersion returns that same instance.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.Version;
import tv.jaltetor.http.response.BaseHttpResponse;

public class VersionResponse extends BaseHttpResponse implements Serializable {

	
	private static final long serialVersionUID = 1L;

	private Version mVersion;

	public VersionResponse(Context context) {
		super(context);
		this.mVersion = new Version();
		super.mBaseEntity = this.mVersion;
	}

	public Version getVersion() {
		return this.mVersion;
	}
}

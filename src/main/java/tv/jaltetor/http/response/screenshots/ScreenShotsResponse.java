/*
 * Response for a screenshot list request: the constructor creates an empty ScreenShotsList, shares
 * it with the base class through mBaseEntity, and records the caller's update mode so consumers
 * can tell how to apply the list.
 */
package tv.jaltetor.http.response.screenshots;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.screenshots.ScreenShotsList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ScreenShotsResponse extends BaseHttpResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values a caller may pass as type; the constructor stores any int without checking it against
	 * these.
	 */
	public static final int TYPE_LATEST = 1;

	public static final int TYPE_LASEST_SMALL = 2;

	public static final int TYPE_SPECIFIC_SMALL = 3;

	// 截屏信息列表
	private ScreenShotsList mScreenShotsList;

	// 更新方式
	private int mType;

	public ScreenShotsResponse(Context context, int type) {
		super(context);
		this.mScreenShotsList = new ScreenShotsList();
		super.mBaseEntity = this.mScreenShotsList;
		this.mType = type;
	}

	public ScreenShotsList getScreenShotsList() {
		return this.mScreenShotsList;
	}

	public int getType() {
		return this.mType;
	}
}

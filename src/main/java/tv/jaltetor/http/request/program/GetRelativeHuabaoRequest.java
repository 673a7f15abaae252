/*
 * Builds a GET request for the slideshows related to one schedule.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目详情下方滑动图片获取.
 * */
public class GetRelativeHuabaoRequest extends BaseHttpRequest{

	private static final String URL = "/schedules/:id/related_slideshows";

	public GetRelativeHuabaoRequest(String id) {
		// String.replace inserts the id literally; a null id throws NullPointerException.
		this.mUrl = URL.replace(":id", id);
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}

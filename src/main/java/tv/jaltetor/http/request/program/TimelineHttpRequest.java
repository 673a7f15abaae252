/*
 * Builds a GET request for one schedule's timeline, on a host set on this instance.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 获取时间线数据请求.
 * */
public class TimelineHttpRequest extends BaseHttpRequest{
	
	private static final String URL = "/schedules/:id/get_timeline";
	
	public TimelineHttpRequest(long id){
		this.mHostAddress = "http://tvapp.example/api/v2";
		
		this.mUrl = URL;
		// Id 9 gives /schedules/9/get_timeline.
		this.mUrl = this.mUrl.replaceAll(":id", String.valueOf(id));
		
		this.mRequestMethod = REQUEST_METHOD_GET;
	}

}

/*
 * Builds a GET request for one channel's programs on a given date.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 根据channel id来查询.
 * */
public class ProgramByChannelHttpRequest extends BaseHttpRequest {
	private static final String URL = "/epg/channel/";
	
	public ProgramByChannelHttpRequest(long channelId, String date){
		// Channel 5 gives /epg/channel/5/detail?date= followed by the date text as given.
		this.mUrl = URL + channelId + "/detail?date="+date;
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
	
}

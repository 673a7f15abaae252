/*
 * Builds a GET request to the banner path with no parameters and no user token.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目单上方广告
 * */
public class AdsHttpRequest extends BaseHttpRequest {
	private static final String URL = "/epg/banner";
	
	public AdsHttpRequest(){
		this.mUrl = URL;
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}

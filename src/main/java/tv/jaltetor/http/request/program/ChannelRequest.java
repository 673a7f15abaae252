/*
 * Builds a GET request for the channel header list, reading province and city ids from
 * SharePreferenceManager through the given Context.
 */
package tv.jaltetor.http.request.program;

import android.content.Context;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.SharePreferenceManager;

/**
 * 节目单上方频道,头部
 * */
public class ChannelRequest extends BaseHttpRequest {
	private static final String KEY_LP = "lp";
	private static final String KEY_LC = "lc";
	
	private static final String URL_CHANNELS = "/epg/channels";

	public ChannelRequest(Context context){
		this.mUrl = URL_CHANNELS;
		
		String lp = SharePreferenceManager.getCurrentProvinceId(context);
		String lc = SharePreferenceManager.getCurrentCityId(context);
		
		// Both keys are always put, whatever the stored city id is, unlike AllProgramHttpRequest,
		// which drops an empty city.
		this.mParams.put(KEY_LP, lp);
		this.mParams.put(KEY_LC, lc);
		
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}

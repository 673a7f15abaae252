/*
 * Builds a GET request for the mini program guide, sending only the GlobalManager user token.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 星级搜索 - 获取 "搜索范围内近期将上映的影视剧"
 */
public class InvitationProgramsRequest extends BaseHttpRequest{

	private static final String KEY_TOKEN = "user_credentials";

	private static final String URL_INVITATION_PROGRAM = "/epg/miniepg";

	public InvitationProgramsRequest() {
		GlobalManager globalManager = GlobalManager.getInstance();

		this.mUrl = URL_INVITATION_PROGRAM;
		// Appending an empty string turns a null token into the text "null" rather than a null map
		// value.
		this.mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}

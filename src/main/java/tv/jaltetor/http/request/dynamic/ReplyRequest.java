/*
 * Builds a POST to "/feeds/:id/snap_reply" that sends content for the feed with this id, together
 * with the user token.
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class ReplyRequest extends BaseHttpRequest {
	private final static String URL_REPLY = "/feeds/:id/snap_reply";
	private final static String KEY_TOKEN = "user_credentials";
	private final static String KEY_CONTENT = "content";
	private final static String KEY_ID = ":id";

	public ReplyRequest(long id, String content) {
		mUrl = URL_REPLY.replaceAll(KEY_ID, id + "");
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		// content is stored as given. A null content becomes a null map value, whereas a null
		// token becomes the text "null".
		mParams.put(KEY_CONTENT, content);
		mRequestMethod = REQUEST_METHOD_POST;
	}
}

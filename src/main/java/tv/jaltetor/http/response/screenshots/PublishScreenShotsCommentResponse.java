/*
 * Response for publishing a screenshot comment; it adds no entity or fields, so mBaseEntity is
 * left as BaseHttpResponse sets it.
 */
package tv.jaltetor.http.response.screenshots;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

public class PublishScreenShotsCommentResponse extends BaseHttpResponse implements Serializable {


	private static final long serialVersionUID = 1L;

	public PublishScreenShotsCommentResponse(Context context) {
		super(context);
	}

}

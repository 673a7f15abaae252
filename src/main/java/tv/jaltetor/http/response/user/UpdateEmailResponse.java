/*
 * Response for an email update; it defines no entity and relies entirely on BaseHttpResponse.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

public class UpdateEmailResponse extends BaseHttpResponse implements
		Serializable {

	public UpdateEmailResponse(Context context) {
		super(context);
	}

	private static final long serialVersionUID = 1L;

}

/*
 * Response for a signature update; it only forwards the context, leaving mBaseEntity as the base
 * class sets it.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

public class UpdateSignatureResponse extends BaseHttpResponse implements
		Serializable {


	private static final long serialVersionUID = 1L;

	public UpdateSignatureResponse(Context context) {
		super(context);
	}

}

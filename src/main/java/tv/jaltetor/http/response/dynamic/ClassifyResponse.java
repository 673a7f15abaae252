/*
 * Binds a ClassifyList as the entity that BaseHttpResponse.parseResponse fills, and returns the
 * first flag passed to the constructor unchanged.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.ClassifyList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ClassifyResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private ClassifyList mClassifyList = new ClassifyList();
	private boolean mFirst;

	public ClassifyResponse(Context context, boolean first) {
		super(context);
		mFirst = first;
		// Set in the body because field initializers run only after super() returns.
		mBaseEntity = mClassifyList;
	}

	public ClassifyList getClassifyList() {
		return mClassifyList;
	}

	public boolean isFirst() {
		return mFirst;
	}
}

/*
 * Parses a JSON server reply into an error id, an error message and a count shared by every
 * response, then hands the same string to a subclass-supplied BaseEntity for the payload.
 * Subclasses assign mBaseEntity in their constructors, and callers then call parseResponse and
 * read the getters. An unparseable reply or payload sets error id 4 with a localized message. A
 * failing status or report sets error id 3 but still lets the payload parse.
 */
package tv.jaltetor.http.response;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.http.response.user.WeiboLoginResponse;

public abstract class BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mErrorId = 0;
	private boolean mIsCancelled;
	private String mErrorMessage = "";
	private long mCount = 0L;

	private static final String JSON_KEY_STATUS = "status";
	private static final String JSON_KEY_REPORT = "report";
	private static final String JSON_KEY_MSG = "msg";
	private static final String JSON_KEY_MESSAGE = "message";
	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_COUNT = "count";

	/**
	 * Resolved once at construction, so parsing needs no Context.
	 */
	private final String mErrorServiceDataError;
	/**
	 * Left null by this class; when it stays null, parseResponse reads only the common fields.
	 */
	protected BaseEntity mBaseEntity;

	public BaseHttpResponse(Context context) {
		mErrorServiceDataError = context.getString(R.string.service_data_exception);
	}

	/**
	 * The entity receives the whole reply rather than the data object, so it must locate its own
	 * fields.
	 */
	public void parseResponse(String jsonString) {
		if (!parseCommonInfo(jsonString)) {
			mErrorId = 4;
			mErrorMessage = mErrorServiceDataError;
		} else if (mBaseEntity != null) {
			try {
				mBaseEntity.parseJsonString(jsonString);
			} catch (JSONException e) {
				mErrorId = 4;
				mErrorMessage = mErrorServiceDataError;
			}
		}
	}

	private boolean parseCommonInfo(String jsonString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			// A non-null status wins and report is then ignored; for example "OK" passes because
			// it is lowercased, while "1" sets error id 3.
			if (!jsonObject.isNull(JSON_KEY_STATUS)) {
				if (this instanceof WeiboLoginResponse) {
					// Weibo login treats status 0 and 1 as success
					if (jsonObject.optLong(JSON_KEY_STATUS) != 1L && jsonObject.optLong(JSON_KEY_STATUS) != 0L) {
						mErrorId = 3;
					}
				} else {
					if (!jsonObject.optString(JSON_KEY_STATUS).equals("0")
							&& !jsonObject.optString(JSON_KEY_STATUS).toLowerCase().equals("ok")) {
						mErrorId = 3;
					}
				}
			} else if (!jsonObject.isNull(JSON_KEY_REPORT)) {
				// getInt throws on a non-numeric report, which makes this method return false.
				if (jsonObject.getInt(JSON_KEY_REPORT) != 0) {
					mErrorId = 3;
				}
			}

			// With neither key present, the message keeps its earlier value, initially empty.
			if (!jsonObject.isNull(JSON_KEY_MSG)) {
				mErrorMessage = jsonObject.optString(JSON_KEY_MSG);
			} else if (!jsonObject.isNull(JSON_KEY_MESSAGE)) {
				mErrorMessage = jsonObject.optString(JSON_KEY_MESSAGE);
			}

			// Only an object-valued data is read; an array or string there leaves mCount
			// unchanged.
			if (!jsonObject.isNull(JSON_KEY_DATA)) {
				jsonObject = jsonObject.optJSONObject(JSON_KEY_DATA);
				if (jsonObject != null) {
					if (!jsonObject.isNull(JSON_KEY_COUNT)) {
						mCount = jsonObject.optLong(JSON_KEY_COUNT);
					}
				}
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getErrorId() {
		return mErrorId;
	}

	public void setErrorId(int errorId) {
		mErrorId = errorId;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public boolean isCancelled() {
		return mIsCancelled;
	}

	public void setCancelled(boolean isCancelled) {
		mIsCancelled = isCancelled;
	}

	public long getCount() {
		return mCount;
	}

	public void setCount(long count) {
		mCount = count;
	}

}

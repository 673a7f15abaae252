/*
 * Performs one HTTP request on a worker thread and reports the outcome by broadcast.
 * taskExecuteCode checks connectivity, then builds a BaseHttpClient and keeps the response string,
 * or records an error id and localized message on failure; abortRequest on the client runs
 * afterwards either way. On completion the error state goes into the caller's response object,
 * which parses the body only when no error occurred, and the object is sent as an extra of
 * ACTION_HTTP_FINISHED. On cancel it is flagged cancelled and sent the same way.
 */
package tv.jaltetor.asynctask;

import android.content.Context;
import android.content.Intent;

import tv.jaltetor.R;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.util.AndroidSystemStatus;

public class BaseHttpAsyncTask extends BaseAsyncTask {

	private Context mContext;
	private BaseHttpRequest mBaseHttpRequest;
	private BaseHttpResponse mBaseHttpResponse;

	/**
	 * Volatile so that cancel(), called from another thread, sees the client created in
	 * doHttpRequest.
	 */
	private volatile BaseHttpClient mHttpClient;
	private String mHttpResponse;

	public BaseHttpAsyncTask(Context context, BaseHttpRequest baseHttpRequest,
		BaseHttpResponse baseHttpResponse) {
		mContext = context;
		mBaseHttpRequest = baseHttpRequest;
		mBaseHttpResponse = baseHttpResponse;
	}

	public String getHttpResponse() {
		return mHttpResponse;
	}

	@Override
	protected void taskExecuteCode() {
		if (mContext != null && !AndroidSystemStatus.isNetworkAvailable(mContext)) {
			mErrorId = ERROR_UNAVAILABLE_NETWORK;
			mErrorMessage = mContext.getString(R.string.unavailable_network);
		} else {
			try {
				doHttpRequest();
			} catch (Exception e) {
				e.printStackTrace();

				mErrorId = ERROR_SERVICE_EXCEPTION;
				mErrorMessage = mContext.getString(R.string.service_exception);
			} finally {
				if (mHttpClient != null) {
					mHttpClient.abortRequest();
				}
			}
		}
	}

	private void doHttpRequest() throws Exception {
		mHttpClient = new BaseHttpClient(mBaseHttpRequest);
		mHttpResponse = mHttpClient.doHTTPRequestAskString();
	}

	@Override
	protected void onTaskCompleted() {
		super.onTaskCompleted();

		mBaseHttpResponse.setErrorId(mErrorId);
		mBaseHttpResponse.setErrorMessage(mErrorMessage);
		if (mErrorId == ERROR_NONE) {
			mBaseHttpResponse.parseResponse(mHttpResponse);
		}

		sendBroadcast();
	}
	
	@Override
	protected void onTaskCancelled() {
		super.onTaskCancelled();

		mBaseHttpResponse.setCancelled(true);
		sendBroadcast();
	}
	
	private void sendBroadcast() {
		Intent intent = new Intent(BroadcastReceiveManager.ACTION_HTTP_FINISHED);
		intent.putExtra(BroadcastReceiveManager.EXTRA_HTTP_FINISHED, mBaseHttpResponse);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void cancel() {
		super.cancel();
		// The client is null if cancel comes before doHttpRequest; exceptions from its cancel are
		// swallowed, since super.cancel() has already set the flag and interrupted the thread.
		try {
			if (mHttpClient != null) {
				mHttpClient.cancel();
			}
		} catch (Exception e) {
			
		}
	}
}

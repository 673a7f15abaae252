/*
 * Splash screen that makes sure the global manager exists, starts the background service if it is
 * not running, then checks any stored token before moving on. With a token, it sends a token login
 * and stores the returned user on success. Either way, or at once when there is no token, a
 * forward message is queued with a 500 ms delay. forward opens the help screen on first use and
 * the home screen otherwise, then finishes.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.user.LoginByTokenRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.service.MyService;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.StringUtil;

public class LoadingActivity extends BaseActivity {
	
	private static final int MSG_FORWARD = 1;
	private static final int DELAY_TIME = 500;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager==null) {
			// Only when no instance exists is one created with this context and given the token
			// saved in preferences, so checkTokenEffective can read it next.
			globalManager = GlobalManager.getInstance(this);
			String token = SharePreferenceManager.getUserToken(this);
			globalManager.setUserToken(token);
		}
		
		startService();
		checkTokenEffective();
	};
	
	@Override
	public void onBackPressed() {
		// Drops a pending forward so that backing out does not launch the next screen afterwards.
		mHandler.removeMessages(MSG_FORWARD);
		super.onBackPressed();
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		if (baseHttpResponse instanceof LoginByTokenResponse) {
			LoginByTokenResponse loginByTokenResponse = (LoginByTokenResponse) baseHttpResponse;
			
			// Responses with isService set are skipped. The request below builds its response with
			// false as the second argument.
			if (!loginByTokenResponse.isService()) {
				if (loginByTokenResponse.getErrorId()==0) {
					GlobalManager globalManager = GlobalManager.getInstance();
					User account = loginByTokenResponse.getUser();
					globalManager.setAccount(account);
			    }
			    
			    // Forwarding happens even when the token login fails, only without an account set.
			    mHandler.sendEmptyMessageDelayed(MSG_FORWARD, DELAY_TIME);
			}
		}
	}
	
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FORWARD:
				forward();
				break;

			default:
				break;
			}
		}

	};
	
	private void checkTokenEffective() {
		GlobalManager globalManager = GlobalManager.getInstance();
		String token = globalManager.getUserToken();
		if (!StringUtil.isEmpty(token)) {
			LoginByTokenRequest request = new LoginByTokenRequest();
			LoginByTokenResponse response = new LoginByTokenResponse(this, false);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
			task.start();
		}else {
			mHandler.sendEmptyMessageDelayed(MSG_FORWARD, DELAY_TIME);
		}
	}
	
	private void startService() {
		boolean isServiceRunning = AndroidSystemStatus.isServiceRunning(this, MyService.class.getName());
		if (!isServiceRunning) {
			Intent intentService = new Intent(this, MyService.class);
			startService(intentService);
		}
	}
	
	private void forward() {
		Intent intent = new Intent();
		if (SharePreferenceManager.isFirstUseApp(this)) {
			intent = new Intent(this, HelpActivity.class);
		} else {
			intent.setClass(this, HomeActivity.class);
		}

		startActivity(intent);
		finish();
	}
}

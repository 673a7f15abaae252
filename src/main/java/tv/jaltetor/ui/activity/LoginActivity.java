/*
 * Login screen with account-and-password login plus ways into registration, password recovery,
 * Sina and QQ login. A password login sends one request at a time, guarded by mIsLogining. Its
 * reply in notifyHttpFinished stores the returned user in the global manager, saves the token to
 * preferences, sets RESULT_OK and closes the screen. Successful token-login and account-activation
 * replies also close it. Closing by the back key, the back control or a successful password login
 * plays the up-to-down animation.
 */
package tv.jaltetor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.tauth.TAuthView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.user.LoginRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseWeiboActivity;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class LoginActivity extends BaseWeiboActivity {
	
	/**
	 * True from the moment a password login is sent until its reply arrives, so repeated taps do
	 * not send duplicate requests.
	 */
	private boolean mIsLogining;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		animationUpToDown();
	}
	
	private void initViews() {
		View view = findViewById(R.id.btn_back);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.btn_login);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_register);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_qq);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_sina);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.tv_forget_password);
		view.setOnClickListener(mOnClickListener);
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof LoginResponse) {
			// Reset before the error check so the user can retry after a failed login.
			mIsLogining = false;
            dismissProgressDialog();
           LoginResponse loginResponse = (LoginResponse) baseHttpResponse;
           if (loginResponse.getErrorId()==0) {
           	     GlobalManager globalManager = GlobalManager.getInstance();
				 User account = loginResponse.getUser();
				 globalManager.setAccount(account);
				 
				 InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				 
				 // Saved so a later start can read it back through
				 // SharePreferenceManager.getUserToken and log in by token.
				 SharePreferenceManager.setUserToken(mBaseActivity, account.getToken());
				 
				 setResult(Activity.RESULT_OK);
				 
				 finish();
				 animationUpToDown();
           }else {
        	    AndroidViewUtil.showToast(this, loginResponse.getErrorMessage());
           }
		}
		
		// No request for these two response types is started in this class. On success they only
		// close the screen, with no result and no animation.
		if (baseHttpResponse instanceof LoginByTokenResponse) {
			LoginByTokenResponse loginByTokenResponse = (LoginByTokenResponse) baseHttpResponse;
			if (loginByTokenResponse.getErrorId()==0) {
            	finish();
            }
		}
		
		if (baseHttpResponse instanceof AccountActivateResponse) {
			if (baseHttpResponse.getErrorId()==0) {
				finish();
			}
		}
	}
	
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
			case R.id.btn_back:
				finish();
				animationUpToDown();
				break;
				
			case R.id.rl_register:
				startActivity(new Intent(mBaseActivity, RegisterActivity.class));
				animationDownToUp();
				break;
				
			case R.id.btn_login:
				EditText et = (EditText) findViewById(R.id.et_account_name_value);
	            String accountName = et.getText().toString().trim();
	            EditText etPassword = (EditText) findViewById(R.id.et_account_password_value);
	            String accountPassword = etPassword.getText().toString().trim();
	            // Both fields are trimmed before the emptiness check, and the alert appears if
	            // either one is empty.
	            if (!StringUtil.isEmpty(accountName) && !StringUtil.isEmpty(accountPassword)) {
	            	// A tap while a login is still in flight is ignored without any message.
	            	if (!mIsLogining) {
	            		mIsLogining = true;	
	                    showProgressDialog(getResources().getString(R.string.dialog_loading));
	                    LoginRequest loginRequest = new LoginRequest(accountName, accountPassword);
	                    LoginResponse loginResponse = new LoginResponse(mBaseActivity);
	                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, loginRequest, loginResponse);
	                    task.start();
	            	}
	            }
	            else {
	                showAlertDialog(R.string.login_empty_prompt, R.string.login_empty_title);
	            }
				break;
				
			case R.id.rl_sina:
				Intent intent = new Intent(mBaseActivity, SinaActivity.class);
				intent.putExtra(SinaActivity.EXTRA_IS_WEIBO_LOGIN, true);
				startActivity(intent);
				break;
				
			case R.id.rl_qq:
				// Sets the inherited mIsTencentLogin flag before opening the QQ authorization view
				// with client id, target and scope extras.
				mIsTencentLogin = true;
				Intent it = new Intent(mBaseActivity, TAuthView.class);
				it.putExtra("client_id", "YOUR_QQ_APP_ID");
				it.putExtra("target", TENCENT_TARGET);
				it.putExtra("scope", TENCENT_SCOPE);
				startActivity(it);
				break;
				
			case R.id.tv_forget_password:
				startActivity(new Intent(mBaseActivity, RetrievePasswordActivity.class));
				animationDownToUp();
				break;

			default:
				break;
			}
        }
    };
}

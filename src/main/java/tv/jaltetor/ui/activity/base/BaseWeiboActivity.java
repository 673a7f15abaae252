/*
 * Adds social-account binding and login on top of the avatar upload base, through the Tencent SDK
 * and through requests to the app's server. bindTencent stores the access token and expiry, then
 * asks the SDK for the open id. The SDK callback picks the login or bind case from the static
 * mIsTencentLogin flag, clears the flag, and passes the result to a Handler. The Handler packs
 * token, open id, expiry and provider name into a five-field array and broadcasts it within this
 * package. bindWeibo and loginWeibo take such an array and start the matching HTTP request, and
 * notifyHttpFinished records a newly bound provider on the current account.
 */
package tv.jaltetor.ui.activity.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.TDebug;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.user.BindWeiboRequest;
import tv.jaltetor.http.request.user.WeiboLoginRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.BindWeiboResponse;
import tv.jaltetor.http.response.user.WeiboLoginResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 处理微博及QQ绑定、登录的基类
 */
public class BaseWeiboActivity extends BaseUploadAvatarActivity {
	/**
	 * Static, so it is shared by all instances. The SDK callback reads it to choose login over
	 * bind, and clears it after every success or failure, so each login attempt must set it again.
	 */
	public static boolean mIsTencentLogin = false;
	private String mTencentAccessToken;
	private String mTencentExpiresIn;

	// QQ开放平台
	public static final String TENCENT_KEY = "YOUR_TENCENT_APP_ID";
	public static final String TENCENT_SECRET = "YOUR_TENCENT_APP_SECRET";
	public final static String TENCENT_TARGET = "_self";
	public final static String TENCENT_SCOPE = "get_user_info,add_share,add_topic,add_one_blog,list_album,upload_pic,list_photo,add_album,check_page_fans,get_info,add_t,add_pic_t,get_fanslist,get_idollist";
	
	private static final int TENCENT_BIND_SUCCESS = 1;
	private static final int TENCENT_BIND_FAILURE = 2;
	private static final int TENCENT_LOGIN_SUCCESS = 3;
	private static final int TENCENT_LOGIN_FAILURE = 4;

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper. Dialog and broadcast work in handleMessage runs there even when the SDK
	 * callback arrives on another thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TENCENT_BIND_SUCCESS:
				dismissProgressDialog();

				Intent broadcastIntent = new Intent(BroadcastReceiveManager.ACTION_BIND_WEIBO);
				OpenId openId = (OpenId) msg.obj;
				String openid = openId.getOpenId();
				String expiresIn = mTencentExpiresIn;
				// The fields are, in order: access token, an empty second field, open id, expiry
				// and provider name. bindWeibo and loginWeibo read the same five positions to
				// build their requests.
				String[] bindFields = { mTencentAccessToken, "", openid, expiresIn,
						"qq" };
				broadcastIntent.putExtra(BroadcastReceiveManager.EXTRA_BIND_WEIBO, bindFields);
				// setPackage limits delivery to receivers inside this app.
				broadcastIntent.setPackage(getPackageName());
				BaseWeiboActivity.this.sendBroadcast(broadcastIntent);
				break;
			case TENCENT_BIND_FAILURE:
				dismissProgressDialog();
				// On failure, msg.obj holds the SDK's message string, which TDebug shows.
				TDebug.msg(msg.obj.toString(), getApplicationContext());
				break;
			case TENCENT_LOGIN_SUCCESS:
				dismissProgressDialog();

				Intent loginBroadcastIntent = new Intent(BroadcastReceiveManager.ACTION_LOGIN_WEIBO);
				OpenId loginOpenId = (OpenId) msg.obj;
				String loginOpenid = loginOpenId.getOpenId();
				String loginExpiresIn = mTencentExpiresIn;
				String[] loginFields = { mTencentAccessToken, "", loginOpenid, loginExpiresIn,
						"qq" };
				loginBroadcastIntent.putExtra(BroadcastReceiveManager.EXTRA_LOGIN_WEIBO, loginFields);
				loginBroadcastIntent.setPackage(getPackageName());
				BaseWeiboActivity.this.sendBroadcast(loginBroadcastIntent);
				break;
			case TENCENT_LOGIN_FAILURE:
				dismissProgressDialog();
				TDebug.msg(msg.obj.toString(), getApplicationContext());
				break;
			}
		}
	};

	private final com.tencent.tauth.http.Callback mTencentCallback = new com.tencent.tauth.http.Callback() {
		@Override
		public void onSuccess(final Object result) {
			// For a success, obj holds the SDK result, which the handler casts to OpenId.
			Message msg = new Message();
			msg.obj = result;
			if (mIsTencentLogin) {
				msg.what = TENCENT_LOGIN_SUCCESS;
			} else {
				msg.what = TENCENT_BIND_SUCCESS;
			}
			mHandler.sendMessage(msg);
			// Clearing the flag after posting does not change the routed case, because the handler
			// reads msg.what and not the flag.
			mIsTencentLogin = false;
		}

		@Override
		public void onFail(final int ret, final String message) {
			Message msg = new Message();
			msg.obj = message;
			if (mIsTencentLogin) {
				msg.what = TENCENT_LOGIN_FAILURE;
			} else {
				msg.what = TENCENT_BIND_FAILURE;
			}
			mHandler.sendMessage(msg);
			mIsTencentLogin = false;
		}
	};

	@Override
	public void bindTencent(String accessToken, String expiresIn) {
		super.bindTencent(accessToken, expiresIn);
		// The token and expiry are kept in fields because the SDK callback returns only the open
		// id, and the handler joins them later. A second call before the callback arrives
		// overwrites them.
		showProgressDialog(getString(R.string.dialog_loading));
		mTencentAccessToken = accessToken;
		mTencentExpiresIn = expiresIn;
		TencentOpenAPI.openid(accessToken, mTencentCallback);
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse response) {
		super.notifyHttpFinished(response);
		// Only bind responses are handled here. Any other response, including a login response, is
		// left to subclasses.
		if (response instanceof BindWeiboResponse) {
			dismissProgressDialog();
			// An error id of 0 means success, and the returned provider is added to the account
			// held in memory.
			if (response.getErrorId() == 0) {
				BindWeiboResponse bindWeiboResponse = (BindWeiboResponse) response;
				Provider provider = bindWeiboResponse.getProvider();
				User user = GlobalManager.getInstance().getAccount();
				user.addProvider(provider);
			} else {
				AndroidViewUtil.showToast(this, response.getErrorMessage());
			}
		}
	}

	@Override
	public void bindWeibo(String[] weibo) {
		super.bindWeibo(weibo);
		showProgressDialog(getString(R.string.dialog_loading));
		// weibo needs at least five entries, in the order the handler builds them; a shorter array
		// throws ArrayIndexOutOfBoundsException.
		BindWeiboRequest request = new BindWeiboRequest(weibo[0], weibo[1],
				weibo[2], weibo[3], weibo[4]);
		// The provider name at index 4 goes to the response as well. A BindWeiboResponse that
		// reaches notifyHttpFinished is handled above.
		BindWeiboResponse response = new BindWeiboResponse(this, weibo[4]);
		BaseHttpAsyncTask httpTask = new BaseHttpAsyncTask(this, request,
				response);
		httpTask.start();
	}

	@Override
	public void loginWeibo(String[] weibo) {
		super.loginWeibo(weibo);
		showProgressDialog(getString(R.string.dialog_loading));
		// Uses the same five-field layout as bindWeibo, and this class does not handle the login
		// response itself.
		WeiboLoginRequest request = new WeiboLoginRequest(weibo[0], weibo[1],
				weibo[2], weibo[3], weibo[4]);
		WeiboLoginResponse response = new WeiboLoginResponse(this, weibo[4]);
		BaseHttpAsyncTask httpTask = new BaseHttpAsyncTask(this, request,
				response);
		httpTask.start();
	}

}

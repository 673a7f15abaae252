/*
 * Shows the signed-in user's profile and counters on the account screen, sends taps to other
 * screens, and keeps the "new" badges in step with stored notification counts. onCreate wires the
 * click handlers once, and onResume redraws the profile and badges each time the screen returns.
 * Finished HTTP responses arrive through notifyHttpFinished and do one of three things: replace
 * the global account after a token login and redraw, start a fresh token login through
 * loadUserInfo when an action may have changed the counters, or post CHECK_NEW to re-read the
 * badge counts. The account from GlobalManager is used without null checks, so it must be set
 * before this screen runs.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.user.LoginByTokenRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FansResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.friend.SuggestFriendsResponse;
import tv.jaltetor.http.response.notification.NotificationResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.http.response.screenshots.PublishScreenShotsCommentResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.http.response.user.UpdateAvatarResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseUploadAvatarActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.StringUtil;

public class AccountActivity extends BaseUploadAvatarActivity {
	
	/**
	 * Message code that mHandler answers by re-running checkNew.
	 */
	public static final int CHECK_NEW = 1;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, normally
	 * the main thread, so checkNew can touch views when a message is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NEW:
				checkNew();
				break;
			}
		}
	};
	
	/**
	 * One listener serves every view registered in initViews and dispatches on the view id;
	 * unknown ids fall through and do nothing.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_head:{
				Intent intent = new Intent(mBaseActivity, PersonalInfoActivity.class);
				startActivity(intent);
				break;
			}
			// Opens the picker inherited from the upload base class; a finished upload comes back
			// as an UpdateAvatarResponse.
			case R.id.biv_avatar:
				showPickDialog();
				break;
			case R.id.tv_signature_prompt:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_SIGNATURE);
				startActivity(intent);
				break;
			}
			case R.id.rl_search_friend:{
				Intent intent = new Intent(mBaseActivity, FindFriendActivity.class);
				startActivity(intent);
				animationRightToLeft();
				break;
			}
			case R.id.rl_fresh_news:{
				Intent intent = new Intent(mBaseActivity, FreshNewsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.rl_slidshow:{
				Intent intent = new Intent(mBaseActivity, InvitationActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.rl_notification:{
				Intent intent = new Intent(mBaseActivity, NotificationActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.ll_fans:{
				// The account id is read at click time, so it reflects the latest account stored
				// by a token login.
				long userId = GlobalManager.getInstance().getAccount().getId();
				Intent intent = new Intent(mBaseActivity, FansActivity.class);
				intent.putExtra(FansActivity.EXTRA_USER_ID, userId);
				startActivity(intent);
				break;
			}
			case R.id.ll_follow:{
				long userId = GlobalManager.getInstance().getAccount().getId();
				Intent intent = new Intent(mBaseActivity, FollowsActivity.class);
				intent.putExtra(FollowsActivity.EXTRA_USER_ID, userId);
				startActivity(intent);
				break;
			}
			case R.id.ll_publish:{
				long userId = GlobalManager.getInstance().getAccount().getId();
				Intent intent = new Intent(mBaseActivity, PublishFeedActivity.class);
				intent.putExtra(PublishFeedActivity.EXTRA_USER_ID, userId);
				startActivity(intent);
				break;
			}
			case R.id.ll_like:{
				long userId = GlobalManager.getInstance().getAccount().getId();
				Intent intent = new Intent(mBaseActivity, DiggFeedActivity.class);
				intent.putExtra(DiggFeedActivity.EXTRA_USER_ID, userId);
				startActivity(intent);
				break;
			}
			case R.id.iv_setting:{
				Intent intent = new Intent(mBaseActivity, SettingActivity.class);
				startActivity(intent);
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Draws the account first and then the badges; checkNew may itself start a token login
		// when new fans are pending.
		refreshViews();
		checkNew();
	}
	
	/**
	 * Reads three persisted values and sets badge visibility; INVISIBLE keeps each badge's layout
	 * space. For example, a stored fans increment of 3 shows "3" and starts a reload, while 0
	 * hides that badge.
	 */
	private void checkNew() {
		int notifyCount = SharePreferenceManager.getNotificationNotifyInc(this);
		TextView countView = (TextView) findViewById(R.id.tv_notification_new_count);
		if(notifyCount > 0) {
			countView.setText(notifyCount + "");
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.INVISIBLE);
		}
		
		int fansCount = SharePreferenceManager.getNotificationFansInc(this);
		countView = (TextView) findViewById(R.id.tv_fans_new_count);
		if(fansCount > 0) {
			countView.setText(fansCount + "");
			countView.setVisibility(View.VISIBLE);
			// The resulting LoginByTokenResponse only calls refreshViews, not checkNew, so this
			// reload does not repeat itself.
			loadUserInfo();
		} else {
			countView.setVisibility(View.INVISIBLE);
		}
		
		boolean friendShip = SharePreferenceManager.getNotificationFriendShip(this);
		View friendNewView = findViewById(R.id.iv_search_friend_new);
		if(friendShip) {
			friendNewView.setVisibility(View.VISIBLE);
		} else {
			friendNewView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void notifyNotification(NotificationNewInfo info) {
		super.notifyNotification(info);
		// A pushed notification may have changed the stored counts, so the badges are read again.
		checkNew();
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		// Reloads the avatar image from the account's big avatar address.
		if(baseHttpResponse instanceof UpdateAvatarResponse && baseHttpResponse.getErrorId() == 0) {
			setAvatar();
		}
		if(baseHttpResponse instanceof LoginByTokenResponse) {
			LoginByTokenResponse loginByTokenResponse = (LoginByTokenResponse) baseHttpResponse;
			// Returning here ends the whole method, so no later check sees this response.
			if(loginByTokenResponse.isService()) {
				return;
			}
			// On success the returned user replaces the global account, and every counter and
			// label is redrawn from it.
			if(loginByTokenResponse.getErrorId() == 0) {
				GlobalManager globalManager = GlobalManager.getInstance();
				User account = loginByTokenResponse.getUser();
				globalManager.setAccount(account);
				refreshViews();
			}
		}
		// Following, unfollowing, commenting, forwarding and digging can change the server-side
		// counters, so each success refetches the account through a token login.
		if(baseHttpResponse instanceof FollowResponse
				&& baseHttpResponse.getErrorId() == 0) {
			loadUserInfo();
		}
		if(baseHttpResponse instanceof CancelFollowResponse
				&& baseHttpResponse.getErrorId() == 0) {
			loadUserInfo();
		}
		if(baseHttpResponse instanceof PublishScreenShotsCommentResponse
				&& baseHttpResponse.getErrorId() == 0) {
			loadUserInfo();
		}
		if(baseHttpResponse instanceof ForwardScreenShotsCommentResponse
				&& baseHttpResponse.getErrorId() == 0) {
			loadUserInfo();
		}
		if(baseHttpResponse instanceof DiggResponse
				&& baseHttpResponse.getErrorId() == 0) {
			loadUserInfo();
		}
		// Fan lists for other users are ignored by comparing the response's user id with the
		// current account id; only the user's own list triggers a reload.
		if(baseHttpResponse instanceof FansResponse) {
			FansResponse response = (FansResponse) baseHttpResponse;
			if(response.getUserId() != GlobalManager.getInstance().getAccount().getId()) {
				return;
			}
			if(baseHttpResponse.getErrorId() == 0) {
				loadUserInfo();
				// Posting instead of calling checkNew directly runs the badge refresh on a later
				// turn of the message loop.
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if(baseHttpResponse instanceof SuggestFriendsResponse
				&& baseHttpResponse.getErrorId() == 0) {
			mHandler.sendEmptyMessage(CHECK_NEW);
		}
		if(baseHttpResponse instanceof NotificationResponse
				&& baseHttpResponse.getErrorId() == 0) {
			mHandler.sendEmptyMessage(CHECK_NEW);
		}
	}
	
	@Override
	public void notifyDigUpdated() {
		super.notifyDigUpdated();
		loadUserInfo();
	}
	
	/**
	 * Does nothing when the stored token is empty. Each call starts a new request without checking
	 * for one already running, and the result returns later through notifyHttpFinished as a
	 * LoginByTokenResponse.
	 */
	private void loadUserInfo() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if(!StringUtil.isEmpty(globalManager.getUserToken())) {
			LoginByTokenRequest baseHttpRequest = new LoginByTokenRequest();
			LoginByTokenResponse baseHttpResponse = new LoginByTokenResponse(this, false);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, baseHttpRequest, baseHttpResponse);
			task.start();
		}
	}
	
	/**
	 * Must run after setContentView, since every lookup depends on the inflated layout.
	 */
	private void initViews() {
		View view = findViewById(R.id.iv_setting);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_fresh_news);
		view.setOnClickListener(mOnClickListener);

		view = findViewById(R.id.rl_search_friend);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_notification);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_slidshow);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.ll_fans);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.ll_follow);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.ll_publish);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.ll_like);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.biv_avatar);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.rl_head);
		view.setOnClickListener(mOnClickListener);
		
		view = findViewById(R.id.tv_signature_prompt);
		view.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Fills every profile field from the global account. Each counter is converted to a string and
	 * passed through the account_count format resource, so a fans count of 12 is formatted from
	 * "12".
	 */
	private void refreshViews() {
		GlobalManager globalManager = GlobalManager.getInstance();
		User account = globalManager.getAccount();
		
		TextView userNameView = (TextView) findViewById(R.id.tv_user_name);
		userNameView.setText(account.getDisplayName());
		
		TextView nameView = (TextView) findViewById(R.id.tv_name);
		nameView.setText(account.getDisplayName());
		
		TextView signatureView = (TextView) findViewById(R.id.tv_signature);
		String introduce = account.getIntroduce();
		signatureView.setText(account.getIntroduce());
		
		
		View signature = findViewById(R.id.tv_signature_prompt);
		// The prompt for writing a signature shows only when the introduction is empty, and
		// collapses with GONE otherwise.
		if(StringUtil.isEmpty(introduce)) {
			signature.setVisibility(View.VISIBLE);
		} else {
			signature.setVisibility(View.GONE);
		}
		
		TextView fansView = (TextView) findViewById(R.id.tv_fans);
		String count = getResources().getString(R.string.account_count, account.getFansCount() + "");
		fansView.setText(count);
		
		TextView followView = (TextView) findViewById(R.id.tv_follow);
		count = getResources().getString(R.string.account_count, account.getFollowsCount() + "");
		followView.setText(count);
		
		TextView likeView = (TextView) findViewById(R.id.tv_like);
		count = getResources().getString(R.string.account_count, account.getDiggsCount() + "");
		likeView.setText(count);
		
		TextView publishView = (TextView) findViewById(R.id.tv_publish);
		count = getResources().getString(R.string.account_count, account.getPostCount() + "");
		publishView.setText(count);
		
		ImageView genderView = (ImageView) findViewById(R.id.iv_gender);
		// Any gender value other than female or male hides the icon entirely.
		if(account.getGender() == User.GENDER_FEMALE) {
			genderView.setVisibility(View.VISIBLE);
			genderView.setBackgroundResource(R.drawable.femail);
		} else if(account.getGender() == User.GENDER_MALE)  {
			genderView.setVisibility(View.VISIBLE);
			genderView.setBackgroundResource(R.drawable.male);
		} else {
			genderView.setVisibility(View.GONE);
		}
		// The avatar is requested last, after all text fields are set.
		setAvatar();
	}
	
	/**
	 * Asks the shared image manager to load the account's big avatar into the avatar view as an
	 * avatar-type image.
	 */
	private void setAvatar() {
		GlobalManager globalManager = GlobalManager.getInstance();
		User account = globalManager.getAccount();
		
		BaseImageView avatarView = (BaseImageView) findViewById(R.id.biv_avatar);
		ImageManager imageManager = GlobalManager.getImageManager();
		imageManager.requestBitmapInfo(account.getAvatarBig(), ImageManager.TYPE_AVATAR, false, avatarView, false);
	}
}

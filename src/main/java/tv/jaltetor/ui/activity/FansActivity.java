/*
 * Shows the list of users who follow a given user, and lets the signed-in user follow or unfollow
 * each of them back. onCreate reads the target user's id and name from the Intent, builds the list
 * in initViews, then starts the fans request in loadFans. Results come back through
 * notifyHttpFinished, which sorts them by response type: the fans list itself, or a follow or
 * cancel-follow result. For a fans list that succeeds and belongs to the signed-in account,
 * freshNewItem runs through mHandler and animates rows marked new. Follow taps from the adapter
 * reach follow through mDoFollowListener.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.friend.CancelFollowRequest;
import tv.jaltetor.http.request.friend.FansRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FansResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FindFriendAdapter;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 粉丝
 *
 */
public class FansActivity extends BaseActivity {
	/**
	 * Intent extra keys. Callers put in the id of the user whose fans are listed and that user's
	 * display name, which is used in the title.
	 */
	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_USER_NAME = "extra_user_name";

	private ListView mLvFans;
	private FindFriendAdapter mFansAdapter;
	/**
	 * Starts as an empty list so the adapter built in initViews has data before the request
	 * returns. Each successful FansResponse replaces it whole.
	 */
	private FriendList mFriendList = new FriendList();
	

	private long mUserId;
	private String mUserName;
	
	/**
	 * Set by follow and cleared by the next follow or cancel-follow response, so only one follow
	 * toggle is in flight at a time. Taps made while it is true are dropped.
	 */
	private boolean mIsFollowRunning;
	
	private static final int MSG_FRESH_NEW = 1;
	/**
	 * Created on the main thread, so sendEmptyMessage runs freshNewItem on a later pass of the
	 * main message loop rather than inside notifyHttpFinished.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FRESH_NEW:
				freshNewItem();
				break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		// Both values must be set before initViews and loadFans run, because they use them for the
		// title, the follow permission and the request. A missing id extra becomes -1.
		mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1L);
		mUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
		
		initViews();
		loadFans();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * When AndroidSystemStatus.isActivityRunning returns false for this activity, HomeActivity is
	 * started on its ACCOUNT tab first. In either case this screen then finishes.
	 */
	private void back() {
		if (!AndroidSystemStatus.isActivityRunning(this)) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra(HomeActivity.EXTRA_CURRENT_TAB, HomeActivity.ACCOUNT);
			startActivity(intent);
		}
		
		finish();
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		if (baseHttpResponse instanceof FansResponse) {
			FansResponse response = (FansResponse) baseHttpResponse;
			// Drops a response that belongs to another user id. In that case the progress dialog
			// opened by loadFans stays open.
			if (response.getUserId() != mUserId) {
				return;
			}
			// On one's own fans list, the stored fans increment is zeroed even when the request
			// failed.
			if (response.getUserId()==GlobalManager.getInstance().getAccount().getId()) {
				SharePreferenceManager.setNotificationFansInc(this, 0);
			}
			
			dismissProgressDialog();
			
			if (baseHttpResponse.getErrorId() == 0) {
				mFriendList = response.getFriendList();
				mFansAdapter.setFriendListByName(mFriendList);
				
				// ll_empty is visible only when the returned list has no entries. INVISIBLE rather
				// than GONE keeps the space it takes in the layout.
				View v = findViewById(R.id.ll_empty);
				if (mFriendList.getFriendList().size() > 0) {
					v.setVisibility(View.INVISIBLE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				
				if (response.getUserId()==GlobalManager.getInstance().getAccount().getId()) {
					SharePreferenceManager.setNotificationFansInc(this, 0);
					// The new-fan highlight is animated only on one's own list.
					mHandler.sendEmptyMessage(MSG_FRESH_NEW);
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}

		if (baseHttpResponse instanceof FollowResponse) {
			// Only a response to a follow started by this screen closes the dialog and shows an
			// error. Any successful FollowResponse still flips the friend's entry in the list.
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;
				
				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this,
							baseHttpResponse.getErrorMessage());
				}
			}

			if (baseHttpResponse.getErrorId() == 0) {
				FollowResponse response = (FollowResponse) baseHttpResponse;
				// The friend id comes from the response. The same list is passed back to the
				// adapter so the rows redraw.
				mFriendList.reverseFollow(response.getFriendId());
				mFansAdapter.setFriendListByName(mFriendList);
			}
		}

		// Mirrors the follow branch. Both kinds of response call the same reverseFollow with the
		// friend id.
		if (baseHttpResponse instanceof CancelFollowResponse) {
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;
				
				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this,
							baseHttpResponse.getErrorMessage());
				}
			}
			if (baseHttpResponse.getErrorId() == 0) {
				CancelFollowResponse response = (CancelFollowResponse) baseHttpResponse;
				mFriendList.reverseFollow(response.getFriendId());
				mFansAdapter.setFriendListByName(mFriendList);
			}
		}
	}

	
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Follow buttons are enabled only when the list shown is the signed-in account's own fans.
		// For any other user the title string is formatted with mUserName.
		boolean canFollow = false;
		GlobalManager globalManager = GlobalManager.getInstance();
		long myId = globalManager.getAccount().getId();
		if(mUserId == myId){
			tvTitle.setText(R.string.fans_my_title);
			canFollow = true;
		}else{
			String title = getResources().getString(R.string.fans_title, mUserName);
			tvTitle.setText(title);
		}
		
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		mLvFans = (ListView) findViewById(R.id.lv_fans);
		mFansAdapter = new FindFriendAdapter(this, mFriendList, true,canFollow, mDoFollowListener);
		mLvFans.setAdapter(mFansAdapter);
	}

	/**
	 * The dialog opened here is closed in notifyHttpFinished once a FansResponse for mUserId
	 * arrives.
	 */
	private void loadFans() {
		showProgressDialog(getString(R.string.dialog_loading));

		FansRequest request = new FansRequest(mUserId);
		FansResponse response = new FansResponse(this, mUserId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
	
	private FindFriendAdapter.DoFollowListener mDoFollowListener = new FindFriendAdapter.DoFollowListener() {
		@Override
		public void doFollow(Friend friend) {
			follow(friend);
		}
	};
	
	/**
	 * A tap while mIsFollowRunning is true does nothing. Otherwise the friend's current relation
	 * decides between the cancel-follow request and the follow request.
	 */
	private void follow(Friend friend) {
		if (!mIsFollowRunning) {
			mIsFollowRunning = true;

			showProgressDialog(getString(R.string.dialog_loading));

			// relations 0 and 2 mean the user is already followed
			if (friend.getRelation() == Friend.RELATION_ALL
					|| friend.getRelation() == Friend.RELATION_FOLLOW) {
				CancelFollowRequest request = new CancelFollowRequest(
						friend.getId());
				CancelFollowResponse response = new CancelFollowResponse(this,
						friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
						response);
				task.start();
			} else {
				FollowRequest request = new FollowRequest(friend.getId());
				FollowResponse response = new FollowResponse(this,
						friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
						response);
				task.start();
			}
		}
	}
	
	/**
	 * getChildAt indexes only the rows on screen, so the loop runs last - first + 1 times. For
	 * example, with positions 4 to 9 visible it visits children 0 to 5. Each row's v_fresh_new
	 * view must have its Friend as its tag, and friends marked new get the alpha0to1 animation.
	 */
	private void freshNewItem() {
		int first = mLvFans.getFirstVisiblePosition();
		int last = mLvFans.getLastVisiblePosition();
		for (int i = 0; i <= last - first; i++) {
			View freshNew = mLvFans.getChildAt(i).findViewById(R.id.v_fresh_new);
			Friend friend = (Friend) freshNew.getTag();
			if (friend.isNew()) {
				freshNew.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha0to1));
			}
		}
	}

}

/*
 * Shows the users a given user follows, loading the list once on creation from the user id and
 * name passed as intent extras. The follows response arrives in notifyHttpFinished, which ignores
 * it unless its user id matches this screen's. Otherwise it fills the shared FriendList and shows
 * or hides the empty view. The adapter's follow flag is true only when the list belongs to the
 * logged-in account. Taps go through follow(), and follow or cancel-follow responses update the
 * matching entry in the same list, while one flag keeps a single follow request in flight.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.friend.CancelFollowRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.friend.FollowsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.friend.FollowsResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FindFriendAdapter;
import tv.jaltetor.util.AndroidViewUtil;

public class FollowsActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate: the id of the user whose follows are listed, and the
	 * name used in the title when that user is not the account owner.
	 */
	public static final String EXTRA_USER_ID = "extra_user_id";
	
	public static final String EXTRA_USER_NAME = "extra_user_name";
	
	private FriendList mFriendList = new FriendList();
	
	private ListView mLvFollows;
	
	private FindFriendAdapter mFollowsAdapter;
	
	private long mUserId;
	
	private String mUserName;
	
	// 是否正在执行“关注/取消关注”操作
	private boolean mIsFollowRunning;
	
	private FindFriendAdapter.DoFollowListener mDoFollowListener = new FindFriendAdapter.DoFollowListener() {

		public void doFollow(Friend friend) {
			follow(friend);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follows);
		
		// Defaults to -1 when the extra is absent; the name may be null and is used only in the
		// other-user title.
		mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
		mUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
		initViews();
		// Called after initViews so the adapter exists when the response is handled.
		loadfollows();
	}
	
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		// 获取关注
		if (baseHttpResponse instanceof FollowsResponse) {
			FollowsResponse response = (FollowsResponse) baseHttpResponse;
			// A response for another user id returns early without dismissing the progress dialog;
			// the id was attached in loadfollows.
			if (response.getUserId() != mUserId) {
				return;
			}
			
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				mFriendList = response.getFriendList();
				mFollowsAdapter.setFriendListByName(mFriendList);
				View v = findViewById(R.id.ll_empty);
				// The empty view appears only for zero follows and is made invisible otherwise.
				if (mFriendList.getFriendList().size() <= 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.INVISIBLE);
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		
		//关注
		if (baseHttpResponse instanceof FollowResponse) {
			// The dialog and flag are reset only when this screen started a follow, but the list
			// update below runs on any successful follow response.
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;
				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
				}
			}
			
			if (baseHttpResponse.getErrorId() == 0) {
				FollowResponse response = (FollowResponse) baseHttpResponse;
				
				mFriendList.reverseFollow(response.getFriendId());
				mFollowsAdapter.setFriendListByName(mFriendList);
			}
		}
		
		//取消关注
		if (baseHttpResponse instanceof CancelFollowResponse) {
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;
				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
				}
			}
			
			if (baseHttpResponse.getErrorId() == 0) {
				CancelFollowResponse response = (CancelFollowResponse) baseHttpResponse;
				
				mFriendList.reverseFollow(response.getFriendId());
				mFollowsAdapter.setFriendListByName(mFriendList);
			}
		}
	}
	
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		GlobalManager globalManager = GlobalManager.getInstance();
		// With myId 42 and mUserId 42, the own title is shown and canFollow becomes true; with
		// mUserId 7, the title is formatted with mUserName and canFollow stays false.
		long myId = globalManager.getAccount().getId();
		boolean canFollow = false;
		if (mUserId == myId) {
			tvTitle.setText(R.string.follows_my_title);
			canFollow = true;
		} else {
			String title = getResources().getString(R.string.follows_title, mUserName);
			tvTitle.setText(title);
		}
		
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only finishes, without the custom exit transition used on the search screen.
				finish();
			}
		});
		
		mLvFollows = (ListView) findViewById(R.id.lv_follows);
		mFollowsAdapter = new FindFriendAdapter(this, mFriendList, true, canFollow, mDoFollowListener);
		mLvFollows.setAdapter(mFollowsAdapter);
	}
	
	private void loadfollows() {
		// notifyHttpFinished dismisses this dialog when a FollowsResponse for mUserId arrives.
		showProgressDialog(getString(R.string.dialog_loading));
		
		FollowsRequest request = new FollowsRequest(mUserId);
		FollowsResponse response = new FollowsResponse(this, mUserId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
	
	/**
	 * A relation of RELATION_ALL or RELATION_FOLLOW sends a cancel-follow request, and any other
	 * relation sends a follow request. Nothing is sent while a follow request is already running.
	 */
	private void follow(Friend friend) {
		if (!mIsFollowRunning) {
			mIsFollowRunning = true;
			showProgressDialog(getString(R.string.dialog_loading));
			
			if (friend.getRelation() == Friend.RELATION_ALL ||
					friend.getRelation() == Friend.RELATION_FOLLOW) {
				CancelFollowRequest request = new CancelFollowRequest(friend.getId());
				CancelFollowResponse response = new CancelFollowResponse(this, friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
				task.start();
			} else {
				FollowRequest request = new FollowRequest(friend.getId());
				FollowResponse response = new FollowResponse(this, friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
				task.start();
			}
		}
	}
}

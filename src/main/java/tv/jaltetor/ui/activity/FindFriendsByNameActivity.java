/*
 * Lets the user search for friends by name, lists the matches under a header that holds the search
 * box, and follows or unfollows any match. A search starts from the keyboard action or the search
 * icon, and only one name request runs at a time. Its response arrives in notifyHttpFinished,
 * which replaces the shared FriendList, refreshes the adapter and shows or hides the empty-result
 * hint. Follow taps from the adapter go through follow(), which sends a follow or cancel-follow
 * request based on the friend's current relation. The matching response then updates that same
 * FriendList, and two flags keep at most one search and one follow request running.
 */
package tv.jaltetor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.friend.CancelFollowRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.friend.FriendsByNameRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.friend.FriendsByNameResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FindFriendAdapter;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class FindFriendsByNameActivity extends BaseActivity {

	/**
	 * True from when a name search is sent until its FriendsByNameResponse arrives; search() sends
	 * nothing while it is set.
	 */
	private boolean mIsHttpRunning;
	
	/**
	 * Header row of the list, inflated from the search layout, so the search field and icon scroll
	 * with the results.
	 */
	private View mHeadView;
	
	private ListView mListViewFriends;
	
	/**
	 * Starts empty so the adapter has a list before any search; each successful search replaces
	 * it, and follow responses update it in place.
	 */
	private FriendList mFriendList = new FriendList();
	
	private FindFriendAdapter mFindFriendAdapter;
	
	// 是否正在执行“关注/取消关注”操作
	private boolean mIsFollowRunning;
	
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		// Runs a search and consumes the event on the Done action, or when a key event is present
		// with one of the listed action values; otherwise it returns false so the field handles
		// the key itself.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_DONE || event != null && (
					event.getAction() == KeyEvent.ACTION_DOWN  || 
					event.getAction() == KeyEvent.KEYCODE_ENTER)) {

				search();
				result = true;
			}
			return result;
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_back:
				// Closes the screen and plays the left-to-right exit transition, the same as the
				// back key.
				finish();
				animationLeftToRight();
				break;
			case R.id.iv_search:
				search();
				break;
			}
		}
	};
	
	private FindFriendAdapter.DoFollowListener mDoFollowListener = new FindFriendAdapter.DoFollowListener() {
		
		// Adapter rows report both follow and unfollow taps here; follow() decides which request
		// to send.
		public void doFollow(Friend friend) {
			follow(friend);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends_by_name);
		
		initViews();
	}
	
	public void onBackPressed() {
		finish();
		animationLeftToRight();
	}
	
	/**
	 * Handles each finished request by its response type; only one of the three branches below can
	 * match a given response.
	 */
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		// 搜索结果
		if (baseHttpResponse instanceof FriendsByNameResponse) {
			dismissProgressDialog();
			// Cleared before the error check, so a failed search does not block later searches.
			mIsHttpRunning = false;
			if (baseHttpResponse.getErrorId() == 0) {
				FriendsByNameResponse response = (FriendsByNameResponse) baseHttpResponse;
				mFriendList = response.getFriendList();
				
				mFindFriendAdapter.setFriendListByName(mFriendList);
				View v = findViewById(R.id.tv_search_empty);
				// The empty-result hint shows only when the search returned zero friends;
				// INVISIBLE keeps its space in the layout.
				if (mFriendList.getFriendList().size() > 0) {
					v.setVisibility(View.INVISIBLE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				
				hideSoftkeyboard();				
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
				
				// Updates the entry whose id the response carries, then hands the list back to the
				// adapter so the row redraws.
				mFriendList.reverseFollow(response.getFriendId());
				mFindFriendAdapter.setFriendListByName(mFriendList);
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
				mFindFriendAdapter.setFriendListByName(mFriendList);
			}
		}
	}
	
	/**
	 * Does nothing while another follow or unfollow is in flight, so repeated taps send one
	 * request. A friend whose relation is RELATION_ALL or RELATION_FOLLOW gets a cancel-follow
	 * request, and any other relation gets a follow request. Both responses carry the friend id so
	 * notifyHttpFinished can find the entry to update.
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
	
	private void initViews() {
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(mOnClickListener);
		
		// Inflated without a parent because addHeaderView attaches it to the list below, before
		// the adapter is set.
		mHeadView = mLayoutInflater.inflate(R.layout.search_layout, null);
		v = mHeadView.findViewById(R.id.iv_search);
		v.setOnClickListener(mOnClickListener);
		
		EditText et = (EditText) mHeadView.findViewById(R.id.et_search);
		et.setOnEditorActionListener(mOnEditorActionListener);
		
		mListViewFriends = (ListView) findViewById(R.id.lv_find_friend_by_name);
		mListViewFriends.addHeaderView(mHeadView);
		
		// Receives the initial empty list; later results reach the adapter through
		// setFriendListByName.
		mFindFriendAdapter = new FindFriendAdapter(this, mFriendList, true, true, mDoFollowListener);
		mListViewFriends.setAdapter(mFindFriendAdapter);
	}
	
	private void search() {
		// The field lives in the list header, and the activity lookup finds it because the header
		// is attached to the list.
		EditText et = (EditText) findViewById(R.id.et_search);
		String content = et.getText().toString().trim();
		
		// Input is trimmed, so text made only of spaces counts as empty and shows the prompt
		// dialog instead of sending a request.
		if (!StringUtil.isEmpty(content)) {
			if (!mIsHttpRunning) {
				mIsHttpRunning = true;
				showProgressDialog(getString(R.string.dialog_loading));
				
				FriendsByNameRequest request = new FriendsByNameRequest(content);
				FriendsByNameResponse response = new FriendsByNameResponse(this);
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(FindFriendsByNameActivity.this, request, response);
				task.start();
			}
		} else {
			showAlertDialog(R.string.find_friend_by_name_input_prompt, R.string.dialog_title);
		}
	}
	
	/**
	 * Runs after a successful search; it is skipped when the field is missing or not attached to a
	 * window, because there is then no window token to pass.
	 */
	private void hideSoftkeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText et = (EditText) findViewById(R.id.et_search);
		if (et != null && et.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}

/*
 * Lets the user pick one program and a set of friends, then sends an invitation for that program.
 * On creation it fetches the program list, and only after that succeeds does it fetch the friend
 * list, whose default friends join the checked set. All three network replies arrive through
 * notifyHttpFinished, which branches on the response type. The checked friends live in
 * mCheckUserList, which the avatar strip, the count label, the add-friend round trip and the send
 * request all share. Typing in the search box filters the programs at once, while the search icon
 * and the keyboard action run the same filter after a 500 ms handler delay behind a progress
 * dialog.
 */
package tv.jaltetor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.invitation.InvitationFriendList;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.program.ProgramList;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.invitation.InvitationFriendsRequest;
import tv.jaltetor.http.request.invitation.SendInvitationRequest;
import tv.jaltetor.http.request.program.InvitationProgramsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.invitation.InvitationFriendsResponse;
import tv.jaltetor.http.response.invitation.SendInvitationResponse;
import tv.jaltetor.http.response.program.InvitationProgramsResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.InvitationDetailAdapter;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class InvitationDetailActivity extends BaseActivity {
	
	/**
	 * Request code for the AddFriendActivity round trip, matched again in onActivityResult.
	 */
	private static final int REQUEST_ADD_FRIEND = 1;

	private InvitationFriendList mInvitationFriendList;
	/**
	 * Friends currently checked. It starts empty, gets the server defaults, is replaced whole by
	 * the add-friend result, and is edited in place by the checkbox listeners built in addFriends.
	 */
	private List<Friend> mCheckUserList = new ArrayList<Friend>();
	/**
	 * Full program list from the server. It stays null until the first request succeeds, and
	 * searchProgram and sendInvitation do nothing while it is null.
	 */
	private ProgramList mProgramList;
	
	private ListView mLvInvitations;
	private InvitationDetailAdapter mInvitationDetailAdapter;
	
	/**
	 * Blocks a second send while one is in flight. It is set in sendInvitation and cleared when a
	 * SendInvitationResponse arrives, whether or not that reply succeeded.
	 */
	private boolean mIsSendInvitationRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_detail);
		
		initViews();
		
		// Starts the chained load. Programs come first, and the friend request is issued from the
		// programs callback.
		loadInvitationPrograms();
		
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		// On success the adapter gets the full list and the friend request is chained, with the
		// progress dialog shown again by loadInvitationFriends. Only on a programs error is the
		// dialog dismissed here.
		if (baseHttpResponse instanceof InvitationProgramsResponse) {
			if (baseHttpResponse.getErrorId()==0) {
				InvitationProgramsResponse response = (InvitationProgramsResponse) baseHttpResponse;
				mProgramList = response.getProgramList();
				mInvitationDetailAdapter.setProgramList(mProgramList.getProgramList());
				
				loadInvitationFriends();
			}else {
				dismissProgressDialog();
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		
		if (baseHttpResponse instanceof InvitationFriendsResponse) {
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId()==0) {
				InvitationFriendsResponse response = (InvitationFriendsResponse) baseHttpResponse;
				mInvitationFriendList = response.getInvitationFriendList();
				List<Friend> defaultUserList = mInvitationFriendList.getDefaultFriendList();
				// addAll appends rather than replaces, so the defaults are added to whatever is
				// already in the checked list.
				mCheckUserList.addAll(defaultUserList);
				
				// show the checked friends with their avatars.
				addFriends();
			}else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		
		if (baseHttpResponse instanceof SendInvitationResponse) {
			// Cleared before the error check so that a failed send can be retried.
			mIsSendInvitationRunning = false;
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId()==0) {
				AndroidViewUtil.showToast(this, R.string.invitation_detail_send_success);
				// A successful send closes the screen without setting a result for the caller.
				finish();
			}else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		hideSoftkeyboard();
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add-friend screen leaves the checked list as it was.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_FRIEND:
				FriendList friendList = (FriendList) data.getSerializableExtra(AddFriendActivity.EXTRA_CHECK_FRIEND);
				// The returned list replaces the checked set outright, and addFriends then
				// rebuilds the whole avatar strip from it.
				mCheckUserList = friendList.getFriendList();
				addFriends();
				break;

			default:
				break;
			}
		}
	}
	
	private void loadInvitationPrograms() {
		showProgressDialog(getString(R.string.dialog_loading));
		InvitationProgramsRequest request = new InvitationProgramsRequest();
		InvitationProgramsResponse response = new InvitationProgramsResponse(this);
		// The response is built with this activity, so its result comes back through
		// notifyHttpFinished.
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
	
	private void loadInvitationFriends() {
		showProgressDialog(getString(R.string.dialog_loading));
		InvitationFriendsRequest request = new InvitationFriendsRequest();
		InvitationFriendsResponse response = new InvitationFriendsResponse(this);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
	
	private void initViews() {
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(mOnClickListener);
		
		v = findViewById(R.id.btn_send);
		v.setOnClickListener(mOnClickListener);
		
		v = findViewById(R.id.iv_search);
		v.setOnClickListener(mOnClickListener);
		
		v = findViewById(R.id.btn_add_friend);
		v.setOnClickListener(mOnClickListener);
		
		EditText et = (EditText) findViewById(R.id.et_search);
		et.setHint(R.string.invitation_detail_search_hint);
		// Text edits filter at once through mWatcher, while the editor action below takes the
		// delayed route through mHandler.
		et.addTextChangedListener(mWatcher);
		et.setOnEditorActionListener(mOnEditorActionListener);
		
		mLvInvitations = (ListView) findViewById(R.id.lv_invitation);
		// The adapter receives mOnNotifyUnCheckAllListener, whose code clears every program's
		// check except the one passed in.
		mInvitationDetailAdapter = new InvitationDetailAdapter(this, mOnNotifyUnCheckAllListener);
		mLvInvitations.setAdapter(mInvitationDetailAdapter);
	}

	private void hideSoftkeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText edit = (EditText) findViewById(R.id.et_search);
		// With no window token the field is not attached to a window, so there is no keyboard to
		// hide.
		if (edit != null && edit.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}
	
	private void searchProgram() {
		if (mProgramList!=null) {
			EditText et = (EditText) findViewById(R.id.et_search);
			String str = et.getText().toString().trim();
			// Filters the full server list, not the list currently shown, so each search starts
			// again from all programs.
			List<Program> programList = StringUtil.searchFilter(mProgramList.getProgramList(), str);
			// An empty result still replaces the adapter's list, so the list goes blank along with
			// the toast.
			if (programList.size()<=0) {
				AndroidViewUtil.showToast(this, R.string.invitation_detail_none_programs);
			}
			mInvitationDetailAdapter.setProgramList(programList);
		}
	}
	
	private void addFriends() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_friends);
		// Cleared first because this runs again after every return from the add-friend screen.
		ll.removeAllViews();
		
		for (int i= 0; i < mCheckUserList.size(); i++) {
			final Friend friend = mCheckUserList.get(i);
			
			View v = mLayoutInflater.inflate(R.layout.invitation_detail_friend_item, null);
			
			BaseImageView biv = (BaseImageView) v.findViewById(R.id.biv_avatar);
			ImageManager imageManager = GlobalManager.getImageManager();
			imageManager.requestBitmapInfo(friend.getAvatar(), ImageManager.TYPE_AVATAR, false, biv, false);
			
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			tvName.setText(friend.getDisplayName());
			
			final CheckBox cb = (CheckBox) v.findViewById(R.id.cb_check);
			// Every row starts checked, since each one comes from mCheckUserList.
			cb.setChecked(true);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Toggling edits the shared list directly. An unchecked friend keeps its row
					// but drops out of the count and the send request.
					if (isChecked) {
						mCheckUserList.add(friend);
					}else {
						mCheckUserList.remove(friend);
					}
					refreshCount();
				}
			});
			
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap anywhere on the row flips the checkbox, which fires the listener
					// above.
					if (cb.isChecked()) {
						cb.setChecked(false);
					}else {
						cb.setChecked(true);
					}
				}
			});
			
			ll.addView(v);
			
		}
		
		refreshCount();
	}
	
	private void refreshCount() {
		int size = mCheckUserList.size();
		// The count goes into the format resource as a string; for example, 3 checked friends
		// gives the argument "3".
		String str = getResources().getString(R.string.invitation_detail_friends_hint, size+"");
		TextView tvBottom = (TextView) findViewById(R.id.tv_bottom);
		tvBottom.setText(str);
	}
	
	private void sendInvitation() {
		if (mProgramList!=null) {
			// Checks run in order: friends, then a program, then the in-flight guard. The first
			// one that fails shows its toast and stops.
			if (mCheckUserList.size()<=0) {
				AndroidViewUtil.showToast(this, R.string.invitation_detail_user_choose);
				return;
			}
			
			// getCheckedProgramId returns -1 when no program is checked, and the <=0 test catches
			// that.
			long programId = getCheckedProgramId();
			if (programId<=0) {
				AndroidViewUtil.showToast(this, R.string.invitation_detail_program_choose);
				return;
			}
			
			if (!mIsSendInvitationRunning) {
				mIsSendInvitationRunning = true;
				showProgressDialog(getString(R.string.dialog_loading));
				SendInvitationRequest request = new SendInvitationRequest(programId, mCheckUserList);
				SendInvitationResponse response = new SendInvitationResponse(this);
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
				task.start();
			}
			
		}
	}
	
	private long getCheckedProgramId() {
		// -1 means no program is checked. The loop stops at the first checked program, so if the
		// programs at index 1 and index 3 are both checked, the id at index 1 is used.
		long result = -1;
		
		for (int i = 0; i < mProgramList.getProgramList().size(); i++) {
			Program program = mProgramList.getProgramList().get(i);
			if (program.isCheck()) {
				result = program.getId();
				break;
			}
		}
		
		return result;
	}
	
	private static final int HANDLER_SEARCH = 1;
	
	private InvitationDetailAdapter.OnNotifyUnCheckAllListener mOnNotifyUnCheckAllListener = new InvitationDetailAdapter.OnNotifyUnCheckAllListener() {
		
		@Override
		public void onNotifyUnCheckAll(Program program) {
			// Only visible rows exist as child views, so indices 0 through last minus first cover
			// them. Every visible row gets the empty check image here, including the picked
			// program's row.
			int first = mLvInvitations.getFirstVisiblePosition();
			int last = mLvInvitations.getLastVisiblePosition();

			for (int i = 0; i <= (last - first); i++) {
				View v = mLvInvitations.getChildAt(i);
				View ivCheck = v.findViewById(R.id.iv_check);
				ivCheck.setBackgroundResource(R.drawable.big_checkbox_empty);
			}
			
			// The model is then made to match: every program except the one passed in loses its
			// check flag.
			for (int i = 0; i < mProgramList.getProgramList().size(); i++) {
				if (!program.equals(mProgramList.getProgramList().get(i))) {
					mProgramList.getProgramList().get(i).setCheck(false);
				}
			}
			
		}
	};
	
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null
					&& (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.KEYCODE_ENTER))) {
				showProgressDialog(getString(R.string.dialog_loading));
				// The search runs 500 ms later in mHandler, which also dismisses this dialog and
				// hides the keyboard.
				mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH, 500);
				
				handled = true;
			}
			return handled;
		}
	};
	
	private TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Filters on every edit, so the delayed path later runs the same query again.
			searchProgram();
		}
	};
	
	/**
	 * Created when the activity is constructed, so it uses that thread's looper and HANDLER_SEARCH
	 * runs on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SEARCH:
				dismissProgressDialog();
				hideSoftkeyboard();
				searchProgram();
				break;
				
			default:
				break;
			}
		}
	};
	
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
			case R.id.btn_back:
				hideSoftkeyboard();
				finish();
				break;
				
			case R.id.iv_search:
				showProgressDialog(getString(R.string.dialog_loading));
				mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH, 500);
				break;
				
			case R.id.btn_send:
				sendInvitation();
				break;
				
			case R.id.btn_add_friend:
				Intent intent = new Intent(mBaseActivity, AddFriendActivity.class);
				
				// The current checked list is wrapped in a FriendList so the add-friend screen
				// starts from it. Its result comes back under REQUEST_ADD_FRIEND.
				FriendList list = new FriendList();
				list.setFriendList(mCheckUserList);
				intent.putExtra(AddFriendActivity.EXTRA_CHECK_FRIEND, list);
				
				startActivityForResult(intent, REQUEST_ADD_FRIEND);
				break;

			default:
				break;
			}
        }
    };
}

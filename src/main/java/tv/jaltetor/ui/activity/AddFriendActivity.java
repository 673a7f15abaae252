/*
 * Lets the user pick people from two lists, friends fetched from the server and phone contacts
 * read from the device, then either returns the picks to the caller or sends an invitation for a
 * program. onCreate reads the program id and the preselected list from the intent, builds both
 * list views with a search header and a check-all header, then starts the friends request and an
 * asynchronous contacts query. Results arrive in notifyHttpFinished and
 * ContactAsyncQueryHandler.onQueryComplete. Each re-marks entries whose login matches the
 * preselected list and syncs its check-all box. Checked state lives on the Friend objects, so
 * getCheckedFriends gathers it from both full lists for back() and sendInvitation().
 */
package tv.jaltetor.ui.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.invitation.SendInvitationRequest;
import tv.jaltetor.http.request.user.FriendsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.invitation.SendInvitationResponse;
import tv.jaltetor.http.response.user.FriendsResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.AddFriendAdapter;
import tv.jaltetor.ui.adapter.AddFriendAdapter.OnNotifyCheckChangedListener;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class AddFriendActivity extends BaseActivity {
	/**
	 * Key for the serialized FriendList that comes in as the preselection and goes back out as the
	 * result built in back().
	 */
	public static final String EXTRA_CHECK_FRIEND = "extra_check_friend";
	/**
	 * Key for the program id; a missing extra reads as 0, which hides the send button in
	 * initViews.
	 */
	public static final String EXTRA_PROGRAM_ID = "extra_program_id";

	/**
	 * Message codes for mHandler, sent with a 500 ms delay from the search icons and the keyboard
	 * action.
	 */
	private static final int HANDLER_SEARCH_FRIEND = 1;
	private static final int HANDLER_SEARCH_CONTACT = 2;

	private long mProgramId;
	/**
	 * Overwritten in onCreate by the intent extra, so it can become null; checkFriend and
	 * checkContact test for that before using it.
	 */
	private FriendList mCheckList = new FriendList();

	private ListView mLvFriend;
	/**
	 * Full friends list. The adapter may show a filtered subset from searchFriend, but check-all,
	 * the header checkbox and getCheckedFriends all work on this full list.
	 */
	private List<Friend> mFriendList = new ArrayList<Friend>();
	private AddFriendAdapter mFriendAdapter;
	private View mFriendSearch;
	private View mFriendCheckAll;

	private ListView mLvContact;
	/**
	 * Filled only in onQueryComplete, with device numbers that did not match a friend's login.
	 */
	private List<Friend> mContactList = new ArrayList<Friend>();
	private AddFriendAdapter mContactAdapter;
	private View mContactSearch;
	private View mContactCheckAll;

	/**
	 * Blocks a second invitation request while one is pending; cleared when the
	 * SendInvitationResponse arrives.
	 */
	private boolean mIsSendInvitationRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);

		mProgramId = getIntent().getLongExtra(EXTRA_PROGRAM_ID, 0);
		mCheckList = (FriendList) getIntent().getSerializableExtra(EXTRA_CHECK_FRIEND);

		// Must run before the loads, because both result handlers use the adapters and check-all
		// headers that it creates.
		initViews();

		loadFriends();
		loadContact();

	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);

		if (baseHttpResponse instanceof FriendsResponse) {
			dismissProgressDialog();

			// Only an error id of 0 is taken as success; anything else shows the server's message
			// and leaves the list as it was.
			if (baseHttpResponse.getErrorId() == 0) {

				FriendsResponse response = (FriendsResponse) baseHttpResponse;
				// Replaces the list wholesale. checkFriend has to run before the adapter receives
				// it so that preselected logins show as checked.
				mFriendList = response.getFriendList().getFriendList();

				checkFriend();

				mFriendAdapter.setFriendList(mFriendList);
				isFriendCheckAll();

			} else {
				AndroidViewUtil.showToast(AddFriendActivity.this, baseHttpResponse.getErrorMessage());
			}
		}

		if (baseHttpResponse instanceof SendInvitationResponse) {
			// Cleared on both success and error, so the user can tap send again after a failure.
			mIsSendInvitationRunning = false;
			dismissProgressDialog();

			if (baseHttpResponse.getErrorId() == 0) {
				AndroidViewUtil.showToast(AddFriendActivity.this, R.string.invitation_detail_send_success);
				// On success the activity finishes without calling setResult, unlike back().
				finish();
			} else {
				AndroidViewUtil.showToast(AddFriendActivity.this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {

		// Always returns RESULT_OK. The extra holds every checked entry from both full lists,
		// including rows hidden by a search, and is an empty list when nothing is checked.
		FriendList friendList = new FriendList();
		friendList.setFriendList(getCheckedFriends());

		Intent intent = new Intent();
		intent.putExtra(EXTRA_CHECK_FRIEND, friendList);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Friends come first, then contacts, each in list order.
	 */
	private List<Friend> getCheckedFriends() {
		List<Friend> friends = new ArrayList<Friend>();

		for (int i = 0; i < mFriendList.size(); i++) {
			Friend friend = mFriendList.get(i);
			if (friend.isChecked()) {
				friends.add(friend);
			}
		}

		for (int i = 0; i < mContactList.size(); i++) {
			Friend friend = mContactList.get(i);
			if (friend.isChecked()) {
				friends.add(friend);
			}
		}

		return friends;
	}

	/**
	 * Sets checked on every loaded friend whose login equals a login in mCheckList; it only ever
	 * sets true. Example: preselected logins A and B, friends A and C, so A becomes checked and C
	 * is left untouched.
	 */
	private void checkFriend() {

		if (mCheckList != null) {
			List<Friend> checkList = mCheckList.getFriendList();
			for (int i = 0; i < checkList.size(); i++) {
				Friend check = checkList.get(i);
				for (int j = 0; j < mFriendList.size(); j++) {
					Friend friend = mFriendList.get(j);
					if (check.getLogin().equals(friend.getLogin())) {
						friend.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Same matching for contacts. It is called from onQueryComplete only after mContactList has
	 * been filled.
	 */
	private void checkContact() {
		if (mCheckList != null) {
			List<Friend> checkList = mCheckList.getFriendList();
			for (int i = 0; i < checkList.size(); i++) {
				Friend check = checkList.get(i);
				for (int j = 0; j < mContactList.size(); j++) {
					Friend friend = mContactList.get(j);
					if (check.getLogin().equals(friend.getLogin())) {
						friend.setChecked(true);
					}
				}
			}
		}
	}

	private void initViews() {
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(mOnClickListener);

		v = findViewById(R.id.btn_send);
		v.setOnClickListener(mOnClickListener);
		// With no positive program id the send button is hidden with INVISIBLE, so it still takes
		// its layout space; back is then the only way to return the picks.
		if (mProgramId <= 0) {
			v.setVisibility(View.INVISIBLE);
		}

		// Only rb_friend has a listener. displayFriend shows the friend list when it is checked
		// and the contact list otherwise.
		RadioButton rb = (RadioButton) findViewById(R.id.rb_friend);
		rb.setOnCheckedChangeListener(mOnCheckedChangeListener);

		initFriendListView();
		initContactListView();
	}

	/**
	 * Checks the header box only when every friend in the full list is checked; an empty list
	 * gives true. Example: 3 friends with 2 checked, so the loop hits the unchecked one and clears
	 * the box.
	 */
	private void isFriendCheckAll() {
		CheckBox cb = (CheckBox) mFriendCheckAll.findViewById(R.id.cb_check_all);

		for (int i = 0; i < mFriendList.size(); i++) {
			Friend friend = mFriendList.get(i);
			if (friend.isChecked() == false) {
				cb.setChecked(false);
				return;
			}
		}

		cb.setChecked(true);
	}

	/**
	 * Same rule for the contact list and its header checkbox.
	 */
	private void isContactCheckAll() {
		CheckBox cb = (CheckBox) mContactCheckAll.findViewById(R.id.cb_check_all);

		for (int i = 0; i < mContactList.size(); i++) {
			Friend friend = mContactList.get(i);
			if (friend.isChecked() == false) {
				cb.setChecked(false);
				return;
			}
		}

		cb.setChecked(true);
	}

	/**
	 * Filters the full list by the trimmed text and hands the result to the adapter. mFriendList
	 * itself is not changed, so check-all and getCheckedFriends still see every friend.
	 */
	private void searchFriend() {
		EditText et = (EditText) mFriendSearch.findViewById(R.id.et_search);
		String str = et.getText().toString().trim();
		List<Friend> friendList = StringUtil.searchFriendFilter(mFriendList, str);
		mFriendAdapter.setFriendList(friendList);
	}

	private void searchContact() {
		EditText et = (EditText) mContactSearch.findViewById(R.id.et_search);
		String str = et.getText().toString().trim();
		List<Friend> friendList = StringUtil.searchFriendFilter(mContactList, str);
		mContactAdapter.setFriendList(friendList);
	}

	private void initFriendListView() {

		mLvFriend = (ListView) findViewById(R.id.lv_friend);

		// Inflated with no parent because addHeaderView attaches it later, below, as the first of
		// two headers.
		mFriendSearch = mLayoutInflater.inflate(R.layout.search_layout, null);
		View v = mFriendSearch.findViewById(R.id.iv_search);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(getString(R.string.dialog_loading));
				// The search runs 500 ms later on mHandler so the loading dialog shows first; the
				// handler then dismisses the dialog and hides the keyboard.
				mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH_FRIEND, 500);
			}
		});

		EditText et = (EditText) mFriendSearch.findViewById(R.id.et_search);
		et.setHint(R.string.add_friend_search_hint);

		et.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_DONE || event != null && (event.getAction() == KeyEvent.ACTION_DOWN
						|| event.getAction() == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
					showProgressDialog(getString(R.string.dialog_loading));
					mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH_FRIEND, 500);
				}

				// Returning true consumes the editor action; false leaves it to the default
				// handling.
				return handled;
			}
		});
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit also filters at once, with no dialog and no delay.
				searchFriend();
			}
		});

		mFriendCheckAll = mLayoutInflater.inflate(R.layout.add_friend_check_all, null);
		mFriendCheckAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) mFriendCheckAll.findViewById(R.id.cb_check_all);
				// The new state is the opposite of the box's current state, so each tap toggles
				// it.
				boolean isChecked = cb.isChecked() ? false : true;

				cb.setChecked(isChecked);
				// Changes the model for the whole list, including rows that a search has filtered
				// out.
				setFriendsCheckAll(isChecked);

				int head = mLvFriend.getHeaderViewsCount();
				int first = mLvFriend.getFirstVisiblePosition();
				int last = mLvFriend.getLastVisiblePosition();
				// The adapter is not notified, so only rows on screen are redrawn by hand.
				// Children are indexed from the first visible position, which makes last - first
				// the last child index; the header children still on screen, the first head - first,
				// are skipped.
				for (int i = Math.max(head - first, 0); i <= last - first; i++) {
					View view = mLvFriend.getChildAt(i).findViewById(R.id.iv_check);
					view.setBackgroundResource(isChecked ? R.drawable.big_checkbox : R.drawable.big_checkbox_empty);
				}

			}
		});
		TextView tv = (TextView) mFriendCheckAll.findViewById(R.id.tv_check_all_title);
		tv.setText(R.string.add_friend_friend_all);

		// Search is added first and check-all second, so getHeaderViewsCount gives 2 in the
		// check-all click handler.
		mLvFriend.addHeaderView(mFriendSearch);
		mLvFriend.addHeaderView(mFriendCheckAll);

		// The adapter calls back after a single row is toggled, so the header checkbox is
		// recomputed from the full list.
		mFriendAdapter = new AddFriendAdapter(AddFriendActivity.this, true, new OnNotifyCheckChangedListener() {

			@Override
			public void onNotifyCheckChanged() {
				isFriendCheckAll();
			}
		});
		mLvFriend.setAdapter(mFriendAdapter);
	}

	private void initContactListView() {
		mLvContact = (ListView) findViewById(R.id.lv_contact);

		// Mirrors initFriendListView with the contact fields, HANDLER_SEARCH_CONTACT and the
		// contact check-all title.
		mContactSearch = mLayoutInflater.inflate(R.layout.search_layout, null);
		View v = mContactSearch.findViewById(R.id.iv_search);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(getString(R.string.dialog_loading));
				mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH_CONTACT, 500);
			}
		});

		EditText et = (EditText) mContactSearch.findViewById(R.id.et_search);
		et.setHint(R.string.add_friend_search_hint);
		et.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_DONE || event != null && (event.getAction() == KeyEvent.ACTION_DOWN
						|| event.getAction() == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
					showProgressDialog(getString(R.string.dialog_loading));
					mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH_CONTACT, 500);
				}

				return handled;
			}
		});
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				searchContact();
			}
		});

		mContactCheckAll = mLayoutInflater.inflate(R.layout.add_friend_check_all, null);
		mContactCheckAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) mContactCheckAll.findViewById(R.id.cb_check_all);
				boolean isChecked = cb.isChecked() ? false : true;

				cb.setChecked(isChecked);
				setContactCheckAll(isChecked);

				int head = mLvContact.getHeaderViewsCount();
				int first = mLvContact.getFirstVisiblePosition();
				int last = mLvContact.getLastVisiblePosition();
				// Same on-screen redraw as the friend list, skipping any header children still
				// visible.
				for (int i = Math.max(head - first, 0); i <= last - first; i++) {
					View view = mLvContact.getChildAt(i).findViewById(R.id.iv_check);
					view.setBackgroundResource(isChecked ? R.drawable.big_checkbox : R.drawable.big_checkbox_empty);
				}
			}
		});
		TextView tv = (TextView) mContactCheckAll.findViewById(R.id.tv_check_all_title);
		tv.setText(R.string.add_friend_contact_all);

		mLvContact.addHeaderView(mContactSearch);
		mLvContact.addHeaderView(mContactCheckAll);

		mContactAdapter = new AddFriendAdapter(AddFriendActivity.this, false, new OnNotifyCheckChangedListener() {

			@Override
			public void onNotifyCheckChanged() {
				isContactCheckAll();
			}
		});
		mLvContact.setAdapter(mContactAdapter);

	}

	/**
	 * Sets the state on every friend in the full list, not only the filtered rows.
	 */
	private void setFriendsCheckAll(boolean check) {
		for (int i = 0; i < mFriendList.size(); i++) {
			Friend friend = mFriendList.get(i);
			friend.setChecked(check);
		}
	}

	private void setContactCheckAll(boolean check) {
		for (int i = 0; i < mContactList.size(); i++) {
			Friend friend = mContactList.get(i);
			friend.setChecked(check);
		}
	}

	/**
	 * Requests the current account's friends. The reply comes back through notifyHttpFinished as a
	 * FriendsResponse, which dismisses this dialog.
	 */
	private void loadFriends() {
		showProgressDialog(getString(R.string.dialog_loading));

		GlobalManager globalManager = GlobalManager.getInstance();
		FriendsRequest request = new FriendsRequest(globalManager.getAccount().getId());
		FriendsResponse response = new FriendsResponse(AddFriendActivity.this);

		BaseHttpAsyncTask task = new BaseHttpAsyncTask(AddFriendActivity.this, request, response);
		task.start();
	}

	private void loadContact() {
		// Phone rows hold one row per number, so a contact with several numbers yields several
		// rows here.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		// The order of these columns fixes the indexes read in onQueryComplete: 1 is the name and
		// 2 is the number.
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };

		ContactAsyncQueryHandler query = new ContactAsyncQueryHandler(getContentResolver());
		// Token 0 and a null cookie are not read back. Rows come sorted by localized sort_key,
		// ascending, and onQueryComplete runs on the thread whose looper created the handler.
		query.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	private void displayFriend(boolean display) {
		// Both lists share the same space, and exactly one of them is VISIBLE at a time.
		mLvFriend.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
		mLvContact.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
	}

	private void sendInvitation() {
		List<Friend> friendList = getCheckedFriends();

		// An empty selection shows a prompt instead of sending.
		if (friendList.size() <= 0) {
			AndroidViewUtil.showToast(AddFriendActivity.this, R.string.invitation_detail_user_choose);
		} else {
			// Further taps while a request is pending do nothing.
			if (mIsSendInvitationRunning == false) {
				mIsSendInvitationRunning = true;
				showProgressDialog(getString(R.string.dialog_loading));

				SendInvitationRequest request = new SendInvitationRequest(mProgramId, friendList);
				SendInvitationResponse response = new SendInvitationResponse(AddFriendActivity.this);
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(AddFriendActivity.this, request, response);
				task.start();
			}
		}
	}

	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			displayFriend(isChecked);
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;

			case R.id.btn_send:
				sendInvitation();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Used only for the delayed search messages; a repeated tap queues another search rather than
	 * replacing the first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_SEARCH_FRIEND:
				searchFriend();
				dismissProgressDialog();
				hideSoftkeyboard();
				break;

			case HANDLER_SEARCH_CONTACT:
				searchContact();
				dismissProgressDialog();
				hideSoftkeyboard();
				break;
			}
		}
	};

	// 隐藏软键盘
	private void hideSoftkeyboard() {
		// Tries the friend search field first. When that field has no window token, for example
		// because it is not attached, it falls back to the contact search field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText edit = (EditText) mFriendSearch.findViewById(R.id.et_search);
		if (edit != null && edit.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		} else {
			edit = (EditText) mContactSearch.findViewById(R.id.et_search);
			if (edit != null && edit.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}
	}

	private class ContactAsyncQueryHandler extends AsyncQueryHandler {

		public ContactAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves mContactList empty; a non-null empty cursor is still
			// closed.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {

					cursor.moveToPosition(i);

					// Indexes 1 and 2 follow the projection built in loadContact.
					String name = cursor.getString(1);

					String number = cursor.getString(2);
					// Strips the prefix from 14-character numbers that start with "+86": "+86"
					// plus 11 digits becomes those 11 digits.
					if (number.length() == 14 && number.startsWith("+86")) {
						number = number.substring(3, number.length());
					}

					boolean isFriend = false;
					// Skips numbers that are already a friend's login. The comparison uses
					// mFriendList as it stands at the moment the query completes.
					for (int j = 0; j < mFriendList.size(); j++) {
						Friend friend = mFriendList.get(j);
						if (friend.getLogin().equals(number)) {
							isFriend = true;
							break;
						}
					}
					// Only 11-character numbers become entries. Others are dropped, such as
					// numbers with spaces or dashes or with other prefixes.
					if (isFriend == false && number.length() == 11) {
						Friend friend = new Friend();
						friend.setLogin(number);
						friend.setDisplayName(name);

						mContactList.add(friend);
					}
				}
				cursor.close();

				// Preselected contacts are marked after the list is built, then the header box is
				// synced before the adapter gets the list.
				checkContact();

				isContactCheckAll();

				mContactAdapter.setFriendList(mContactList);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
}

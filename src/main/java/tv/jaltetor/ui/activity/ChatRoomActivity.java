/*
 * Shows the chat of one schedule, whose id and name arrive as Intent extras, and keeps it current
 * by polling. onCreate fetches the records once, and each answer reaches notifyHttpFinished. A
 * matching record list goes on to refreshChat, and refreshChat or a failed fetch queues the next
 * fetch on mRefreshHandler five seconds later. Records newer than mLatestRecodTime are appended to
 * mChatRoomLayout as left, right or centred rows, with grey time rows between gaps. A comment the
 * user sends is drawn at once and tagged with a sequence number; if the send fails, that row's
 * error mark shows, its text is kept in mMarkMap, and tapping the mark resends it.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.ChatRecordModel;
import tv.jaltetor.data.entity.program.item.ChatItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.CommentHttpRequest;
import tv.jaltetor.http.request.program.GetChatRecordHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.program.CommentHttpResponse;
import tv.jaltetor.http.response.program.GetChatRecordHttpResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.InputModeRelativeLayout;
import tv.jaltetor.ui.widget.InputModeRelativeLayout.OnInputModeChangedListener;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class ChatRoomActivity extends BaseActivity implements OnClickListener {

	public static final String SCHEDULE_ID = "schedule_id";
	public static final String SCHEDULE_NAME = "schedule_name";

	/**
	 * Shared by all instances and never reset. Each right-hand row takes the current value as its
	 * error-mark tag. A new comment is sent with that same value as its mark id before
	 * addChatRecord draws it and increments the counter.
	 */
	private static int mErrorSeNum = 0;


	private ScrollView mScrollView;
	private Button mBack;

	private Button mInvite;
	private TextView mTitle;

	private Button mSend;
	private BaseImageView mAvatar;

	private LinearLayout mChatRoomLayout;
	private EditText mCommentEdit;
	private InputModeRelativeLayout mImrl;

	private GlobalManager mGlobalManager;
	private ImageManager mImageManager;


	private LayoutInflater mInflater;

	private ChatRecordModel mChatRecordModel;
	private long mScheduleId;
	private String mScheduleName;
	/**
	 * Posts only the delayed scroll runnables; onDestroy clears queued polls on mRefreshHandler,
	 * not on this one.
	 */
	private final Handler mHandler = new Handler();

	private static final int MSG_GET_CHAT = 1;

	private static final long DELAY_TO_GET_CHAT = 5000;
	/**
	 * Minimum gap, measured as the time difference divided by 60, before a time row is inserted;
	 * see addChatRecord.
	 */
	private static final int DELAY_TO_SHOW_TIME = 5;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Time of the newest server record drawn, as returned by TimeHelper.date2Long; starts at 0 so
	 * the first answer draws every record, and locally sent comments never move it.
	 */
	long mLatestRecodTime = 0;
	/**
	 * Time of the last time row inserted by addChatRecord.
	 */
	long mLastDisplayTime = 0;

	/**
	 * Own comments from the server are drawn only while this is true, since later ones were
	 * already drawn locally when sent.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Limits the fetch-error toast to the first failure for the life of the activity; it is never
	 * set back.
	 */
	private boolean mIsFirstFail = true;
	/**
	 * Maps the mark id to the text of each comment whose send failed and is not yet confirmed; the
	 * keys equal the error-mark view tags.
	 */
	private final HashMap<Integer, String> mMarkMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		mInflater = LayoutInflater.from(this);

		mGlobalManager = GlobalManager.getInstance();
		mImageManager = GlobalManager.getImageManager();

		Intent intent = getIntent();
		// A missing extra gives id 0; this id is checked against every fetch answer.
		mScheduleId = intent.getLongExtra(SCHEDULE_ID, 0);
		mScheduleName = intent.getStringExtra(SCHEDULE_NAME);

		findViews();
		initViews();

		// Sends 0 for older and newer, as every later poll does, so refreshChat filters each
		// answer by time rather than the request.
		getChatRecord(mScheduleId, 0, 0, mGlobalManager.getUserToken());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued poll so no new fetch is started after the activity is gone.
		mRefreshHandler.removeMessages(MSG_GET_CHAT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Consumes the hardware back key with the slide-down transition; the on-screen back
			// button in onClick hides the keyboard instead.
			animationUpToDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findViews() {
		mTitle = (TextView) findViewById(R.id.progarm_name);
		mBack = (Button) findViewById(R.id.back_btn);
		mInvite = (Button) findViewById(R.id.chatroom_invite_btn);
		mSend = (Button) findViewById(R.id.chatroom_send_btn);
		mCommentEdit = (EditText) findViewById(R.id.chatroom_comment_value);
		mAvatar = (BaseImageView) findViewById(R.id.chatroom_avatar);
		mChatRoomLayout = (LinearLayout) findViewById(R.id.chatroom_layout);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mImrl = (InputModeRelativeLayout) findViewById(R.id.imrl);
		mImrl.setOnInputModeChangedListener(mOnInputModeChangedListener);
	}

	private final OnInputModeChangedListener mOnInputModeChangedListener = new OnInputModeChangedListener() {
		@Override
		public void onInputModeChanged(boolean isShow) {
			// When input is shown, scrolls to the bottom so the newest row stays visible above it.
			if (isShow)
			{
				scrollToLast();
			}
		}
	};

	private void initViews() {

		mTitle.setText(mScheduleName);

		mBack.setOnClickListener(this);
		mInvite.setOnClickListener(this);
		mCommentEdit.setOnClickListener(this);
		mSend.setOnClickListener(this);
		// Loads the signed-in account's avatar next to the input box.
		mImageManager.requestBitmapInfo(mGlobalManager.getAccount().getAvatar(),
				ImageManager.TYPE_AVATAR, false, mAvatar, false);
	}

	private void getChatRecord(long id, long older, long newer, String userToken) {
		GetChatRecordHttpRequest getChatRecordHttpRequest = new GetChatRecordHttpRequest(
				id, older, newer, userToken);
		// The response carries the schedule id so notifyHttpFinished can drop an answer for
		// another schedule.
		GetChatRecordHttpResponse getChatRecordHttpResponse = new GetChatRecordHttpResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				getChatRecordHttpRequest, getChatRecordHttpResponse);
		task.start();
	}

	private void sendComment(long id, String content, String userToken, int markId) {
		CommentHttpRequest commentHttpRequest = new CommentHttpRequest(id, content, userToken);
		// markId travels with the response so its outcome can be matched to the row and to
		// mMarkMap.
		CommentHttpResponse commentHttpResponse = new CommentHttpResponse(mBaseActivity, markId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, commentHttpRequest, commentHttpResponse);
		task.start();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);

		if (baseHttpResponse instanceof GetChatRecordHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				// A success for another schedule is ignored, and no next poll is queued for it.
				if (((GetChatRecordHttpResponse) baseHttpResponse).getScheduleId() == mScheduleId) {
					mChatRecordModel = ((GetChatRecordHttpResponse) baseHttpResponse).getChatRecordModel();
					refreshChat();
					mIsFirstLoad = false;
				}
			} else {
				if (mIsFirstFail) {
					AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
					mIsFirstFail = false;
				}
				// A failed fetch retries after DELAY_TO_GET_CHAT (5000 ms).
				mRefreshHandler.sendEmptyMessageDelayed(MSG_GET_CHAT, DELAY_TO_GET_CHAT);
			}
		}
		if (baseHttpResponse instanceof CommentHttpResponse) {
			Integer mark = ((CommentHttpResponse) baseHttpResponse).getMarkId();
			if (baseHttpResponse.getErrorId() == 0) {
				// Only a resent comment is in mMarkMap; a first-try success has no mark to hide.
				if (mMarkMap.containsKey(mark)) {
					mMarkMap.remove(mark);
					mImrl.findViewWithTag(mark).setVisibility(View.GONE);
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
				// Keeps a repeat failure of a resend from calling showError again; the mark is
				// already shown and the text already stored.
				if (!mMarkMap.containsKey(mark)) {
					showError(mark);
				}

			}
		}
	}

	private void refreshChat() {
		if (mChatRecordModel == null) {
			// A null model shows a network toast and queues no further poll.
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		} else {
			List<ChatItem> chatItemList = mChatRecordModel.getChatItemList();
			if (chatItemList != null && chatItemList.size() > 0) {
				// The list arrives newest first, so element 0 gives the newest time. Stripping
				// '+08:00' and replacing 'T' with a space turns each stamp into the form
				// DATE_FORMAT parses.
				long latestTime = TimeHelper.date2Long(
						chatItemList.get(0).getTimestamp().replace("+08:00", "").replace("T", " "), DATE_FORMAT);
				// Runs when a newer record arrived or when failed rows are pending, so failed rows
				// are removed even if nothing new came.
				if (mLatestRecodTime < latestTime || mMarkMap.size() > 0) {
					for (Integer mark : mMarkMap.keySet()) {
						View error = mImrl.findViewWithTag(mark);
						// The error mark sits inside its chat row, so removing its parent drops
						// the whole failed comment from the list.
						mChatRoomLayout.removeView((View) error.getParent());
					}
					mMarkMap.clear();

					// Reverses the model's list in place so rows are appended oldest first.
					Collections.reverse(chatItemList);
					// addChatRecord moves mLatestRecodTime to each record it draws; records are
					// compared with its value before this answer, so those of one second all show.
					long drawnUntil = mLatestRecodTime;
					for (ChatItem chatItem : chatItemList) {
						User user = chatItem.getUser();
						String timeStr = chatItem.getTimestamp().replace("+08:00", "").replace("T", " ");
						long thisTime = TimeHelper.date2Long(timeStr, DATE_FORMAT);
						if (thisTime > drawnUntil) {

							if (chatItem.getObjectType().equals("Comment")) {
								// Own comments after the first load are skipped, as sending
								// already drew them locally.
								if (user.getId() == mGlobalManager.getAccount().getId()) {
									if (mIsFirstLoad) {
										addChatRecord(true, user, chatItem.getContent105(), timeStr, false);
									}
								} else {
									addChatRecord(false, user, chatItem.getContent105(), timeStr, false);
								}
							} else if (chatItem.getObjectType().equals("ScheduleInvitation")
								|| chatItem.getObjectType().equals("ScheduleInvitationInviter")
								|| chatItem.getObjectType().equals("Checkin")) {
								// Invitation and check-in events get a centred status row built
								// from the raw timestamp, which leaves mLatestRecodTime unchanged;
								// other object types are not drawn.
								addActionInfo(user, chatItem.getContent105(), chatItem.getTimestamp());
							}
						}
					}
					scrollToLast();
				}
				// Stored even when nothing was redrawn, so the next poll compares against the
				// newest server record.
				mLatestRecodTime = latestTime;
			}
			// Each refresh with a model queues the next poll.
			mRefreshHandler.sendEmptyMessageDelayed(MSG_GET_CHAT, DELAY_TO_GET_CHAT);
		}
	}

	private void scrollToLast() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 500 ms delay lets newly added rows be measured; scrolling to the layout's
				// measured height lands at the bottom.
				mScrollView.scrollTo(0, mChatRoomLayout.getMeasuredHeight());
			}
		}, 500);
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity; it
	 * handles poll messages and the posted send runnables.
	 */
	private final Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_GET_CHAT) {
				getChatRecord(mScheduleId, 0, 0, mGlobalManager.getUserToken());

			}
		}
	};

	private void addChatRecord(boolean isSelf, final User user, final String content, String timeStamp, boolean isLocal) {
		long thisTime	= TimeHelper.date2Long(timeStamp, DATE_FORMAT);
		long minutesSinceLatest	= (thisTime - mLatestRecodTime) / 60;
		long minutesSinceShown	= (thisTime - mLastDisplayTime) / 60;
		// Example: a record 299 after the last one gives 299/60 = 4, so no time row; at 300 it
		// gives 5 and a row is inserted, if the last time row is also at least 300 back.
		if (minutesSinceLatest >= DELAY_TO_SHOW_TIME && minutesSinceShown >= DELAY_TO_SHOW_TIME) {
			insertTime(mChatRoomLayout, timeStamp);
			mLastDisplayTime = thisTime;
		}
		final View chatroomItem;
		final BaseImageView avatar;
		final TextView text;
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (isSelf) {
			chatroomItem = mInflater.inflate(
					R.layout.chatroomitemright, null);
			avatar = (BaseImageView) chatroomItem.findViewById(R.id.right_touxiang);
			text = (TextView) chatroomItem.findViewById(R.id.right_textview);
			lp.gravity = Gravity.RIGHT;
			View error = chatroomItem.findViewById(R.id.error_mark);
			// Every right-hand row, from the server or local, takes the next sequence number as
			// the tag that showError and the resend path look up.
			error.setTag(mErrorSeNum);
			error.setVisibility(View.GONE);
			mErrorSeNum++;
		} else {
			chatroomItem = mInflater.inflate(
					R.layout.chatroomitemleft, null);
			avatar = (BaseImageView) chatroomItem.findViewById(R.id.left_touxiang);
			text = (TextView) chatroomItem.findViewById(R.id.left_textview);
			lp.gravity = Gravity.LEFT;
		}
		// A blank avatar skips the image request.
		if (StringUtil.isNotBlank(user.getAvatar())) {
			mImageManager.requestBitmapInfo(user.getAvatar(),
					ImageManager.TYPE_AVATAR, false, avatar, false);
		}
		text.setText(content);
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.EXTRA_USER, user);
				startActivity(intent);
				animationRightToLeft();
			}
		});
		mChatRoomLayout.addView(chatroomItem, lp);
		// Local rows use the device clock and leave mLatestRecodTime alone, so server records are
		// compared only with server times.
		if (!isLocal) {
			mLatestRecodTime = thisTime;
		}
	}

	private void addActionInfo(User user, String content, String timeStamp) {
		final View chatroomstatusItem;
		final TextView status_text, time_status;
		final BaseImageView avatar;
		chatroomstatusItem = mInflater.inflate(
				R.layout.chatroomstatus, null);
		status_text = (TextView) chatroomstatusItem.findViewById(R.id.status_text);
		time_status	= (TextView) chatroomstatusItem.findViewById(R.id.time_status);
		avatar		= (BaseImageView) chatroomstatusItem.findViewById(R.id.avatar);

		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		status_text.setText(content);
		// Unlike chat rows, the status row formats its own time from the unstripped timestamp.
		time_status.setText(TimeHelper.getNewSimpleTime(this,
				TimeHelper.getNewDate(timeStamp),TimeHelper.getFormatDate(timeStamp)));
		if (StringUtil.isNotBlank(user.getAvatar())) {
			mImageManager.requestBitmapInfo(user.getAvatar(),
					ImageManager.TYPE_AVATAR, false, avatar, false);
		}
		mChatRoomLayout.addView(chatroomstatusItem, lp);
	}

	private void showError(int mark) {

		View error = mImrl.findViewWithTag(mark);
		if (error != null) {
			// Reads the text from the row holding the mark, so the resend uses exactly the content
			// drawn locally.
			TextView text = (TextView)((View)error.getParent()).findViewById(R.id.right_textview);
			mMarkMap.put(mark, text.getText().toString());
			error.setVisibility(View.VISIBLE);
			// The tap is handled by the error_mark case of onClick.
			error.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			hideInput();
			finish();
			break;
		case R.id.chatroom_invite_btn:
			if (isLogin()) {
				Intent intent = new Intent(mBaseActivity, AddFriendActivity.class);
				intent.putExtra(AddFriendActivity.EXTRA_PROGRAM_ID, mScheduleId);
				startActivity(intent);
				animationDownToUp();
			}
			break;
		case R.id.chatroom_comment_value:
			// The login check runs but its result is not used here.
			isLogin();
			break;
		case R.id.chatroom_send_btn:
			if (isLogin()) {
				final String content = mCommentEdit.getText().toString();
				if (StringUtil.isNotBlank(content)) {

					// Posted, so clearing, sending and drawing run together on a later turn of the
					// loop. sendComment reads mErrorSeNum before addChatRecord increments it, so
					// the mark id equals the new row's tag.
					mRefreshHandler.post(new Runnable() {

						@Override
						public void run() {
							mCommentEdit.setText("");
							sendComment(mScheduleId,content,mGlobalManager.getUserToken(), mErrorSeNum);
							Date now = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
							// Local rows are stamped with the device time in DATE_FORMAT and
							// flagged local.
							addChatRecord(true, GlobalManager.getInstance().getAccount(), content, sdf.format(now), true);
							scrollToLast();
						}
					});
				} else {
					showAlertDialog(getResources().getString(R.string.message_check), "");
				}
			}
			break;
		case R.id.error_mark:
			// The entry stays until the resend succeeds, which then hides the mark; a repeat
			// failure leaves the mark shown.
			final String failedContent = mMarkMap.get(v.getTag());
			mRefreshHandler.post(new Runnable() {

				@Override
				public void run() {
					// Resends under the same mark id, so the answer finds the same row and map
					// entry.
					sendComment(mScheduleId, failedContent, mGlobalManager.getUserToken(), (Integer) v.getTag());
				}
			});
			break;
		default:
			break;
		}
	}

	private void insertTime(LinearLayout chatroomlayout, String timestamp) {
		final TextView textView = new TextView(mBaseActivity);
		textView.setTextSize(10F);
		// The text comes from the DATE_FORMAT stamp passed in by addChatRecord.
		textView.setText(TimeHelper.reminderProgramTime(timestamp));
		textView.setTextColor(Color.GRAY);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		chatroomlayout.addView(textView, lp);
	}

    protected void showAlertDialog(final String message, final String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A single dismiss button with no action.
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_comfirm, null)
                .show();
    }

    private void hideInput()
    {
        InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input box's window token to hide the keyboard before the back button finishes
        // the activity.
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }
}

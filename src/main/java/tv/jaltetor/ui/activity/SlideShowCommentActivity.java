/*
 * Shows a comment editor for one item whose id comes from the launching intent, and submits the
 * text with one of two requests: a ReplyRequest in snap mode, or otherwise a PointReplyHttpRequest
 * carrying a list of share targets picked with two toggle buttons. Replies arrive in
 * notifyHttpFinished; on success they return the server data to the caller through setResult and
 * close the screen, and on failure they show a toast. The mIsInputShown flag is shared by the
 * layout's input-mode listener, toggleInput, hideInput and mHandler to keep the soft keyboard and
 * the share row (ll_share_weibo_content) from showing at the same time.
 */
package tv.jaltetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.TAuthView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.PointReplyModel;
import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.request.program.PointReplyHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.http.response.program.PointReplyHttpResponse;
import tv.jaltetor.http.response.user.BindWeiboResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseWeiboActivity;
import tv.jaltetor.ui.widget.InputModeRelativeLayout;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class SlideShowCommentActivity extends BaseWeiboActivity {

	private static final String TAG = "SlideShowCommentActivity";
	public static final String EXTRA_IS_SNAP = "is_snap";
	/**
	 * Uses the same key string as EXTRA_POINT_ID, and onCreate reads only EXTRA_POINT_ID, so
	 * either constant reaches the same extra.
	 */
	public static final String EXTRA_FEED_ID = "point_id";
	private EditText mCommentEdit;
	private Button mClear;
	private Button mSynch;
	private Button mSubmit;
	private Button mBack;
	private Button mSina;
	private Button mTencent;

	private TextView mCommentHint;
	/**
	 * Budget for the remaining-characters hint; onTextChanged shows mTotal minus the current
	 * length.
	 */
	private final int mTotal = 20;

	private Context mContext;

	/**
	 * Stays 0 when the intent lacks the extra, per the comment in onCreate.
	 */
	private long mId;
	private boolean mIsSnap = false;
	public static final String EXTRA_POINT_ID = "point_id";

	/**
	 * This flag and mIsShareTencent are read by submitComment to build the share target list, and
	 * only the non-snap path uses them.
	 */
	private boolean mIsShareSina = false;
	private boolean mIsShareTencent = false;

	/**
	 * Starts true and is changed by the layout listener, toggleInput and hideInput, so it reflects
	 * the last known keyboard state rather than querying the system.
	 */
	private boolean mIsInputShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow_comment);
		mContext = this;
		// A missing extra defaults to false, i.e. the point-reply path with share buttons.
		mIsSnap = getIntent().getBooleanExtra(EXTRA_IS_SNAP, false);
		if (mIsSnap) {
			mId = getIntent().getLongExtra(EXTRA_POINT_ID, 0);// 0为无数据状态
		} else {
			mId = getIntent().getLongExtra(EXTRA_POINT_ID, 0);// 0为无数据状态
		}

		InputModeRelativeLayout imrl = (InputModeRelativeLayout) findViewById(R.id.imrl);
		imrl.setOnInputModeChangedListener(new InputModeRelativeLayout.OnInputModeChangedListener() {
			@Override
			public void onInputModeChanged(boolean isShow) {
				// When the layout reports the keyboard closed, the share row is revealed through
				// mHandler, which runs the change as a later message on the handler's looper.
				mIsInputShown = isShow;
				if (!isShow) {
					mHandler.sendEmptyMessage(0);
				}
			}
		});

		// findViews must run first because initViews attaches listeners to the fields it fills.
		findViews();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so no key reaches the default handling; back closes the screen
		// with the downward animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			animationUpToDown();
		}
		return true;
	}

	private void findViews() {
		mCommentHint = (TextView) findViewById(R.id.comment_hint);
		mCommentEdit = (EditText) this.findViewById(R.id.slide_comment_edit);
		mClear = (Button) this.findViewById(R.id.slide_comment_clear);
		mSynch = (Button) this.findViewById(R.id.btn_tongbu);
		mSubmit = (Button) this.findViewById(R.id.slideshow_comment_submit);
		mBack = (Button) this.findViewById(R.id.slideshow_comment_back_btn);

		mSina = (Button) this.findViewById(R.id.btn_sina);
		mTencent = (Button) this.findViewById(R.id.btn_tencent);
	}

	private void initViews() {

		mCommentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If the keyboard is believed hidden, the first touch reopens it; returning false
				// lets the EditText still take focus and place the cursor.
				if (!mIsInputShown) {
					toggleInput();
				}
				return false;
			}
		});

		mCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.toString().length();
				// For example 5 characters give offset 15 and black text, 20 give 0 and red, 23
				// give -3 and red; the resource string is formatted with this offset.
				int offset = mTotal - length;
				String content = SlideShowCommentActivity.this.getResources().getString(R.string.comment_hint_text);
				content = String.format(content, offset);
				if (offset > 0) {
					mCommentHint.setTextColor(Color.BLACK);
					mCommentHint.setText(content);
				} else {
					mCommentHint.setTextColor(Color.RED);
					mCommentHint.setText(content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty or whitespace only gets an alert dialog instead of a request.
				if (StringUtil.isNotBlank(mCommentEdit.getText().toString())) {
					submitComment();
				} else {
					showAlertDialog(R.string.comment_submit, R.string.save_notice);
				}
			}
		});

		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which resets the hint to the full
				// mTotal.
				mCommentEdit.setText("");
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finish, while the edit field still has its window
				// token.
				hideInput();
				finish();
				animationUpToDown();
			}
		});

		// Snap mode hides all share controls, and submitComment ignores the share flags on that
		// path anyway.
		if (mIsSnap) {
			mSynch.setVisibility(View.GONE);
			mSina.setVisibility(View.GONE);
			mTencent.setVisibility(View.GONE);
		} else {
			mSynch.setVisibility(View.VISIBLE);
			mSina.setVisibility(View.VISIBLE);
			mTencent.setVisibility(View.VISIBLE);

			mSynch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleInput();
				}
			});

			mSina.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap clears sharing; turning it on needs a bound provider on the
					// current account, otherwise SinaActivity opens and the flag stays false until
					// a later tap or a bind reply.
					if (mIsShareSina) {
						mSina.setBackgroundResource(R.drawable.btn_share_sina_n);
						mIsShareSina = false;
					} else {
						User user = GlobalManager.getInstance().getAccount();
						if (user.getSinaProvider() == null) {
							Intent intent = new Intent(mBaseActivity, SinaActivity.class);
							startActivity(intent);
						} else {
							mSina.setBackgroundResource(R.drawable.btn_share_sina_p);
							mIsShareSina = true;
							// The choice is also saved through SharePreferenceManager, so it
							// outlives this screen.
							SharePreferenceManager.setBindSinaWeibo(mBaseActivity, mIsShareSina);
						}
					}
				}
			});

			mTencent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsShareTencent) {
						mTencent.setBackgroundResource(R.drawable.btn_share_tencent_n);
						mIsShareTencent = false;
					} else {
						User user = GlobalManager.getInstance().getAccount();
						if (user.getTencentProvider() == null) {
							// mIsTencentLogin is inherited from BaseWeiboActivity and is cleared
							// before the TAuthView login screen opens.
							mIsTencentLogin = false;
							Intent intent = new Intent(mBaseActivity, TAuthView.class);
							intent.putExtra("client_id", "YOUR_TENCENT_APP_ID");
							intent.putExtra("target", TENCENT_TARGET);
							intent.putExtra("scope", TENCENT_SCOPE);
							startActivity(intent);
						} else {
							mTencent.setBackgroundResource(R.drawable.btn_share_tencent_p);
							mIsShareTencent = true;
							SharePreferenceManager.setBindTencentWeibo(mBaseActivity, mIsShareTencent);
						}
					}
				}
			});
		}
	}

	private void toggleInput() {
		// Flips the flag first; when the keyboard is now meant to show, the share row is hidden so
		// the two don't overlap, and toggleSoftInput then switches the keyboard.
		mIsInputShown = !mIsInputShown;
		View v = findViewById(R.id.ll_share_weibo_content);
		if (mIsInputShown) {
			v.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideInput() {
		// Sets the flag false unconditionally and closes the keyboard using the edit field's
		// window token, so it works whichever view has focus.
		mIsInputShown = false;
		View v = findViewById(R.id.ll_share_weibo_content);
		if (mIsInputShown) {
			v.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
	}

	/**
	 * Handles every message the same way, making the share row visible; the onCreate listener
	 * sends message 0 when the keyboard closes.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			findViewById(R.id.ll_share_weibo_content).setVisibility(View.VISIBLE);
		}
	};

	private void submitComment() {
		// The dialog is dismissed in notifyHttpFinished on the reply and point-reply branches.
		showProgressDialog(getResources().getString(R.string.dialog_loading));
		if (mIsSnap) {
			ReplyRequest request = new ReplyRequest(mId, mCommentEdit.getText().toString());
			ReplyResponse response = new ReplyResponse(this);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
			task.start();
		} else {
			// Target list examples: only mIsShareSina gives "tsina", only mIsShareTencent gives
			// "qq", both give "tsina,qq", neither leaves it empty.
			String shareWeibo = "";
			if (mIsShareSina) {
				shareWeibo = "tsina";
			}
			if (mIsShareTencent) {
				if (shareWeibo.length() == 0) {
					shareWeibo = "qq";
				} else {
					shareWeibo += "," + "qq";
				}
			}
			Log.i(TAG, "shareWeibo: " + shareWeibo);

			// The request sends the id, the raw comment text, the current user token and the
			// target list.
			PointReplyHttpRequest pointReplyHttpRequest = new PointReplyHttpRequest(mId, mCommentEdit.getText()
					.toString(), GlobalManager.getInstance().getUserToken(), shareWeibo);
			PointReplyHttpResponse pointReplyHttpResponse = new PointReplyHttpResponse(mBaseActivity);

			BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, pointReplyHttpRequest,
					pointReplyHttpResponse);
			task.start();
		}
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		// The base class handles the response first, then the type checks below pick the branch.
		super.notifyHttpFinished(baseHttpResponse);
		// A successful bind response whose provider is "qq" toggles the Tencent share state, and
		// any other provider toggles the Sina one; this branch does not touch the progress dialog.
		if (baseHttpResponse instanceof BindWeiboResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				Log.i(TAG, "weibo bind: "
						+ ((BindWeiboResponse) baseHttpResponse).getProvider().getProvider());
				if (((BindWeiboResponse) baseHttpResponse).getProvider().getProvider().equals("qq")) {
					doBindTencent();
				} else {
					doBindSina();
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}

		} else if (baseHttpResponse instanceof PointReplyHttpResponse) {
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				// On success the reply's data goes back to the caller under the "data" extra with
				// RESULT_OK, and the screen closes like the back button.
				PointReplyModel result = ((PointReplyHttpResponse) baseHttpResponse).getPointReplyModel();
				Intent intent = new Intent();
				intent.putExtra("data", result.getData());
				setResult(RESULT_OK, intent);
				hideInput();
				finish();
				animationUpToDown();
			} else {
				AndroidViewUtil.showToast(SlideShowCommentActivity.this, baseHttpResponse.getErrorMessage());
			}
		} else if (baseHttpResponse instanceof ReplyResponse) {
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				ReplyResponse response = (ReplyResponse) baseHttpResponse;
				Intent intent = new Intent();
				// Same result handling as the point reply, but the data is read from the
				// response's getHttpData.
				intent.putExtra("data", response.getHttpData().getData());
				setResult(RESULT_OK, intent);
				hideInput();
				finish();
				animationUpToDown();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	private void doBindSina() {
		// The share flag flips only when the account has a provider; otherwise nothing changes,
		// neither the flag, the preference nor the button image.
		if (isBindSina()) {
			mIsShareSina = !mIsShareSina;
			SharePreferenceManager.setBindSinaWeibo(this, mIsShareSina);
			Button btn = (Button) this.findViewById(R.id.btn_sina);
			// The button image follows the new flag: the _p drawable for on, the _n one for off.
			btn.setBackgroundResource(mIsShareSina ? R.drawable.btn_share_sina_p : R.drawable.btn_share_sina_n);
		}
	}

	private boolean isBindSina() {
		GlobalManager globalManager = GlobalManager.getInstance();
		User user = globalManager.getAccount();
		Provider provider = user.getSinaProvider();
		return provider != null;
	}

	private void doBindTencent() {
		if (isBindTencent()) {
			mIsShareTencent = !mIsShareTencent;
			SharePreferenceManager.setBindTencentWeibo(this, mIsShareTencent);
			Button btn = (Button) this.findViewById(R.id.btn_tencent);
			btn.setBackgroundResource(mIsShareTencent ? R.drawable.btn_share_tencent_p : R.drawable.btn_share_tencent_n);
		}
	}

	private boolean isBindTencent() {
		GlobalManager globalManager = GlobalManager.getInstance();
		User user = globalManager.getAccount();
		// Unlike isBindSina, an account with an id of 0 or below counts as not bound, even if it
		// has a provider.
		if (user.getId() > 0) {
			Provider provider = user.getTencentProvider();
			return provider != null;
		}
		return false;
	}

}

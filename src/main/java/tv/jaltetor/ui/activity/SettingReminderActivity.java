/*
 * Lets the user pick a reminder lead time of 1, 5, 15 or 30 minutes on a wheel and saves it to the
 * server. onCreate reads the stored minutes and positions the wheel, and the change listener keeps
 * mReminderTime in step with the wheel. Confirm sends one update at a time. On success, the value
 * captured when the request was sent is written to preferences and the screen closes; a failure
 * shows a toast and leaves the screen open.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.UpdateReminderRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdateReminderResponse;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.NumericWheelAdapter2;
import tv.jaltetor.ui.widget.OnWheelChangedListener;
import tv.jaltetor.ui.widget.WheelView;
import tv.jaltetor.util.AndroidViewUtil;

public class SettingReminderActivity extends BaseActivity{	
	/**
	 * Minutes currently chosen, always one of the array values once onCreate has run.
	 */
	private int mReminderTime;
	/**
	 * Value captured when the request was sent, so moving the wheel during the request doesn't
	 * change what gets stored.
	 */
	private int mReminderTimeResult;
	public static final String EXTRA_REMINDER_TIME = "extra_reminder_time";	
	
	/**
	 * Wheel positions map to these minutes by index, in the order shown.
	 */
	private int[] mReminderTimeArray = new int[]{1, 5, 15, 30};
	private int mIndex = 0;
	/**
	 * Set while an update is in flight, so repeated confirm taps send nothing.
	 */
	private boolean mIsHttpRunning;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_comfirm:
				save();				
				break;
			case R.id.btn_cancel:
				SettingReminderActivity.this.finish();
				SettingReminderActivity.this.animationLeftToRight();
				break;

			default:
				break;
			}			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_setting_reminder);
		mReminderTime = SharePreferenceManager.getReminderTime(this);

		// Turns the stored minutes into a wheel index. An unknown value falls back to index 2 (15
		// minutes), the same fallback as SettingActivity's label, and the value sent follows it.
		if (mReminderTime == 1) {
			mIndex = 0;
		} else if (mReminderTime == 5) {
			mIndex = 1;
		} else if (mReminderTime == 15) {
			mIndex = 2;
		} else if (mReminderTime == 30) {
			mIndex = 3;
		} else {
			mIndex = 2;
		}		
		mReminderTime = mReminderTimeArray[mIndex];
		
		View cancelView = findViewById(R.id.btn_cancel);
		cancelView.setOnClickListener(mOnClickListener);
		View comfirmView = findViewById(R.id.btn_comfirm);
		comfirmView.setOnClickListener(mOnClickListener);		
		WheelView wv = (WheelView) findViewById(R.id.wv_reminder);
		wv.setAdapter(new NumericWheelAdapter2(mReminderTimeArray));
		wv.setLabel(getString(R.string.setting_reminder_minute));	
		wv.setCurrentItem(mIndex);
		
		// set listener
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index; for example, index 3 gives 30 minutes.
				mReminderTime = mReminderTimeArray[newValue];
			}
		};
		wv.addChangingListener(changedListener);
		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		this.animationLeftToRight();
	}
	
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof UpdateReminderResponse) {
			dismissProgressDialog();
			// Cleared on success or failure, so confirm works again after an error.
			mIsHttpRunning = false;
			if (baseHttpResponse.getErrorId() == 0) {
				SharePreferenceManager.setReminderTime(this, mReminderTimeResult);
				finish();
				animationLeftToRight();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}			
		}
	}
	
	private void save() {
		if (!mIsHttpRunning) {
			mIsHttpRunning = true;
			mReminderTimeResult = mReminderTime;
			showProgressDialog(getString(R.string.dialog_loading));
			UpdateReminderRequest reminderRequest = new UpdateReminderRequest(mReminderTime);
			UpdateReminderResponse reminderResponse = new UpdateReminderResponse(this);
			BaseHttpAsyncTask reminderTask = new BaseHttpAsyncTask(this, reminderRequest, reminderResponse);
			reminderTask.start();
		}
	}
}

/*
 * Edits the sync switches for one bound provider account. Each switch button flips one flag on the
 * provider copy from the Intent, and refreshButtons repaints all four. save sends that copy with
 * UpdateProviderRequest, and only a successful reply pushes it into the account and closes the
 * screen. Leaving through back or the back button throws the edits away.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.http.request.user.UpdateProviderRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdateProviderResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 微博同步设置: what a bound Sina or QQ account receives (check-ins, ratings, reminders,
 * comments). Saved with UpdateProviderRequest; SettingActivity below shows the "saved" dialog.
 */
public class SettingWeiboActivity extends BaseActivity {
	public static final String EXTRA_PROVIDER = "extra_provider";

	/**
	 * A copy of the account's provider (it came through the Intent); the account gets it only
	 * after the server has saved it.
	 */
	private Provider mProvider;
	/**
	 * Set while a save is pending. It keeps repeated taps on save from sending extra requests and
	 * makes stray UpdateProviderResponse replies get ignored.
	 */
	private boolean mIsSaving;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				animationLeftToRight();
				break;
			case R.id.btn_save:
				save();
				break;
			case R.id.btn_program:
				// Button-to-flag mapping: program toggles check-in, grade toggles star, reminder
				// toggles reminder, and comment toggles point reply.
				mProvider.setAllowCheckin(!mProvider.isAllowCheckin());
				break;
			case R.id.btn_grade:
				mProvider.setAllowStar(!mProvider.isAllowStar());
				break;
			case R.id.btn_reminder:
				mProvider.setAllowReminder(!mProvider.isAllowReminder());
				break;
			case R.id.btn_comment:
				mProvider.setAllowPointReply(!mProvider.isAllowPointReply());
				break;
			default:
				break;
			}
			// This runs after every click, including back and save, so the switches always match
			// mProvider.
			refreshButtons();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_weibo);
		mProvider = (Provider) getIntent().getSerializableExtra(EXTRA_PROVIDER);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		// Any provider value other than SINA_PROVIDER_NAME gets the tencent title, prompt and
		// icon.
		if (Provider.SINA_PROVIDER_NAME.equals(mProvider.getProvider())) {
			tvTitle.setText(R.string.setting_weibo_title_sina);
			tvPrompt.setText(R.string.setting_weibo_prompt);
			tvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sina_weibo, 0, 0, 0);
		} else {
			tvTitle.setText(R.string.setting_weibo_title_tencent);
			tvPrompt.setText(R.string.setting_weibo_prompt_qq);
			tvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tengxun_weibo, 0, 0, 0);
		}

		int[] ids = { R.id.btn_back, R.id.btn_save, R.id.btn_program, R.id.btn_grade,
				R.id.btn_reminder, R.id.btn_comment };
		for (int id : ids) {
			findViewById(id).setOnClickListener(mOnClickListener);
		}
		// Paints the initial state of the switches from the flags that were received.
		refreshButtons();
	}

	@Override
	public void onBackPressed() {
		finish();
		animationLeftToRight();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof UpdateProviderResponse && mIsSaving) {
			// Cleared before the result is checked, so after an error the user can press save
			// again.
			mIsSaving = false;
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				// The account is updated only here. After a failed save the account keeps its
				// previous settings, while the edited copy stays on screen for a retry.
				GlobalManager.getInstance().getAccount().updateProvider(mProvider);
				finish();
				animationLeftToRight();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	private void save() {
		if (!mIsSaving) {
			mIsSaving = true;
			showProgressDialog(getString(R.string.dialog_loading));
			// The request is built from the edited copy as it stands when save is pressed.
			UpdateProviderRequest request = new UpdateProviderRequest(mProvider);
			UpdateProviderResponse response = new UpdateProviderResponse(this);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
			task.start();
		}
	}

	private void refreshButtons() {
		setSwitch(R.id.btn_program, mProvider.isAllowCheckin());
		setSwitch(R.id.btn_grade, mProvider.isAllowStar());
		setSwitch(R.id.btn_reminder, mProvider.isAllowReminder());
		setSwitch(R.id.btn_comment, mProvider.isAllowPointReply());
	}

	private void setSwitch(int id, boolean on) {
		// Each switch shows the weibo_on or weibo_off background according to its flag.
		findViewById(id).setBackgroundResource(on ? R.drawable.weibo_on : R.drawable.weibo_off);
	}
}

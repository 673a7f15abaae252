/*
 * Shows the signed-in account's profile and settings screen, sending each row's tap to an editor
 * screen or an inline action, and refreshes labels as server responses arrive. onCreate binds the
 * clicks, fills every label from the account held in mUser, and starts a user-setting request
 * behind a loading dialog. That response stores the reminder time and chains a version request,
 * whose response closes the dialog and sets the version text. Successful edits handled in
 * notifyHttpFinished post a code to mHandler, which re-reads one field from mUser.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tauth.TAuthView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.data.entity.user.UserSetting;
import tv.jaltetor.data.entity.user.Version;
import tv.jaltetor.http.request.user.UpdateGenderRequest;
import tv.jaltetor.http.request.user.UserSettingRequest;
import tv.jaltetor.http.request.user.VersionRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.BindWeiboResponse;
import tv.jaltetor.http.response.user.UpdateAvatarResponse;
import tv.jaltetor.http.response.user.UpdateDisplayNameResponse;
import tv.jaltetor.http.response.user.UpdateEmailResponse;
import tv.jaltetor.http.response.user.UpdateGenderResponse;
import tv.jaltetor.http.response.user.UpdateMobileResponse;
import tv.jaltetor.http.response.user.UpdatePasswordResponse;
import tv.jaltetor.http.response.user.UpdateProviderResponse;
import tv.jaltetor.http.response.user.UpdateRealNameResponse;
import tv.jaltetor.http.response.user.UpdateReminderResponse;
import tv.jaltetor.http.response.user.UpdateSignatureResponse;
import tv.jaltetor.http.response.user.UserSettingResponse;
import tv.jaltetor.http.response.user.VersionResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseWeiboActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class SettingActivity extends BaseWeiboActivity{
	/**
	 * Server version info; while it is null, getVersionString gives an empty string and both the
	 * version label and the About screen receive that.
	 */
	private Version mVersion;
	/**
	 * Account object taken from GlobalManager in onCreate; every set* helper reads its label
	 * values from this reference.
	 */
	private User mUser;
	/**
	 * Last user setting received; only its reminder time is used on this screen.
	 */
	private UserSetting mUserSetting;
	/**
	 * Message codes for mHandler, each naming the single label its case re-reads.
	 */
	private static final int REFRESH_DISPLAY_NAME = 1;
	private static final int REFRESH_SIGNATURE = 2;
	private static final int REFRESH_REMINDER = 3;
	private static final int REFRESH_REAL_NAME = 4;  
	private static final int REFRESH_MOBILE = 5;  
	private static final int REFRESH_EMAIL = 6;  
	/**
	 * Gender asked for by the pending update, copied into the account only when the server reports
	 * success.
	 */
	private int mGender;
	/**
	 * True from sending a gender update until its response arrives, so further taps on either
	 * gender button are dropped.
	 */
	private boolean mUpdateGenderRunning;
	
	/**
	 * Single listener for every view bound in initViews, dispatching on the view id; ids it does
	 * not list fall through to the empty default.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same exit as onBackPressed: finish with the left-to-right slide.
			case R.id.btn_back:
				SettingActivity.this.finish();
				SettingActivity.this.animationLeftToRight();
				break;
			case R.id.rl_sina:
				// An unbound Sina account opens the binding screen, which has no slide; a bound
				// one opens the provider settings with the provider passed as an extra.
				User user = GlobalManager.getInstance().getAccount();
				if (user.getSinaProvider() == null) {
					Intent intent = new Intent(mBaseActivity, SinaActivity.class);
					SettingActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(mBaseActivity, SettingWeiboActivity.class);
					intent.putExtra(SettingWeiboActivity.EXTRA_PROVIDER, user.getSinaProvider());
					SettingActivity.this.startActivity(intent);
					SettingActivity.this.animationRightToLeft();
				}
				break;
			case R.id.btn_logout:
				SettingActivity.this.showLogoutDialog();
				break;
			case R.id.rl_avatar:
				SettingActivity.this.showPickDialog();
				break;
			// Display name, real name, signature, mobile and email all open the same editor, which
			// is told the field through EXTRA_TYPE.
			case R.id.display_name:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_DISPLAY_NAME);
				SettingActivity.this.startActivity(intent);				
				break;
			}
			case R.id.rl_name:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_REAL_NAME);
				SettingActivity.this.startActivity(intent);				
				break;
			}
			case R.id.rl_signature:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_SIGNATURE);
				SettingActivity.this.startActivity(intent);	
				break;
			}
			// The gender buttons open no screen; they send the update at once through
			// updateGender.
			case R.id.btn_male:
				SettingActivity.this.updateGender(User.GENDER_MALE); 
				break;
			case R.id.btn_female:
				SettingActivity.this.updateGender(User.GENDER_FEMALE);
				break;
			case R.id.rl_mobile:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_MOBILE);
				SettingActivity.this.startActivity(intent);	
				break;
			}
			case R.id.rl_mail:{
				Intent intent = new Intent(mBaseActivity, NormalEditActivity.class);
				intent.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_EMAIL);
				SettingActivity.this.startActivity(intent);	
				break;
			}
			// With no Tencent provider, mIsTencentLogin is cleared and the Tencent auth view
			// starts with the inherited target and scope; a bound provider opens its settings
			// screen instead.
			case R.id.rl_tencent: {
				User account = GlobalManager.getInstance().getAccount();
				if (account.getTencentProvider() == null) {
					mIsTencentLogin = false;
					Intent intent = new Intent(mBaseActivity, TAuthView.class);
			        intent.putExtra("client_id", "YOUR_TENCENT_APP_ID");
			        intent.putExtra("target", TENCENT_TARGET);
			        intent.putExtra("scope", TENCENT_SCOPE);
			        SettingActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(SettingActivity.this.mBaseActivity, SettingWeiboActivity.class);
					intent.putExtra(SettingWeiboActivity.EXTRA_PROVIDER, account.getTencentProvider());
					SettingActivity.this.startActivity(intent);
					SettingActivity.this.animationRightToLeft();
				}	
				break;
			}
			// Reminder, password, help and about each open their own screen with a right-to-left
			// slide.
			case R.id.rl_reminder: {
				Intent intent = new Intent(mBaseActivity, SettingReminderActivity.class);
				SettingActivity.this.startActivity(intent);	
				SettingActivity.this.animationRightToLeft();
				break;
			}
			case R.id.rl_password: {
				Intent intent = new Intent(mBaseActivity, UpdatePasswordActivity.class);
				SettingActivity.this.startActivity(intent);	
				SettingActivity.this.animationRightToLeft();
				break;
			}
			case R.id.rl_about: {
				Intent intent = new Intent(mBaseActivity, AboutActivity.class);
				// The About screen gets whatever version text exists now, empty if the version
				// response has not succeeded yet.
				String versionStr = getVersionString();
				intent.putExtra(AboutActivity.EXTRA_VERSION, versionStr);
				SettingActivity.this.startActivityForResult(intent, 0);	
				SettingActivity.this.animationRightToLeft();
				break;
			}
			case R.id.rl_help: {		
				Intent intent = new Intent(mBaseActivity, HelpActivity.class);			
				SettingActivity.this.startActivity(intent);	
				SettingActivity.this.animationRightToLeft();
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Takes the account into mUser before any view work, since both initViews and
	 * refreshNormalInfo read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mUser = GlobalManager.getInstance().getAccount();
		// Views are bound before refreshNormalInfo fills labels, opens the loading dialog and
		// starts the first request.
		initViews(); 
		refreshNormalInfo();		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		this.animationLeftToRight();
	}

	/**
	 * Matches each response by type in separate if blocks, so a response runs only the block for
	 * its own class. The setting, version and gender responses show a toast on error; every other
	 * update type does nothing when it fails.
	 */
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		if (baseHttpResponse instanceof UserSettingResponse) {
			final UserSettingResponse userSettingResponse = (UserSettingResponse) baseHttpResponse;			
			// A service-flagged response returns here, before the reminder is stored and before
			// the version request is started.
			if (userSettingResponse.isService()) {			
				return;
			}
			if (baseHttpResponse.getErrorId() == 0) {		
				mUserSetting = userSettingResponse.getUserSetting();
				// The reminder goes into preferences as well as the label, so
				// SettingReminderActivity starts its wheel from the value the server just sent.
				SharePreferenceManager.setReminderTime(this, mUserSetting.getReminderTime());
				setReminder(mUserSetting.getReminderTime());
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
			// The version request is started whether or not the setting request failed, so the
			// loading dialog stays up through both requests.
			VersionRequest versionRequest = new VersionRequest();
			VersionResponse versionResponse = new VersionResponse(this);
			BaseHttpAsyncTask versionTask = new BaseHttpAsyncTask(this,
					versionRequest, versionResponse);
			versionTask.start();
		}
		
		if (baseHttpResponse instanceof VersionResponse) {
			// Closes the dialog opened in refreshNormalInfo, whether the version request succeeded
			// or not.
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {	
				VersionResponse versionResponse = (VersionResponse) baseHttpResponse;	
				mVersion = versionResponse.getVersion();
				refreshVersion();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}			
		}
		
		if (baseHttpResponse instanceof UpdateDisplayNameResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				// The refresh goes through mHandler, so it runs after this callback returns and
				// reads whatever mUser holds then.
				mHandler.sendEmptyMessage(REFRESH_DISPLAY_NAME);
			} 			
		}
		
		if (baseHttpResponse instanceof UpdateRealNameResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				mHandler.sendEmptyMessage(REFRESH_REAL_NAME);
			} 			
		}
		
		if (baseHttpResponse instanceof UpdateSignatureResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				mHandler.sendEmptyMessage(REFRESH_SIGNATURE);
			}
			
		}
		
		if (baseHttpResponse instanceof UpdateGenderResponse) {
			dismissProgressDialog();
			// Cleared before the result is checked, so a failed update still lets the user tap
			// again.
			mUpdateGenderRunning = false;
			if (baseHttpResponse.getErrorId() == 0) {
				User user = GlobalManager.getInstance().getAccount(); 
				// The value written is the one saved in updateGender; nothing is read from the
				// response for it.
				user.setGender(mGender);
				setGender();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
			
		}
		
		if (baseHttpResponse instanceof UpdateMobileResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				mHandler.sendEmptyMessage(REFRESH_MOBILE);
			}		
		}
		
		if (baseHttpResponse instanceof UpdateEmailResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				mHandler.sendEmptyMessage(REFRESH_EMAIL);
			}
		}
		
		if (baseHttpResponse instanceof UpdatePasswordResponse) {
			// Password and provider successes only show the saved dialog, because no label on this
			// screen displays them.
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
			}
		}
		
		if (baseHttpResponse instanceof UpdateReminderResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
				// Refreshed from preferences, where SettingReminderActivity stores the value after
				// a successful save.
				mHandler.sendEmptyMessage(REFRESH_REMINDER);	
			}
		}
		
		if (baseHttpResponse instanceof UpdateProviderResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				showSaveDialog();
			}
		}
		
		if (baseHttpResponse instanceof UpdateAvatarResponse) {	
			// A successful avatar update requests the image again from mUser's avatar URL.
			if (baseHttpResponse.getErrorId() == 0) {
				setAvatar();
			}
		}

		// A bind result may change either provider, so both not-bound markers are updated.
		if(baseHttpResponse instanceof BindWeiboResponse){
			if (baseHttpResponse.getErrorId() == 0) {
				setSinaWeibo();
				setTencentWeibo();
			} 
		}		
	}	
	
	/**
	 * Maps minutes to a label. Only 1, 5, 15 and 30 have their own text; any other value, such as
	 * 0 or 10, shows the 15-minute label.
	 */
	private void setReminder(int reminderTime) {
		TextView tvReminder = (TextView)findViewById(R.id.tv_reminder_change);
		if (reminderTime == 1) {
			tvReminder.setText(R.string.setting_reminder1);
		} else if (reminderTime == 5) {
			tvReminder.setText(R.string.setting_reminder5);	
		} else if (reminderTime == 15) {
			tvReminder.setText(R.string.setting_reminder15);
		} else if (reminderTime == 30) {
			tvReminder.setText(R.string.setting_reminder30);	
		} else {
			tvReminder.setText(R.string.setting_reminder15);	
		}
	}
	
	private void refreshVersion() { 
		String versionStr = getVersionString();
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(versionStr);
	}
	
	/**
	 * Builds the version text from mVersion.
	 */
	private String getVersionString() {
		String versionStr;
		if (mVersion == null) {
			versionStr = "";
		} else {
			// An empty part defaults to 1, so with both parts empty the value is 1 / 100 + 1 =
			// 1.01. A major of "2" with a minor of "3" gives 0.03 + 2 = 2.03.
			float major;		
			if (StringUtil.isEmpty(mVersion.getMajor())) {
				major = 1.0f;
			} else {
				major = Float.parseFloat(mVersion.getMajor());
			}
			float minor;
			if (StringUtil.isEmpty(mVersion.getMinor())) {
				minor = 1.0f;
			} else {
				minor = Float.parseFloat(mVersion.getMinor());
			}
			// version shown as major + minor / 100
			versionStr = getResources().getString(R.string.setting_version_value, 
					String.valueOf(minor/100.0f + major));
		}	
		return versionStr;
	}
	
	/**
	 * refresh the shown user info and load the user settings
	 */
	private void refreshNormalInfo() {
		// refresh avatar url
		setAvatar();
		// refresh display name
		setDisplayName();

		setRealName();
		
		setSignature();
		
		setGender();
		
		setMobile();
		
		setEmail();
		
		setSinaWeibo();
		
		setTencentWeibo();
		
		// Labels are filled from the cached account first, so the screen shows data while this
		// loading dialog waits on the two chained requests.
		showProgressDialog(getResources().getString(R.string.dialog_loading));
		UserSettingRequest request = new UserSettingRequest(this);
		UserSettingResponse response = new UserSettingResponse(this,false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();		
	}
	
	/**
	 * set avatar
	 */
	private void setAvatar() {
		String avatarUrl = mUser.getAvatar();
		final BaseImageView biv = (BaseImageView) findViewById(R.id.biv_avatar);
		final ImageManager imageManager = GlobalManager.getImageManager();
		imageManager.requestBitmapInfo(avatarUrl,
				ImageManager.TYPE_AVATAR, false, biv, false);
	}
	
	private void setDisplayName() {
		TextView tvDisplayName = (TextView) findViewById(R.id.tv_display_name);
		tvDisplayName.setText(mUser.getDisplayName());
	}

	private void setRealName() {
		TextView tvRealName = (TextView) findViewById(R.id.tv_name);
		tvRealName.setText(mUser.getRealName());
	}
	
	private void setTencentWeibo() {
		View tvTencent = findViewById(R.id.tv_not_bind_tencent); 
		// INVISIBLE keeps the marker's space in the row once the provider is bound, where GONE
		// would collapse it.
		if (mUser.getTencentProvider() == null) {
			tvTencent.setVisibility(View.VISIBLE);
		} else {
			tvTencent.setVisibility(View.INVISIBLE);
		}		
	}
	
	private void setSinaWeibo() {
		View tvSina = findViewById(R.id.tv_not_bind_sina); 
		// Same rule as setTencentWeibo, applied to the Sina provider.
		if (mUser.getSinaProvider() == null) {
			tvSina.setVisibility(View.VISIBLE);
		} else {
			tvSina.setVisibility(View.INVISIBLE);
		}		
	}

	private void setSignature() {
		TextView tvSignature = (TextView) findViewById(R.id.tv_signature);
		tvSignature.setText(mUser.getIntroduce());
	}
	
	private void setGender() {
		// Handles three states: male or female highlights that button with its selected drawable,
		// and any other value leaves both buttons unselected.
		int gender = mUser.getGender();
		Button btnMale = (Button) findViewById(R.id.btn_male);
		Button btnFemale = (Button) findViewById(R.id.btn_female);		
		if (gender == User.GENDER_MALE) {
			btnMale.setBackgroundResource(R.drawable.boy_yes);
			btnMale.setSelected(true);
			btnFemale.setBackgroundResource(R.drawable.btn_girl);
			btnFemale.setSelected(false);
		} else if (gender == User.GENDER_FEMALE){ 
			btnMale.setBackgroundResource(R.drawable.btn_boy);
			btnMale.setSelected(false);
			btnFemale.setBackgroundResource(R.drawable.girl_yes);
			btnFemale.setSelected(true);
		} else {
			btnMale.setBackgroundResource(R.drawable.btn_boy);
			btnMale.setSelected(false);
			btnFemale.setBackgroundResource(R.drawable.btn_girl);
			btnFemale.setSelected(false);
		}
	}
	
	
	private void setMobile() {
		TextView tvMobile = (TextView) findViewById(R.id.tv_mobile_change);
		tvMobile.setText(mUser.getMobile());
	}
	
	private void setEmail() {
		TextView tvMail = (TextView) findViewById(R.id.tv_mail_change);
		tvMail.setText(mUser.getEmail());
	}
	
	private void initViews() {
		View backBtn = findViewById(R.id.btn_back);
		backBtn.setOnClickListener(mOnClickListener);
		
		View avatarRl = findViewById(R.id.rl_avatar);
		avatarRl.setOnClickListener(mOnClickListener);		
		
		View displayName = findViewById(R.id.display_name);
		displayName.setOnClickListener(mOnClickListener);
		
		View nameRl = findViewById(R.id.rl_name);
		nameRl.setOnClickListener(mOnClickListener);
		
		View signatureRl = findViewById(R.id.rl_signature);
		signatureRl.setOnClickListener(mOnClickListener);
		
		View male = findViewById(R.id.btn_male);
		male.setOnClickListener(mOnClickListener);
		
		View female = findViewById(R.id.btn_female);
		female.setOnClickListener(mOnClickListener);	
		
		View mobileRl = findViewById(R.id.rl_mobile);
		mobileRl.setOnClickListener(mOnClickListener);
		
		View mailRl = findViewById(R.id.rl_mail);
		mailRl.setOnClickListener(mOnClickListener);
		
		View sinaRl = findViewById(R.id.rl_sina);
		sinaRl.setOnClickListener(mOnClickListener);
		
		View tencentRl = findViewById(R.id.rl_tencent);
		tencentRl.setOnClickListener(mOnClickListener);
		
		View reminderRl = findViewById(R.id.rl_reminder);
		reminderRl.setOnClickListener(mOnClickListener);
		
		View aboutRl= findViewById(R.id.rl_about);
		aboutRl.setOnClickListener(mOnClickListener);
		
		View helpRl= findViewById(R.id.rl_help);
		helpRl.setOnClickListener(mOnClickListener);
		
		View logoutBtn= findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(mOnClickListener);
		
		// Only accounts registered by mobile get the password row. For all others it is set to
		// GONE and its listener removed, so it takes no space and ignores taps.
		String registedBy = mUser.getRegistedBy();
		if (registedBy.equals(User.REGESTED_BY_MOBILE)) {
			View passwordRl= findViewById(R.id.rl_password);
			passwordRl.setOnClickListener(mOnClickListener);
			passwordRl.setVisibility(View.VISIBLE);
		} else {
			View passwordRl= findViewById(R.id.rl_password);
			passwordRl.setOnClickListener(null);
			passwordRl.setVisibility(View.GONE);	
		}
	}
	
	private void showLogoutDialog() {
		// Runs only on the confirm button; cancel has a null listener and just closes the dialog.
		// The global account becomes a new empty User rather than null, and this listener does not
		// finish the activity.
		DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				SharePreferenceManager.logout(mBaseActivity);
				final GlobalManager globalManager = GlobalManager.getInstance();
				globalManager.setAccount(new User());
				Intent intent = new Intent(BroadcastReceiveManager.ACTION_LOGOUT);		
				SettingActivity.this.sendBroadcast(intent);
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancelAll();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_dialog_title);
		builder.setMessage(R.string.setting_comfirm_logout);
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.setPositiveButton(R.string.dialog_comfirm, logoutListener);
		builder.create();
		builder.show();
	}
	
	/**
	 * Shared success notice for edits; its only button closes it.
	 */
	private void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.setting_save_success);
		builder.setPositiveButton(R.string.dialog_comfirm, null);
		builder.create();
		builder.show();
	}

	/**
	 * Ignores calls while a gender update is in flight. The response handler clears the flag and,
	 * on success, copies mGender into the account.
	 */
	private void updateGender(int gender) {
		if (!mUpdateGenderRunning) {
			mUpdateGenderRunning = true;
			mGender = gender;
			showProgressDialog(getString(R.string.dialog_loading));
			UpdateGenderRequest updateGenderRequest = new UpdateGenderRequest(gender);
			UpdateGenderResponse updateGenderResponse = new UpdateGenderResponse(mBaseActivity);
			BaseHttpAsyncTask updateGenderTask = new BaseHttpAsyncTask(mBaseActivity, updateGenderRequest, 
					updateGenderResponse);
			updateGenderTask.start();
		}
	}
	
	/**
	 * Built with the activity, so it runs on that thread's looper and handles refresh messages
	 * there, one at a time, after the posting callback returns.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DISPLAY_NAME:
				setDisplayName();
				break;
			case REFRESH_SIGNATURE:
				setSignature();
				break;
			case REFRESH_REMINDER:
				// Reads preferences instead of mUserSetting, so it shows a value saved after the
				// setting response arrived.
				int time = SharePreferenceManager.getReminderTime(mBaseActivity);
				setReminder(time);
				break;
			case REFRESH_REAL_NAME:
				setRealName();
				break;
			case REFRESH_MOBILE:
				setMobile();
				break;
			case REFRESH_EMAIL:
				setEmail();
				break;
			default:
				break;
			}
		}
	};
}

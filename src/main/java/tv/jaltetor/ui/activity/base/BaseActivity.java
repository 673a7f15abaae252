/*
 * Base activity for the app's screens. In onCreate it builds one progress dialog, caches the
 * layout inflater, and creates a BroadcastReceiveManager that calls back into this activity
 * through OnNotifyListener; onDestroy releases that manager. Every listener callback is empty here
 * except notifyLogout, which closes the screen, so subclasses override only the events they need.
 * Helpers give paired slide transitions, a one-button alert, show and dismiss of the shared
 * progress dialog, and a login check that opens LoginActivity when the account has no id. The
 * analytics agent is told about each resume and pause.
 */
package tv.jaltetor.ui.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.umeng.analytics.MobclickAgent;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Classify;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.LoginActivity;

public class BaseActivity extends Activity implements
		BroadcastReceiveManager.OnNotifyListener {
	private BroadcastReceiveManager mBroadcastReceiveManager;
	protected LayoutInflater mLayoutInflater;
	protected BaseActivity mBaseActivity;
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any showProgressDialog call; otherwise the dialog is null and show and
		// dismiss do nothing.
		initProgressDialog();

		// The manager forwards received broadcasts to the listener set on the next line, and it is
		// released in onDestroy.
		mBroadcastReceiveManager = new BroadcastReceiveManager(this);
		mBroadcastReceiveManager.setOnNotifyListener(this);
		mBaseActivity = this;

		mLayoutInflater = LayoutInflater.from(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume call is paired with the pause call in onPause so the analytics agent can
		// time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 取消注册，释放BroadcastReceiver
		mBroadcastReceiveManager.onDestory();
		super.onDestroy();
	}

	@Override
	public void notifyDigUpdated() {
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse response) {
	}

	@Override
	public void notifyLocationUpdated(boolean ok) {
	}

	/**
	 * Use this when opening a screen and animationUpToDown when closing it: the new screen slides
	 * up from below while the old one uses exit0.
	 */
	public void animationDownToUp() {
		overridePendingTransition(R.anim.overview_open, R.anim.exit0);
	}

	protected void animationUpToDown() {
		overridePendingTransition(R.anim.exit0, R.anim.overview_close);
	}

	public void animationRightToLeft() {
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	protected void animationLeftToRight() {
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * Both arguments are string resource ids, and the single button only cancels the dialog.
	 */
	protected void showAlertDialog(int message, int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		DialogInterface.OnClickListener confirmDialogClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		};

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.dialog_comfirm, confirmDialogClick);
		builder.create();
		builder.show();
	}

	/**
	 * Nothing happens while the dialog is already showing, so repeated calls keep the first
	 * message. It starts out not cancelable, but each call here makes it cancelable by the back
	 * key.
	 */
	public void showProgressDialog(String message) {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();
		}
	}

	private void initProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
	}

	/**
	 * Does nothing when the dialog is not showing, so callers can call it after every finished
	 * request.
	 */
	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns true when the stored account has a positive id. Otherwise it opens LoginActivity
	 * with the bottom-up transition and returns false, so the caller should stop the action it was
	 * guarding.
	 */
	public boolean isLogin() {
		// 判断用户是否登录
		User user = GlobalManager.getInstance().getAccount();
		if (user.getId() <= 0) {
			// 未登录，转到登录Activity
			Intent intentLogin = new Intent(this.mBaseActivity,
					LoginActivity.class);
			startActivity(intentLogin);
			this.animationDownToUp();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void notifyLogout() {
		// Any open screen closes itself when a logout notification arrives, unless a subclass
		// overrides this.
		finish();
	}

	@Override
	public void notifyNotification(NotificationNewInfo notificationNewInfo) {
	}

	@Override
	public void clickDynamicClassify(Classify classify) {
	}

	@Override
	public void notifyOtherBitmapComplete(String uri, int targetType) {
	}

	@Override
	public void bindTencent(String accessToken, String expiresIn) {
	}

	@Override
	public void bindWeibo(String[] weibo) {
	}

	@Override
	public void loginWeibo(String[] weibo) {
	}

}

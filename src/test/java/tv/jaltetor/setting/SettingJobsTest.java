/*
 * Drives the account dashboard and the settings screens through the taps a user makes. dashboard
 * opens Home's account tab and returns the activity shown in it, and settings goes on through the
 * settings button, following the recorded Intent with TestSession.follow. Server answers arrive
 * asynchronously, so each test polls with waitFor until a view or the account shows the result.
 * setUp resets the session before each test, and most tests then sign in.
 */
package tv.jaltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.follow;
import static tv.jaltetor.TestSession.tab;
import static tv.jaltetor.TestSession.text;
import static tv.jaltetor.TestSession.waitFor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.tauth.TAuthView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.TestSession;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.AccountActivity;
import tv.jaltetor.ui.activity.HomeActivity;
import tv.jaltetor.ui.activity.NormalEditActivity;
import tv.jaltetor.ui.activity.SettingActivity;
import tv.jaltetor.ui.activity.SettingReminderActivity;
import tv.jaltetor.ui.widget.WheelView;

/** The dashboard, profile and settings jobs through their screens, against the backend replacement server. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class SettingJobsTest {

	@Before
	public void setUp() {
		TestSession.start();
	}

	/** Home's account tab (the test class needs @Config(shadows = HostingTabHost.class)). */
	public static AccountActivity dashboard() {
		HomeActivity home = TestSession.home();
		home.findViewById(R.id.btn_tab_account).performClick();
		// The cast fails if the activity shown in the account tab is not an AccountActivity.
		return (AccountActivity) tab(home);
	}

	/** Home's account tab, its settings button, and the settings screen once the server answered. */
	public static SettingActivity settings() throws Exception {
		AccountActivity account = dashboard();
		account.findViewById(R.id.iv_setting).performClick();
		SettingActivity a = follow(account, SettingActivity.class);
		// The version text stays empty until the server has answered, so waiting on it means the
		// screen has loaded.
		waitFor(() -> text(a, R.id.tv_version).length() > 0);
		return a;
	}

	@Test
	public void dashboardShowsCounts() throws Exception {
		User me = TestSession.signIn();
		// The second sign-in makes a new user current; its follow request below makes that user
		// the first fan of me.
		TestSession.signIn();
		new BaseHttpClient(new FollowRequest(me.getId())).doHTTPRequestAskString();
		GlobalManager.getInstance().setAccount(me);
		// the service counted a new fan: the dashboard shows the badge and reloads the account
		SharePreferenceManager.setNotificationFansInc(RuntimeEnvironment.getApplication(), 1);
		AccountActivity a = dashboard();
		assertEquals(me.getDisplayName(), text(a, R.id.tv_user_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_fans_new_count).getVisibility());
		String oneFan = a.getString(R.string.account_count, "1");
		// account_count formatted with "1"; the count updates only after the account reload
		// returns, hence the wait.
		waitFor(() -> text(a, R.id.tv_fans).equals(oneFan));
		assertEquals(1, GlobalManager.getInstance().getAccount().getFansCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dashboardShowsTheServersAvatar() throws Exception {
		TestSession.signIn();
		ImageView avatar = (ImageView) dashboard().findViewById(R.id.biv_avatar);
		// The avatar loads asynchronously; until then the drawable is something other than a
		// BitmapDrawable.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		Bitmap served = BitmapFactory.decodeFile("stubs/backend/images/avatar.png");
		// Compares a single pixel of each image: the pixel at (8, 8) of the served file against
		// the centre of the bitmap shown.
		assertEquals(served.getPixel(8, 8), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void editEmail() throws Exception {
		TestSession.signIn();
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_mail).performClick();
		NormalEditActivity a = follow(settings, NormalEditActivity.class);
		EditText et = (EditText) a.findViewById(R.id.et_email);
		assertEquals(View.VISIBLE, et.getVisibility());
		// a malformed address is not sent
		et.setText("alice@");
		a.findViewById(R.id.btn_save).performClick();
		// The sleep and the idle give any request started by the tap time to finish and deliver;
		// the screen must still be open afterwards.
		Thread.sleep(300);
		shadowOf(a.getMainLooper()).idle();
		assertFalse(a.isFinishing());

		et.setText("alice@example.org");
		a.findViewById(R.id.btn_save).performClick();
		// A valid address is saved, and the screen finishes once the server accepts it.
		waitFor(a::isFinishing);
		assertEquals("alice@example.org", GlobalManager.getInstance().getAccount().getEmail());
		// The settings screen still open behind the edit screen picks up the new address.
		waitFor(() -> text(settings, R.id.tv_mail_change).equals("alice@example.org"));
	}

	@Test
	public void setGender() throws Exception {
		TestSession.signIn();
		SettingActivity a = settings();
		a.findViewById(R.id.btn_female).performClick();
		waitFor(() -> a.findViewById(R.id.btn_female).isSelected());
		assertFalse(a.findViewById(R.id.btn_male).isSelected());
		// Female is stored as gender -1.
		assertEquals(-1, GlobalManager.getInstance().getAccount().getGender());
	}

	@Test
	public void settingsShowAccountReminderAndVersion() throws Exception {
		User me = TestSession.signIn();
		SettingActivity a = settings();
		assertEquals(me.getDisplayName(), text(a, R.id.tv_display_name));
		assertEquals(me.getLogin(), text(a, R.id.tv_mobile_change));
		// The server's version reads 1.05 here.
		assertEquals(a.getString(R.string.setting_version_value, "1.05"), text(a, R.id.tv_version));
		// With no lead time set, both the row and the preferences show 15 minutes.
		assertEquals(a.getString(R.string.setting_reminder15), text(a, R.id.tv_reminder_change));
		assertEquals(15, SharePreferenceManager.getReminderTime(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_not_bind_tencent).getVisibility());
	}

	@Test
	public void setReminderLeadTime() throws Exception {
		TestSession.signIn();
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_reminder).performClick();
		SettingReminderActivity a = follow(settings, SettingReminderActivity.class);
		((WheelView) a.findViewById(R.id.wv_reminder)).setCurrentItem(3);
		a.findViewById(R.id.btn_comfirm).performClick();
		waitFor(a::isFinishing);
		assertEquals(30, SharePreferenceManager.getReminderTime(a));
		waitFor(() -> text(settings, R.id.tv_reminder_change).equals(settings.getString(R.string.setting_reminder30)));
		// The confirmation dialog reports that the save succeeded.
		assertEquals(settings.getString(R.string.setting_save_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void reminderNotStoredIsSavedAsTheFifteenTheWheelShows() throws Exception {
		TestSession.signIn();
		// A stored 0 means no lead time; the wheel still shows 15, and confirming without a turn
		// saves that 15.
		SharePreferenceManager.setReminderTime(RuntimeEnvironment.getApplication(), 0);
		SettingReminderActivity a = Robolectric.buildActivity(SettingReminderActivity.class).setup().get();
		a.findViewById(R.id.btn_comfirm).performClick();
		waitFor(a::isFinishing);
		assertEquals(15, SharePreferenceManager.getReminderTime(a));
	}

	@Test
	public void bindQq() throws Exception {
		TestSession.signIn();
		SettingActivity a = settings();
		assertNull(GlobalManager.getInstance().getAccount().getTencentProvider());
		a.findViewById(R.id.rl_tencent).performClick();
		// The QQ row opens the TAuthView screen when no QQ provider is bound yet.
		follow(a, TAuthView.class);
		waitFor(() -> GlobalManager.getInstance().getAccount().getTencentProvider() != null);
		// Once the binding lands on the account, the not-bound marker is hidden.
		waitFor(() -> a.findViewById(R.id.tv_not_bind_tencent).getVisibility() == View.INVISIBLE);
	}
}

/*
 * Drives each account job through its real screens and waits on the replies of the backend
 * replacement server: logging in by password or QQ, registering, activating with a resent code,
 * setting the first display name, changing the password and logging out. Each test starts from a
 * fresh TestSession. It then fills EditTexts with type, clicks, and follows the activity a click
 * starts. It checks the result in three places: the latest alert or toast, the account held by
 * GlobalManager, and the token SharePreferenceManager stored. The static helpers type,
 * alertMessage and clickAndAwaitToast are reused by AccountRulesTest.
 */
package tv.jaltetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.follow;
import static tv.jaltetor.TestSession.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.tauth.TAuthView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.TestSession;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.setting.SettingJobsTest;
import tv.jaltetor.ui.activity.HomeActivity;
import tv.jaltetor.ui.activity.LoginActivity;
import tv.jaltetor.ui.activity.RegisterActivity;
import tv.jaltetor.ui.activity.SettingActivity;
import tv.jaltetor.ui.activity.UpdatePasswordActivity;
import tv.jaltetor.ui.activity.UploadUserInfoActivity;
import tv.jaltetor.ui.activity.VerificationActivity;

/** The account jobs through their screens, against the backend replacement server. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class AccountJobsTest {

	/**
	 * Runs before every test, so no test depends on an account or screen left over by another.
	 */
	@Before
	public void setUp() {
		// as LoadingActivity does at the program's start
		TestSession.start();
	}

	/**
	 * Sets the text of the EditText with this id in the activity; the cast fails if the id names
	 * another kind of view.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the message of the most recent alert dialog, the way local input checks report
	 * themselves before anything is sent.
	 */
	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks and waits for the toast the server's refusal brings. */
	static void clickAndAwaitToast(Activity a, int id) throws Exception {
		// The count is taken before the click so the wait ends only on a toast shown after it, not
		// on one left from an earlier step.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
	}

	/**
	 * Opens the account tab on the home screen; with nobody signed in, that click starts
	 * LoginActivity, which follow hands back.
	 */
	static LoginActivity loginFromHome() {
		HomeActivity home = TestSession.home();
		home.findViewById(R.id.btn_tab_account).performClick();
		return follow(home, LoginActivity.class);
	}

	@Test
	public void logIn() throws Exception {
		String login = TestSession.newAccount();
		LoginActivity a = loginFromHome();
		type(a, R.id.et_account_name_value, login);
		// A password of two spaces counts as empty, so the local check stops the login with the
		// empty prompt and no request goes out.
		type(a, R.id.et_account_password_value, "  ");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(a.getString(R.string.login_empty_prompt), alertMessage());

		type(a, R.id.et_account_password_value, "wrong1");
		// A wrong password reaches the server, which refuses it with a toast, and the login screen
		// stays open.
		clickAndAwaitToast(a, R.id.btn_login);
		assertFalse(a.isFinishing());

		type(a, R.id.et_account_password_value, TestSession.PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		// Only a successful login closes the screen, so its finishing is the signal that the reply
		// has been handled.
		waitFor(a::isFinishing);
		User account = GlobalManager.getInstance().getAccount();
		assertEquals(login, account.getLogin());
		// The token is both kept on the account in memory and saved in preferences, so a later
		// start can log in by token.
		assertEquals(account.getToken(), SharePreferenceManager.getUserToken(a));
	}

	@Test
	public void logInWithQq() throws Exception {
		LoginActivity a = loginFromHome();
		a.findViewById(R.id.rl_qq).performClick();
		// The QQ tab opens the Tencent auth view; following it completes the sign-in there, and
		// the login screen then closes on its own.
		follow(a, TAuthView.class);
		waitFor(a::isFinishing);
		User account = GlobalManager.getInstance().getAccount();
		// A QQ sign-in yields a server account with a positive id and a Tencent provider attached.
		assertTrue(account.getId() > 0);
		assertNotNull(account.getTencentProvider());
		assertEquals(account.getToken(), SharePreferenceManager.getUserToken(a));
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.rl_register).performClick();
		RegisterActivity a = follow(login, RegisterActivity.class);
		String name = TestSession.newLogin();
		// Dropping the first character makes the name one short, so the name check fails before
		// any request is made.
		type(a, R.id.et_register_account_name_value, name.substring(1));
		type(a, R.id.et_register_account_password_value, "secret1");
		type(a, R.id.et_register_account_password_again_value, "secret1");
		a.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(a.getString(R.string.register_input_account_name_error), alertMessage());

		type(a, R.id.et_register_account_name_value, name);
		a.findViewById(R.id.btn_comfirm).performClick();
		// Registration goes to the server first, so the verification screen starts only after the
		// reply; the wait covers that delay.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		VerificationActivity v = follow(a, VerificationActivity.class);
		// The verification screen receives the registered name as the "username" extra.
		assertEquals(name, v.getIntent().getStringExtra("username"));
		// The server now holds an activation code for the name, which the activation test reads
		// back.
		assertNotNull(BackendServer.activationCode(name));
	}

	@Test
	public void activateAndResendCode() throws Exception {
		// Starts the register screen directly instead of going through the home and login screens.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String name = TestSession.newLogin();
		type(register, R.id.et_register_account_name_value, name);
		type(register, R.id.et_register_account_password_value, "secret1");
		type(register, R.id.et_register_account_password_again_value, "secret1");
		register.findViewById(R.id.btn_comfirm).performClick();
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		VerificationActivity a = follow(register, VerificationActivity.class);
		String first = BackendServer.activationCode(name);

		// resend once the 60 s countdown is over: the server issues a new code
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(61));
		a.findViewById(R.id.btn_send_again).performClick();
		waitFor(() -> !first.equals(BackendServer.activationCode(name)));

		// The code issued first was replaced by the resend, so the server refuses it with a toast
		// and the screen stays open.
		type(a, R.id.et_verification, first);
		clickAndAwaitToast(a, R.id.btn_comfirm);
		assertFalse(a.isFinishing());

		type(a, R.id.et_verification, BackendServer.activationCode(name));
		a.findViewById(R.id.btn_comfirm).performClick();
		waitFor(a::isFinishing);
		// A successful activation closes the register screen as well as the verification screen.
		assertTrue(register.isFinishing());
		assertEquals(name, GlobalManager.getInstance().getAccount().getLogin());
		assertEquals(GlobalManager.getInstance().getAccount().getToken(), SharePreferenceManager.getUserToken(a));
		// After activation the app goes on to UploadUserInfoActivity to ask for a display name.
		follow(a, UploadUserInfoActivity.class);
	}

	@Test
	public void firstDisplayName() throws Exception {
		TestSession.signIn();
		UploadUserInfoActivity a = Robolectric.buildActivity(UploadUserInfoActivity.class).setup().get();
		// The screen greets a new user with the verification-success alert as soon as it opens.
		assertEquals(a.getString(R.string.verfication_sccuess), alertMessage());
		a.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(a.getString(R.string.upload_name_empty_prompt), alertMessage());

		// Surrounding spaces are trimmed, so " Alice " is saved as "Alice"; an empty name is
		// refused locally with the prompt above.
		type(a, R.id.et_name, " Alice ");
		a.findViewById(R.id.btn_comfirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("Alice", GlobalManager.getInstance().getAccount().getDisplayName());
		assertEquals(a.getString(R.string.upload_name_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePassword() throws Exception {
		User user = TestSession.signIn();
		SettingActivity settings = SettingJobsTest.settings();
		settings.findViewById(R.id.rl_password).performClick();
		UpdatePasswordActivity a = follow(settings, UpdatePasswordActivity.class);
		type(a, R.id.et_password_old, "wrong1");
		type(a, R.id.et_password_new, "newpass1");
		type(a, R.id.et_password_comfirm, "newpass2");
		// New and confirm passwords differ, so the local check answers with an alert before the
		// server is asked.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals(a.getString(R.string.update_password_different), alertMessage());

		type(a, R.id.et_password_comfirm, "newpass1");
		// Matching new passwords but a wrong old one get past the local check, and the server
		// refuses with a toast.
		clickAndAwaitToast(a, R.id.btn_save);
		assertFalse(a.isFinishing());

		type(a, R.id.et_password_old, TestSession.PASSWORD);
		a.findViewById(R.id.btn_save).performClick();
		waitFor(a::isFinishing);
		assertEquals(settings.getString(R.string.setting_save_success), alertMessage());
		// A fresh login with the new password closes the screen, which proves the server took the
		// change.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account_name_value, user.getLogin());
		type(login, R.id.et_account_password_value, "newpass1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void logOut() throws Exception {
		TestSession.signIn();
		SettingActivity a = SettingJobsTest.settings();
		a.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.setting_comfirm_logout), shadowOf(dialog).getMessage().toString());
		// Logging out needs the positive button of the confirm dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		// After logout the in-memory account has id 0 and the stored token is the empty string.
		assertEquals(0, GlobalManager.getInstance().getAccount().getId());
		assertEquals("", SharePreferenceManager.getUserToken(a));
	}
}

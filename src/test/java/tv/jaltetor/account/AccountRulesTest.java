/*
 * Checks the rules and branches under the account screens without full journeys. These are the
 * order of the register checks, the resend countdown on the verification screen, which replies
 * close the login screen, the QQ path without a token, and the page dots of the user-info screen.
 * Most tests build a single activity with Robolectric and check the alert, label text, toast or
 * finishing state that a click, key event or handed-in response produces.
 */
package tv.jaltetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.TestSession;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.ui.activity.LoginActivity;
import tv.jaltetor.ui.activity.RegisterActivity;
import tv.jaltetor.ui.activity.UploadUserInfoActivity;
import tv.jaltetor.ui.activity.VerificationActivity;
import tv.jaltetor.ui.activity.base.BaseWeiboActivity;

/** Rules and branches the account jobs rest on. */
@RunWith(JaltetorTestRunner.class)
public class AccountRulesTest {

	/**
	 * Runs before every test so each starts with the same session state.
	 */
	@Before
	public void setUp() {
		TestSession.start();
	}

	@Test
	public void registerChecksRunInOrderOnTrimmedInput() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds a name, a password, the confirm value and the name of the string resource
		// for the expected alert. Each row fails exactly one check and passes the earlier ones: a
		// blank name, a 10-digit name, a 5-character password, then a confirm of "abc124" that
		// differs from the trimmed "abc123".
		String[][] cases = {
				{ " ", "secret1", "secret1", "register_input_empty" },
				{ "1390000000", "secret1", "secret1", "register_input_account_name_error" },
				{ "13900000000", "12345", "12345", "register_input_account_password_error" },
				{ "13900000000", " abc123 ", "abc124", "register_input_account_password_again_error" } };
		for (String[] c : cases) {
			AccountJobsTest.type(a, R.id.et_register_account_name_value, c[0]);
			AccountJobsTest.type(a, R.id.et_register_account_password_value, c[1]);
			AccountJobsTest.type(a, R.id.et_register_account_password_again_value, c[2]);
			a.findViewById(R.id.btn_comfirm).performClick();
			// Looks the expected message up by resource name, so the table can hold plain names
			// instead of ids.
			int id = a.getResources().getIdentifier(c[3], "string", a.getPackageName());
			assertEquals(a.getString(id), AccountJobsTest.alertMessage());
			// Every refusal uses the same dialog title, whichever check failed.
			assertEquals(a.getString(R.string.register_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}

	@Test
	public void verificationCountsDownBeforeResendAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
				.putExtra("username", "13900000001").putExtra("password", "secret1");
		VerificationActivity a = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
		// The prompt names the number the code was sent to, taken from the "username" extra.
		assertEquals(a.getString(R.string.verfication_prompt, "13900000001"), ((TextView) a.findViewById(R.id.tv_verification_prompt)).getText().toString());
		TextView resend = (TextView) a.findViewById(R.id.btn_send_again);
		// The countdown shows 59 right after setup. It shows 0 after 59 more seconds and falls
		// back to the plain resend label one second later.
		assertEquals(a.getString(R.string.verfication_send_again, "59"), resend.getText().toString());
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(a.getString(R.string.verfication_send_again, "0"), resend.getText().toString());
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(a.getString(R.string.verfication_send_again_normal), resend.getText().toString());

		// resent again while the label shows 0 and its last tick is still due: one tick a second
		resend.performClick();
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(59));
		resend.performClick();
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second click restarted the countdown, so one second on it reads 58. That means a
		// single timer runs, not the old one alongside a new one.
		assertEquals(a.getString(R.string.verfication_send_again, "58"), resend.getText().toString());

		a.findViewById(R.id.btn_comfirm).performClick();
		// Confirming with no code entered is refused locally with an alert.
		assertEquals(a.getString(R.string.verfication_empty), AccountJobsTest.alertMessage());
		// Back is sent as a down and then an up event, and the pair closes the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginClosesOnlyOnSuccessfulActivationOrTokenLogin() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A failed activation (errorId 3) and a failed token login (errorId 2) leave the screen
		// open; only the token login with errorId 0 closes it.
		AccountActivateResponse failed = new AccountActivateResponse(a);
		failed.setErrorId(3);
		a.notifyHttpFinished(failed);
		LoginByTokenResponse byToken = new LoginByTokenResponse(a, true);
		byToken.setErrorId(2);
		a.notifyHttpFinished(byToken);
		assertFalse(a.isFinishing());
		byToken.setErrorId(0);
		a.notifyHttpFinished(byToken);
		assertTrue(a.isFinishing());
	}

	@Test
	public void qqSignInWithoutTokenShowsTheSdkMessage() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.rl_qq).performClick();
		// Stands in for the browser result of the Tencent SDK, carrying an empty access token and
		// zero expiry.
		a.sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("access_token", "").putExtra("expires_in", "0"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failed QQ attempt clears the Tencent-login flag, shows the SDK's own message and
		// keeps the login screen open.
		assertFalse(BaseWeiboActivity.mIsTencentLogin);
		assertEquals("access token empty", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void userInfoPagesLightTheirDot() throws Exception {
		TestSession.signIn();
		UploadUserInfoActivity a = Robolectric.buildActivity(UploadUserInfoActivity.class).setup().get();
		((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
		assertEquals(R.drawable.help_gray_dot, shadowOf(a.findViewById(R.id.iv_dot1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.help_white_dot, shadowOf(a.findViewById(R.id.iv_dot2).getBackground()).getCreatedFromResId());
	}
}

/*
 * Tests the launch path and Home. LoadingActivity forwards to Home or to the help pages, depending
 * on the first-use flag and the saved token. HelpActivity's last page either opens Home or closes,
 * and each hint mask shows once before its shared preference is cleared. Home's tabs are checked
 * both with and without an account. freshProcess tears down the static GlobalManager before each
 * test so that no account carries over. waitFor and nextStarted poll the main looper while
 * advancing its clock, because launches and server answers arrive later on that looper.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.call;
import static tv.jaltetor.TestSession.register;
import static tv.jaltetor.TestSession.tab;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.TestSession;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.ProgramByChannelHttpRequest;
import tv.jaltetor.http.response.program.ProgramByChannelHttpResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.service.MyService;

/** The start, the help pages, the hint masks, Home's tabs and the update check. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class StartJobsTest {
	private Application mApp;

	@Before
	public void freshProcess() {
		// The application Robolectric created for this test, used for preferences and
		// started-service checks.
		mApp = RuntimeEnvironment.getApplication();
		// GlobalManager is a static: a new process starts without one
		if (GlobalManager.getInstance() != null) GlobalManager.getInstance().onDestory();
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15 s deadline is wall time. Each round sleeps 20 ms of real time and advances the
		// looper clock by 50 ms, so up to about 750 rounds and roughly 37 s of looper time can
		// pass. A condition that already holds returns without any idling.
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
			// fail throws an AssertionError, which ends the loop and the test.
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static Intent nextStarted(Activity from) throws Exception {
		// A one-element array lets the lambda keep the intent it saw. getNextStartedActivity
		// removes the intent it returns, so asking again after the wait would give null.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void launchRestoresTheSavedLoginAndOpensHome() throws Exception {
		User user = register();
		// A saved token plus the first-use flag turned off send LoadingActivity down the login
		// path instead of to the help pages.
		SharePreferenceManager.setUserToken(mApp, user.getToken());
		SharePreferenceManager.setFirstUserApp(mApp, false);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The service start is recorded on the application's shadow, not the activity's.
		assertEquals(MyService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
		assertEquals(user.getId(), GlobalManager.getInstance().getAccount().getId());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void aRejectedTokenStillOpensHomeSignedOut() throws Exception {
		// The server does not know this token, yet Home still opens, with no account signed in.
		SharePreferenceManager.setUserToken(mApp, "no-such-token");
		SharePreferenceManager.setFirstUserApp(mApp, false);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
		assertFalse(GlobalManager.isLogin());
	}

	@Test
	public void backOnTheSplashCancelsTheForward() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Back is pressed before the forward happens. Two seconds of looper time then pass, and
		// nothing has been started.
		loading.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void firstUseShowsTheHelpPagesWhoseLastOneOpensHome() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With no flags set, the loading screen's next activity is the help screen, which is built
		// from that intent.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStarted(loading)).setup().get();
		Gallery pages = (Gallery) help.findViewById(R.id.help_gallery);
		assertEquals(4, pages.getCount());
		// Only the last of the four pages shows the start button. On the first selected page it is
		// gone.
		assertEquals(View.GONE, pages.getSelectedView().findViewById(R.id.btn_start_experience).getVisibility());
		// setSelection changes the page, and idling lets the gallery lay out the new selected view
		// before it is read.
		pages.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		Button start = (Button) pages.getSelectedView().findViewById(R.id.btn_start_experience);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// The start button clears the first-use flag, so a later launch skips the help pages.
		assertFalse(SharePreferenceManager.isFirstUseApp(mApp));
		// read again later (Settings' help row): the start button just closes it
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		pages = (Gallery) help.findViewById(R.id.help_gallery);
		pages.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		pages.getSelectedView().findViewById(R.id.btn_start_experience).performClick();
		// With no intent from the loading screen, the button finishes the help screen and starts
		// nothing.
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	@Test
	public void theHintMasksShowOnce() throws Exception {
		TestSession.start();
		HomeActivity home = TestSession.home();
		View mask = home.findViewById(R.id.iv_mask);
		// Home shows the mask for its first tab as soon as it opens.
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(R.drawable.mask_weidianshi, shadowOf(mask.getBackground()).getCreatedFromResId());
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());
		home.findViewById(R.id.btn_tab_program).performClick();
		// The programme tab has its own mask, shown the first time that tab is chosen.
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(R.drawable.mask_program, shadowOf(mask.getBackground()).getCreatedFromResId());
		mask.performClick();
		home.findViewById(R.id.btn_tab_dynamic).performClick();
		home.findViewById(R.id.btn_tab_program).performClick();
		// Leaving the programme tab and coming back does not show its mask again.
		assertEquals(View.GONE, mask.getVisibility());
		assertFalse(SharePreferenceManager.getShowMaskDynamic(mApp));
		// the screenshot screen Home's button opens has its own, once too
		home.findViewById(R.id.btn_tab_screen_shots).performClick();
		Intent shots = shadowOf(home).getNextStartedActivity();
		mask = Robolectric.buildActivity(ScreenShotsActivity.class, shots).setup().get().findViewById(R.id.iv_mask);
		assertEquals(R.drawable.mask_shots, shadowOf(mask.getBackground()).getCreatedFromResId());
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());
		assertFalse(SharePreferenceManager.getShowMaskShots(mApp));
		// and a programme's page with several related slideshows (the news has some from the days before)
		long news = 0;
		// Looks up the news programme in channel 1's guide for today in UTC+8. If no title
		// matches, news stays 0.
		for (ProgramItem p : call(new ProgramByChannelHttpRequest(1, LocalDate.now(ZoneOffset.ofHours(8)).toString()), new ProgramByChannelHttpResponse(mApp)).getProgramByChannel().getProgramList()) {
			if (p.getTitle().equals("新闻联播")) news = p.getId();
		}
		Intent detail = new Intent(mApp, ProgarmDetailActivity.class).putExtra("schedule_id", news);
		View detailMask = Robolectric.buildActivity(ProgarmDetailActivity.class, detail).setup().get().findViewById(R.id.iv_mask);
		// The detail mask appears only after the programme page has loaded, hence the wait.
		waitFor(() -> detailMask.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.mask_detail, shadowOf(detailMask.getBackground()).getCreatedFromResId());
		detailMask.performClick();
		assertEquals(View.GONE, detailMask.getVisibility());
		assertFalse(SharePreferenceManager.getShowMaskDetail(mApp));
	}

	@Test
	public void homeHostsItsTabsAndTheAccountTabNeedsALogin() throws Exception {
		TestSession.start();
		HomeActivity home = TestSession.home();
		home.findViewById(R.id.btn_tab_account).performClick();
		// Signed out, the account tab starts LoginActivity and the current tab stays on DYNAMIC.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HomeActivity.DYNAMIC, home.getTabHost().getCurrentTab());
		home.findViewById(R.id.btn_tab_screen_shots).performClick();
		assertEquals(ScreenShotsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		User user = register();
		GlobalManager.getInstance().setAccount(user);
		// A new Home is built after the account is set, and its account button shows the user's
		// display name.
		home = TestSession.home();
		assertEquals(user.getDisplayName(), ((Button) home.findViewById(R.id.btn_tab_account)).getText().toString());
		home.findViewById(R.id.btn_tab_account).performClick();
		assertEquals(HomeActivity.ACCOUNT, home.getTabHost().getCurrentTab());
		assertTrue(tab(home) instanceof AccountActivity);
	}

	@Test
	public void theDynamicTabChecksForAnUpdateAndFindsNone() throws Exception {
		TestSession.start();
		HomeActivity home = TestSession.home();
		Activity dynamic = tab(home);
		assertTrue(dynamic instanceof DynamicActivity);
		// the first classify list picks the feed shown: the normal one when signed out
		waitFor(() -> home.getFollowId() >= 0);
		TextView title = (TextView) dynamic.findViewById(R.id.tv_dynamic_title);
		waitFor(() -> title.getText().length() > 0);
		// No dialog at all means no update prompt appeared.
		assertNull(ShadowDialog.getLatestDialog());
	}
}

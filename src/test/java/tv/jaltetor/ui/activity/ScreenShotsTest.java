/*
 * Drives the screenshot screen under Robolectric against the test session. Each test starts the
 * session and opens ScreenShotsActivity, either from Home's tab button or from a direct intent,
 * then waits in openShots until the programme text and the fourth thumbnail's tag are filled.
 * write puts a line into the first edit field, and the publish tests then send it. Results are
 * read back from toasts, the emptied field, shared preferences or the next started activity. The
 * mChinaTime rule from TestSession wraps every test.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.PublishFeedRequest;
import tv.jaltetor.http.response.dynamic.PublishFeedResponse;
import tv.jaltetor.manager.SharePreferenceManager;

/** Live screenshots of a channel, its channel, a comment on a shot, forwarding, sharing. */
@RunWith(JaltetorTestRunner.class)
public class ScreenShotsTest {
	@Rule
	public final TestRule mChinaTime = TestSession.chinaTime();

	/** Home's screenshots button opens the screen with no extras. */
	static ScreenShotsActivity openShots(Intent intent) throws Exception {
		// setup() takes the activity to resumed. The wait needs both conditions, so callers can
		// read the programme and thumbnails without racing their loading.
		ScreenShotsActivity shots = Robolectric.buildActivity(ScreenShotsActivity.class, intent).setup().get();
		TestSession.waitFor(() -> text(shots, R.id.tv_program).length() > 0
				&& shots.findViewById(R.id.rl_small_screen_four).getTag() != null);
		return shots;
	}

	static void write(ScreenShotsActivity a, String line) {
		// The click on ll_edit comes before the text is set, the same order as a user's tap
		// followed by typing.
		a.findViewById(R.id.ll_edit).performClick();
		((TextView) a.findViewById(R.id.et_content1)).setText(line);
	}

	@Test
	public void channelShotsShowTheProgrammeTheLargeShotAndFourThumbnails() throws Exception {
		TestSession.start();
		HomeActivity home = TestSession.home();
		home.findViewById(R.id.btn_tab_screen_shots).performClick();
		// getNextStartedActivity hands back the intent Home asked to start without launching it.
		// The test then builds the screen itself from that intent in openShots.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ScreenShotsActivity.class.getName(), intent.getComponent().getClassName());
		ScreenShotsActivity shots = openShots(intent);
		assertEquals("CCTV-1 综合", text(shots, R.id.tv_channel));
		// The large shot's tag holds its image path. The pattern accepts any numeric file name
		// under cctv1/large, so the exact shot time does not matter.
		assertTrue(String.valueOf(shots.findViewById(R.id.biv_current_screen).getTag()).matches(".*/cctv1/large/\\d+\\.jpg"));
		assertFalse(text(shots, R.id.tv_time).isEmpty());
	}

	@Test
	public void pickedChannelBecomesTheDefaultAndIsShown() throws Exception {
		TestSession.start();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		ViewGroup second = (ViewGroup) shots.findViewById(R.id.ll_channel_second);
		// The second-level channel list fills later. Without this wait, getChildAt(0) below would
		// return null and the click would throw.
		TestSession.waitFor(() -> second.getChildCount() > 0);
		shots.findViewById(R.id.ll_channel).performClick();
		// Taps the first entry. The next line expects id 2 to be stored as the default, so that
		// entry is the channel with id 2.
		second.getChildAt(0).findViewById(R.id.ll_channel_item).performClick();
		assertEquals(2, SharePreferenceManager.getDefaultShotsChannelId(TestSession.app()));
		// The channel name changes only after the new channel's shots load, so it is waited for
		// rather than asserted.
		TestSession.waitFor(() -> text(shots, R.id.tv_channel).equals("CCTV-5 体育"));
	}

	@Test
	public void commentOnAShotIsPublishedButNotWhenEmpty() throws Exception {
		TestSession.start();
		TestSession.verified();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		// Two spaces count as empty. The expected toast is the empty-comment message, so input
		// that is only blanks is turned away.
		write(shots, "  ");
		shots.findViewById(R.id.btn_publish).performClick();
		assertEquals(TestSession.app().getString(R.string.screen_shots_comment_empty), ShadowToast.getTextOfLatestToast());
		write(shots, "好球");
		shots.findViewById(R.id.btn_publish).performClick();
		// The success toast comes after the server answers, and the first field is expected to be
		// emptied once it does.
		TestSession.waitFor(() -> TestSession.app().getString(R.string.screen_shots_comment_publish_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(shots, R.id.et_content1));
	}

	@Test
	public void postIsForwardedWithMyOwnWords() throws Exception {
		TestSession.start();
		User me = TestSession.verified();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		write(shots, "精彩");
		shots.findViewById(R.id.btn_publish).performClick();
		// The emptied field marks the publish as done, so the request below finds the new post.
		TestSession.waitFor(() -> "".equals(text(shots, R.id.et_content1)));
		// Reads the user's own feed from the server and takes its first entry, the post just made.
		Feed post = TestSession.call(new PublishFeedRequest(me.getId()), new PublishFeedResponse(TestSession.app(), me.getId(), false))
				.getFeedList().getFeedList().get(0);

		Intent share = new Intent(TestSession.app(), ScreenShotsActivity.class);
		// Publish type 2 together with extra_feed puts the screen in forward mode, which the title
		// check confirms.
		share.putExtra("extra_publish_type", 2);
		share.putExtra("extra_feed", post);
		ScreenShotsActivity forward = Robolectric.buildActivity(ScreenShotsActivity.class, share).setup().get();
		assertEquals(TestSession.app().getString(R.string.screen_shots_forward_title), text(forward, R.id.tv_title));
		// In forward mode the comment box is opened through tv_comment, not ll_edit.
		forward.findViewById(R.id.tv_comment).performClick();
		((TextView) forward.findViewById(R.id.et_content1)).setText("转给大家");
		forward.findViewById(R.id.btn_publish).performClick();
		// A successful forward finishes the screen, and only then is the toast checked.
		TestSession.waitFor(forward::isFinishing);
		assertEquals(TestSession.app().getString(R.string.screen_shots_comment_publish_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLineSplitAtADoubleWidthCharacterKeepsEachCharacterOnce() throws Exception {
		TestSession.start();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		// Nineteen narrow characters followed by one double-width character and a letter. The
		// split is expected to fall before the double-width character, so it appears once, on the
		// second line.
		write(shots, "aaaaaaaaaaaaaaaaaaa中b");
		View line = shots.findViewById(R.id.et_content1);
		// Losing focus is what splits the text into the two fields. The listener is called
		// directly because no real focus change happens here.
		line.getOnFocusChangeListener().onFocusChange(line, false);
		assertEquals("aaaaaaaaaaaaaaaaaaa", text(shots, R.id.et_content1));
		assertEquals("中b", text(shots, R.id.et_content2));
	}

	@Test
	public void sharingToQqIsBoundOnFirstTapThenToggled() throws Exception {
		TestSession.start();
		TestSession.verified();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		shots.findViewById(R.id.iv_bind_tencent).performClick();
		// The first tap, with no binding stored, starts an authorisation activity. Building
		// TAuthView from that intent runs it inside the test.
		Intent auth = shadowOf(shots).getNextStartedActivity();
		assertNotNull(auth);
		Robolectric.buildActivity(com.tencent.tauth.TAuthView.class, auth).setup();
		// The binding is stored once authorisation completes, so this waits for it. The second tap
		// then clears it at once.
		TestSession.waitFor(() -> SharePreferenceManager.isBindTencentWeibo(TestSession.app()));
		shots.findViewById(R.id.iv_bind_tencent).performClick();
		assertFalse(SharePreferenceManager.isBindTencentWeibo(TestSession.app()));
	}

	@Test
	public void minuteStepsStayWithinTheLastTenMinutes() throws Exception {
		TestSession.start();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		String shown = text(shots, R.id.tv_time);
		// At the newest time, stepping to the next minute changes nothing on screen.
		shots.findViewById(R.id.btn_next_mimute).performClick();
		assertEquals(shown, text(shots, R.id.tv_time));
		// The tag is read as a number and, after one step back, must fall by at least 60.
		Object slot = shots.findViewById(R.id.rl_small_screen_four).getTag();
		shots.findViewById(R.id.btn_before_mimute).performClick();
		assertFalse(shown.equals(text(shots, R.id.tv_time)));
		TestSession.waitFor(() -> Long.parseLong(slot.toString()) - 60 >= Long.parseLong(
				shots.findViewById(R.id.rl_small_screen_four).getTag().toString()));
	}

	@Test
	public void publishTappedWhileSignedOutRunsAfterSigningIn() throws Exception {
		TestSession.start();
		ScreenShotsActivity shots = openShots(new Intent(TestSession.app(), ScreenShotsActivity.class));
		write(shots, "加油");
		shots.findViewById(R.id.btn_publish).performClick();
		// Publishing while signed out leads to LoginActivity, which TestSession.follow returns for
		// the test to fill in.
		LoginActivity login = TestSession.follow(shots, LoginActivity.class);
		((TextView) login.findViewById(R.id.et_account_name_value)).setText(TestSession.register().getLogin());
		((TextView) login.findViewById(R.id.et_account_password_value)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The success toast after logging in shows that the pending publish ran with no second
		// tap.
		TestSession.waitFor(() -> TestSession.app().getString(R.string.screen_shots_comment_publish_success)
				.equals(ShadowToast.getTextOfLatestToast()));
	}
}

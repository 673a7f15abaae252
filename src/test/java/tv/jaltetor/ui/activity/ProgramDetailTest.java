/*
 * Opens a programme's detail screen the way a user reaches it: from the Program tab's on-now or
 * up-next lists, or from a channel's week. It then checks rating, check-in, the reminder, the
 * slideshow pages and related programmes. Both openDetail helpers end in shown, which waits until
 * the name is filled and the latest dialog has closed, so tests using them start on a loaded
 * screen. Slideshow tests find a page with slideshowPage and feed app-scheme URLs to its
 * WebViewClient. They then hand the comment screen's result back with receiveResult and check what
 * the page loads next.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.CommentHttpRequest;
import tv.jaltetor.http.request.program.ProgramByChannelHttpRequest;
import tv.jaltetor.http.request.screenshots.PublishScreenShotsCommentRequest;
import tv.jaltetor.http.response.program.CommentHttpResponse;
import tv.jaltetor.http.response.program.GetRelativeHuabaoResponse;
import tv.jaltetor.http.response.program.ProgramByChannelHttpResponse;
import tv.jaltetor.http.response.program.RateHttpResponse;
import tv.jaltetor.http.response.screenshots.PublishScreenShotsCommentResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;

/** A programme's details, rating, check-in, reminder, slideshow, related programmes. */
@RunWith(JaltetorTestRunner.class)
public class ProgramDetailTest {
	@Rule
	public final TestRule mChinaTime = TestSession.chinaTime();

	/** The Program tab's "on now" (page 0) or "up next" (page 1) list, its given row. */
	static ProgarmDetailActivity openDetail(int page, int row) throws Exception {
		TestSession.start();
		ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		// The lists fill from asynchronous answers, and page returns null until a list of the
		// wanted kind has items.
		TestSession.waitFor(() -> ProgramGuideTest.page(program, page) != null);
		ListView list = ProgramGuideTest.page(program, page);
		// The row view is built from the adapter with no recycled view and clicked directly, which
		// relies on the row having its own click listener.
		list.getAdapter().getView(row, null, list).performClick();
		return shown(TestSession.follow(program, ProgarmDetailActivity.class));
	}

	/** The Program tab, the first channel's week, today's programme with this title. */
	static ProgarmDetailActivity openDetail(String title) throws Exception {
		TestSession.start();
		ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		ListView channels = (ListView) program.findViewById(R.id.channel_listview);
		TestSession.waitFor(() -> channels.getAdapter().getCount() > 0);
		channels.getAdapter().getView(0, null, channels).performClick();
		ProgramByWeekActivity week = TestSession.follow(program, ProgramByWeekActivity.class);
		ListView list = (ListView) week.findViewById(R.id.day_program_listview);
		TestSession.waitFor(() -> list.getAdapter() != null);
		// The title must be among the day's programmes; indexOf picks the first row with that
		// title.
		list.getAdapter().getView(ProgramGuideTest.names(list).indexOf(title), null, list).performClick();
		return shown(TestSession.follow(week, ProgarmDetailActivity.class));
	}

	private static ProgarmDetailActivity shown(ProgarmDetailActivity detail) throws Exception {
		// Waiting for both conditions keeps later assertions from racing the detail's asynchronous
		// load.
		TestSession.waitFor(() -> text(detail, R.id.progarm_name).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	/** Today's airing of this programme on channel 1, as the server lists it. */
	private static ProgramItem today(String title) throws Exception {
		// The loop keeps the last item whose title matches. So found stays null if today's list
		// lacks the title, and a later airing wins if the title appears twice.
		ProgramItem found = null;
		// The day is passed as LocalDate.now() in ISO yyyy-MM-dd form, and the channel as 1.
		for (ProgramItem item : TestSession.call(new ProgramByChannelHttpRequest(1, java.time.LocalDate.now().toString()),
				new ProgramByChannelHttpResponse(TestSession.app())).getProgramByChannel().getProgramList()) {
			found = title.equals(item.getTitle()) ? item : found;
		}
		return found;
	}

	/** The same programme's detail opened once more, as a link elsewhere opens it. */
	private static ActivityController<ProgarmDetailActivity> reopen(ProgarmDetailActivity detail) {
		// A second controller on the same intent gives a new instance with the same extras,
		// leaving the first detail alive.
		return Robolectric.buildActivity(ProgarmDetailActivity.class, detail.getIntent()).setup();
	}

	/** A finger's tap on this star of the rating bar. */
	private static void tapStar(RatingBar bar, int star) {
		// The tap aims 70% of the way into the star's span. With width 500, 5 stars and star 4, x
		// = 500 * 3.7 / 5 = 370, inside the fourth star's 300 to 400 range.
		float x = bar.getWidth() * (star - 0.3f) / bar.getNumStars();
		// A down and an up at the same point, 10 ms apart, make a tap; y = 5 only needs to lie
		// within the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private static long rateAnswers() {
		// Counts every broadcast so far whose extra_http_finished payload is a RateHttpResponse,
		// so comparing counts before and after shows whether a new rate request finished.
		return shadowOf(TestSession.app()).getBroadcastIntents().stream()
				.filter(i -> i.getSerializableExtra("extra_http_finished") instanceof RateHttpResponse).count();
	}

	@Test
	public void programmeRowOpensItsDetails() throws Exception {
		ProgarmDetailActivity detail = openDetail(1, 0);
		assertTrue(text(detail, R.id.schedule_name).length() > 0);
		assertTrue(text(detail, R.id.channel_name).length() > 0);
		// The programme comes from the up-next list, so it has not aired and must read as
		// unplayed.
		assertEquals(TestSession.app().getString(R.string.program_detail_unplayed), text(detail, R.id.play_flag_img));
	}

	@Test
	public void ratingNeedsSignInThenPostsTheStarsAndShowsTheAverage() throws Exception {
		ProgarmDetailActivity detail = openDetail(0, 1);
		RatingBar bar = (RatingBar) detail.findViewById(R.id.programe_detail_rate_bar);
		tapStar(bar, 4);
		// Signed out, the tap changes no stars and starts the login screen instead.
		assertEquals(0f, bar.getRating(), 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// After TestSession.verified the same tap posts four stars, and the test expects the
		// average to read 8.0.
		TestSession.verified();
		tapStar(bar, 4);
		TestSession.waitFor(() -> text(detail, R.id.avg_score).startsWith("8.0"));
		// opened again, it shows my stars and does not rate again
		long answers = rateAnswers();
		// Reopening from the same intent must show the stored four stars without a further rate
		// answer.
		ProgarmDetailActivity again = shown(reopen(detail).get());
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.programe_detail_rate_bar)).getRating(), 0);
		assertEquals(answers, rateAnswers());
	}

	@Test
	public void checkInCountsMeIn() throws Exception {
		ProgarmDetailActivity detail = openDetail(0, 2);
		TestSession.verified();
		// The count is read before the tap. For example, a text like "12 watching" becomes 12 once
		// non-digits are stripped, and the new text must be the same format string filled with 13.
		String before = text(detail, R.id.programe_detail_sign_txt);
		detail.findViewById(R.id.programe_detail_sign_btn).performClick();
		TestSession.waitFor(() -> !text(detail, R.id.programe_detail_sign_txt).equals(before));
		assertEquals(TestSession.app().getString(R.string.program_detail_num_watching, Integer.parseInt(before.replaceAll("\\D", "")) + 1),
				text(detail, R.id.programe_detail_sign_txt));
		// checked in: neither this screen nor the programme opened again checks in once more
		assertFalse(detail.findViewById(R.id.programe_detail_sign_btn).hasOnClickListeners());
		// A fresh instance must also come up with no listener, so the checked-in state outlives
		// this screen.
		assertFalse(shown(reopen(detail).get()).findViewById(R.id.programe_detail_sign_btn).hasOnClickListeners());
	}

	@Test
	public void volumeKeysAreLeftToTheSystem() throws Exception {
		ProgarmDetailActivity detail = openDetail(1, 0);
		// Returning false from onKeyDown leaves the volume key to default handling.
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void reminderIsSetAndCancelledOnlyBeforeTheProgrammeStarts() throws Exception {
		// Row 3 of the on-now list has already started, so its reminder button has no listener.
		ProgarmDetailActivity started = openDetail(0, 3);
		TestSession.verified();
		assertFalse(started.findViewById(R.id.programe_detail_appoint_btn).hasOnClickListeners());

		// Row 3 of up-next has not started, and its appoint button toggles the reminder.
		ProgarmDetailActivity detail = openDetail(1, 3);
		TestSession.verified();
		View appoint = detail.findViewById(R.id.programe_detail_appoint_btn);
		// The first tap raises the appointed count to 1 and shows reminder_success; the second
		// cancels it, back to 0 with reminder_cannel.
		appoint.performClick();
		TestSession.waitFor(() -> text(detail, R.id.programe_detail_appoint_txt)
				.equals(TestSession.app().getString(R.string.program_detail_num_appointed, 1)));
		assertEquals(TestSession.app().getString(R.string.reminder_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		appoint.performClick();
		TestSession.waitFor(() -> text(detail, R.id.programe_detail_appoint_txt)
				.equals(TestSession.app().getString(R.string.program_detail_num_appointed, 0)));
		assertEquals(TestSession.app().getString(R.string.reminder_cannel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The detail's slideshow turned to the first page of this kind ("schedule_point" or "snap_review"). */
	static WebView slideshowPage(ProgarmDetailActivity detail, String src) throws Exception {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		// Waits for more than one page, as the search below begins at index 1.
		TestSession.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		// Page 0 is skipped; each later page is made current so that it is created, then found by
		// its index used as a tag.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			View page = detail.findViewById(R.id.detail_layout).findViewWithTag(i);
			// A page is the wanted kind when it is a WebView whose last loaded URL contains src=
			// followed by the kind.
			if (page instanceof WebView && shadowOf((WebView) page).getLastLoadedUrl().contains("src=" + src)) {
				return (WebView) page;
			}
		}
		// Finding no matching page fails the test, with the kind named in the message.
		throw new AssertionError("no " + src + " page");
	}

	@Test
	public void slideshowPointCommentSharedToQqGoesBackIntoItsPage() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		WebView page = slideshowPage(detail, "schedule_point");
		ShadowWebView shadowPage = shadowOf(page);
		assertTrue(shadowPage.getLastLoadedUrl().startsWith("https://tvapp.example/api/v2/schedules/point?id="));
		// The user is signed in only after the page was found, so the reply link opens the comment
		// screen for a result.
		TestSession.verified();
		// Handing the app-scheme reply link to the page's WebViewClient is how the page's link
		// reaches the activity here.
		shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "jaltetor://schedules/point/reply");
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		SlideShowCommentActivity comment = Robolectric.buildActivity(SlideShowCommentActivity.class, open).setup().get();
		comment.findViewById(R.id.slideshow_comment_submit).performClick();
		// Submitting with empty text posts nothing and raises a dialog titled save_notice.
		assertEquals(TestSession.app().getString(R.string.save_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The share button starts an auth activity; building that activity lets the test wait
		// until the shared preference records the binding.
		comment.findViewById(R.id.btn_tencent).performClick();
		Robolectric.buildActivity(com.tencent.tauth.TAuthView.class, shadowOf(comment).getNextStartedActivity()).setup();
		TestSession.waitFor(() -> SharePreferenceManager.isBindTencentWeibo(TestSession.app()));
		((TextView) comment.findViewById(R.id.slide_comment_edit)).setText("好看");
		comment.findViewById(R.id.slideshow_comment_submit).performClick();
		// With text entered and the binding set, submit finishes the screen with RESULT_OK.
		TestSession.waitFor(comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// The comment's result intent is delivered back to the detail as if the screen started for
		// a result had returned.
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		// The detail pushes the new reply into the page by loading an update_replies JavaScript
		// call that carries the text.
		assertTrue(shadowPage.getLastLoadedUrl().startsWith("javascript:update_replies('"));
		assertTrue(shadowPage.getLastLoadedUrl().contains("好看"));
	}

	@Test
	public void snapInTheSlideshowGetsAReply() throws Exception {
		TestSession.start();
		User viewer = TestSession.verified();
		ProgramItem news = today("新闻联播");
		// This is the airing's start in epoch seconds. The snap is placed 1500 s (25 minutes)
		// after it, both in the image path and as its time.
		long start = java.time.OffsetDateTime.parse(news.getShowTime()).toEpochSecond();
		// An error id of 0 means the server accepted the snap comment.
		assertEquals(0, TestSession.call(new PublishScreenShotsCommentRequest("开播了", "", "/cctv1/large/" + (start + 1500) + ".jpg",
				start + 1500, news.getId()), new PublishScreenShotsCommentResponse(TestSession.app())).getErrorId());

		ProgarmDetailActivity detail = openDetail("新闻联播");
		// openDetail runs TestSession.start again after the viewer was verified, so the viewer is
		// set as the account here before the slideshow is used.
		GlobalManager.getInstance().setAccount(viewer);
		WebView page = slideshowPage(detail, "snap_review");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jaltetor://schedules/snap_review/reply");
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		SlideShowCommentActivity reply = Robolectric.buildActivity(SlideShowCommentActivity.class, open).setup().get();
		// The reply screen for a snap hides the btn_sina share button.
		assertEquals(View.GONE, reply.findViewById(R.id.btn_sina).getVisibility());
		((TextView) reply.findViewById(R.id.slide_comment_edit)).setText("同感");
		reply.findViewById(R.id.slideshow_comment_submit).performClick();
		TestSession.waitFor(reply::isFinishing);
		// The result is passed on with whatever code the reply screen set.
		shadowOf(detail).receiveResult(open, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:update_replies('"));
	}

	@Test
	public void slideshowDiggRunsInThePageAndTellsTheProfile() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		WebView page = slideshowPage(detail, "schedule_point");
		TestSession.verified();
		// The digg link is handed to a schedule_point page. The page must then load a
		// snap_review_digg call, and the app's last broadcast must be broadcast_dig.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jaltetor://schedules/snap_review/digg");
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:snap_review_digg('"));
		assertEquals("broadcast_dig", shadowOf(TestSession.app()).getBroadcastIntents().get(shadowOf(TestSession.app()).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void relatedProgrammeReplacesTheDetail() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.related_layout);
		// Waits for more than one child, so the loop below has rows to try.
		TestSession.waitFor(() -> related.getChildCount() > 1);
		// Tapping the name area unfolds the related list.
		detail.findViewById(R.id.progarm_name_layout).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.related_scroll).getVisibility());
		long self = detail.getIntent().getLongExtra("schedule_id", 0);
		for (int i = 0; i < related.getChildCount(); i++) {
			// Children that start nothing are passed over. The first one that starts an activity
			// must open a different schedule_id and finish this detail, so the new programme
			// replaces it.
			related.getChildAt(i).performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			if (next != null) {
				// Defaulting to self makes a missing schedule_id count as the same programme,
				// which fails the assertion.
				assertNotEquals(self, next.getLongExtra("schedule_id", self));
				assertTrue(detail.isFinishing());
				return;
			}
		}
		throw new AssertionError("no other programme");
	}

	@Test
	public void titleShowsTheRelatedAiringsWhenTheSlideshowDidNotLoad() throws Exception {
		TestSession.start();
		// The detail is opened straight from an intent with today's schedule id, not through the
		// guide.
		Intent open = new Intent(TestSession.app(), ProgarmDetailActivity.class).putExtra("schedule_id", today("新闻联播").getId());
		// the network goes as the related airings come in, so the slideshow's own request fails
		ConnectivityManager cm = (ConnectivityManager) TestSession.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		TestSession.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the related-airings answer switches the network off, so that load succeeds
				// and the requests after it fail.
				if (intent.getSerializableExtra("extra_http_finished") instanceof GetRelativeHuabaoResponse) {
					shadowOf(cm).setActiveNetworkInfo(null);
				}
			}
		}, new IntentFilter("broadcast_http_finished"));
		// The receiver is registered before the activity is built, so it sees the first related
		// answer.
		ProgarmDetailActivity detail = shown(Robolectric.buildActivity(ProgarmDetailActivity.class, open).setup().get());
		// Even with no slideshow loaded, tapping the title must unfold the related list.
		detail.findViewById(R.id.progarm_name_layout).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.related_scroll).getVisibility());
	}

	@Test
	public void slideshowSignStopsMovingWhenTheDetailIsClosed() throws Exception {
		TestSession.start();
		Intent open = new Intent(TestSession.app(), ProgarmDetailActivity.class).putExtra("schedule_id", today("新闻联播").getId());
		ActivityController<ProgarmDetailActivity> screen = Robolectric.buildActivity(ProgarmDetailActivity.class, open).setup();
		// The sign view is kept for use after the screen is destroyed.
		View sign = shown(screen.get()).findViewById(R.id.slide_sign);
		screen.pause().stop().destroy();
		// The animation still attached after destroy is remembered so it can be compared later.
		Animation last = sign.getAnimation();
		// frames held, as Robolectric would otherwise run a started view animation without end
		ShadowChoreographer.setPaused(true);
		// Half a second of main-looper time must not replace the sign's animation with a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertSame(last, sign.getAnimation());
	}

	@Test
	public void detailThatDidNotLoadOpensNoChatRoom() throws Exception {
		TestSession.start();
		TestSession.verified();
		ConnectivityManager cm = (ConnectivityManager) TestSession.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no extras in the intent, the detail never gets programme
		// data.
		shadowOf(cm).setActiveNetworkInfo(null);
		ProgarmDetailActivity detail = Robolectric.buildActivity(ProgarmDetailActivity.class).setup().get();
		// The test waits only for the loading dialog to close; the name stays empty.
		TestSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.chatroom_btn).performClick();
		// No activity is started, so the chat room needs loaded data.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void secondScreenOfTheSameProgrammeLeavesTheSlideshowPagesAlone() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		TestSession.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		// This is the first detail's page count once its slideshow has loaded.
		int pages = pager.getAdapter().getCount();
		// A second instance of the same programme loads its own slideshow.
		ProgarmDetailActivity again = Robolectric.buildActivity(ProgarmDetailActivity.class, detail.getIntent()).setup().get();
		ViewPager other = (ViewPager) again.findViewById(R.id.view_pager);
		TestSession.waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() > 1);
		// Both pagers must end with the first count, so the second load neither adds pages to the
		// first pager nor differs from it.
		assertEquals(pages, other.getAdapter().getCount());
		assertEquals(pages, pager.getAdapter().getCount());
	}

	@Test
	public void sameProgrammeReachedAgainFromAPostLeavesTheFirstDetailWhole() throws Exception {
		// alice posts a shot of today's 朝闻天下 (no slideshow) and talks in its chat room
		TestSession.start();
		User alice = TestSession.register();
		Social.post(alice, "早");
		// TestSession.ok checks the answer to alice's chat message, so that message makes her
		// avatar appear in the room.
		TestSession.ok(TestSession.call(new CommentHttpRequest(Social.schedule(), "早上好", alice.getToken()), new CommentHttpResponse(TestSession.app(), 0)));
		ProgarmDetailActivity detail = openDetail("朝闻天下");
		ChatRoomActivity room = ChatRoomTest.openChatRoom(detail);
		TestSession.waitFor(() -> room.findViewById(R.id.left_touxiang) != null);
		// Her avatar leads to her personal page, then to her posts, then to the post's detail.
		room.findViewById(R.id.left_touxiang).performClick();
		PersonalInfoActivity page = TestSession.follow(room, PersonalInfoActivity.class);
		TestSession.waitFor(() -> page.findViewById(R.id.layout_publish).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.layout_publish).performClick();
		PublishFeedActivity posts = TestSession.follow(page, PublishFeedActivity.class);
		ListView lv = Social.list(posts, R.id.ptrlv_publish);
		TestSession.waitFor(() -> Social.rows(lv) == 1);
		Social.row(lv, 0).performClick();
		DynamicScreenShotsDetailActivity post = TestSession.follow(posts, DynamicScreenShotsDetailActivity.class);
		ListView head = (ListView) post.findViewById(R.id.lv_detail);
		// The post's header row, at position 0 of its list, holds the button back to the
		// programme. It is pressed while the first detail is still open.
		head.getAdapter().getView(0, null, head).findViewById(R.id.btn_go_program).performClick();
		// the first detail handles the second's related programmes too, and must not throw
		shown(TestSession.follow(post, ProgarmDetailActivity.class));
	}
}

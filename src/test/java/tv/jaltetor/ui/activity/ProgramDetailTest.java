package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;

/** Jobs 32-35 and 37-40: a programme's details, rating, check-in, reminder, slideshow, related programmes. */
@RunWith(JaltetorTestRunner.class)
public class ProgramDetailTest {
	/** The Program tab's "on now" (page 0) or "up next" (page 1) list, its given row. */
	static ProgarmDetailActivity openDetail(int page, int row) throws Exception {
		Jobs.start();
		ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		ViewPager pager = (ViewPager) program.findViewById(R.id.view_pager);
		Jobs.waitFor(() -> ((ListView) pager.getChildAt(page)).getAdapter() != null);
		ListView list = (ListView) pager.getChildAt(page);
		list.getAdapter().getView(row, null, list).performClick();
		return shown(Jobs.follow(program, ProgarmDetailActivity.class));
	}

	/** The Program tab, the first channel's week, today's programme with this title. */
	static ProgarmDetailActivity openDetail(String title) throws Exception {
		Jobs.start();
		ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		ListView channels = (ListView) program.findViewById(R.id.channel_listview);
		Jobs.waitFor(() -> channels.getAdapter().getCount() > 0);
		channels.getAdapter().getView(0, null, channels).performClick();
		ProgramByWeekActivity week = Jobs.follow(program, ProgramByWeekActivity.class);
		ListView list = (ListView) week.findViewById(R.id.day_program_listview);
		Jobs.waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(ProgramGuideTest.names(list).indexOf(title), null, list).performClick();
		return shown(Jobs.follow(week, ProgarmDetailActivity.class));
	}

	private static ProgarmDetailActivity shown(ProgarmDetailActivity detail) throws Exception {
		Jobs.waitFor(() -> text(detail, R.id.progarm_name).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void programmeRowOpensItsDetails() throws Exception {
		ProgarmDetailActivity detail = openDetail(1, 0);
		assertTrue(text(detail, R.id.schedule_name).length() > 0);
		assertTrue(text(detail, R.id.channel_name).length() > 0);
		assertEquals(Jobs.APP.getString(R.string.program_detail_unplayed), text(detail, R.id.play_flag_img));
	}

	@Test
	public void ratingNeedsSignInThenPostsTheStarsAndShowsTheAverage() throws Exception {
		ProgarmDetailActivity detail = openDetail(0, 1);
		RatingBar bar = (RatingBar) detail.findViewById(R.id.programe_detail_rate_bar);
		bar.setRating(4);
		assertEquals(0f, bar.getRating(), 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		Jobs.signIn();
		bar.setRating(4);
		Jobs.waitFor(() -> text(detail, R.id.avg_score).startsWith("8.0"));
	}

	@Test
	public void checkInCountsMeIn() throws Exception {
		ProgarmDetailActivity detail = openDetail(0, 2);
		Jobs.signIn();
		String before = text(detail, R.id.programe_detail_sign_txt);
		detail.findViewById(R.id.programe_detail_sign_btn).performClick();
		Jobs.waitFor(() -> !text(detail, R.id.programe_detail_sign_txt).equals(before));
		assertEquals(Jobs.APP.getString(R.string.program_detail_num_watching, Integer.parseInt(before.replaceAll("\\D", "")) + 1),
				text(detail, R.id.programe_detail_sign_txt));
	}

	@Test
	public void reminderIsSetAndCancelledOnlyBeforeTheProgrammeStarts() throws Exception {
		ProgarmDetailActivity started = openDetail(0, 3);
		Jobs.signIn();
		started.findViewById(R.id.programe_detail_appoint_btn).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		ProgarmDetailActivity detail = openDetail(1, 3);
		Jobs.signIn();
		View appoint = detail.findViewById(R.id.programe_detail_appoint_btn);
		appoint.performClick();
		Jobs.waitFor(() -> text(detail, R.id.programe_detail_appoint_txt)
				.equals(Jobs.APP.getString(R.string.program_detail_num_appointed, 1)));
		assertEquals(Jobs.APP.getString(R.string.reminder_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		appoint.performClick();
		Jobs.waitFor(() -> text(detail, R.id.programe_detail_appoint_txt)
				.equals(Jobs.APP.getString(R.string.program_detail_num_appointed, 0)));
		assertEquals(Jobs.APP.getString(R.string.reminder_cannel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The slideshow programme of today, on its first point's page. */
	static WebView slideshowPoint(ProgarmDetailActivity detail) throws Exception {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		Jobs.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		pager.setCurrentItem(1);
		Jobs.waitFor(() -> detail.findViewById(R.id.detail_layout).findViewWithTag(1) != null);
		return (WebView) detail.findViewById(R.id.detail_layout).findViewWithTag(1);
	}

	@Test
	public void slideshowPointCommentGoesBackIntoItsPage() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		WebView page = slideshowPoint(detail);
		ShadowWebView shadowPage = shadowOf(page);
		assertTrue(shadowPage.getLastLoadedUrl().contains("/schedules/point?id="));
		Jobs.signIn();
		shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "jaltetor://schedules/point/reply");
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		SlideShowCommentActivity comment = Robolectric.buildActivity(SlideShowCommentActivity.class, open).setup().get();
		comment.findViewById(R.id.slideshow_comment_submit).performClick();
		assertEquals(Jobs.APP.getString(R.string.save_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		((TextView) comment.findViewById(R.id.slide_comment_edit)).setText("好看");
		comment.findViewById(R.id.slideshow_comment_submit).performClick();
		Jobs.waitFor(comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		assertTrue(shadowPage.getLastLoadedUrl().startsWith("javascript:update_replies('"));
		assertTrue(shadowPage.getLastLoadedUrl().contains("好看"));
	}

	@Test
	public void slideshowDiggRunsInThePageAndTellsTheProfile() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		WebView page = slideshowPoint(detail);
		Jobs.signIn();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jaltetor://schedules/snap_review/digg");
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:snap_review_digg('"));
		assertEquals("broadcast_dig", shadowOf(Jobs.APP).getBroadcastIntents().get(shadowOf(Jobs.APP).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void relatedProgrammeReplacesTheDetail() throws Exception {
		ProgarmDetailActivity detail = openDetail("新闻联播");
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.related_layout);
		Jobs.waitFor(() -> related.getChildCount() > 1);
		detail.findViewById(R.id.progarm_name_layout).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.related_scroll).getVisibility());
		long self = detail.getIntent().getLongExtra("schedule_id", 0);
		for (int i = 0; i < related.getChildCount(); i++) {
			related.getChildAt(i).performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			if (next != null) {
				assertNotEquals(self, next.getLongExtra("schedule_id", self));
				assertTrue(detail.isFinishing());
				return;
			}
		}
		throw new AssertionError("no other programme");
	}
}

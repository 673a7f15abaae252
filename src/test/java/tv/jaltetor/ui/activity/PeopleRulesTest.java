/*
 * Drives the people screens through Robolectric, after preparing users, posts, likes and follows
 * with helpers from Social and TestSession. The account tab's header leads to the signed-in user's
 * own personal page, and a personal page built with an extra_user shows someone else's. The
 * notification list leads to a programme detail. Each test waits with TestSession.waitFor for
 * asynchronous answers before asserting on views or on the intent of the next started activity.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.PublishFeedRequest;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.request.program.PointReplyHttpRequest;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.PublishFeedResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.http.response.program.PointReplyHttpResponse;
import tv.jaltetor.launch.HostingTabHost;

/** The rules the people jobs rest on: own page and others', others' lists, where notifications lead. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class PeopleRulesTest extends Social {
	@Test
	public void ownPageOffersSettingsAndASignatureInsteadOfFollowing() throws Exception {
		// The account tab's header row opens the signed-in user's own personal page, which
		// TestSession.follow yields as a PersonalInfoActivity.
		Activity account = home(HomeActivity.ACCOUNT);
		account.findViewById(R.id.rl_head).performClick();
		final PersonalInfoActivity page = TestSession.follow(account, PersonalInfoActivity.class);
		// the page is drawn again when its home data arrives, closing the loading dialog
		TestSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With no posts yet, the publish count ends in two spaces and 0; both labels are the
		// personal_me prefix joined to the plain label.
		assertEquals(page.getString(R.string.personal_me) + page.getString(R.string.personal_title), text(page, R.id.title));
		assertEquals(page.getString(R.string.personal_me) + page.getString(R.string.personal_publish) + "  0", text(page, R.id.num_publish));
		assertEquals(View.VISIBLE, page.findViewById(R.id.setting).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_signature_prompt).getVisibility());
		// On one's own page the relation icon is hidden, so no follow toggle is offered.
		assertEquals(View.GONE, page.findViewById(R.id.iv_relation).getVisibility());
		page.findViewById(R.id.tv_signature_prompt).performClick();
		// The signature prompt starts an activity whose extra_type must be 3; only that number is
		// checked, not the target class.
		assertEquals(3, shadowOf(page).getNextStartedActivity().getIntExtra("extra_type", 0));
	}

	@Test
	public void ownPageHidesTheLikedPreviewOnceTheLastLikeIsUndone() throws Exception {
		// A freshly registered user posts, and mMe likes the post with DiggRequest(id, false); the
		// later call with true undoes that like.
		final long id = post(TestSession.register(), "a shot");
		as(mMe, () -> TestSession.call(new DiggRequest(id, false), new DiggResponse(TestSession.app(), false, id, false)));
		// With no extra_user the page is taken as mMe's own, so the like appears in its liked
		// preview.
		final PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSession.waitFor(() -> page.findViewById(R.id.layout_fav).getVisibility() == View.VISIBLE);
		// The undo's result goes straight into notifyHttpFinished, as the page is told of a
		// finished request, rather than by reloading the page.
		page.notifyHttpFinished(as(mMe, () -> TestSession.call(new DiggRequest(id, true), new DiggResponse(TestSession.app(), true, id, false))));
		TestSession.waitFor(() -> text(page, R.id.num_fav).endsWith("  0"));
		// Once the count reads 0, the whole liked block must be gone and not merely left empty.
		assertEquals(View.GONE, page.findViewById(R.id.layout_fav).getVisibility());
	}

	@Test
	public void anotherUsersFansAndFollowsAreTitledWithTheirNameAndCannotBeFollowedFrom() throws Exception {
		// alice gets one fan and one follow, so each of her lists should hold exactly one row.
		User alice = TestSession.register();
		follow(TestSession.register(), alice);
		follow(alice, TestSession.register());
		// Passing alice as extra_user makes this someone else's page, and the camera icon stays
		// hidden.
		Intent intent = new Intent(TestSession.app(), PersonalInfoActivity.class).putExtra("extra_user", alice);
		final PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
		TestSession.waitFor(() -> page.findViewById(R.id.layout_fans).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.iv_camera).getVisibility());

		page.findViewById(R.id.avatars_fans).performClick();
		FansActivity fans = TestSession.follow(page, FansActivity.class);
		// Titles fill the format strings with alice's display name, not the wording used for one's
		// own lists.
		assertEquals(fans.getString(R.string.fans_title, alice.getDisplayName()), text(fans, R.id.tv_title));
		final ListView lv = list(fans, R.id.lv_fans);
		TestSession.waitFor(() -> rows(lv) == 1);
		// The fan's row shows the plain arrow drawable in place of a follow toggle, and the icon
		// takes no clicks.
		View relation = row(lv, 0).findViewById(R.id.iv_relation);
		assertEquals(R.drawable.arrow, shadowOf(relation.getBackground()).getCreatedFromResId());
		assertFalse(relation.isClickable());

		// The same page opens her follows list; only its title and its single row are checked.
		page.findViewById(R.id.avatars_notice).performClick();
		FollowsActivity follows = TestSession.follow(page, FollowsActivity.class);
		assertEquals(follows.getString(R.string.follows_title, alice.getDisplayName()), text(follows, R.id.tv_title));
		final ListView lv2 = list(follows, R.id.lv_follows);
		TestSession.waitFor(() -> rows(lv2) == 1);
	}

	@Test
	public void aReplyToMySlideshowCommentOpensTheProgrammeAtItsPoint() throws Exception {
		// This is a slideshow point id derived from the schedule; for example, if schedule() gives
		// 10, the id is (10 - 1 + 5) * 100 + 1 = 1401. The same number must reach the detail
		// screen at the end.
		final long point = (schedule() - 1 + 5) * 100 + 1;
		as(mMe, () -> TestSession.call(new PointReplyHttpRequest(point, "my comment", mMe.getToken(), ""),
				new PointReplyHttpResponse(TestSession.app())));
		// The id of the first item in mMe's published feed is the post that a new user then
		// replies to, producing one notification.
		final long id = as(mMe, () -> TestSession.call(new PublishFeedRequest(mMe.getId()),
				new PublishFeedResponse(TestSession.app(), mMe.getId(), false))).getFeedList().getFeedList().get(0).getId();
		as(TestSession.register(), () -> TestSession.call(new ReplyRequest(id, "agreed"), new ReplyResponse(TestSession.app())));
		Activity account = home(HomeActivity.ACCOUNT);
		account.findViewById(R.id.rl_notification).performClick();
		final NotificationActivity notes = TestSession.follow(account, NotificationActivity.class);
		final ListView lv = list(notes, R.id.ptrlv_notification);
		TestSession.waitFor(() -> rows(lv) == 1);
		// The click passes the row view, its position and the adapter's id, as a real tap on the
		// list does.
		lv.performItemClick(row(lv, 0), 0, lv.getAdapter().getItemId(0));
		// The detail starts only after an asynchronous step, so the test waits until an intent is
		// queued before taking it.
		TestSession.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
		Intent detail = shadowOf(notes).getNextStartedActivity();
		assertEquals(ProgarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The notification must carry the slideshow point through to the detail as point_id.
		assertEquals(point, detail.getLongExtra("point_id", 0));
	}
}

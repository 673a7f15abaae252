/*
 * Robolectric tests of the feed's display rules, with state built on the backend through Social's
 * helpers. They check how many diggers and replies a feed row shows and how a slideshow row sizes
 * its image and where it leads. They also check how a post's detail arranges its diggers and what
 * empty lists and other users' lists show. diggs gives a post a chosen number of likes. The tests
 * then open a home tab and inspect the row views the adapter builds.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.FriendDynamicRequest;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.request.program.PointReplyHttpRequest;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FriendDynamicResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.http.response.program.PointReplyHttpResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.ui.adapter.FeedAdapter;

/** The rules the feed jobs rest on: what a row and a post show, the slideshow rows, empty lists. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class FeedRulesTest extends Social {
	private static void diggs(int n, final long id) throws Exception {
		// Registers a new account for each digg, so n calls give the post n distinct diggers.
		for (int i = 0; i < n; i++) {
			as(TestSession.register(), () -> TestSession.call(new DiggRequest(id, false), new DiggResponse(TestSession.app(), false, id, false)));
		}
	}

	@Test
	public void rowShowsFiveDiggersAtMostItsLatestRepliesAMoreRowAndHidesItsCaption() throws Exception {
		User alice = TestSession.register();
		follow(mMe, alice);
		final long id = post(alice, "line one\nline two");
		diggs(6, id);
		for (int i = 1; i <= 4; i++) {
			final String text = "reply " + i;
			as(alice, () -> TestSession.call(new ReplyRequest(id, text), new ReplyResponse(TestSession.app())));
		}
		Activity dynamic = home(HomeActivity.DYNAMIC);
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		View row = row(lv, 0);
		ViewGroup below = (ViewGroup) row.findViewById(R.id.ll_digg_avatars);
		ViewGroup diggers = (ViewGroup) below.getChildAt(0);
		// The first child of ll_digg_avatars holds five avatars and a count text as its sixth
		// child; the count reads 6 because six accounts digged.
		assertEquals(6, diggers.getChildCount());
		assertEquals(dynamic.getString(R.string.dynamic_digger_count, "6"), ((TextView) diggers.getChildAt(5)).getText().toString());
		// Below the avatars come the latest three of the four replies and a row offering more: 1 +
		// 3 + 1 children.
		assertEquals(1 + 3 + 1, below.getChildCount());
		// The newest reply, "reply 4", is at child 3, the last of the replies shown.
		assertTrue(text(below.getChildAt(3), R.id.tv_content).startsWith(alice.getDisplayName() + ":reply 4"));
		// tv_content2 shows the second line of a two-line post.
		assertEquals("line two", text(row, R.id.tv_content2));

		row.findViewById(R.id.biv_image).performClick();
		// Tapping the image hides the caption as INVISIBLE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_content1).getVisibility());
	}

	@Test
	public void slideshowRowScalesItsPictureAndOpensTheProgrammeAtItsPoint() throws Exception {
		final User alice = TestSession.register();
		follow(mMe, alice);
		// today's evening news (the guide's sixth programme) has slideshow points; its first one
		final long point = (schedule() - 1 + 5) * 100;
		as(alice, () -> TestSession.call(new PointReplyHttpRequest(point, "seen it", alice.getToken(), ""),
				new PointReplyHttpResponse(TestSession.app())));
		Activity dynamic = home(HomeActivity.DYNAMIC);
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		View row = row(lv, 0);
		assertEquals("seen it", text(row, R.id.tv_content));
		int width = dynamic.getResources().getDimensionPixelSize(R.dimen.size306);
		// The image height is the width of size306 scaled by 400/600 in integer arithmetic; e.g. a
		// width of 306 px gives 122400 / 600 = 204 px.
		assertEquals(400 * width / 600, row.findViewById(R.id.biv_image).getLayoutParams().height);
		row.performClick();
		// Tapping the row starts ProgarmDetailActivity with the point and its programme as extras.
		Intent detail = shadowOf(dynamic).getNextStartedActivity();
		assertEquals(ProgarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(point, detail.getLongExtra("point_id", 0));
		// The schedule id is the point id divided by 100; e.g. point 1100 belongs to schedule 11.
		assertEquals(point / 100, detail.getLongExtra("schedule_id", 0));

		// the row bound again to that feed with no size in it takes the layout's 200dp back
		FeedList feeds = TestSession.call(new FriendDynamicRequest(), new FriendDynamicResponse(dynamic, false)).getFeedList();
		// Blanks the first feed's image size, then puts the list into the FeedAdapter wrapped
		// behind the header adapter.
		feeds.getFeedList().get(0).getSlidShowFeed().setImageSize("");
		((FeedAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).setFeedList(feeds);
		// The position skips the header views, and the old row is passed as the convert view, so
		// the same view is bound again.
		row = lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv);
		assertEquals(dynamic.getResources().getDimensionPixelSize(R.dimen.size200), row.findViewById(R.id.biv_image).getLayoutParams().height);
	}

	@Test
	public void postPutsDiggersInRowsOfNineAndDiggsAfterItsAnimation() throws Exception {
		// A four-line post; the detail's header shows only the first line in tv_content1.
		final long id = post(mMe, "popular\nshot\nof\nthe day");
		diggs(16, id);
		Activity dynamic = home(HomeActivity.DYNAMIC);
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		row(lv, 0).performClick();
		final DynamicScreenShotsDetailActivity detail = TestSession.follow(dynamic, DynamicScreenShotsDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.lv_detail);
		// Position 0 of the detail list is the post's header view, which holds the caption and the
		// diggers.
		View head = replies.getAdapter().getView(0, null, replies);
		assertEquals("popular", text(head, R.id.tv_content1));
		ViewGroup diggers = (ViewGroup) head.findViewById(R.id.ll_digg_avatars);
		// 9 and 7 avatars; with more than 6 in the last row the count goes on its own line
		assertEquals(3, diggers.getChildCount());
		assertEquals(9, ((ViewGroup) diggers.getChildAt(0)).getChildCount());
		assertEquals(7, ((ViewGroup) diggers.getChildAt(1)).getChildCount());
		// The last child is the count of all 16 diggers.
		assertEquals(detail.getString(R.string.dynamic_digger_count, "16"), ((TextView) diggers.getChildAt(2)).getText().toString());

		detail.findViewById(R.id.rl_digg_detail).performClick();
		// Idling one second lets the digg animation end; the digg is sent only after it, and the
		// label then counts mMe's digg as the 17th.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSession.waitFor(() -> text(detail, R.id.tv_digg_detail).equals(detail.getString(R.string.dynamic_detail_digg) + " 17"));
	}

	@Test
	public void emptyPostListSaysSoAndAnotherUsersListIsTitledWithTheirName() throws Exception {
		Activity account = home(HomeActivity.ACCOUNT);
		account.findViewById(R.id.ll_publish).performClick();
		final PublishFeedActivity mine = TestSession.follow(account, PublishFeedActivity.class);
		// mMe has no posts, so the own-post list shows ll_empty.
		TestSession.waitFor(() -> mine.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

		User alice = TestSession.register();
		post(alice, "hers");
		// Another user's list is opened with extra_user_id and extra_user_name, and its title is
		// publish_feed_title formatted with that name.
		Intent intent = new Intent(TestSession.app(), PublishFeedActivity.class).putExtra("extra_user_id", alice.getId())
				.putExtra("extra_user_name", alice.getDisplayName());
		final PublishFeedActivity hers = org.robolectric.Robolectric.buildActivity(PublishFeedActivity.class, intent).setup().get();
		assertEquals(hers.getString(R.string.publish_feed_title, alice.getDisplayName()), text(hers, R.id.tv_title));
		final ListView lv = list(hers, R.id.ptrlv_publish);
		TestSession.waitFor(() -> rows(lv) == 1);
		// Once the list has a row, ll_empty is INVISIBLE.
		assertEquals(View.INVISIBLE, hers.findViewById(R.id.ll_empty).getVisibility());
	}
}

/*
 * Robolectric tests of the feed screens, run against the backend server. They cover the home
 * feed's paging and refresh, categories, talents suggested for an empty feed, digging, a shot's
 * video, a post's replies, fresh news and the account tab's post and like lists. Each test first
 * builds server state through Social's helpers (register, follow, post, as) and the HTTP request
 * classes. It then opens a home tab and reads the ListView rows, waiting for server answers with
 * TestSession.waitFor. The feed and follows checked belong to mMe, inherited from Social. Tests
 * that need a signed-out user put an empty User into GlobalManager. The HostingTabHost shadow is
 * configured for every test here.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.NormalDynamicRequest;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.request.friend.FollowsRequest;
import tv.jaltetor.http.request.program.LookingHttpRequest;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.NormalDynamicResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.http.response.friend.FollowsResponse;
import tv.jaltetor.http.response.program.LookingHttpResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;

/** The feed jobs (and a shot's clip): each from the screen the user starts it on, against the backend server. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class FeedJobsTest extends Social {
	private static DynamicActivity feedTab() throws Exception {
		// Opens the home screen on its DYNAMIC tab; the cast relies on that tab hosting a
		// DynamicActivity.
		return (DynamicActivity) home(HomeActivity.DYNAMIC);
	}

	@Test
	public void homeFeedShowsFollowedPostsPagesOnAndRefreshes() throws Exception {
		User alice = TestSession.register();
		follow(mMe, alice);
		// Twelve posts are two more than the ten the first page shows, so reaching the end has to
		// load a second page.
		for (int i = 1; i <= 12; i++) {
			post(alice, "post " + i);
		}
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		// The first page holds ten rows with the newest post on top, and a footer offers more.
		TestSession.waitFor(() -> rows(lv) == 10);
		assertEquals("post 12", text(row(lv, 0), R.id.tv_content1));
		assertEquals(1, lv.getFooterViewsCount());

		// Scrolling to the end brings the last two posts, and with nothing left to load the footer
		// is removed.
		scrollToEnd(lv);
		TestSession.waitFor(() -> rows(lv) == 12);
		assertEquals("post 1", text(row(lv, 11), R.id.tv_content1));
		assertEquals(0, lv.getFooterViewsCount());

		post(alice, "post 13");
		// A pull reloads from the first page: the list goes back to ten rows, with the new post
		// first.
		pull(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 10 && "post 13".equals(text(row(lv, 0), R.id.tv_content1)));
	}

	@Test
	public void switchingCategoryLoadsItAndTheFollowedOneNeedsSignIn() throws Exception {
		post(TestSession.register(), "for everyone");
		// With an empty User as the account, the feed below loads as for a signed-out user.
		GlobalManager.getInstance().setAccount(new User());
		DynamicActivity dynamic = feedTab();
		// The category grid belongs to the parent HomeActivity, not to the feed activity, so it is
		// looked up there.
		HomeActivity home = (HomeActivity) dynamic.getParent();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) > 0);
		assertEquals("for everyone", text(row(lv, 0), R.id.tv_content1));

		dynamic.findViewById(R.id.btn_classify).performClick();
		final GridView grid = (GridView) home.findViewById(R.id.gv_classify);
		// Waits for more than two categories so that position 2 exists before it is clicked.
		TestSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
		grid.getAdapter().getView(2, null, grid).performClick();
		TestSession.waitFor(() -> text(dynamic, R.id.tv_dynamic_title).contains("电视剧"));
		// an answer for the category left (hot, id 1) that comes after this one's stays off the list
		NormalDynamicResponse late = TestSession.call(new NormalDynamicRequest(1), new NormalDynamicResponse(dynamic, false, 1));
		// settle runs before the count, so the number compared after the late answer already
		// includes anything pending.
		settle();
		int shown = rows(lv);
		// The stale answer is handed straight to notifyHttpFinished, and the row count must not
		// change.
		dynamic.notifyHttpFinished(late);
		assertEquals(shown, rows(lv));

		// signed out, the followed category sends the user to sign in and changes nothing
		grid.getAdapter().getView(0, null, grid).performClick();
		// The click starts LoginActivity from the home activity, and the title still shows the
		// category picked before.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(text(dynamic, R.id.tv_dynamic_title).contains("电视剧"));
	}

	@Test
	public void emptyFollowedFeedOffersTalentsToFollow() throws Exception {
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		// With nothing followed, row 0 holds the follow button and each further row is a suggested
		// talent, so more than one row means at least one talent.
		TestSession.waitFor(() -> rows(lv) > 1);
		// Leaves out the button row; e.g. five rows mean four talents.
		final int talents = rows(lv) - 1;
		assertEquals(dynamic.getString(R.string.dynamic_follow_talents), text(row(lv, 0), R.id.btn_follow_talents));
		// all start checked; the user leaves out the first one
		row(lv, 1).performClick();
		// Only the checked talents are followed, so the server's follow list for mMe must reach
		// talents minus one.
		row(lv, 0).findViewById(R.id.btn_follow_talents).performClick();
		TestSession.waitFor(() -> TestSession.call(new FollowsRequest(mMe.getId()), new FollowsResponse(TestSession.app(), mMe.getId()))
				.getFriendList().getFriendList().size() == talents - 1);
	}

	@Test
	public void talentsAllUncheckedAreHiddenInsteadOfFollowed() throws Exception {
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) > 1);
		// Unchecks every talent, from the last row up to row 1, leaving none checked.
		for (int i = rows(lv) - 1; i >= 1; i--) {
			row(lv, i).performClick();
		}
		View head = row(lv, 0);
		// With none checked the button reads dynamic_unfollow_talents; tapping it clears the list
		// and shows tv_no_dynamic instead of following anyone.
		assertEquals(dynamic.getString(R.string.dynamic_unfollow_talents), text(head, R.id.btn_follow_talents));
		head.findViewById(R.id.btn_follow_talents).performClick();
		assertEquals(0, rows(lv));
		assertEquals(View.VISIBLE, dynamic.findViewById(R.id.tv_no_dynamic).getVisibility());
	}

	@Test
	public void diggAndUndiggFromTheFeed() throws Exception {
		post(mMe, "like me");
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.btn_digg).performClick();
		// The digg button shows the count after a space; one tap takes it to " 1" and a second tap
		// back to " 0".
		TestSession.waitFor(() -> text(row(lv, 0), R.id.btn_digg).equals(" 1"));
		row(lv, 0).findViewById(R.id.btn_digg).performClick();
		TestSession.waitFor(() -> text(row(lv, 0), R.id.btn_digg).equals(" 0"));
	}

	@Test
	public void diggSignedOutAsksToSignIn() throws Exception {
		post(TestSession.register(), "like me");
		GlobalManager.getInstance().setAccount(new User());
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) > 0);
		row(lv, 0).findViewById(R.id.btn_digg).performClick();
		// Signed out, a tap on digg starts LoginActivity from the feed activity itself rather than
		// digging.
		assertEquals(LoginActivity.class.getName(), shadowOf(dynamic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playButtonOfAShotWithAClipPlaysItUntilTheEnd() throws Exception {
		post(mMe, "golazo"); // a CCTV-1 shot: that channel's shots have clips (channels.txt)
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		View play = row(lv, 0).findViewById(R.id.iv_video_play);
		// The play icon is visible only on this row because the post's shot has a clip.
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		VideoActivity player = TestSession.follow(dynamic, VideoActivity.class);
		VideoView vv = (VideoView) player.findViewById(R.id.vv_player);
		// The player's video URI is fetched for real and must answer HTTP 200.
		assertEquals(200, ((HttpURLConnection) new URL(shadowOf(vv).getVideoURIString()).openConnection()).getResponseCode());
		assertEquals(View.VISIBLE, player.findViewById(R.id.progress_bar).getVisibility());
		// The shadow's listeners are called directly: the progress bar stays up until preparing
		// ends, and completion finishes the player.
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());
		shadowOf(vv).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void postOpensWithItsRepliesAndTakesReplies() throws Exception {
		final User bob = TestSession.register();
		final long id = post(mMe, "what a match");
		// as runs the call under bob's account, so the reply is his.
		as(bob, () -> TestSession.call(new ReplyRequest(id, "indeed"), new ReplyResponse(TestSession.app())));
		DynamicActivity dynamic = feedTab();
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		row(lv, 0).performClick();
		DynamicScreenShotsDetailActivity detail = TestSession.follow(dynamic, DynamicScreenShotsDetailActivity.class);
		final ListView replies = (ListView) detail.findViewById(R.id.lv_detail);
		// The detail's list shows bob's reply as its only row.
		TestSession.waitFor(() -> rows(replies) == 1);
		assertEquals("indeed", text(row(replies, 0), R.id.tv_content));

		// a blank reply is refused
		EditText et = (EditText) detail.findViewById(R.id.et_reply);
		// Text of spaces only counts as blank and is refused with a toast.
		et.setText("   ");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals(detail.getString(R.string.dynamic_detail_reply_empty), ShadowToast.getTextOfLatestToast());

		// a tap on bob's reply starts a reply to him
		row(replies, 0).performClick();
		// Tapping a reply fills the input with the reply prefix, bob's display name and a colon.
		assertEquals(detail.getString(R.string.dynamic_detail_reply) + bob.getDisplayName() + ":", et.getText().toString());
		// the keyboard is up (the screen shrinks); another tap on the reply leaves it up
		View screen = detail.findViewById(R.id.imrl);
		// Laying the screen out at half its height is what the detail takes as the keyboard being
		// up; the second tap must then keep the soft input visible rather than hide it.
		screen.layout(0, 0, screen.getWidth(), screen.getHeight() / 2);
		row(replies, 0).performClick();
		assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// append keeps the prefix already in the field, so the sent reply ends with "yes!".
		et.append("yes!");
		detail.findViewById(R.id.btn_send).performClick();
		TestSession.waitFor(() -> rows(replies) == 2);
		assertTrue(text(row(replies, 1), R.id.tv_content).endsWith("yes!"));
		// After a send the input is empty and the reply count label reads the prefix and " 2".
		assertEquals("", et.getText().toString());
		assertEquals(detail.getString(R.string.dynamic_detail_reply) + " 2", text(detail, R.id.tv_reply_detail));
	}

	@Test
	public void freshNewsShowsWhatFollowedPeopleDid() throws Exception {
		User alice = TestSession.register();
		User carol = TestSession.register();
		follow(mMe, alice);
		// carol posts before alice follows her; that follow and alice's digg are the two actions
		// mMe's fresh news must list.
		final long id = post(carol, "carol's shot");
		follow(alice, carol);
		as(alice, () -> TestSession.call(new DiggRequest(id, false), new DiggResponse(TestSession.app(), false, id, false)));
		Activity account = home(HomeActivity.ACCOUNT);
		account.findViewById(R.id.rl_fresh_news).performClick();
		FreshNewsActivity news = TestSession.follow(account, FreshNewsActivity.class);
		final ListView lv = list(news, R.id.ptrlv_fresh_news);
		TestSession.waitFor(() -> rows(lv) == 2);
		// Row 0 is alice's digg of carol's shot, with carol's name in its text; row 1 carries
		// alice's name for the follow.
		assertEquals("carol's shot", text(row(lv, 0), R.id.tv_comment));
		assertTrue(text(row(lv, 0), R.id.tv_content).startsWith("赞了 " + carol.getDisplayName()));
		assertEquals(alice.getDisplayName(), text(row(lv, 1), R.id.tv_name));

		// A LookingHttpRequest by alice for schedule() is a third action, and it appears only
		// after a pull.
		as(alice, () -> TestSession.call(new LookingHttpRequest(schedule(), alice.getToken()),
				new LookingHttpResponse(TestSession.app(), schedule())));
		pull(news, R.id.ptrlv_fresh_news);
		TestSession.waitFor(() -> rows(lv) == 3);
	}

	@Test
	public void myPostsAndMyLikesFromTheAccountTab() throws Exception {
		final long id = post(TestSession.register(), "liked one");
		post(mMe, "mine");
		// mMe diggs the other account's post, so it is the one entry in mMe's likes.
		as(mMe, () -> TestSession.call(new DiggRequest(id, false), new DiggResponse(TestSession.app(), false, id, false)));
		Activity account = home(HomeActivity.ACCOUNT);

		// ll_publish opens mMe's own posts under the publish_feed_my_title title, so only "mine"
		// is listed.
		account.findViewById(R.id.ll_publish).performClick();
		PublishFeedActivity posts = TestSession.follow(account, PublishFeedActivity.class);
		final ListView lv = list(posts, R.id.ptrlv_publish);
		TestSession.waitFor(() -> rows(lv) == 1);
		assertEquals("mine", text(row(lv, 0), R.id.tv_content1));
		assertEquals(posts.getString(R.string.publish_feed_my_title), text(posts, R.id.tv_title));

		account.findViewById(R.id.ll_like).performClick();
		DiggFeedActivity likes = TestSession.follow(account, DiggFeedActivity.class);
		final ListView liked = list(likes, R.id.ptrlv_digg);
		TestSession.waitFor(() -> rows(liked) == 1);
		assertEquals("liked one", text(row(liked, 0), R.id.tv_content1));
		// undigg from the list: the row reloads
		row(liked, 0).findViewById(R.id.btn_digg).performClick();
		// Undigging leaves the row in the liked list; its count drops from one to zero.
		TestSession.waitFor(() -> text(row(liked, 0), R.id.btn_digg).equals(" 0"));
	}
}

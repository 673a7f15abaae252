/*
 * Tests of the people features against the backend server, each starting on the screen the user
 * would start from: a user's page reached through a feed avatar, fans and follows lists, friend
 * suggestions and talents, address-book matching, name search, and notifications that open posts.
 * The base class supplies the signed-in user mMe, tab navigation, list access, following, posting
 * and acting as another user. Server state is set up first with freshly registered users, then
 * screens are opened and TestSession.waitFor waits for their asynchronous loads. The relation
 * button's state is read from the drawable its background was created from.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.text;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.adapter.FindFriendAdapter;

/** The people jobs: each from the screen the user starts it on, against the backend server. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class PeopleJobsTest extends Social {
	private Activity account() throws Exception {
		// The home screen opened on its account tab.
		return home(HomeActivity.ACCOUNT);
	}

	private static int relationIcon(View row) {
		// The resource id the relation button's background was built from: comfirm_follow,
		// cancel_follow or cancel_follow_all.
		return shadowOf(row.findViewById(R.id.iv_relation).getBackground()).getCreatedFromResId();
	}

	@Test
	public void userPageFromAFeedAvatarWithFollowAndUnfollow() throws Exception {
		User alice = TestSession.register();
		// mMe follows alice first, so her page opens with one fan.
		follow(mMe, alice);
		post(alice, "alice's shot");
		DynamicActivity dynamic = (DynamicActivity) home(HomeActivity.DYNAMIC);
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.biv_creator_avatar).performClick();
		final PersonalInfoActivity page = TestSession.follow(dynamic, PersonalInfoActivity.class);
		TestSession.waitFor(() -> page.findViewById(R.id.layout_publish).getVisibility() == View.VISIBLE);
		assertEquals("alice's shot", text(page, R.id.title_publish));
		// The fans count ends with two spaces and then the number.
		assertTrue(text(page, R.id.num_fans).endsWith("  1"));

		// Clicking while following unfollows: fans fall to 0 and the button offers follow again.
		page.findViewById(R.id.iv_relation).performClick();
		TestSession.waitFor(() -> text(page, R.id.num_fans).endsWith("  0"));
		assertEquals(R.drawable.comfirm_follow, shadowOf(page.findViewById(R.id.iv_relation).getBackground()).getCreatedFromResId());
		page.findViewById(R.id.iv_relation).performClick();
		TestSession.waitFor(() -> text(page, R.id.num_fans).endsWith("  1"));
		assertEquals(R.drawable.cancel_follow, shadowOf(page.findViewById(R.id.iv_relation).getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedAvatarSignedOutAsksToSignIn() throws Exception {
		post(TestSession.register(), "a shot");
		// An empty User stands for no one signed in.
		GlobalManager.getInstance().setAccount(new User());
		DynamicActivity dynamic = (DynamicActivity) home(HomeActivity.DYNAMIC);
		final ListView lv = list(dynamic, R.id.ptrlv_dynamic);
		TestSession.waitFor(() -> rows(lv) > 0);
		row(lv, 0).findViewById(R.id.biv_creator_avatar).performClick();
		// Signed out, the avatar starts the login screen instead of the user page.
		assertEquals(LoginActivity.class.getName(), shadowOf(dynamic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myFansWithFollowBack() throws Exception {
		User alice = TestSession.register();
		follow(alice, mMe);
		// Sets one unseen new fan; opening the list must reset it to 0.
		SharePreferenceManager.setNotificationFansInc(TestSession.app(), 1);
		Activity account = account();
		account.findViewById(R.id.ll_fans).performClick();
		FansActivity fans = TestSession.follow(account, FansActivity.class);
		final ListView lv = list(fans, R.id.lv_fans);
		TestSession.waitFor(() -> rows(lv) == 1);
		assertEquals(alice.getDisplayName().trim(), text(row(lv, 0), R.id.tv_name));
		assertEquals(0, SharePreferenceManager.getNotificationFansInc(TestSession.app()));
		// A fan mMe does not follow back shows the follow icon; following back turns it into
		// cancel_follow_all.
		assertEquals(R.drawable.comfirm_follow, relationIcon(row(lv, 0)));

		row(lv, 0).findViewById(R.id.iv_relation).performClick();
		TestSession.waitFor(() -> relationIcon(row(lv, 0)) == R.drawable.cancel_follow_all);
	}

	@Test
	public void whomIFollowWithUnfollow() throws Exception {
		User alice = TestSession.register();
		follow(mMe, alice);
		Activity account = account();
		account.findViewById(R.id.ll_follow).performClick();
		FollowsActivity follows = TestSession.follow(account, FollowsActivity.class);
		final ListView lv = list(follows, R.id.lv_follows);
		TestSession.waitFor(() -> rows(lv) == 1);
		assertEquals(R.drawable.cancel_follow, relationIcon(row(lv, 0)));
		row(lv, 0).findViewById(R.id.iv_relation).performClick();
		// After unfollowing, the row offers follow again.
		TestSession.waitFor(() -> relationIcon(row(lv, 0)) == R.drawable.comfirm_follow);
	}

	private static View head(ListView lv) {
		// A fresh view for adapter position 0, where the search and address-book entries sit.
		return lv.getAdapter().getView(0, null, lv);
	}

	/** A section title row's text ("" for other rows). */
	private static String title(View row) {
		// Section title rows are plain TextViews.
		return row instanceof TextView ? ((TextView) row).getText().toString() : "";
	}

	/** The row showing a user, or null. */
	private static View rowOf(ListView lv, User user) {
		// Rows without tv_name, such as titles, are skipped.
		for (int i = 0; i < rows(lv); i++) {
			View row = row(lv, i);
			View name = row.findViewById(R.id.tv_name);
			if (name != null && user.getDisplayName().equals(text(row, R.id.tv_name))) {
				return row;
			}
		}
		return null;
	}

	private FindFriendActivity findFriends() throws Exception {
		Activity account = account();
		account.findViewById(R.id.rl_search_friend).performClick();
		final FindFriendActivity find = TestSession.follow(account, FindFriendActivity.class);
		final ListView lv = list(find, R.id.lv_find_friend);
		// the suggestions, then the talents (the rows with an intro) below them
		TestSession.waitFor(() -> rows(lv) > 0 && row(lv, rows(lv) - 1).findViewById(R.id.tv_content) != null);
		return find;
	}

	@Test
	public void suggestionsAndTalentsWithFollowFromTheList() throws Exception {
		User alice = TestSession.register();
		for (int i = 0; i < 3; i++) {
			// Three new users follow alice, so she has three fans.
			follow(TestSession.register(), alice);
		}
		SharePreferenceManager.setNotificationFriendShip(TestSession.app(), true);
		FindFriendActivity find = findFriends();
		final ListView lv = list(find, R.id.lv_find_friend);
		// Opening the list clears the friendship notification flag.
		assertFalse(SharePreferenceManager.getNotificationFriendShip(TestSession.app()));
		// The first row is the suggestions title.
		assertTrue(title(row(lv, 0)).endsWith(find.getString(R.string.find_friend_friend_prompt)));
		final View row = rowOf(lv, alice);
		assertEquals(R.drawable.comfirm_follow, relationIcon(row));
		row.findViewById(R.id.iv_relation).performClick();
		TestSession.waitFor(() -> relationIcon(rowOf(lv, alice)) == R.drawable.cancel_follow);
	}

	@Test
	public void theFollowedTitleCountsANewListWhenItsRowIsReused() {
		FriendList friends = new FriendList();
		friends.getFriendList().addAll(Arrays.asList(new Friend(), new Friend()));
		FindFriendAdapter adapter = new FindFriendAdapter(TestSession.app(), friends, false, true, null);
		// Built with no convertView, giving a title row for two friends.
		View title = adapter.getView(0, null, null);
		friends.getFriendList().add(new Friend());
		adapter.setFriendList(friends);
		// Reusing that row for a three-friend list must show the new count, "3" followed by the
		// prompt.
		assertEquals("3" + TestSession.app().getString(R.string.find_friend_friend_prompt), title(adapter.getView(0, title, null)));
	}

	@Test
	public void friendsFromTheAddressBook() throws Exception {
		User alice = TestSession.register();
		User bob = TestSession.register();
		// Names are empty; bob's number carries +86 and 110 matches no account.
		TestSession.contacts("", alice.getLogin(), "", "+86" + bob.getLogin(), "", "110");
		FindFriendActivity find = findFriends();
		final ListView lv = list(find, R.id.lv_find_friend);
		head(lv).findViewById(R.id.rl_find_by_addressbook).performClick();
		// The address-book title replaces the list, and the matched users follow it in book order.
		TestSession.waitFor(() -> title(row(lv, 0)).equals(find.getString(R.string.find_friend_addressbook_prompt)));
		assertEquals(alice.getDisplayName(), text(row(lv, 1), R.id.tv_name));
		assertEquals(bob.getDisplayName(), text(row(lv, 2), R.id.tv_name));
		// The address-book entry's icon changes to search_ok once matching is done.
		assertEquals(R.drawable.search_ok, shadowOf(head(lv).findViewById(R.id.iv_addressbook_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void addressBookWithNobodyKnownSaysSo() throws Exception {
		TestSession.contacts("", "13000000000");
		FindFriendActivity find = findFriends();
		final ListView lv = list(find, R.id.lv_find_friend);
		head(lv).findViewById(R.id.rl_find_by_addressbook).performClick();
		// With nobody known, row 1 is the empty-result title.
		TestSession.waitFor(() -> title(row(lv, 1)).equals(find.getString(R.string.find_friend_addressbook_empty)));
	}

	@Test
	public void searchByNameFollowsAndAnEmptyQueryIsAskedFor() throws Exception {
		User alice = TestSession.register();
		FindFriendActivity find = findFriends();
		head(list(find, R.id.lv_find_friend)).findViewById(R.id.rl_find_by_name).performClick();
		FindFriendsByNameActivity search = TestSession.follow(find, FindFriendsByNameActivity.class);
		final ListView lv = list(search, R.id.lv_find_friend_by_name);
		TestSession.waitFor(() -> search.findViewById(R.id.et_search) != null);
		EditText et = (EditText) search.findViewById(R.id.et_search);

		// An empty query is not searched; a dialog asks for input.
		search.findViewById(R.id.iv_search).performClick();
		assertEquals(search.getString(R.string.find_friend_by_name_input_prompt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		et.setText(alice.getLogin());
		search.findViewById(R.id.iv_search).performClick();
		TestSession.waitFor(() -> rows(lv) == 1);
		assertEquals(alice.getDisplayName(), text(row(lv, 0), R.id.tv_name));
		row(lv, 0).findViewById(R.id.iv_relation).performClick();
		TestSession.waitFor(() -> relationIcon(row(lv, 0)) == R.drawable.cancel_follow);

		et.setText("nobody-" + alice.getLogin());
		search.findViewById(R.id.iv_search).performClick();
		TestSession.waitFor(() -> rows(lv) == 0);
		// With no match the list empties and the empty-result text shows.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_empty).getVisibility());
	}

	@Test
	public void aKeyboardActionOtherThanDoneInTheNameSearchLeavesItOpen() {
		// Built with no server or sign-in, as only the keyboard action is checked.
		FindFriendsByNameActivity search = Robolectric.buildActivity(FindFriendsByNameActivity.class).setup().get();
		((EditText) head(list(search, R.id.lv_find_friend_by_name)).findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(search.isFinishing());
	}

	@Test
	public void notificationsOpenThePostTheyPointTo() throws Exception {
		final User bob = TestSession.register();
		final long id = post(mMe, "reply to me");
		// bob replies to mMe's post, which creates one notification.
		as(bob, () -> TestSession.call(new ReplyRequest(id, "here"), new ReplyResponse(TestSession.app())));
		SharePreferenceManager.setNotificationNotifyInc(TestSession.app(), 1);
		Activity account = account();
		account.findViewById(R.id.rl_notification).performClick();
		final NotificationActivity notes = TestSession.follow(account, NotificationActivity.class);
		final ListView lv = list(notes, R.id.ptrlv_notification);
		TestSession.waitFor(() -> rows(lv) == 1);
		// The name line starts with bob's display name followed by two spaces.
		assertTrue(text(row(lv, 0), R.id.tv_name).startsWith(bob.getDisplayName() + "  "));
		assertEquals(0, SharePreferenceManager.getNotificationNotifyInc(TestSession.app()));

		as(bob, () -> TestSession.call(new DiggRequest(id, false), new DiggResponse(TestSession.app(), false, id, false)));
		// bob's digg shows only after a pull-to-refresh.
		pull(notes, R.id.ptrlv_notification);
		TestSession.waitFor(() -> rows(lv) == 2);

		lv.performItemClick(row(lv, 0), 0, lv.getAdapter().getItemId(0));
		TestSession.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
		DynamicScreenShotsDetailActivity detail = TestSession.follow(notes, DynamicScreenShotsDetailActivity.class);
		// The opened detail screen gets the post through the extra_feed extra, matched by id.
		assertEquals(id, ((Feed) detail.getIntent().getSerializableExtra("extra_feed")).getId());
	}
}

/*
 * Robolectric tests of watching invitations, run against the backend server: helpers make
 * accounts, follow users, fetch programmes and send invitations as another user, then each test
 * drives the invitation list, the invitation composer, the friend and contact picker, or their
 * adapters directly. Screens are built through open, kept in mScreens and destroyed by
 * closeFinished once they finish. waitFor advances the main looper until asynchronous server
 * results reach the views. A test signs in before opening any screen, because the screens read the
 * signed-in account.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.call;
import static tv.jaltetor.TestSession.contacts;
import static tv.jaltetor.TestSession.text;
import static tv.jaltetor.ui.activity.Social.row;
import static tv.jaltetor.ui.activity.Social.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.TestSession;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.invitation.InvitationDetail;
import tv.jaltetor.data.entity.invitation.InvitationList;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.invitation.SendInvitationRequest;
import tv.jaltetor.http.request.program.InvitationProgramsRequest;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.invitation.SendInvitationResponse;
import tv.jaltetor.http.response.program.InvitationProgramsResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.adapter.AddFriendAdapter;
import tv.jaltetor.ui.adapter.InvitationAdapter;
import tv.jaltetor.util.PinyinUtil;

/** Invitations to watch together, and the rules they rest on. */
@RunWith(JaltetorTestRunner.class)
public class InvitationTest {
	/**
	 * The application context shared by every helper and request.
	 */
	private static final Context APP = RuntimeEnvironment.getApplication();
	/**
	 * Every screen this test built, so closeFinished can tear down those that finished.
	 */
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

	/** A new account, registered and activated through the server; the signed-in one stays. */
	static User register() throws Exception {
		// Creates the GlobalManager only when none exists yet, so an existing one and its
		// signed-in account are kept.
		if (GlobalManager.getInstance() == null) {
			GlobalManager.getInstance(APP);
		}
		return TestSession.register();
	}

	/** A new account signed in (the app's start makes the GlobalManager). */
	static User signIn() throws Exception {
		TestSession.start();
		return TestSession.verified();
	}

	static void follow(User friend) throws Exception {
		call(new FollowRequest(friend.getId()), new FollowResponse(APP, friend.getId()));
	}

	static List<Program> programs() throws Exception {
		return call(new InvitationProgramsRequest(), new InvitationProgramsResponse(APP)).getProgramList().getProgramList();
	}

	/** {@code from} invites {@code to} to watch the programme, as its own app would. */
	static void invite(User from, long programId, User to) throws Exception {
		Friend friend = new Friend();
		friend.setLogin(to.getLogin());
		friend.setDisplayName(to.getDisplayName());
		// The invitation goes through the server as from, with to named by login and display name,
		// so it reaches to like any real invitation.
		Social.as(from, () -> call(new SendInvitationRequest(programId, Arrays.asList(friend)), new SendInvitationResponse(APP)));
	}

	/** Builds a screen as Android starts it. */
	<T extends Activity> T open(Class<T> cls, Intent intent) {
		// Destroys screens that have finished first, as Android does before another screen
		// appears.
		closeFinished();
		// setup() runs the whole start-up lifecycle, so the screen is resumed and visible when
		// returned.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		mScreens.add(screen);
		return screen.get();
	}

	/** Runs the main looper until the condition holds, closing finished screens on the way. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives the condition 15 seconds before the test fails.
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before any idling, so one that already holds returns at once.
		while (!condition.call()) {
			closeFinished();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The pause lets background server work progress; idle then runs whatever it posted to
			// the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Screens that finished are destroyed, as Android does before the next one shows. */
	void closeFinished() {
		for (ActivityController<?> screen : mScreens) {
			// Only screens not yet destroyed are torn down, so each controller is destroyed at
			// most once.
			if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	<T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next started intent off the queue, so a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** The account tab's invitations row, the way the user opens the list. */
	InvitationActivity openInvitations() {
		AccountActivity account = open(AccountActivity.class, null);
		account.findViewById(R.id.rl_slidshow).performClick();
		return next(account, InvitationActivity.class);
	}

	void waitForToast(int id) throws Exception {
		// Compares the latest toast against the resource text, not a literal, so translations do
		// not break it.
		waitFor(() -> APP.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myInvitationsShowWhoInvitedMeAndARowOpensTheChatRoom() throws Exception {
		User inviter = register();
		User me = signIn();
		Program program = programs().get(0);
		// The invitation exists before the list opens, so the list's first load contains it.
		invite(inviter, program.getId(), me);

		InvitationActivity screen = openInvitations();
		ListView list = (ListView) screen.findViewById(R.id.lv_invitation);
		// The list loads asynchronously, so the row is read only after it appears.
		waitFor(() -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals(program.getTitle(), text(row, R.id.tv_program_title));
		assertEquals(inviter.getDisplayName(), text(row, R.id.tv_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_accept).getVisibility());
		// iv_notice stays hidden while the list has an entry.
		assertEquals(View.GONE, screen.findViewById(R.id.iv_notice).getVisibility());

		row.performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		// The chat room gets the programme through the schedule_id and schedule_name extras.
		assertEquals(program.getId(), chat.getLongExtra("schedule_id", 0));
		assertEquals(program.getTitle(), chat.getStringExtra("schedule_name"));
	}

	@Test
	public void acceptingOpensTheChatRoomAndTheInvitationBecomesAWatchGroup() throws Exception {
		User inviter = register();
		signIn();
		// Uses the second programme, so the server must offer at least two.
		Program program = programs().get(1);
		invite(inviter, program.getId(), GlobalManager.getInstance().getAccount());
		InvitationActivity screen = openInvitations();
		ListView list = (ListView) screen.findViewById(R.id.lv_invitation);
		waitFor(() -> rows(list) == 1);

		row(list, 0).findViewById(R.id.iv_accept).performClick();
		Intent room = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(program.getId(), room.getLongExtra("schedule_id", 0));
		// The accept icon hides only once the server has accepted; afterwards the row shows two
		// avatars and no inviter name.
		waitFor(() -> row(list, 0).findViewById(R.id.iv_accept).getVisibility() == View.INVISIBLE);
		assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.ll_avatars)).getChildCount());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_name).getVisibility());
	}

	@Test
	public void anInvitationIsSentToTheFriendsPickedForTheProgrammeChosen() throws Exception {
		User friend = register();
		signIn();
		follow(friend);
		InvitationActivity screen = openInvitations();
		ListView invitations = (ListView) screen.findViewById(R.id.lv_invitation);
		screen.findViewById(R.id.btn_invitation).performClick();
		InvitationDetailActivity detail = next(screen, InvitationDetailActivity.class);
		ListView programs = (ListView) detail.findViewById(R.id.lv_invitation);
		// The composer is ready once programmes have loaded and the friend count line has text.
		waitFor(() -> rows(programs) > 0 && ((TextView) detail.findViewById(R.id.tv_bottom)).length() > 0);

		detail.findViewById(R.id.btn_send).performClick();
		// With no friend picked, sending is refused first with the choose-a-user toast.
		assertEquals(APP.getString(R.string.invitation_detail_user_choose), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.btn_add_friend).performClick();
		// The picker is started for a result; the test builds it from that same intent.
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		AddFriendActivity picker = open(AddFriendActivity.class, pick.intent);
		ListView friends = (ListView) picker.findViewById(R.id.lv_friend);
		waitFor(() -> rows(friends) == 1);
		row(friends, 0).performClick();
		// Back sets the picker's result; receiveResult below hands it to the composer, as
		// Robolectric does not deliver it by itself.
		picker.findViewById(R.id.btn_back).performClick();
		shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ViewGroup chosen = (ViewGroup) detail.findViewById(R.id.ll_friends);
		assertEquals(friend.getDisplayName(), text(chosen.getChildAt(0), R.id.tv_name));

		detail.findViewById(R.id.btn_send).performClick();
		// With a friend but no programme, sending is refused with the choose-a-programme toast.
		assertEquals(APP.getString(R.string.invitation_detail_program_choose), ShadowToast.getTextOfLatestToast());

		row(programs, 0).performClick();
		detail.findViewById(R.id.btn_send).performClick();
		// A successful send shows the success toast and finishes the composer.
		waitForToast(R.string.invitation_detail_send_success);
		assertTrue(detail.isFinishing());
		// waitFor also destroys the finished composer, after which the list shows the new
		// invitation.
		waitFor(() -> rows(invitations) == 1);

		// the friend invited becomes the default of the next invitation
		screen.findViewById(R.id.btn_invitation).performClick();
		InvitationDetailActivity again = next(screen, InvitationDetailActivity.class);
		ViewGroup defaults = (ViewGroup) again.findViewById(R.id.ll_friends);
		waitFor(() -> defaults.getChildCount() == 1);
		assertEquals(friend.getDisplayName(), text(defaults.getChildAt(0), R.id.tv_name));
	}

	@Test
	public void friendsAndContactsPickedAreHandedBack() throws Exception {
		// Pairs of name and number; Zoe's number carries the +86 prefix.
		contacts("Zoe", "+8613811112222", "Ann", "13833334444");
		User friend = register();
		signIn();
		follow(friend);
		InvitationDetailActivity detail = open(InvitationDetailActivity.class, null);
		detail.findViewById(R.id.btn_add_friend).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		AddFriendActivity picker = open(AddFriendActivity.class, pick.intent);
		// The picker's own send button stays invisible when it is opened to pick for the composer.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_send).getVisibility());
		ListView friends = (ListView) picker.findViewById(R.id.lv_friend);
		ListView contacts = (ListView) picker.findViewById(R.id.lv_contact);
		waitFor(() -> rows(friends) == 1 && rows(contacts) == 2);

		picker.findViewById(R.id.rb_contact).performClick();
		assertEquals(View.VISIBLE, contacts.getVisibility());
		assertEquals(View.INVISIBLE, friends.getVisibility());
		View contact = row(contacts, 0);
		// Contacts sort by name, so Ann comes first and heads the A section.
		assertEquals("A", text(contact, R.id.tv_alpha));
		assertEquals("Ann", text(contact, R.id.tv_name));
		// Row 1 is Zoe, so she is the contact ticked.
		row(contacts, 1).performClick();
		row(friends, 0).performClick();
		picker.onBackPressed();

		// friends first, then contacts; the "+86" is gone
		FriendList result = (FriendList) shadowOf(picker).getResultIntent().getSerializableExtra("extra_check_friend");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(2, result.getFriendList().size());
		assertEquals(friend.getLogin(), result.getFriendList().get(0).getLogin());
		assertEquals("13811112222", result.getFriendList().get(1).getLogin());
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// One chip per returned person: the followed friend and Zoe.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_friends)).getChildCount());
	}

	/**
	 * Each name's section comes from the pinyin of its first real character, and only a section's
	 * first row shows its header.
	 */
	@Test
	public void sectionsFollowThePinyinOfTheNameAndEachHeaderShowsOnce() {
		GlobalManager.getInstance(APP);
		List<Friend> list = new ArrayList<Friend>();
		for (String name : new String[] {"bob", "安娜", "(mom)", " carl", "Alice", "9lives", "@home", "张三"}) {
			Friend friend = new Friend();
			friend.setDisplayName(name);
			list.add(friend);
		}
		// Built directly on the adapter, so no screen or server is involved.
		AddFriendAdapter adapter = new AddFriendAdapter(APP, false, null);
		adapter.setFriendList(list);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			if (row.findViewById(R.id.tv_alpha).getVisibility() == View.VISIBLE) {
				shown.append('[').append(text(row, R.id.tv_alpha)).append(']');
			}
			shown.append(text(row, R.id.tv_name)).append(';');
		}
		// The expected string places non-letter, non-digit names ((mom), @home) under # first,
		// then digits, then letters; 安娜 files under A beside Alice, and " carl" files under C yet
		// shows its space.
		assertEquals("[#](mom);@home;[9]9lives;[A]安娜;Alice;[B]bob;[C] carl;[Z]张三;", shown.toString());
	}

	@Test
	public void contactsAreMobileNumbersAndThoseAlreadyPickedComeTicked() throws Exception {
		signIn();
		// Office is a landline number, while the other two are mobile numbers.
		contacts("Zoe", "+8613811112222", "Ann", "13833334444", "Office", "010-55556666");
		Friend ann = new Friend();
		ann.setLogin("13833334444");
		FriendList picked = new FriendList();
		picked.setFriendList(new ArrayList<Friend>(Arrays.asList(ann)));
		// Ann arrives already picked through the extra_check_friend extra.
		Intent intent = new Intent(APP, AddFriendActivity.class).putExtra("extra_check_friend", picked);
		AddFriendActivity picker = open(AddFriendActivity.class, intent);
		ListView contacts = (ListView) picker.findViewById(R.id.lv_contact);
		assertEquals(2, rows(contacts)); // not the landline

		// Zoe's number is shown with +86 removed.
		assertEquals("13811112222", text(row(contacts, 1), R.id.tv_phone));
		// Adapter position 1 is the check-all view.
		View checkAll = contacts.getAdapter().getView(1, null, contacts);
		CheckBox all = (CheckBox) checkAll.findViewById(R.id.cb_check_all);
		assertFalse(all.isChecked()); // Ann came ticked, Zoe not
		row(contacts, 1).performClick();
		// Ticking Zoe makes every contact ticked, so check-all turns on by itself.
		assertTrue(all.isChecked());
		checkAll.performClick();
		// Clicking check-all while it is on unticks every contact.
		assertFalse(all.isChecked());
		checkAll.performClick();
		picker.onBackPressed();
		FriendList result = (FriendList) shadowOf(picker).getResultIntent().getSerializableExtra("extra_check_friend");
		// The second check-all click ticked both again, so both come back, Ann first.
		assertEquals(2, result.getFriendList().size());
		assertEquals("Ann", result.getFriendList().get(0).getDisplayName());
	}

	@Test
	public void aKeyboardActionOtherThanDoneInEitherSearchLeavesThePickerOpen() throws Exception {
		signIn();
		AddFriendActivity picker = open(AddFriendActivity.class, null);
		// Position 0 of both the friend list and the contact list holds its search field.
		for (int id : new int[] {R.id.lv_friend, R.id.lv_contact}) {
			ListView lv = (ListView) picker.findViewById(id);
			((EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		// Only the Done action may close the picker; search must not.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void checkAllRedrawsEveryContactOnScreenWhenTheHeadersAreScrolledAway() throws Exception {
		signIn();
		String[] book = new String[40];
		// Twenty contacts C0 to C38, step 2, with numbers 13800001010 to 13800001048, so the list
		// is longer than the screen.
		for (int i = 0; i < book.length; i += 2) {
			book[i] = "C" + i;
			book[i + 1] = "138000010" + (10 + i);
		}
		contacts(book);
		AddFriendActivity picker = open(AddFriendActivity.class, null);
		picker.findViewById(R.id.rb_contact).performClick();
		ListView contacts = (ListView) picker.findViewById(R.id.lv_contact);
		waitFor(() -> rows(contacts) == 20);
		// The check-all view is taken before scrolling, because after setSelection(4) the header
		// rows are off screen.
		View checkAll = contacts.getAdapter().getView(1, null, contacts);
		contacts.setSelection(4);
		waitFor(() -> contacts.getFirstVisiblePosition() == 4);
		checkAll.performClick();
		for (int i = 0; i < contacts.getChildCount(); i++) {
			View check = contacts.getChildAt(i).findViewById(R.id.iv_check);
			// Each visible row shows the ticked box, even though its headers had scrolled away.
			assertEquals(R.drawable.big_checkbox, shadowOf(check.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void anEmptyAddressBookIsClosedOnceRead() throws Exception {
		signIn();
		// An address book with no entries at all.
		contacts();
		open(AddFriendActivity.class, null);
		// TestSession.Contacts.last is the cursor the picker read; it must end up closed even with
		// no rows.
		waitFor(() -> TestSession.Contacts.last != null && TestSession.Contacts.last.isClosed());
	}

	@Test
	public void oneProgrammeIsChosenTheSearchMatchesPinyinAndFriendsCanBeUnticked() throws Exception {
		signIn();
		InvitationDetailActivity detail = open(InvitationDetailActivity.class, null);
		ListView programs = (ListView) detail.findViewById(R.id.lv_invitation);
		TextView count = (TextView) detail.findViewById(R.id.tv_bottom);
		waitFor(() -> rows(programs) > 1 && count.length() > 0);
		row(programs, 0).performClick();
		row(programs, 1).performClick();
		// Picking a second programme unticks the first, so only one is chosen at a time.
		assertEquals(R.drawable.big_checkbox_empty, shadowOf(row(programs, 0).findViewById(R.id.iv_check).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.big_checkbox, shadowOf(row(programs, 1).findViewById(R.id.iv_check).getBackground()).getCreatedFromResId());

		String title = text(row(programs, 1), R.id.tv_program_name);
		EditText search = (EditText) detail.findViewById(R.id.et_search);
		int all = rows(programs);
		// The regex keeps only the leading run of lowercase letters, e.g. "xinwen lianbo" becomes
		// "xinwen", and that prefix still matches the title.
		search.setText(PinyinUtil.getPinYin(title).replaceAll("[^a-z].*", ""));
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows(programs); i++) {
			found.add(text(row(programs, i), R.id.tv_program_name));
		}
		assertTrue(found.contains(title) && found.size() < all);
		search.setText("qqqzzz");
		assertEquals(0, rows(programs));
		// A search with no match empties the list and shows the no-programmes toast.
		assertEquals(APP.getString(R.string.invitation_detail_none_programs), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.btn_add_friend).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		FriendList two = new FriendList();
		two.setFriendList(new ArrayList<Friend>());
		for (String name : new String[] {"甲", "乙"}) {
			Friend friend = new Friend();
			// Logins 13800000000 and 13800000001, numbered by the list's size at the time.
			friend.setLogin("1380000000" + two.getFriendList().size());
			friend.setDisplayName(name);
			two.getFriendList().add(friend);
		}
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_check_friend", two));
		// The count line shows how many people are picked.
		assertEquals(APP.getString(R.string.invitation_detail_friends_hint, "2"), count.getText().toString());
		((ViewGroup) detail.findViewById(R.id.ll_friends)).getChildAt(0).performClick();
		assertEquals(APP.getString(R.string.invitation_detail_friends_hint, "1"), count.getText().toString());
	}

	@Test
	public void rowsShowTheAiringStateUnreadCountAndTheGroupsFriends() {
		GlobalManager.getInstance(APP);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Times are in milliseconds.
		long now = System.currentTimeMillis(), hour = 3600000;
		InvitationList list = new InvitationList();
		for (int i = 0; i < 3; i++) {
			InvitationDetail detail = new InvitationDetail();
			// Row i airs from now + (i - 1) * 2 h - 30 min to 30 min past that: row 0 from 2.5 h
			// ago to 1.5 h ago (ended), row 1 from 30 min ago to 30 min ahead (playing), row 2
			// from 1.5 h to 2.5 h ahead (coming).
			detail.getProgram().setShowTime(format.format(new Date(now + (i - 1) * 2 * hour - hour / 2)));
			detail.getProgram().setEndTime(format.format(new Date(now + (i - 1) * 2 * hour + hour / 2)));
			// Unread counts 0, 1 and 2, so the ended row has no badge and the coming row shows
			// "2".
			detail.setUnread(i);
			// Only the ScheduleInvitation type shows the accept icon.
			detail.setType(i == 0 ? "ScheduleInvitation" : "Jaltetor");
			for (int j = 0; j < i; j++) {
				detail.getFriendsList().add(new User());
			}
			list.getInvitationList().add(detail);
		}
		InvitationAdapter adapter = new InvitationAdapter(APP, null);
		adapter.setInvitationList(list);
		View ended = adapter.getView(0, null, null), playing = adapter.getView(1, null, null), coming = adapter.getView(2, null, null);
		assertEquals(APP.getString(R.string.invitation_played), text(ended, R.id.tv_remarks));
		assertEquals(APP.getString(R.string.invitation_playing), text(playing, R.id.tv_remarks));
		assertEquals(APP.getString(R.string.invitation_noplay), text(coming, R.id.tv_remarks));
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.tv_num).getVisibility());
		assertEquals("2", text(coming, R.id.tv_num));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_accept).getVisibility());
		assertEquals(View.INVISIBLE, coming.findViewById(R.id.iv_accept).getVisibility());
		// The ended row, with no friends, still shows one avatar, and the coming row, with two
		// friends, shows two.
		assertEquals(1, ((ViewGroup) ended.findViewById(R.id.ll_avatars)).getChildCount());
		assertEquals(2, ((ViewGroup) coming.findViewById(R.id.ll_avatars)).getChildCount());
	}
}

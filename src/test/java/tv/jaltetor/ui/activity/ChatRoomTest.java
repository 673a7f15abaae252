/*
 * Robolectric tests that open a programme's chat room from its detail screen as a signed-in
 * account and drive it through its buttons. The tests cover sending messages, reading other
 * accounts' comments, inviting a followed account, and marking and resending a refused message.
 * Server state is set up directly with the HTTP request classes, using other registered accounts'
 * tokens. openChatRoom builds the room, and bubbles turns its layout back into lists of texts, so
 * every check compares what is on screen. Time moves only when the main looper is idled, and
 * asynchronous answers are awaited with TestSession.waitFor.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.program.CommentHttpRequest;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.program.CommentHttpResponse;

/** A programme's chat room, and inviting friends from it. */
@RunWith(JaltetorTestRunner.class)
public class ChatRoomTest {
	@Rule
	public final TestRule mChinaTime = TestSession.chinaTime();

	/** The chat room of the programme in this row of the guide's page (each test its own room). */
	static ChatRoomActivity openChatRoom(int page, int row) throws Exception {
		// Opens the detail screen through ProgramDetailTest first and hands it to the overload
		// below, so the sign-in there happens after the detail is open.
		return openChatRoom(ProgramDetailTest.openDetail(page, row));
	}

	/** The chat room this detail's button opens, for a new account signed in. */
	static ChatRoomActivity openChatRoom(ProgarmDetailActivity detail) throws Exception {
		// Sign-in comes before the click so the room is opened by a verified account;
		// TestSession.follow is given the detail and the expected class and returns the
		// ChatRoomActivity.
		TestSession.verified();
		detail.findViewById(R.id.chatroom_btn).performClick();
		return TestSession.follow(detail, ChatRoomActivity.class);
	}

	/** The texts of the bubbles with this id, oldest first. */
	static List<String> bubbles(ChatRoomActivity room, int id) {
		// Looks the id up inside each direct child of the chat layout and skips children without
		// it, so right_textview gives only this account's bubbles and left_textview only others';
		// e.g. children [left "a", right "b"] with right_textview give ["b"]; order is child
		// order.
		List<String> texts = new ArrayList<String>();
		ViewGroup layout = (ViewGroup) room.findViewById(R.id.chatroom_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View text = layout.getChildAt(i).findViewById(id);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void messagesAreSentAndOthersAreReadEveryFiveSeconds() throws Exception {
		ChatRoomActivity room = openChatRoom(0, 0);
		// onKeyDown returns false for volume up, so the room leaves that key to the system.
		assertFalse(room.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// With the input still empty, sending shows an alert with the message_check text instead
		// of a bubble.
		room.findViewById(R.id.chatroom_send_btn).performClick();
		assertEquals(TestSession.app().getString(R.string.message_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((TextView) room.findViewById(R.id.chatroom_comment_value)).setText("开始了");
		room.findViewById(R.id.chatroom_send_btn).performClick();
		// Idling the main looper runs the posted work, so the new bubble and the cleared input can
		// be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始了", bubbles(room, R.id.right_textview).get(0));
		// A successful send empties the input field.
		assertEquals("", ((TextView) room.findViewById(R.id.chatroom_comment_value)).getText().toString());

		User other = TestSession.register();
		// The room's schedule id comes from its "schedule_id" extra, with 0 if it is missing.
		long id = room.getIntent().getLongExtra("schedule_id", 0);
		// A second account comments through the HTTP request with its own token; error id 0 means
		// the server took it.
		assertEquals(0, TestSession.call(new CommentHttpRequest(id, "我也在看", other.getToken()), new CommentHttpResponse(TestSession.app(), 0)).getErrorId());
		TestSession.waitFor(() -> {
			// Each check moves the main-looper clock on by five seconds, so the room's periodic
			// read gets its turn before the left bubbles are searched for the other account's
			// comment.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return bubbles(room, R.id.left_textview).contains("我也在看");
		});
		// The periodic read adds the other's message without adding this account's sent message a
		// second time.
		assertEquals(1, bubbles(room, R.id.right_textview).size());
		assertTrue(room.findViewById(R.id.error_mark).getVisibility() != View.VISIBLE);
	}

	@Test
	public void messagesOfOneSecondAreAllShown() throws Exception {
		ProgarmDetailActivity detail = ProgramDetailTest.openDetail(2, 0);
		long id = detail.getIntent().getLongExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, 0);
		User one = TestSession.register(), two = TestSession.register();
		// Waits until the millisecond within the current second is at most 500, so both comments
		// are likely to land in the same second; e.g. at x.734 s it sleeps in 10 ms steps until
		// the next second begins.
		while (System.currentTimeMillis() % 1000 > 500) {
			Thread.sleep(10);
		}
		TestSession.call(new CommentHttpRequest(id, "第一", one.getToken()), new CommentHttpResponse(TestSession.app(), 0));
		TestSession.call(new CommentHttpRequest(id, "第二", two.getToken()), new CommentHttpResponse(TestSession.app(), 0));
		// The room is opened only after both comments exist, so its first read must bring both.
		ChatRoomActivity room = openChatRoom(detail);
		TestSession.waitFor(() -> bubbles(room, R.id.left_textview).size() > 0);
		// Both comments of the same second are shown, in the order they were posted.
		assertEquals(Arrays.asList("第一", "第二"), bubbles(room, R.id.left_textview));
	}

	@Test
	public void friendsAreInvitedFromTheChatRoom() throws Exception {
		ChatRoomActivity room = openChatRoom(1, 1);
		User friend = TestSession.register();
		// The signed-in account follows the new user, which puts that user on the invite list.
		assertEquals(0, TestSession.call(new FollowRequest(friend.getId()), new FollowResponse(TestSession.app(), friend.getId())).getErrorId());
		room.findViewById(R.id.chatroom_invite_btn).performClick();
		AddFriendActivity invite = TestSession.follow(room, AddFriendActivity.class);
		ListView friends = (ListView) invite.findViewById(R.id.lv_friend);
		// getCount includes header views, so a friend row exists only once the count exceeds the
		// header count.
		TestSession.waitFor(() -> friends.getCount() > friends.getHeaderViewsCount());
		// Sending before anyone is chosen shows the invitation_detail_user_choose toast and leaves
		// the screen open.
		invite.findViewById(R.id.btn_send).performClick();
		assertEquals(TestSession.app().getString(R.string.invitation_detail_user_choose), ShadowToast.getTextOfLatestToast());

		// The first position after the headers is the friend; the adapter builds that row and the
		// click selects it.
		friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends).performClick();
		invite.findViewById(R.id.btn_send).performClick();
		// With a friend selected, sending finishes the invite screen and shows the success toast.
		TestSession.waitFor(invite::isFinishing);
		assertEquals(TestSession.app().getString(R.string.invitation_detail_send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedMessageIsMarkedAndResentByATap() throws Exception {
		ChatRoomActivity room = openChatRoom(1, 2);
		// Keeps the valid token so it can be put back before the resend.
		String token = GlobalManager.getInstance().getUserToken();
		// Replacing the account's token makes the server refuse the next send.
		GlobalManager.getInstance().getAccount().setToken("expired");
		((TextView) room.findViewById(R.id.chatroom_comment_value)).setText("有人吗");
		room.findViewById(R.id.chatroom_send_btn).performClick();
		// error_mark can be absent until the refused bubble has been added, hence the null check
		// before reading its visibility.
		TestSession.waitFor(() -> room.findViewById(R.id.error_mark) != null
				&& room.findViewById(R.id.error_mark).getVisibility() == View.VISIBLE);
		// The valid token goes back before the tap, so the resend succeeds and the mark becomes
		// GONE.
		GlobalManager.getInstance().getAccount().setToken(token);
		room.findViewById(R.id.error_mark).performClick();
		TestSession.waitFor(() -> room.findViewById(R.id.error_mark).getVisibility() == View.GONE);
	}
}

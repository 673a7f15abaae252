package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.CommentHttpRequest;
import tv.jaltetor.http.response.program.CommentHttpResponse;

/** Jobs 41-42: a programme's chat room, and inviting friends from it. */
@RunWith(JaltetorTestRunner.class)
public class ChatRoomTest {
	static ChatRoomActivity openChatRoom() throws Exception {
		ProgarmDetailActivity detail = ProgramDetailTest.openDetail(0, 0);
		Jobs.signIn();
		detail.findViewById(R.id.chatroom_btn).performClick();
		return Jobs.follow(detail, ChatRoomActivity.class);
	}

	/** The texts of the bubbles with this id, oldest first. */
	static List<String> bubbles(ChatRoomActivity room, int id) {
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
		ChatRoomActivity room = openChatRoom();
		room.findViewById(R.id.chatroom_send_btn).performClick();
		assertEquals(Jobs.APP.getString(R.string.message_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((TextView) room.findViewById(R.id.chatroom_comment_value)).setText("开始了");
		room.findViewById(R.id.chatroom_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始了", bubbles(room, R.id.right_textview).get(0));
		assertEquals("", ((TextView) room.findViewById(R.id.chatroom_comment_value)).getText().toString());

		User other = Jobs.register();
		long id = room.getIntent().getLongExtra("schedule_id", 0);
		assertEquals(0, Jobs.call(new CommentHttpRequest(id, "我也在看", other.getToken()), new CommentHttpResponse(Jobs.APP, 0)).getErrorId());
		Jobs.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return bubbles(room, R.id.left_textview).contains("我也在看");
		});
		assertEquals(1, bubbles(room, R.id.right_textview).size());
		assertTrue(room.findViewById(R.id.error_mark).getVisibility() != View.VISIBLE);
	}
}

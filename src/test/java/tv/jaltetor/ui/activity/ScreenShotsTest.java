package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.PublishFeedRequest;
import tv.jaltetor.http.response.dynamic.PublishFeedResponse;
import tv.jaltetor.manager.SharePreferenceManager;

/** Jobs 45-49: live screenshots of a channel, its channel, a comment on a shot, forwarding, sharing. */
@RunWith(JaltetorTestRunner.class)
public class ScreenShotsTest {
	/** Home's screenshots button opens the screen with no extras. */
	static ScreenShotsActivity openShots(Intent intent) throws Exception {
		ScreenShotsActivity shots = Robolectric.buildActivity(ScreenShotsActivity.class, intent).setup().get();
		Jobs.waitFor(() -> text(shots, R.id.tv_program).length() > 0
				&& shots.findViewById(R.id.rl_small_screen_four).getTag() != null);
		return shots;
	}

	static String text(ScreenShotsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void write(ScreenShotsActivity a, String line) {
		a.findViewById(R.id.ll_edit).performClick();
		((TextView) a.findViewById(R.id.et_content1)).setText(line);
	}

	@Test
	public void channelShotsShowTheProgrammeTheLargeShotAndFourThumbnails() throws Exception {
		Jobs.start();
		ScreenShotsActivity shots = openShots(new Intent(Jobs.APP, ScreenShotsActivity.class));
		assertEquals("CCTV-1 综合", text(shots, R.id.tv_channel));
		assertTrue(String.valueOf(shots.findViewById(R.id.biv_current_screen).getTag()).matches(".*/cctv1/large/\\d+\\.jpg"));
		assertFalse(text(shots, R.id.tv_time).isEmpty());
	}

	@Test
	public void pickedChannelBecomesTheDefaultAndIsShown() throws Exception {
		Jobs.start();
		ScreenShotsActivity shots = openShots(new Intent(Jobs.APP, ScreenShotsActivity.class));
		ViewGroup second = (ViewGroup) shots.findViewById(R.id.ll_channel_second);
		Jobs.waitFor(() -> second.getChildCount() > 0);
		shots.findViewById(R.id.ll_channel).performClick();
		second.getChildAt(0).findViewById(R.id.ll_channel_item).performClick();
		assertEquals(2, SharePreferenceManager.getDefaultShotsChannelId(Jobs.APP));
		Jobs.waitFor(() -> text(shots, R.id.tv_channel).equals("CCTV-5 体育"));
	}

	@Test
	public void commentOnAShotIsPublishedButNotWhenEmpty() throws Exception {
		Jobs.start();
		Jobs.signIn();
		ScreenShotsActivity shots = openShots(new Intent(Jobs.APP, ScreenShotsActivity.class));
		write(shots, "  ");
		shots.findViewById(R.id.btn_publish).performClick();
		assertEquals(Jobs.APP.getString(R.string.screen_shots_comment_empty), ShadowToast.getTextOfLatestToast());
		write(shots, "好球");
		shots.findViewById(R.id.btn_publish).performClick();
		Jobs.waitFor(() -> Jobs.APP.getString(R.string.screen_shots_comment_publish_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(shots, R.id.et_content1));
	}

	@Test
	public void postIsForwardedWithMyOwnWords() throws Exception {
		Jobs.start();
		User me = Jobs.signIn();
		ScreenShotsActivity shots = openShots(new Intent(Jobs.APP, ScreenShotsActivity.class));
		write(shots, "精彩");
		shots.findViewById(R.id.btn_publish).performClick();
		Jobs.waitFor(() -> "".equals(text(shots, R.id.et_content1)));
		Feed post = Jobs.call(new PublishFeedRequest(me.getId()), new PublishFeedResponse(Jobs.APP, me.getId(), false))
				.getFeedList().getFeedList().get(0);

		Intent share = new Intent(Jobs.APP, ScreenShotsActivity.class);
		share.putExtra("extra_publish_type", 2);
		share.putExtra("extra_feed", post);
		ScreenShotsActivity forward = Robolectric.buildActivity(ScreenShotsActivity.class, share).setup().get();
		assertEquals(Jobs.APP.getString(R.string.screen_shots_forward_title), text(forward, R.id.tv_title));
		forward.findViewById(R.id.tv_comment).performClick();
		((TextView) forward.findViewById(R.id.et_content1)).setText("转给大家");
		forward.findViewById(R.id.btn_publish).performClick();
		Jobs.waitFor(forward::isFinishing);
		assertEquals(Jobs.APP.getString(R.string.screen_shots_comment_publish_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingToQqIsBoundOnFirstTapThenToggled() throws Exception {
		Jobs.start();
		Jobs.signIn();
		ScreenShotsActivity shots = openShots(new Intent(Jobs.APP, ScreenShotsActivity.class));
		shots.findViewById(R.id.iv_bind_tencent).performClick();
		Intent auth = shadowOf(shots).getNextStartedActivity();
		assertNotNull(auth);
		Robolectric.buildActivity(com.tencent.tauth.TAuthView.class, auth).setup();
		Jobs.waitFor(() -> SharePreferenceManager.isBindTencentWeibo(Jobs.APP));
		shots.findViewById(R.id.iv_bind_tencent).performClick();
		assertFalse(SharePreferenceManager.isBindTencentWeibo(Jobs.APP));
	}
}

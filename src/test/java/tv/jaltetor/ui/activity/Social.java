package tv.jaltetor.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import tv.jaltetor.TestSession;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.PublishFeedRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.screenshots.PublishScreenShotsCommentRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.PublishFeedResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.screenshots.PublishScreenShotsCommentResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.PullToRefreshListView;

/** What the feed and people job tests share: a signed-in account, other users acting on the server, the Home tabs, lists. */
public abstract class Social {
	protected User mMe;

	@Before
	public void signIn() throws Exception {
		TestSession.start();
		mMe = TestSession.verified();
	}

	@After
	public void settleAnswers() throws Exception {
		settle();
	}

	/** Today's airing of the guide's second programme: something to post about. */
	static long schedule() {
		return (LocalDate.now(ZoneId.of("Asia/Shanghai")).toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay()) * 1000 + 1;
	}

	/** Runs a request as another user (it must succeed), then puts the signed-in account back. */
	static <T extends BaseHttpResponse> T as(User who, Callable<T> call) throws Exception {
		User me = GlobalManager.getInstance().getAccount();
		GlobalManager.getInstance().setAccount(who);
		try {
			return TestSession.ok(call.call());
		} finally {
			GlobalManager.getInstance().setAccount(me);
		}
	}

	/** A screenshot comment posted by who; returns its feed id. */
	static long post(final User who, final String text) throws Exception {
		as(who, () -> TestSession.call(new PublishScreenShotsCommentRequest(text, "", "/cctv1/large/1.jpg", 1, schedule()),
				new PublishScreenShotsCommentResponse(TestSession.app())));
		return as(who, () -> TestSession.call(new PublishFeedRequest(who.getId()), new PublishFeedResponse(TestSession.app(), who.getId(), false)))
				.getFeedList().getFeedList().get(0).getId();
	}

	static void follow(User who, final User whom) throws Exception {
		as(who, () -> TestSession.call(new FollowRequest(whom.getId()), new FollowResponse(TestSession.app(), whom.getId())));
	}

	/** The Home screen opened on its feed or account tab (with HostingTabHost): that tab's activity. */
	static Activity home(int tab) throws Exception {
		Intent intent = new Intent(TestSession.app(), HomeActivity.class).putExtra(HomeActivity.EXTRA_CURRENT_TAB, tab);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		return TestSession.tab(home);
	}

	/**
	 * Lets the answers still on their way reach the screens of the test that asked for them, before
	 * the next test makes a new GlobalManager (a late account reload would sign in a stale user).
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/** Scrolls the list to its last row. */
	static void scrollToEnd(ListView lv) {
		int n = lv.getCount();
		shadowOf(lv).getOnScrollListener().onScroll(lv, 0, n, n);
	}

	/** The adapter's rows, without the list's headers and footers. */
	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}
}

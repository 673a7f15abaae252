/*
 * Runs MyService under Robolectric and checks what it leaves behind. Each test sets up state
 * first, through TestSession's register, signIn and call helpers or saved preferences. It then
 * builds and creates the service and polls with waitFor until the effect shows in the preferences,
 * the account, a view or the shadow NotificationManager. freshProcess ends any GlobalManager left
 * by an earlier test, so the service starts with only what SharePreferenceManager kept. Reminder
 * timing is steered by replacing the JVM default TimeZone, which moves the clock the app reads
 * without touching real time. The last two tests check that destroying the service leaves the main
 * looper empty and that the boot broadcast starts it.
 */
package tv.jaltetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.call;
import static tv.jaltetor.TestSession.register;
import static tv.jaltetor.TestSession.signIn;
import static tv.jaltetor.ui.activity.StartJobsTest.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.TestSession;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.program.ProgramByChannelHttpRequest;
import tv.jaltetor.http.request.program.ReminderCurProgarmHttpRequest;
import tv.jaltetor.http.request.user.UpdateReminderRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.program.ProgramByChannelHttpResponse;
import tv.jaltetor.http.response.program.ReminderCurProgarmHttpResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.http.response.user.UpdateReminderResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.FansActivity;
import tv.jaltetor.ui.activity.HomeActivity;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;

/** The background service's sign-in, reminders and social notifications, and its start at boot. */
@RunWith(JaltetorTestRunner.class)
@Config(shadows = HostingTabHost.class)
public class MyServiceJobsTest {
	private Application mApp;
	/**
	 * Shadow of the application's NotificationManager; notifications the service posts are counted
	 * and read through it.
	 */
	private ShadowNotificationManager mNotifications;

	@Before
	public void freshProcess() {
		// getInstance can be null before anything signed in, hence the check; onDestory on a
		// leftover instance makes each test start without a signed-in account.
		if (GlobalManager.getInstance() != null) GlobalManager.getInstance().onDestory();
		mApp = RuntimeEnvironment.getApplication();
		mNotifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void theServiceSignsInWithTheSavedTokenAndSyncsTheLeadTime() throws Exception {
		User user = signIn(register());
		// Stores a lead time of 5 minutes on the server, which differs from the local 15 the other
		// tests see, so reading 5 later can only come from the service's sync.
		call(new UpdateReminderRequest(5), new UpdateReminderResponse(mApp));
		GlobalManager.getInstance().onDestory(); // a new process: only the saved token is left
		Robolectric.buildService(MyService.class).create();
		// Becomes true only after the service has signed in with the saved token and copied the
		// server's lead time into the preferences.
		waitFor(() -> SharePreferenceManager.getReminderTime(mApp) == 5);
		assertEquals(user.getId(), GlobalManager.getInstance().getAccount().getId());
	}

	@Test
	public void aStaleTokenLeavesTheServiceSignedOut() throws Exception {
		// A token the server does not know, so the service's token login must fail.
		SharePreferenceManager.setUserToken(mApp, "stale-token");
		// Collects every response the app broadcasts when an HTTP request finishes; each one
		// arrives serialized in the extra_http_finished extra.
		List<BaseHttpResponse> answers = new ArrayList<>();
		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add((BaseHttpResponse) intent.getSerializableExtra("extra_http_finished"));
			}
		}, new IntentFilter("broadcast_http_finished"));
		Robolectric.buildService(MyService.class).create();
		// Waits for the first broadcast only; the assertions below expect it to be the token
		// login.
		waitFor(() -> !answers.isEmpty());
		// A nonzero error id marks the failed login; the instanceof check keeps another request's
		// answer from passing.
		assertTrue(answers.get(0) instanceof LoginByTokenResponse && answers.get(0).getErrorId() != 0);
		assertFalse(GlobalManager.isLogin());
		// Nothing was synced from the server, so the lead time reads 15.
		assertEquals(15, SharePreferenceManager.getReminderTime(mApp));
	}

	/** A channel's programmes of today and tomorrow (China time), in time order. */
	private List<ProgramItem> guide(long channel) throws Exception {
		// Asks for day 0, then day 1, and appends the results, so today's programmes come before
		// tomorrow's.
		List<ProgramItem> guide = new ArrayList<>();
		for (int day = 0; day < 2; day++) {
			// The date is taken in UTC+8 and formatted by LocalDate.toString as yyyy-MM-dd, so at
			// 17:00 UTC it already names the next day.
			String date = LocalDate.now(ZoneOffset.ofHours(8)).plusDays(day).toString();
			guide.addAll(call(new ProgramByChannelHttpRequest(channel, date), new ProgramByChannelHttpResponse(mApp)).getProgramByChannel().getProgramList());
		}
		return guide;
	}

	@Test
	public void everyDueReminderGetsItsOwnNotification() throws Exception {
		User user = signIn(register());
		// the next start that channels 1 and 4 share, and channel 1's programme after it
		List<ProgramItem> one = guide(1), four = guide(4), both = new ArrayList<>();
		// The UTC+8 time five minutes ahead in ISO form; because show times begin with the same
		// layout, the compareTo below orders them by time.
		String soon = LocalDateTime.now(ZoneOffset.ofHours(8)).plusMinutes(5).toString();
		for (ProgramItem p : one) {
			for (ProgramItem q : four) {
				// The both.isEmpty() guard keeps only the first match in channel 1's order, so
				// both ends up holding exactly two items: channel 1's programme, then channel 4's.
				if (both.isEmpty() && p.getShowTime().equals(q.getShowTime()) && p.getShowTime().compareTo(soon) > 0) {
					both.add(p);
					both.add(q);
				}
			}
		}
		// Channel 1's programme right after the shared start; get throws if the shared programme
		// is the last in that guide.
		ProgramItem later = one.get(one.indexOf(both.get(0)) + 1);
		for (ProgramItem p : new ProgramItem[] {both.get(0), both.get(1), later}) {
			// Sets a reminder on each of the three programmes and expects error id 0 for each.
			assertEquals(0, call(new ReminderCurProgarmHttpRequest(p.getId(), user.getToken()), new ReminderCurProgarmHttpResponse(mApp, p.getId())).getErrorId());
		}
		// the device clock reads 3 minutes before those two start (the app reads show times as device time)
		TimeZone zone = TimeZone.getDefault();
		// Reads the show time's wall-clock value as if it were UTC, to get epoch milliseconds for
		// that reading.
		long wall = LocalDateTime.parse(both.get(0).getShowTime().substring(0, 19)).toInstant(ZoneOffset.UTC).toEpochMilli();
		// The raw offset equals wall minus now minus 3 minutes, so local time reads now + offset,
		// which is 3 minutes before the show. For example, a show 2 hours ahead gives an offset of
		// 1 hour 57 minutes.
		TimeZone.setDefault(new SimpleTimeZone((int) (wall - System.currentTimeMillis() - 3 * 60 * 1000), "3 min before"));
		try {
			Robolectric.buildService(MyService.class).create();
			// Exactly two notifications are expected: the two shared starts, which are 3 minutes
			// away, and not the later programme.
			waitFor(() -> mNotifications.size() == 2);
		} finally {
			// Restores the real zone even if the wait fails, so later tests read true local time.
			TimeZone.setDefault(zone);
		}
		List<String> tickers = new ArrayList<>();
		List<Long> opens = new ArrayList<>();
		for (Notification n : mNotifications.getAllNotifications()) {
			tickers.add(n.tickerText.toString());
			// Every notification must open the programme detail screen; its schedule_id is
			// collected to match against the reminded programmes.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(ProgarmDetailActivity.class.getName(), open.getComponent().getClassName());
			opens.add(open.getLongExtra("schedule_id", 0));
		}
		for (ProgramItem p : both) {
			// The ticker joins the title, the prompt text and the minutes left, which are 3 here.
			assertTrue(tickers.toString(), tickers.toString().contains(p.getTitle() + mApp.getString(R.string.notification_prompt2) + "3"));
			assertTrue(opens.contains(p.getId()));
		}
		// The later programme was reminded too, but it is not due yet, so no ticker names it.
		assertFalse(tickers.toString().contains(later.getTitle()));
	}

	@Test
	public void aNewFanGetsANotificationAndTheMarkerOnHome() throws Exception {
		User fan = signIn(register());
		User me = signIn(register());
		// The follow request is made while the fan is the current account; setAccount then makes
		// me current again, before Home opens.
		GlobalManager.getInstance().setAccount(fan);
		call(new FollowRequest(me.getId()), new FollowResponse(mApp, me.getId()));
		GlobalManager.getInstance().setAccount(me);
		HomeActivity home = TestSession.home();
		View marker = home.findViewById(R.id.iv_account_new);
		// Before the service runs, the new-fan marker on Home is hidden.
		assertEquals(View.INVISIBLE, marker.getVisibility());

		Robolectric.buildService(MyService.class).create();
		waitFor(() -> marker.getVisibility() == View.VISIBLE);
		// The service counts one new fan in the preferences; the dashboard reads this counter.
		assertEquals(1, SharePreferenceManager.getNotificationFansInc(mApp));
		// The notification posted under id 6.
		Notification n = mNotifications.getNotification(6);
		assertTrue(n.tickerText.toString().contains(fan.getDisplayName()));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FansActivity.class.getName(), open.getComponent().getClassName());
		// The notification opens the fans list of the followed user, not of the fan.
		assertEquals(me.getId(), open.getLongExtra("extra_user_id", 0));
	}

	@Test
	public void aStoppedServiceLeavesNothingQueued() {
		Robolectric.buildService(MyService.class).create().destroy();
		// Duration.ZERO means the main looper holds no pending task, so nothing the service
		// scheduled survives destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void bootStartsTheService() {
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receivers of the boot broadcast on the paused main looper; the started service
		// is only recorded, so it is read back from the shadow.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}
}

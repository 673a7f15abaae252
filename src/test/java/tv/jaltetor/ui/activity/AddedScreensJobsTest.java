/*
 * Tests further screens, each reached from the screen that opens it in the app, by following the
 * recorded Intent with TestSession.follow. Robolectric runs no web pages or system pickers, so the
 * tests stand in for them. redirect hands a URL to a WebView's client as if the page had
 * navigated, page fetches a URL over HTTP as the WebView would, and pickAvatar with
 * ShadowActivity.receiveResult plays the picker and cropper. Server state is prepared with direct
 * requests through call and ok, and results are awaited with waitFor.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.jaltetor.TestSession.call;
import static tv.jaltetor.TestSession.follow;
import static tv.jaltetor.TestSession.ok;
import static tv.jaltetor.TestSession.register;
import static tv.jaltetor.TestSession.text;
import static tv.jaltetor.TestSession.verified;
import static tv.jaltetor.TestSession.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.TestSession;
import tv.jaltetor.R;
import tv.jaltetor.constants.Constants;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.AllProgramHttpRequest;
import tv.jaltetor.http.request.program.LookingHttpRequest;
import tv.jaltetor.http.request.program.ReminderCurProgarmHttpRequest;
import tv.jaltetor.http.request.user.BindWeiboRequest;
import tv.jaltetor.http.request.user.LoginByTokenRequest;
import tv.jaltetor.http.response.program.AllProgramHttpResponse;
import tv.jaltetor.http.response.program.LookingHttpResponse;
import tv.jaltetor.http.response.program.ReminderCurProgarmHttpResponse;
import tv.jaltetor.http.response.user.BindWeiboResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;

/**
 * The jobs of further screens (Sina sign-in and binding, password retrieval, avatar,
 * sync settings, About, reminders, slideshow tab, TV history), each opened from the screen
 * that opens it in the app, against the backend server.
 */
@RunWith(JaltetorTestRunner.class)
public class AddedScreensJobsTest {
	/**
	 * Static, so every Sina redirect in this JVM carries a new uid, even across test instances.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	/**
	 * JUnit builds a new instance for each test, so this field is read after the runner has set up
	 * the application.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// as LoadingActivity leaves it: signed out
		TestSession.start();
	}

	@Test
	public void sinaSignInFromTheLoginScreenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.rl_sina).performClick();
		SinaActivity refused = follow(login, SinaActivity.class);
		// The denied redirect is taken by the client (true) and closes the Sina screen; after
		// idling, the login screen is still open.
		assertTrue(redirect(refused, R.id.wv, SinaActivity.SINA_REDIRECT_URL + "?error=access_denied"));
		assertTrue(refused.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());

		login.findViewById(R.id.rl_sina).performClick();
		SinaActivity sina = follow(login, SinaActivity.class);
		// The token comes back in the URL fragment, with its lifetime and a uid from SEQ.
		redirect(sina, R.id.wv, SinaActivity.SINA_REDIRECT_URL + "#access_token=sina-t&expires_in=86400&uid=" + SEQ.incrementAndGet());
		waitFor(login::isFinishing);
		User account = GlobalManager.getInstance().getAccount();
		assertNotNull(account.getSinaProvider());
		// The account's token is saved to the preferences, so a later start can sign in with it.
		assertEquals(account.getToken(), SharePreferenceManager.getUserToken(mApp));
	}

	@Test
	public void sinaBindFromSettingsAddsTheProvider() throws Exception {
		User me = verified();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_sina).performClick();
		SinaActivity sina = follow(setting, SinaActivity.class);
		// A uid prefixed with b keeps it apart from the numeric uids used by the sign-in test.
		redirect(sina, R.id.wv, SinaActivity.SINA_REDIRECT_URL + "#access_token=sina-b&expires_in=86400&uid=b" + me.getId());
		// Polls the User that verified returned, so the new provider has to land on that same
		// object.
		waitFor(() -> me.getSinaProvider() != null);
	}

	@Test
	public void syncSettingsOfABoundQqAccountAreSaved() throws Exception {
		User me = verified();
		// Binds QQ on the server and adds the provider to the local account, so the QQ row opens
		// the sync settings rather than the TAuthView screen that an unbound account gets.
		me.addProvider(ok(call(new BindWeiboRequest("qq-t", "", "openid" + me.getId(), "86400", "qq"),
				new BindWeiboResponse(mApp, "qq"))).getProvider());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_tencent).performClick();
		SettingWeiboActivity weibo = follow(setting, SettingWeiboActivity.class);
		assertEquals(mApp.getString(R.string.setting_weibo_title_tencent), text(weibo, R.id.tv_title));
		// One tap on the programme toggle, then save: check-in ends up off and star on.
		weibo.findViewById(R.id.btn_program).performClick();
		weibo.findViewById(R.id.btn_save).performClick();
		waitFor(weibo::isFinishing);
		assertFalse(me.getTencentProvider().isAllowCheckin());
		assertTrue(me.getTencentProvider().isAllowStar());
		// A new token login reads the account back from the server, which shows the setting was
		// stored there and not only locally.
		User again = ok(call(new LoginByTokenRequest(), new LoginByTokenResponse(mApp, false))).getUser();
		assertFalse(again.getTencentProvider().isAllowCheckin());
	}

	@Test
	public void aboutShowsTheVersionSettingsKnows() throws Exception {
		verified();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitFor(() -> text(setting, R.id.tv_version).length() > 0);
		setting.findViewById(R.id.rl_about).performClick();
		// About is started for a result, so its Intent is read with
		// getNextStartedActivityForResult rather than getNextStartedActivity.
		Intent intent = shadowOf(setting).getNextStartedActivityForResult().intent;
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(mApp.getString(R.string.app_name) + " " + text(setting, R.id.tv_version), text(about, R.id.tv_app_name));
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void retrievedPasswordLogsInWithTheCallbackToken() throws Exception {
		User me = register();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);
		WebView wv = (WebView) retrieve.findViewById(R.id.wv_retrieve_password);
		// The screen opens on the retrieval page.
		assertEquals(Constants.URL_RETRIEVE_PASSWORD, shadowOf(wv).getLastLoadedUrl());
		// the page's own steps stay in the WebView; its last one redirects to the app
		String step = Constants.URL_RETRIEVE_PASSWORD + "&mobile=" + me.getLogin();
		// A step inside the retrieval page returns false: the WebView keeps loading it instead of
		// handing it to the app.
		assertFalse(redirect(retrieve, R.id.wv_retrieve_password, step));
		// Fetched for what the server does on it; its Location answer is not used.
		page(step, false);
		// With the reset code and a new password, the server's Location answer is the callback URL
		// that carries the token.
		String callback = page(step + "&code=" + BackendServer.resetCode(me.getLogin()) + "&password=secret2", false);
		// a token the server does not know: its message, and the screens stay
		redirect(retrieve, R.id.wv_retrieve_password, Constants.URL_RETRIEVE_CALLBACK + "stale");
		// A callback with an unknown token shows a toast, and neither screen closes.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(retrieve.isFinishing() || login.isFinishing());
		// The real callback is taken by the client; both screens finish once the token login
		// succeeds.
		assertTrue(redirect(retrieve, R.id.wv_retrieve_password, callback));
		waitFor(login::isFinishing);
		assertTrue(retrieve.isFinishing());
		assertEquals(me.getId(), GlobalManager.getInstance().getAccount().getId());
		// The saved token is the part of the callback URL after URL_RETRIEVE_CALLBACK.
		assertEquals(callback.substring(Constants.URL_RETRIEVE_CALLBACK.length()), SharePreferenceManager.getUserToken(mApp));
	}

	@Test
	public void avatarPickedIsCroppedAndUploaded() throws Exception {
		User me = verified();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(setting);
		Intent pick = pickAvatar(setting, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick starts nothing further.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A second pick that returns an image URI starts the crop of that same URI.
		shadow.receiveResult(pickAvatar(setting, 1), Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		String before = me.getAvatar();
		// The crop returns its bitmap in the data extra; uploading it changes the account's avatar
		// path.
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !me.getAvatar().equals(before));
		assertTrue(me.getAvatarBig().startsWith("/avatars/" + me.getId() + "_"));
		assertEquals(mApp.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the avatar row and picks the camera (0) or the gallery (1): the Intent started for the picture. */
	private static Intent pickAvatar(SettingActivity setting, int item) {
		setting.findViewById(R.id.rl_avatar).performClick();
		// The dialog's items are camera at 0 and gallery at 1, as this method's comment says.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(setting).getNextStartedActivityForResult().intent;
	}

	@Test
	public void checkedRemindersAreCancelled() throws Exception {
		User me = verified();
		// The first upcoming programme, given a reminder so the list has exactly one row.
		ProgramItem next = ok(call(new AllProgramHttpRequest("", ""), new AllProgramHttpResponse(mApp))).getAllProgram()
				.getWillList().get(0);
		ok(call(new ReminderCurProgarmHttpRequest(next.getId(), me.getToken()), new ReminderCurProgarmHttpResponse(mApp, next.getId())));
		ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		program.findViewById(R.id.appointment_btn).performClick();
		ReminderActivity reminders = follow(program, ReminderActivity.class);
		ListView lv = (ListView) reminders.findViewById(R.id.lv_reminder);
		waitFor(() -> lv.getAdapter().getCount() == 1);

		// Turns on edit mode, which shows the bottom bar with the confirm button.
		reminders.findViewById(R.id.btn_reminder).performClick();
		assertEquals(View.VISIBLE, reminders.findViewById(R.id.ll_bottom).getVisibility());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		reminders.findViewById(R.id.btn_comfirm).performClick();
		// nothing checked: nothing to confirm
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

		reminders.findViewById(R.id.cb_reminder).performClick();
		reminders.findViewById(R.id.btn_comfirm).performClick();
		// Confirming the dialog cancels the checked reminder; the empty-list text then shows and
		// the adapter is empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> reminders.findViewById(R.id.tv_no_reminder).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void slideshowTabClearsItsMarkerAndOpensAProgramme() throws Exception {
		// Sets the slideshow marker so the test can see the tab clear it.
		SharePreferenceManager.setNotificationSlideShow(mApp, true);
		HomeActivity home = TestSession.home();
		home.findViewById(R.id.btn_tab_invitation).performClick();
		// Tab index 1 is the slideshow tab.
		assertEquals(1, home.getTabHost().getCurrentTab());
		// Robolectric runs no activity inside a TabHost: the tab's own Intent is started as the tab would
		Intent intent = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
		// Opening the tab clears the marker, and inside a tab the back button is hidden.
		assertFalse(SharePreferenceManager.getNotificationSlideShow(mApp));
		assertEquals(View.GONE, slideshow.findViewById(R.id.btn_back).getVisibility());

		// the page the tab loads, and its first slideshow link
		String url = shadowOf((WebView) slideshow.findViewById(R.id.webview_grid)).getLastLoadedUrl();
		assertTrue(url.startsWith("https://"));
		// The page's own URL stays in the WebView (false).
		assertFalse(redirect(slideshow, R.id.webview_grid, url));
		// The HTML escapes the link's & as &amp;; the two groups capture schedule_id and point_id.
		Matcher link = Pattern.compile("jaltetor://schedules/slideshow\\?schedule_id=(\\d+)&amp;point_id=(\\d+)").matcher(page(url, true));
		assertTrue(link.find());
		// The slideshow link is taken by the client (true) and starts the programme detail with
		// both ids.
		assertTrue(redirect(slideshow, R.id.webview_grid, link.group().replace("&amp;", "&")));
		Intent detail = shadowOf(slideshow).getNextStartedActivity();
		assertEquals(ProgarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Long.parseLong(link.group(1)), detail.getLongExtra("schedule_id", 0));
		assertEquals(Long.parseLong(link.group(2)), detail.getLongExtra("point_id", 0));
	}

	@Test
	public void tvHistoryListsTheWatchedProgramme() throws Exception {
		User me = verified();
		// A programme on air now; the looking request puts it into this account's TV history.
		ProgramItem now = ok(call(new AllProgramHttpRequest("", ""), new AllProgramHttpResponse(mApp))).getAllProgram()
				.getNowList().get(0);
		ok(call(new LookingHttpRequest(now.getId(), me.getToken()), new LookingHttpResponse(mApp, now.getId())));
		PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// The TV row shows only after the screen has loaded its data.
		waitFor(() -> personal.findViewById(R.id.layout_tv).getVisibility() == View.VISIBLE);
		personal.findViewById(R.id.layout_tv).performClick();
		ScheduleActivity schedule = follow(personal, ScheduleActivity.class);
		ListView lv = (ListView) schedule.findViewById(R.id.lv_detail);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Builds the first row view from the adapter to read the title it shows.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(now.getTitle(), text(row, R.id.personal_schedule_title));
	}

	/** What the WebView's client does with a link the page opens. */
	private static boolean redirect(Activity activity, int webViewId, String url) {
		WebView wv = (WebView) activity.findViewById(webViewId);
		// True when the client takes the URL itself and the WebView would not load it, false when
		// the WebView would load it.
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	/** Loads a page as the WebView would; answers where it redirects to, or its HTML. */
	private static String page(String url, boolean html) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header of the first answer can be read.
		connection.setInstanceFollowRedirects(false);
		// Only answers below 400 are accepted, which rejects client and server errors.
		assertTrue(connection.getResponseCode() < 400);
		// The body is read as UTF-8 when html is set; otherwise the result is the Location header,
		// which is null if the answer has none.
		return html ? new String(connection.getInputStream().readAllBytes(), "UTF-8") : connection.getHeaderField("Location");
	}
}

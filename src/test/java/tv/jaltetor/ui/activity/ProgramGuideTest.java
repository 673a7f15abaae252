/*
 * Drives the Program tab: choosing a TV location by hand or from a GPS fix, pull-to-refresh, the
 * ad banner, a channel's week and the guide's row adapters. Each test starts from openProgramTab,
 * which builds the tab and waits until the channels and both the on-now and up-next lists have
 * loaded. mScreen, mProgram and mChannels hold that screen for the test. Lists are read through
 * names, and page tells on-now from up-next by the air time of its first programme;
 * ProgramDetailTest uses both helpers. Location tests check the saved preferences, then wait for
 * the channel list to show the chosen province's channel.
 */
package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tv.jaltetor.TestSession;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.adapter.ChannelAdapter;
import tv.jaltetor.ui.adapter.DayProgramAdapter;
import tv.jaltetor.ui.adapter.WeekAdapter;
import tv.jaltetor.ui.widget.ElasticScrollView;
import tv.jaltetor.ui.widget.MyListView;
import tv.jaltetor.util.TimeHelper;

/** TV location, what's on now and next with the channels, the ad banner, a channel's week. */
@RunWith(JaltetorTestRunner.class)
public class ProgramGuideTest {
	@Rule
	public final TestRule mChinaTime = TestSession.chinaTime();

	/**
	 * This is the controller of the tab opened by openProgramTab, which tests use to pause, stop
	 * and destroy the screen.
	 */
	private ActivityController<ProgramActivity> mScreen;
	private ProgramActivity mProgram;
	/**
	 * The current tab's channel list, replaced whenever openProgramTab runs again.
	 */
	private ListView mChannels;

	@Before
	public void openProgramTab() throws Exception {
		TestSession.start();
		mScreen = Robolectric.buildActivity(ProgramActivity.class).setup();
		mProgram = mScreen.get();
		mChannels = (ListView) mProgram.findViewById(R.id.channel_listview);
		// All three conditions must hold before a test runs, so tests can read these lists without
		// waiting.
		TestSession.waitFor(() -> mChannels.getAdapter().getCount() > 0 && onNow() != null && page(mProgram, 1) != null);
	}

	private ListView onNow() {
		return page(mProgram, 0);
	}

	/** The guide's "on now" (0) or "up next" (1) list, told apart by whether its programmes are on air. */
	static ListView page(ProgramActivity program, int page) {
		// Every pager child is cast to ListView, so each child must be one.
		ViewGroup pager = (ViewGroup) program.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i);
			// Lists with no adapter or no items are skipped, which leaves null when neither page
			// has loaded.
			if (list.getAdapter() != null && list.getCount() > 0) {
				ProgramItem first = (ProgramItem) list.getItemAtPosition(0);
				// A list is on-now when its first programme is on air now; page 0 wants true, page
				// 1 wants false.
				if (TimeHelper.isCurrentTime(first.getShowTime(), first.getEndTime()) == (page == 0)) {
					return list;
				}
			}
		}
		return null;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Channels give their name, programmes their title, map rows their name key, and
			// anything else its string form. That lets one helper read the channel, programme, day
			// and location lists.
			names.add(item instanceof Channel ? ((Channel) item).getName()
					: item instanceof ProgramItem ? ((ProgramItem) item).getTitle()
					: item instanceof Map ? (String) ((Map<?, ?>) item).get("name") : String.valueOf(item));
		}
		return names;
	}

	private UpdateLocationActivity openLocation() {
		mProgram.findViewById(R.id.location_btn).performClick();
		return TestSession.follow(mProgram, UpdateLocationActivity.class);
	}

	/** Location → the province → its city, by hand; returns the province screen. */
	private UpdateLocationActivity chooseByHand(String province, String city) throws Exception {
		UpdateLocationActivity provinceScreen = openLocation();
		ListView provinces = (ListView) provinceScreen.findViewById(R.id.update_location_province_list);
		// The helper waits for the province to appear, picks it by position, then does the same on
		// the city screen that opens.
		TestSession.waitFor(() -> names(provinces).contains(province));
		// performItemClick with a null view and id 0 relies on the position alone.
		provinces.performItemClick(null, names(provinces).indexOf(province), 0);
		UpdateLocationCityActivity cityScreen = TestSession.follow(provinceScreen, UpdateLocationCityActivity.class);
		ListView cities = (ListView) cityScreen.findViewById(R.id.update_location_city_list);
		TestSession.waitFor(() -> names(cities).contains(city));
		cities.performItemClick(null, names(cities).indexOf(city), 0);
		// The province screen is returned so callers can wait for it to finish.
		return provinceScreen;
	}

	@Test
	public void locationChosenByHandReloadsTheGuideWithItsChannels() throws Exception {
		// The province's channel must be absent first, so its later presence shows that the guide
		// reloaded.
		assertFalse(names(mChannels).contains("浙江卫视"));
		UpdateLocationActivity provinceScreen = chooseByHand("浙江", "杭州市");

		assertEquals("11", SharePreferenceManager.getCurrentProvinceId(TestSession.app()));
		assertEquals("杭州市", SharePreferenceManager.getCurrentCity(TestSession.app()));
		TestSession.waitFor(() -> provinceScreen.isFinishing() && names(mChannels).contains("浙江卫视"));
	}

	@Test
	public void savedLocationGivesTheGuideStartedAgainItsProgrammes() throws Exception {
		chooseByHand("广东", "深圳市");
		TestSession.waitFor(() -> names(mChannels).contains("广东卫视"));
		// Destroying the tab and running openProgramTab again builds a new tab that reads the
		// saved location.
		mScreen.pause().stop().destroy();
		openProgramTab();
		// No extra wait is needed, because openProgramTab's own wait already covers the loaded
		// lists.
		assertTrue(names(mChannels).contains("广东卫视"));
		// At least one on-now title must start with the province's name.
		assertTrue(names(onNow()).stream().anyMatch(title -> title.startsWith("广东")));
	}

	/** The device's last GPS fix, GPS on. */
	private static void deviceAt(double latitude, double longitude) {
		LocationManager manager = (LocationManager) TestSession.app().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled as well as given a fix; with both providers off, the location screen
		// shows the location_enable dialog instead.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void deviceLocationFindsProvinceAndCityThroughTheGeocoder() throws Exception {
		LocationManager manager = (LocationManager) TestSession.app().getSystemService(Context.LOCATION_SERVICE);
		// With GPS and network both off, auto-location cannot run and asks for location to be
		// enabled.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		UpdateLocationActivity screen = openLocation();
		screen.findViewById(R.id.update_location_btn_auto).performClick();
		assertEquals(TestSession.app().getString(R.string.location_enable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With a GPS fix, the same button resolves province and city and closes the screen.
		deviceAt(30.27, 120.16);
		screen.findViewById(R.id.update_location_btn_auto).performClick();
		TestSession.waitFor(() -> screen.isFinishing());
		assertEquals("101", SharePreferenceManager.getCurrentCityId(TestSession.app()));
		assertEquals("11", SharePreferenceManager.getCurrentProvinceId(TestSession.app()));
		TestSession.waitFor(() -> names(mChannels).contains("浙江卫视"));
	}

	/** Pulls the guide down far enough to reload; waits until the pull's spinner is gone. */
	private void pullToRefresh() throws Exception {
		ElasticScrollView scroll = (ElasticScrollView) mProgram.findViewById(R.id.scroll_View);
		TextView tips = (TextView) scroll.findViewById(R.id.head_tipsTextView);
		// The gesture is a down at y 10, a move to y 1500 and an up, a pull far enough down to
		// reload.
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 1500, 0));
		String refreshing = TestSession.app().getString(R.string.elastic_refreshing);
		// Right after release the header must already read elastic_refreshing, which shows the
		// pull took effect.
		assertEquals(refreshing, tips.getText().toString());
		// The header text changing afterwards marks the reload's end, whether or not data came
		// back.
		TestSession.waitFor(() -> !refreshing.equals(tips.getText().toString()));
	}

	@Test
	public void pullingTheGuideDownReloadsItWithoutTheProgressDialog() throws Exception {
		// Clearing the recorded dialogs first makes a null latest dialog mean that none opened
		// during the pull.
		ShadowDialog.reset();
		pullToRefresh();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(onNow().getAdapter().getCount() > 0);
	}

	@Test
	public void pullWithoutNetworkEndsAndTheNextPullReloads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) TestSession.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The first pull runs with no network, and pullToRefresh's wait requires it still to end.
		pullToRefresh();
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, the second pull must start and finish again.
		pullToRefresh();
	}

	@Test
	public void tappingAnAdOpensItsProgramme() throws Exception {
		ViewPager ads = (ViewPager) mProgram.findViewById(R.id.ads_gallery);
		// The banner needs an adapter and at least one page view before its first child can be
		// tapped.
		TestSession.waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		assertEquals(View.VISIBLE, mProgram.findViewById(R.id.ads_layout).getVisibility());
		ads.getChildAt(0).performClick();
		Intent detail = shadowOf(mProgram).getNextStartedActivity();
		assertEquals(ProgarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The ad must carry a positive schedule_id to the detail.
		assertTrue(detail.getLongExtra("schedule_id", 0) > 0);
	}

	@Test
	public void adsStopTurningWhenTheGuideIsClosed() throws Exception {
		ViewPager ads = (ViewPager) mProgram.findViewById(R.id.ads_gallery);
		TestSession.waitFor(() -> ads.getAdapter() != null);
		// The page shown before closing must be unchanged after four seconds of main-looper time
		// on the destroyed screen, so the auto-turn has stopped.
		int shown = ads.getCurrentItem();
		mScreen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(shown, ads.getCurrentItem());
	}

	@Test
	public void tappingTheSlideshowAdOpensTheSlideshowsWithTheirBackButton() throws Exception {
		ViewPager ads = (ViewPager) mProgram.findViewById(R.id.ads_gallery);
		TestSession.waitFor(() -> ads.getAdapter() != null);
		// the server's third banner (banners.txt): 专题, a slideshow
		((View) ads.getAdapter().instantiateItem(ads, 2)).performClick();
		SlideShowActivity slideshows = TestSession.follow(mProgram, SlideShowActivity.class);
		assertEquals(View.VISIBLE, slideshows.findViewById(R.id.btn_back).getVisibility());
	}

	@Test
	public void channelRowShowsItsWeekAndAnotherDaysProgrammes() throws Exception {
		mChannels.getAdapter().getView(0, null, mChannels).performClick();
		ProgramByWeekActivity week = TestSession.follow(mProgram, ProgramByWeekActivity.class);
		ListView days = (ListView) week.findViewById(R.id.week_listview);
		ListView programmes = (ListView) week.findViewById(R.id.day_program_listview);
		// The week list holds seven days, one of them labelled today.
		assertEquals(7, days.getCount());
		assertTrue(names(days).contains(TestSession.app().getString(R.string.today)));
		TestSession.waitFor(() -> programmes.getAdapter() != null && programmes.getCount() > 0);
		int todayPos = names(days).indexOf(TestSession.app().getString(R.string.today));
		// The test picks a day beside today. With today at 3 it picks 2, which is 2 - 3 = -1 days,
		// yesterday; with today at 0 it picks 1, tomorrow.
		int other = todayPos == 0 ? 1 : todayPos - 1;
		// Clicking the week_name view of a freshly built row, not the list item, triggers the day
		// change.
		days.getAdapter().getView(other, null, days).findViewById(R.id.week_name).performClick();
		String otherDate = java.time.LocalDate.now().plusDays(other - todayPos).toString();
		// The change shows when the first programme's show time starts with that day's ISO date.
		TestSession.waitFor(() -> ((ProgramItem) programmes.getItemAtPosition(0)).getShowTime().startsWith(otherDate));
		programmes.getAdapter().getView(0, null, programmes).performClick();
		// Any programme row opens the detail with a positive schedule_id.
		assertTrue(shadowOf(week).getNextStartedActivity().getLongExtra("schedule_id", 0) > 0);
	}

	@Test
	public void directlyGovernedProvinceIsSavedWithoutACity() throws Exception {
		UpdateLocationActivity provinceScreen = openLocation();
		ListView provinces = (ListView) provinceScreen.findViewById(R.id.update_location_province_list);
		TestSession.waitFor(() -> names(provinces).contains("北京"));
		provinces.performItemClick(null, names(provinces).indexOf("北京"), 0);
		// This province opens no city screen; picking it saves the province with an empty city id.
		assertNull(shadowOf(provinceScreen).getNextStartedActivity());
		assertEquals("1", SharePreferenceManager.getCurrentProvinceId(TestSession.app()));
		assertEquals("", SharePreferenceManager.getCurrentCityId(TestSession.app()));
		TestSession.waitFor(() -> names(mChannels).contains("北京卫视"));

		// located again in the same province: still no city
		deviceAt(39.90, 116.40);
		UpdateLocationActivity again = openLocation();
		again.findViewById(R.id.update_location_btn_update).performClick();
		TestSession.waitFor(again::isFinishing);
		assertEquals("", SharePreferenceManager.getCurrentCity(TestSession.app()));
	}

	@Test
	public void reusedGuideRowsShowTheirOwnProgramme() throws Exception {
		ListView now = onNow();
		View row = now.getAdapter().getView(0, null, now);
		// Row 1 is built on row 0's view, and the reused view must show row 1's title, not keep
		// row 0's.
		View reused = now.getAdapter().getView(1, row, now);
		assertEquals(((ProgramItem) now.getItemAtPosition(1)).getTitle(),
				((TextView) reused.findViewById(R.id.program_name)).getText().toString());
	}

	@Test
	public void emptySlotOfADayShowsNothingOfTheProgrammeItsRowHeld() throws Exception {
		ProgramItem onAir = (ProgramItem) onNow().getItemAtPosition(0);
		// A day adapter holds the on-air programme and a blank ProgramItem; the blank item's row
		// reuses the on-air row's view.
		DayProgramAdapter day = new DayProgramAdapter(mProgram, LayoutInflater.from(mProgram), Arrays.asList(onAir, new ProgramItem()));
		View row = day.getView(1, day.getView(0, null, onNow()), onNow());
		// The reused row must drop the old time, colour and on-air marker: the time is empty, the
		// name white and the marker gone.
		assertEquals("", TestSession.text(row, R.id.program_time));
		assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.program_name)).getCurrentTextColor());
		assertEquals(View.GONE, row.findViewById(R.id.being_played_view).getVisibility());
	}

	@Test
	public void reusedWeekRowsTakeTheColoursOfTheirOwnDay() throws Exception {
		// The adapter holds two days, with position 0 chosen.
		WeekAdapter week = new WeekAdapter(Arrays.asList("一", "二"), 0, LayoutInflater.from(mProgram), new Handler());
		TextView other = (TextView) week.getView(1, week.getView(0, null, mChannels), mChannels).findViewById(R.id.week_name);
		// Unchosen row 1, built on row 0's view, must not have white text.
		assertNotEquals(Color.WHITE, other.getCurrentTextColor());
		// After setPos(1), row 1 is the chosen one and, again reusing row 0's view, must have no
		// background.
		week.setPos(1);
		TextView chosen = (TextView) week.getView(1, week.getView(0, null, mChannels), mChannels).findViewById(R.id.week_name);
		assertNull(chosen.getBackground());
	}

	@Test
	public void emptyChannelListTakesNoHeight() throws Exception {
		// An empty channel list must set the list view's height to 0 rather than keep a leftover
		// height.
		new ChannelAdapter(mProgram, new ArrayList<Channel>(), LayoutInflater.from(mProgram)).reSetListViewHeight((MyListView) mChannels);
		assertEquals(0, mChannels.getLayoutParams().height);
	}
}

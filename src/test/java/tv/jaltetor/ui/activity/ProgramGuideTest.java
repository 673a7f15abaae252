package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.widget.ElasticScrollView;

/** Jobs 28-31: TV location, what's on now and next with the channels, the ad banner, a channel's week. */
@RunWith(JaltetorTestRunner.class)
public class ProgramGuideTest {
	private ProgramActivity mProgram;
	private ListView mChannels;

	@Before
	public void openProgramTab() throws Exception {
		Jobs.start();
		mProgram = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		mChannels = (ListView) mProgram.findViewById(R.id.channel_listview);
		Jobs.waitFor(() -> mChannels.getAdapter().getCount() > 0 && mNow().getAdapter() != null);
	}

	private ListView mNow() {
		return (ListView) ((android.support.v4.view.ViewPager) mProgram.findViewById(R.id.view_pager)).getChildAt(0);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			names.add(item instanceof Channel ? ((Channel) item).getName()
					: item instanceof ProgramItem ? ((ProgramItem) item).getTitle()
					: item instanceof Map ? (String) ((Map<?, ?>) item).get("name") : String.valueOf(item));
		}
		return names;
	}

	private UpdateLocationActivity openLocation() {
		mProgram.findViewById(R.id.location_btn).performClick();
		return Jobs.follow(mProgram, UpdateLocationActivity.class);
	}

	@Test
	public void locationChosenByHandReloadsTheGuideWithItsChannels() throws Exception {
		assertFalse(names(mChannels).contains("浙江卫视"));
		UpdateLocationActivity provinceScreen = openLocation();
		ListView provinces = (ListView) provinceScreen.findViewById(R.id.update_location_province_list);
		Jobs.waitFor(() -> names(provinces).contains("浙江"));
		provinces.performItemClick(null, names(provinces).indexOf("浙江"), 0);
		UpdateLocationCityActivity cityScreen = Jobs.follow(provinceScreen, UpdateLocationCityActivity.class);
		ListView cities = (ListView) cityScreen.findViewById(R.id.update_location_city_list);
		Jobs.waitFor(() -> names(cities).contains("杭州市"));
		cities.performItemClick(null, names(cities).indexOf("杭州市"), 0);

		assertEquals("11", SharePreferenceManager.getCurrentProvinceId(Jobs.APP));
		assertEquals("杭州市", SharePreferenceManager.getCurrentCity(Jobs.APP));
		Jobs.waitFor(() -> provinceScreen.isFinishing() && names(mChannels).contains("浙江卫视"));
	}

	@Test
	public void deviceLocationFindsProvinceAndCityThroughTheGeocoder() throws Exception {
		LocationManager manager = (LocationManager) Jobs.APP.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		UpdateLocationActivity screen = openLocation();
		screen.findViewById(R.id.update_location_btn_auto).performClick();
		assertEquals(Jobs.APP.getString(R.string.location_enable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location hangzhou = new Location(LocationManager.GPS_PROVIDER);
		hangzhou.setLatitude(30.27);
		hangzhou.setLongitude(120.16);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, hangzhou);
		screen.findViewById(R.id.update_location_btn_auto).performClick();
		Jobs.waitFor(() -> screen.isFinishing());
		assertEquals("101", SharePreferenceManager.getCurrentCityId(Jobs.APP));
		assertEquals("11", SharePreferenceManager.getCurrentProvinceId(Jobs.APP));
		Jobs.waitFor(() -> names(mChannels).contains("浙江卫视"));
	}

	@Test
	public void pullingTheGuideDownReloadsItWithoutTheProgressDialog() throws Exception {
		ElasticScrollView scroll = (ElasticScrollView) mProgram.findViewById(R.id.scroll_View);
		TextView tips = (TextView) scroll.findViewById(R.id.head_tipsTextView);
		ShadowDialog.reset();
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 1500, 0));
		String refreshing = Jobs.APP.getString(R.string.elastic_refreshing);
		assertEquals(refreshing, tips.getText().toString());
		Jobs.waitFor(() -> !refreshing.equals(tips.getText().toString()));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(mNow().getAdapter().getCount() > 0);
	}

	@Test
	public void tappingAnAdOpensItsProgramme() throws Exception {
		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) mProgram.findViewById(R.id.ads_gallery);
		Jobs.waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		assertEquals(View.VISIBLE, mProgram.findViewById(R.id.ads_layout).getVisibility());
		ads.getChildAt(0).performClick();
		Intent detail = shadowOf(mProgram).getNextStartedActivity();
		assertEquals(ProgarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getLongExtra("schedule_id", 0) > 0);
	}

	@Test
	public void channelRowShowsItsWeekAndAnotherDaysProgrammes() throws Exception {
		mChannels.getAdapter().getView(0, null, mChannels).performClick();
		ProgramByWeekActivity week = Jobs.follow(mProgram, ProgramByWeekActivity.class);
		ListView days = (ListView) week.findViewById(R.id.week_listview);
		ListView programmes = (ListView) week.findViewById(R.id.day_program_listview);
		assertEquals(7, days.getCount());
		assertTrue(names(days).contains(Jobs.APP.getString(R.string.today)));
		Jobs.waitFor(() -> programmes.getAdapter() != null && programmes.getCount() > 0);
		int todayPos = names(days).indexOf(Jobs.APP.getString(R.string.today));
		int other = todayPos == 0 ? 1 : todayPos - 1;
		days.getAdapter().getView(other, null, days).findViewById(R.id.week_name).performClick();
		String otherDate = java.time.LocalDate.now().plusDays(other - todayPos).toString();
		Jobs.waitFor(() -> ((ProgramItem) programmes.getItemAtPosition(0)).getShowTime().startsWith(otherDate));
		programmes.getAdapter().getView(0, null, programmes).performClick();
		assertTrue(shadowOf(week).getNextStartedActivity().getLongExtra("schedule_id", 0) > 0);
	}
}

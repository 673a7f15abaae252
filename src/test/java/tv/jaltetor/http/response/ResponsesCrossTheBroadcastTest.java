/*
 * Checks that each reply type keeps its entities intact after the trip inside an Intent through a
 * Parcel, as broadcast below reproduces. The checks cover province and city lists, a timeline,
 * related episodes, a user schedule and a version. Each test parses a JSON string, sends the
 * response through broadcast and reads the copy that comes back. The location checks cast the
 * values exactly as the pickers do, so a number left as Integer or a string left in place of a
 * Boolean would fail the cast.
 */
package tv.jaltetor.http.response;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.http.response.location.GetCitiesByProvinceIdHttpResponse;
import tv.jaltetor.http.response.location.GetProvincesHttpResponse;
import tv.jaltetor.http.response.program.GetRelativeHuabaoResponse;
import tv.jaltetor.http.response.program.TimelineHttpResponse;
import tv.jaltetor.http.response.user.UserScheduleResponse;
import tv.jaltetor.http.response.user.VersionResponse;

/**
 * Every reply reaches the screens inside the "broadcast_http_finished" Intent, so its entities must
 * survive a Parcel; the location pickers then cast "id" to String and "directly" to Boolean.
 */
@RunWith(JaltetorTestRunner.class)
public class ResponsesCrossTheBroadcastTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void locationListsKeepTheirValueTypes() {
		GetProvincesHttpResponse provinces = new GetProvincesHttpResponse(mApp);
		// Beijing's id is given as a JSON string and Zhejiang's as a number, so both forms must
		// come back as String.
		provinces.parseResponse("{\"status\":0,\"data\":[{\"id\":\"1\",\"name\":\"北京\",\"directly\":true},"
				+ "{\"id\":11,\"name\":\"浙江\",\"directly\":false}]}");
		provinces = (GetProvincesHttpResponse) broadcast(provinces);
		Map<String, Object> beijing = provinces.getProvinces().getProvinces().get(0);
		Map<String, Object> zhejiang = provinces.getProvinces().getProvinces().get(1);
		assertEquals("1", (String) beijing.get("id"));
		assertEquals("北京", (String) beijing.get("name"));
		// "directly" must come back as a Boolean for both true and false.
		assertEquals(Boolean.TRUE, (Boolean) beijing.get("directly"));
		assertEquals("11", (String) zhejiang.get("id"));
		assertEquals(Boolean.FALSE, (Boolean) zhejiang.get("directly"));

		GetCitiesByProvinceIdHttpResponse cities = new GetCitiesByProvinceIdHttpResponse(mApp);
		// Ningbo's id is the number 102 and must read back as the String "102".
		cities.parseResponse("{\"status\":0,\"data\":[{\"id\":\"101\",\"name\":\"杭州市\"},{\"id\":102,\"name\":\"宁波市\"}]}");
		Map<String, Object> ningbo = ((GetCitiesByProvinceIdHttpResponse) broadcast(cities)).getCities().getCities().get(1);
		assertEquals("102", (String) ningbo.get("id"));
		assertEquals("宁波市", (String) ningbo.get("name"));
	}

	@Test
	public void programmeAndScheduleItemsAndVersion() {
		TimelineHttpResponse timeline = new TimelineHttpResponse(mApp, 5);
		// The second point has no "src" and no "feed_id".
		timeline.parseResponse("{\"status\":0,\"name\":\"x\",\"points\":[{\"point\":\"2013-05-20 20:01:00\",\"id\":7,"
				+ "\"src\":\"snap_review\",\"feed_id\":70},{\"point\":\"2013-05-20 20:02:00\",\"id\":8,\"feed_id\":80}]}");
		timeline = (TimelineHttpResponse) broadcast(timeline);
		assertEquals(70, timeline.getTimelineModle().getPointItemList().get(0).getFeedId());
		// A missing feed_id reads as 0 and a missing src as the empty string, not null.
		assertEquals(0, timeline.getTimelineModle().getPointItemList().get(1).getFeedId());
		assertEquals("", timeline.getTimelineModle().getPointItemList().get(1).getSrc());

		GetRelativeHuabaoResponse relative = new GetRelativeHuabaoResponse(mApp, 5);
		// schedule_id is read as the item's id and episode_name as its name.
		relative.parseResponse("{\"status\":0,\"data\":[{\"schedule_id\":6,\"episode_name\":\"第2集\",\"show_time\":\"20:00\"}]}");
		relative = (GetRelativeHuabaoResponse) broadcast(relative);
		assertEquals(6, relative.getRelativeModel().getRelatives().get(0).getId());
		assertEquals("第2集", relative.getRelativeModel().getRelatives().get(0).getName());

		UserScheduleResponse schedule = new UserScheduleResponse(mApp, 1);
		// The schedule id arrives as the string "5"; the feed's fid 9 must survive the Parcel
		// inside the nested feed list.
		schedule.parseResponse("{\"status\":0,\"data\":[{\"sid\":\"5\",\"feeds\":[{\"type\":\"SnapReview\",\"fid\":9,\"content\":\"好\"}]}]}");
		schedule = (UserScheduleResponse) broadcast(schedule);
		assertEquals(9, schedule.getUserSchedule().getUserScheduleItems().get(0).getFeedItems().get(0).getFid());

		VersionResponse version = new VersionResponse(mApp);
		version.parseResponse("{\"status\":0,\"data\":{\"major\":\"1\",\"minor\":\"5\"}}");
		assertEquals("5", ((VersionResponse) broadcast(version)).getVersion().getMinor());
		VersionResponse bare = new VersionResponse(mApp);
		// With no "data" the version object still exists and its fields read as empty strings.
		bare.parseResponse("{\"status\":0}");
		assertEquals("", bare.getVersion().getMajor());
	}

	/** As BaseHttpAsyncTask sends it: inside an Intent, written to a Parcel and read back. */
	private static BaseHttpResponse broadcast(BaseHttpResponse response) {
		// Writes the whole Intent to a Parcel and reads it back, so a reply that cannot be
		// serialized fails here rather than in a screen.
		Intent intent = new Intent("broadcast_http_finished");
		intent.putExtra("extra_http_finished", response);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start, since reading begins at the current position, which is the end
		// after writing.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return (BaseHttpResponse) received.getSerializableExtra("extra_http_finished");
	}
}

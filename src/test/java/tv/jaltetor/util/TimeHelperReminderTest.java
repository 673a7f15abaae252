package tv.jaltetor.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The reminder window MyService uses: due while the show starts within the lead time, at each lead time offered. */
public class TimeHelperReminderTest {
	private static String in(long seconds) {
		// as the server writes it; the app drops the +08:00 and reads the rest as device time
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'").format(new Date(System.currentTimeMillis() + seconds * 1000));
	}

	@Test
	public void dueWithinEachLeadTimeOffered() {
		for (int lead : new int[] {1, 5, 15, 30}) {
			assertEquals("starts in under " + lead + " min", true, TimeHelper.isNeedReminder(in(lead * 60 - 20), lead));
			assertEquals("starts in over " + lead + " min", false, TimeHelper.isNeedReminder(in(lead * 60 + 20), lead));
			assertEquals("started already", false, TimeHelper.isNeedReminder(in(-20), lead));
		}
		assertEquals("no lead time set", false, TimeHelper.isNeedReminder(in(20), 0));
	}
}

/*
 * Turns server time strings and epoch values into display text, relative-age labels and reminder
 * checks. Many methods rewrite a string like yyyy-MM-ddTHH:mm:ss+08:00 into yyyy-MM-dd HH:mm:ss by
 * swapping the T for a space and deleting the +08:00 suffix. They then parse it with
 * SimpleDateFormat, so the wall-clock time is read in the device's default time zone. A parse
 * failure is printed and a fallback such as "", null, false or 0 is returned instead of an
 * exception. The class has no fields, and every formatter is local to its call.
 */
package tv.jaltetor.util;

import android.content.Context;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tv.jaltetor.R;

public class TimeHelper {
	public static String getCurrentTime() {
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(now);
	}

	public static String getCurrentTime(int n) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		// n is a Calendar.DAY_OF_WEEK value (1 = Sunday, 7 = Saturday), applied within the current
		// Monday-to-Sunday week.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(Calendar.DAY_OF_WEEK, n);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Shifts the parsed date by beforeDays days, where a positive value moves forward; the lenient
	 * Calendar carries overflow into the next or previous year. If parsing fails, cal still holds
	 * now, so today's date is returned.
	 */
	public static String getDate(String dateString, int beforeDays) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		try {
			Date inputDate = dateFormat.parse(dateString);
			cal.setTime(inputDate);
			cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + beforeDays);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateFormat.format(cal.getTime());
	}

	public static int getCurrentWeek() {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(new Date());
		// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Monday gives 2 - 1 = 1,
		// and Sunday gives 1 - 1 = 0, which becomes 7.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0) {
			w = 7;
		}
		return w;
	}

	public static String programTime(String oldTime) {
		String newTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			newTime = sdf2.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}

	/**
	 * If only the end time fails to parse, the start time and dash are already appended, so the
	 * result looks like "20:30-".
	 */
	public static String programTime(String oldTime1, String oldTime2) {
		StringBuffer newTime = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			Date date = sdf.parse(oldTime1.replace("T", " ").replace("+08:00", ""));
			newTime.append(sdf2.format(date));
			newTime.append("-");
			date = sdf.parse(oldTime2.replace("T", " ").replace("+08:00", ""));
			newTime.append(sdf2.format(date));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime.toString();
	}

	/**
	 * Month, day and hour go through getTime so leading zeros drop ("09" becomes 9), while minutes
	 * keep two digits; the weekday name follows the default locale. The result reads as 9, the
	 * month label, 5, the day label, two spaces, the weekday, two spaces, then 8:05.
	 */
	public static String programDetailTime(Context context, String oldTime) {
		String newTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
		SimpleDateFormat sdf4 = new SimpleDateFormat("E");
		SimpleDateFormat sdf5 = new SimpleDateFormat("HH");
		SimpleDateFormat sdf6 = new SimpleDateFormat("mm");

		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			newTime += getTime(sdf2.format(date)) + context.getString(R.string.month);
			newTime += getTime(sdf3.format(date)) + context.getString(R.string.day) + "  ";
			newTime += sdf4.format(date) + "  ";
			newTime += getTime(sdf5.format(date)) + ":" + sdf6.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}

	private static int getTime(String str) {
		return Integer.parseInt(str);
	}

	/**
	 * oldTime is in seconds. Timestamp.toString renders it in the default zone as yyyy-mm-dd
	 * hh:mm:ss.f, so the first 10 chars are the date, and the text after the first dash is
	 * "MM-dd".
	 */
	public static String personalTime(long oldTime) {
		Timestamp timestamp = new Timestamp(oldTime * 1000);
		String content = timestamp.toString().substring(0, 10);
		int k = content.indexOf("-");
		return content.substring(k + 1);
	}

	public static String reminderProgramTime(String oldTime) {
		String newTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			newTime = sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newTime;
	}

	/**
	 * Catches any Exception, so a null or unparsable oldTime yields null.
	 * getNewSimpleTime(Context, String) then fails on that null and returns null itself.
	 */
	public static Date getNewDate(String oldTime) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Epoch milliseconds, or null rather than 0 when parsing fails.
	 */
	public static Long getNewDateLong(String oldTime) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? null : date.getTime();
	}

	public static String getFormatDate(String oldTime) {
		String newTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yy/MM/dd HH:mm");
		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			newTime = sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newTime;
	}

	/**
	 * True only when the time lies strictly in the future; a parse failure gives false.
	 */
	public static boolean isNotOverdue(String oldTime) {
		boolean b = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			Date now = new Date();
			if (((date.getTime()) - (now.getTime())) > 0) {
				b = true;
			} else {
				b = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return b;
	}
	
	public static boolean isNotOverdue(String oldTime,int intervalTime) {
		boolean b = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(oldTime.replace("T", " ").replace("+08:00", ""));
			Date now = new Date();
			// only look at times at most 40 minutes ahead
			if (((date.getTime()) - (now.getTime())) <= 1000*60*40L){
				// True when the show is between intervalTime*60-16 and intervalTime*60+16 seconds
				// away (end exclusive), a 32-second window; intervalTime 5 matches 284 to 315 s.
				// Because of the 40-minute cap above, an intervalTime of 41 or more never matches.
				long n=((date.getTime()) - (now.getTime()))/1000;
				if (n>=(intervalTime*60-16) && n <intervalTime*60+16)
				b = true;
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return b;
	}

	public static boolean isNeedReminder(String showTime, int intervalTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date showDate = sdf.parse(showTime.replace("T", " ").replace("+08:00", ""));
			Date curDate = new Date();
			// Due while the show starts in (0, intervalTime) minutes. With intervalTime 5 it covers
			// just after now up to just under 300 s.
			long minute = (showDate.getTime() - curDate.getTime()) / (60 * 1000);
			if (showDate.getTime() > curDate.getTime() && minute < intervalTime) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isCurrentTime(String oldTime1, String oldTime2) {
		boolean b = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date start = sdf.parse(oldTime1.replace("T", " ").replace("+08:00", ""));
			Date end = sdf.parse(oldTime2.replace("T", " ").replace("+08:00", ""));
			Date now = new Date();
			// Exclusive at both ends: a current time exactly at start or end gives false.
			if (now.getTime() > start.getTime() && now.getTime() < end.getTime()) {
				b = true;
			} else {
				b = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Relative-age label: under 60 s gives "just", then whole minutes, hours, and days under 7
	 * days. After that come weeks under 31 days (30 days gives 4), 31-day months under 365 days
	 * (364 days gives 11), then 365-day years. A future date has a negative differTime and lands
	 * in the first bucket. Any exception, such as a null date or context, returns null.
	 */
	public static String getNewSimpleTime(Context context, Date date, String time) {
		String simpleTime = null;
		try {
			Date dateNow = new Date();
			long ssNow = dateNow.getTime();
			long ss = (date).getTime();
			long differTime = (ssNow - ss) / 1000;

			if (differTime < 60) {
				simpleTime = context.getString(R.string.just);
			} else if (differTime < 3600) {
				simpleTime = differTime / (60) + context.getString(R.string.minute_before);
			} else if (differTime < 3600 * 24) {
				simpleTime = (differTime / 3600) + context.getString(R.string.hour_before);
			} else if (differTime < 3600 * 24 * 7) {
				simpleTime = (differTime / (3600 * 24)) + context.getString(R.string.day_before);
			} else if (differTime < 3600 * 24 * 31) {
				simpleTime = (differTime / (3600 * 24 * 7)) + context.getString(R.string.week_before);
			} else if (differTime < 3600 * 24 * 365) {
				simpleTime = (differTime / (3600 * 24 * 31)) + context.getString(R.string.month_before);

			} else {
				simpleTime = (differTime / (3600 * 24 * 365)) + context.getString(R.string.year_before);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return simpleTime;
	}

	public static String getNewSimpleTime(Context context, String time) {
		String simpleTime = null;
		try {
			Date dateNow = new Date();
			long ssNow = dateNow.getTime();
			long ss = (getNewDate(time)).getTime();
			long differTime = (ssNow - ss) / 1000;

			if (differTime < 60) {
				simpleTime = context.getString(R.string.just);
			} else if (differTime < 3600) {
				simpleTime = (differTime / (60)) + context.getString(R.string.minute_before);
			} else if (differTime < 3600 * 24) {
				simpleTime = (differTime / 3600) + context.getString(R.string.hour_before);
			} else if (differTime < 3600 * 24 * 7) {
				simpleTime = (differTime / (3600 * 24)) + context.getString(R.string.day_before);
			} else if (differTime < 3600 * 24 * 31) {
				simpleTime = (differTime / (3600 * 24 * 7)) + context.getString(R.string.week_before);
			} else if (differTime < 3600 * 24 * 365) {
				simpleTime = (differTime / (3600 * 24 * 31)) + context.getString(R.string.month_before);

			} else {
				simpleTime = (differTime / (3600 * 24 * 365)) + context.getString(R.string.year_before);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return simpleTime;
	}

	/**
	 * showTime is in epoch seconds and is scaled to compare with endTime in milliseconds; the
	 * result is true when showTime is at or before the end.
	 */
	public static boolean isPlayTimeEffective(long showTime, String endTime) {
		boolean b = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date = sdf.parse(endTime.replace("T", " ").replace("+08:00", ""));
			long end = date.getTime();
			if (end - 1000 * showTime >= 0) {
				b = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static String getPlayTime(long showTime, String startTime) {
		String playTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date = sdf.parse(startTime.replace("T", " ").replace("+08:00", ""));
			long start = date.getTime();
			// Elapsed seconds from start to showTime, formatted as h:m'ss'': 3725 gives "1:2'5''",
			// 65 gives "1'5''", and 5 gives "5''". Minutes are printed whenever hours are, so 3605
			// gives "1:0'5''". A negative elapsed time stays in seconds only, so -90 gives
			// "-90''".
			long time = (1000 * showTime - start) / 1000;
			if (time / 60 / 60 > 0) {

				playTime = (time / 60 / 60) + ":";
				time = time % 3600;
			}
			if (time / 60 > 0 || !"".equals(playTime)) {
				playTime += (time / 60) + "'";
				time = time % 60;
			}

			playTime += time + "''";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playTime;
	}

	/**
	 * timestamp holds epoch milliseconds as text. Null or empty gives null, and non-numeric text
	 * throws NumberFormatException, which is not caught here.
	 */
	public static String getShotsTime(String timestamp) {

		String s = null;
		if (timestamp != null && !"".equals(timestamp)) {
			Date date = new Date();
			date.setTime(Long.parseLong(timestamp));
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			s = sdf.format(date);
		}
		return s;
	}

	/**
	 * Returns epoch seconds, not milliseconds, or 0 when parsing fails.
	 */
	public static long date2Long(String datestr, String format) {
		long longTime = 0L;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(datestr);
			longTime = date.getTime() / 1000;
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}
}

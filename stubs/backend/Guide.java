package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement server (stubs/backend): the read-only data of the server, loaded from the
 * files in stubs/backend/data (provinces, cities, channels, the daily programme template,
 * slideshow points, banners, feed categories, places for the geocoders, seeded users). The
 * template is laid out into dated schedules for the week before and after today, China time.
 */
final class Guide {
	static final ZoneOffset CHINA = ZoneOffset.ofHours(8);
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+08:00'");
	private static final int DAYS_AROUND = 7;
	/** schedule ids count days from 2000-01-01 */
	private static final long DAY_BASE = LocalDate.of(2000, 1, 1).toEpochDay();

	static final class Channel {
		long id;
		String name, pName, image, province, city;
		int ctype;
		boolean clip;
	}

	static final class Template {
		int index;
		Channel channel;
		String start, end, title, type;
		long episode;
	}

	static final class Point {
		int offset;
		String name, image, size, text;
	}

	static final class Schedule {
		long id, start, end;
		Template tpl;
		final List<Point> points = new ArrayList<Point>();
	}

	final List<String[]> provinces = new ArrayList<String[]>();
	final List<String[]> cities = new ArrayList<String[]>();
	final List<Channel> channels = new ArrayList<Channel>();
	final List<Template> templates = new ArrayList<Template>();
	final Map<String, List<Point>> points = new LinkedHashMap<String, List<Point>>();
	final List<String[]> banners = new ArrayList<String[]>();
	final List<String[]> tags = new ArrayList<String[]>();
	final List<String[]> places = new ArrayList<String[]>();
	final List<String[]> seedUsers = new ArrayList<String[]>();

	void load(File dir) throws Exception {
		provinces.addAll(read(dir, "provinces.txt", 3));
		cities.addAll(read(dir, "cities.txt", 3));
		for (String[] f : read(dir, "channels.txt", 7)) {
			Channel c = new Channel();
			c.id = Long.parseLong(f[0]);
			c.name = f[1];
			c.pName = f[2];
			c.ctype = Integer.parseInt(f[3]);
			c.province = f[4];
			c.city = f[5];
			c.clip = f[6].equals("1");
			c.image = "/channels/" + c.pName + ".png";
			channels.add(c);
		}
		for (String[] f : read(dir, "programmes.txt", 6)) {
			Template t = new Template();
			t.index = templates.size();
			t.channel = channel(Long.parseLong(f[0]));
			t.start = f[1];
			t.end = f[2];
			t.title = f[3];
			t.type = f[4];
			t.episode = Long.parseLong(f[5]);
			templates.add(t);
		}
		for (String[] f : read(dir, "points.txt", 6)) {
			Point p = new Point();
			p.offset = Integer.parseInt(f[1]);
			p.name = f[2];
			p.image = f[3];
			p.size = f[4];
			p.text = f[5];
			points.computeIfAbsent(f[0], k -> new ArrayList<Point>()).add(p);
		}
		banners.addAll(read(dir, "banners.txt", 5));
		tags.addAll(read(dir, "tags.txt", 4));
		places.addAll(read(dir, "places.txt", 5));
		seedUsers.addAll(read(dir, "users.txt", 5));
	}

	/** Lines of a data file split on '|'; '#' lines and blank lines are comments. */
	private static List<String[]> read(File dir, String name, int fields) throws Exception {
		List<String[]> l = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			if (f.length != fields) throw new IllegalArgumentException(name + ": " + fields + " fields expected: " + line);
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			l.add(f);
		}
		return l;
	}

	Channel channel(long id) {
		for (Channel c : channels) {
			if (c.id == id) return c;
		}
		return null;
	}

	/** Channels at a location: the national ones, then the province's, then the city's. */
	List<Channel> channelsAt(String lp, String lc) {
		List<Channel> l = new ArrayList<Channel>();
		for (Channel c : channels) {
			if (c.province.isEmpty()) l.add(c);
		}
		for (Channel c : channels) {
			if (!c.province.isEmpty() && c.province.equals(lp) && (c.city.isEmpty() || c.city.equals(lc))) l.add(c);
		}
		return l;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static LocalDate today() {
		return LocalDate.now(CHINA);
	}

	static String stamp(long epochSecond) {
		return LocalDateTime.ofEpochSecond(epochSecond, 0, CHINA).format(STAMP);
	}

	static String hhmm(long epochSecond) {
		return LocalDateTime.ofEpochSecond(epochSecond, 0, CHINA).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	/** The airing of template t on a day. */
	Schedule schedule(Template t, LocalDate day) {
		Schedule s = new Schedule();
		s.tpl = t;
		s.id = (day.toEpochDay() - DAY_BASE) * 1000 + t.index;
		s.start = at(day, t.start);
		s.end = at(day, t.end);
		if (s.end <= s.start) s.end += 24 * 3600;
		List<Point> p = points.get(t.title);
		if (p != null) s.points.addAll(p);
		return s;
	}

	private static long at(LocalDate day, String hhmm) {
		if (hhmm.equals("24:00")) return day.plusDays(1).atStartOfDay().toEpochSecond(CHINA);
		return day.atTime(LocalTime.parse(hhmm)).toEpochSecond(CHINA);
	}

	/** The channel of this p_name, or null. */
	Channel channel(String pName) {
		for (Channel c : channels) {
			if (c.pName.equals(pName)) return c;
		}
		return null;
	}

	/** A schedule by id, when its day lies within a year of today; else null. */
	Schedule schedule(long id) {
		long day = id / 1000 + DAY_BASE;
		int index = (int) (id % 1000);
		if (id <= 0 || index >= templates.size() || Math.abs(day - today().toEpochDay()) > 366) return null;
		return schedule(templates.get(index), LocalDate.ofEpochDay(day));
	}

	/** Every schedule of the days around today, in time order. */
	List<Schedule> all() {
		List<Schedule> l = new ArrayList<Schedule>();
		LocalDate today = today();
		for (int d = -DAYS_AROUND; d <= DAYS_AROUND; d++) {
			for (Template t : templates) l.add(schedule(t, today.plusDays(d)));
		}
		l.sort((a, b) -> Long.compare(a.start, b.start));
		return l;
	}

	List<Schedule> onChannel(long channelId) {
		List<Schedule> l = new ArrayList<Schedule>();
		for (Schedule s : all()) {
			if (s.tpl.channel.id == channelId) l.add(s);
		}
		return l;
	}

	/** The schedule of a channel airing at a time, or null. */
	Schedule airing(long channelId, long time) {
		for (Schedule s : onChannel(channelId)) {
			if (s.start <= time && time < s.end) return s;
		}
		return null;
	}

	/** The next schedule of a channel starting after a time, or null. */
	Schedule next(long channelId, long time) {
		for (Schedule s : onChannel(channelId)) {
			if (s.start > time) return s;
		}
		return null;
	}

	static String dayOf(long epochSecond) {
		return Instant.ofEpochSecond(epochSecond).atOffset(CHINA).toLocalDate().toString();
	}

	static String thumb(Template t) {
		return "/images/iphone_thumb/" + t.index + ".png";
	}
}

package backend;

import static backend.BackendServer.GUIDE;
import static backend.BackendServer.STORE;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.BackendServer.open;
import static backend.BackendServer.user;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Guide.Channel;
import backend.Guide.Schedule;
import backend.Store.Chat;
import backend.Store.Feed;
import backend.Store.Group;
import backend.Store.Invitation;
import backend.Store.User;

/**
 * Backend replacement server (stubs/backend): the programme guide (channels, now/next, banners,
 * a channel's day, programme detail, the playing programme), ratings, check-ins, reminders,
 * related airings, slideshow timelines, the chat room of a programme and invitations to watch
 * together.
 */
final class GuideApi {
	private GuideApi() {
	}

	static void register() {
		open("GET", "/api/v1/epg/channels", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Channel c : GUIDE.channelsAt(r.p("lp"), r.p("lc"))) l.add(channelJson(c));
			return ok(l);
		});

		// for each channel of the location: the programme airing now, and the next one
		open("GET", "/api/v1/epg", r -> {
			long now = Guide.now();
			List<Object> playing = new ArrayList<Object>(), coming = new ArrayList<Object>();
			for (Channel c : GUIDE.channelsAt(r.p("lp"), r.p("lc"))) {
				Schedule s = GUIDE.airing(c.id, now);
				Schedule n = GUIDE.next(c.id, now);
				Map<String, Object> a = Json.obj("channel_id", c.id), b = Json.obj("channel_id", c.id);
				if (s != null) a.put("schedule", itemJson(s));
				if (n != null) b.put("schedule", itemJson(n));
				playing.add(a);
				coming.add(b);
			}
			return ok(Json.obj("now", playing, "will", coming));
		});

		open("GET", "/api/v1/epg/banner", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String[] b : GUIDE.banners) {
				Map<String, Object> action = new LinkedHashMap<String, Object>();
				if (b[3].equals("schedule")) {
					Schedule s = byTitle(b[4]);
					if (s == null) continue;
					action.put("schedule_id", s.id);
				} else if (b[3].equals("url")) {
					action.put("url", b[4]);
				} else {
					action.put("slide_show", Long.parseLong(b[4]));
				}
				l.add(Json.obj("id", Long.parseLong(b[0]), "image_url", b[1], "name", b[2], "action_info", action));
			}
			return ok(l);
		});

		open("GET", "/api/v1/epg/channel/(\\d+)/detail", r -> {
			Channel c = GUIDE.channel(r.id(1));
			if (c == null) return err("没有这个频道");
			LocalDate day;
			try {
				day = LocalDate.parse(r.p("date").trim());
			} catch (Exception e) {
				return err("日期格式不正确");
			}
			List<Object> l = new ArrayList<Object>();
			for (Guide.Template t : GUIDE.templates) {
				if (t.channel == c) l.add(itemJson(GUIDE.schedule(t, day)));
			}
			return ok(l);
		});

		open("GET", "/api/v1/epg/scheduledetail", r -> {
			Schedule s = GUIDE.schedule(SocialApi.parseId(r.p("sched")));
			return s == null ? err("节目不存在") : ok(programJson(s, r.me));
		});

		// programmes airing now or starting within a day, in time order
		user("GET", "/api/v1/epg/miniepg", r -> {
			long now = Guide.now();
			List<Object> l = new ArrayList<Object>();
			for (Schedule s : GUIDE.all()) {
				if (s.end > now && s.start < now + 24 * 3600) l.add(programJson(s, r.me));
			}
			return ok(l);
		});

		open("GET", "/api/v1/epg/channel/(\\d+)/schedule_for_channel_playing", r -> {
			long at = SocialApi.parseId(r.p("show_time"));
			if (at <= 0) at = Guide.now();
			Schedule s = GUIDE.airing(r.id(1), at);
			if (s == null) s = GUIDE.next(r.id(1), at);
			return s == null ? err("该频道暂无节目") : ok(programJson(s, r.me));
		});

		user("POST", "/api/v1/epg/(\\d+)/checkin", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			LinkedHashMap<Long, long[]> m = STORE.checkins.computeIfAbsent(s.id, k -> new LinkedHashMap<Long, long[]>());
			long[] c = m.get(r.me.id);
			if (c == null) {
				c = new long[] {STORE.nextId(), System.currentTimeMillis()};
				m.put(r.me.id, c);
				Feed f = FeedApi.newFeed("Checkin", r.me, c[0], s.id);
				f.content = "正在看《" + s.tpl.title + "》";
				chat(s.id, r.me, "Checkin", c[0], r.me.name + " 正在看");
			}
			String at = Guide.stamp(c[1] / 1000);
			return ok(Json.obj("id", c[0], "schedule_id", s.id, "user_id", r.me.id, "created_at", at, "updated_at", at, "deleted_at", ""));
		});

		user("POST", "/api/v1/schedules/(\\d+)/rate", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			int score = AccountApi.parseInt(r.p("score"), 0);
			if (score < 1 || score > 10) return err("评分无效");
			STORE.ratings.computeIfAbsent(s.id, k -> new LinkedHashMap<Long, Integer>()).put(r.me.id, score);
			Feed f = FeedApi.newFeed("Star", r.me, s.id, s.id);
			f.content = "给《" + s.tpl.title + "》打了" + score + "分";
			return ok(Json.obj("average_score", String.format(java.util.Locale.ROOT, "%.1f", average(s.id)), "user_score", String.valueOf(score)));
		});

		user("POST", "/api/v1/reminders", r -> {
			Schedule s = GUIDE.schedule(SocialApi.parseId(r.p("schedule_id")));
			if (s == null) return err("节目不存在");
			if (s.start <= Guide.now()) return err("节目已经开始");
			LinkedHashMap<Long, Long> mine = STORE.remindersOf(r.me);
			if (!mine.containsKey(s.id)) {
				mine.put(s.id, System.currentTimeMillis());
				Feed f = FeedApi.newFeed("Reminder", r.me, s.id, s.id);
				f.content = "预约了《" + s.tpl.title + "》";
			}
			return ok(Json.obj("id", s.id));
		});

		user("GET", "/api/v1/reminders", r -> {
			List<Schedule> l = new ArrayList<Schedule>();
			for (Long id : STORE.remindersOf(r.me).keySet()) {
				Schedule s = GUIDE.schedule(id);
				if (s != null) l.add(s);
			}
			l.sort((a, b) -> Long.compare(a.start, b.start));
			List<Object> out = new ArrayList<Object>();
			for (Schedule s : l) out.add(Json.obj("id", s.id, "schedule", programJson(s, r.me)));
			return ok(out);
		});

		// a reminder's id is its schedule id
		user("DELETE", "/api/v1/reminders/cancel", r -> {
			for (String id : r.all("ids[]")) STORE.remindersOf(r.me).remove(SocialApi.parseId(id));
			return ok(null);
		});

		// the airings of the same programme that have started, the latest first
		open("GET", "/api/v1/schedules/(\\d+)/related_slideshows", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			List<Object> l = new ArrayList<Object>();
			if (!s.points.isEmpty()) {
				List<Schedule> all = GUIDE.all();
				for (int i = all.size() - 1; i >= 0 && l.size() < 10; i--) {
					Schedule o = all.get(i);
					if (o.tpl == s.tpl && (o.start <= Guide.now() || o.id == s.id)) {
						String shown = LocalDateTime.ofEpochSecond(o.start, 0, Guide.CHINA).format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
						l.add(Json.obj("schedule_id", o.id, "episode_name", o.tpl.title + " " + shown.substring(0, 5), "show_time", shown,
								"image_url", Guide.thumb(o.tpl)));
					}
				}
			}
			return ok(l);
		});

		// the slideshow points of a schedule and its screenshot comments, in time order; keys at the root
		open("GET", "/api/v2/schedules/(\\d+)/get_timeline", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			List<Object[]> points = new ArrayList<Object[]>();
			for (int k = 0; k < s.points.size(); k++) {
				Guide.Point p = s.points.get(k);
				long at = s.start + p.offset * 60L;
				points.add(new Object[] {at, Json.obj("point", Guide.stamp(at), "name", p.name, "id", s.id * 100 + k, "src", "schedule_point")});
			}
			for (Store.SnapReview snap : STORE.snaps.values()) {
				if (snap.scheduleId == s.id) {
					points.add(new Object[] {snap.snapTime, Json.obj("point", Guide.stamp(snap.snapTime), "name", snap.user.name,
							"id", snap.feedId, "src", "snap_review", "feed_id", snap.feedId, "image_url", snap.path)});
				}
			}
			points.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
			List<Object> l = new ArrayList<Object>();
			for (Object[] p : points) l.add(p[1]);
			return Json.obj("status", 0, "msg", "ok", "show_time", Guide.stamp(s.start), "end_time", Guide.stamp(s.end),
					"name", s.tpl.title, "has_subscribe", false, "points", l);
		});

		// the chat room: the latest 30 items, the newest first
		user("GET", "/api/v1/schedules/(\\d+)/feed", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			long older = SocialApi.parseId(r.p("older_than")), newer = SocialApi.parseId(r.p("newer_than"));
			List<Object> l = new ArrayList<Object>();
			List<Chat> chats = STORE.chats.getOrDefault(s.id, new ArrayList<Chat>());
			boolean more = false;
			for (int i = chats.size() - 1; i >= 0; i--) {
				Chat c = chats.get(i);
				if ((older > 0 && c.id >= older) || (newer > 0 && c.id <= newer)) continue;
				if (l.size() == 30) {
					more = true;
					break;
				}
				l.add(Json.obj("id", c.id, "user", Store.smallUser(c.user), "objectType", c.type, "objectId", c.objectId,
						"timestamp", Guide.stamp(c.time / 1000), "schedule", chatSchedule(s), "content", c.content, "content_105", c.content));
			}
			Map<String, Object> m = ok(l);
			m.put("page_info", Json.obj("more", more));
			return m;
		});

		user("POST", "/api/v1/schedules/(\\d+)/comment", r -> {
			Schedule s = GUIDE.schedule(r.id(1));
			if (s == null) return err("节目不存在");
			if (r.p("content").trim().isEmpty()) return err("请输入内容");
			Chat c = chat(s.id, r.me, "Comment", 0, r.p("content"));
			for (Group g : STORE.groups) {
				if (g.scheduleId == s.id && g.members.contains(r.me)) {
					for (User u : g.members) {
						if (u != r.me) STORE.event(u, "k_chat_incoming", s.id, 0, r.me.name + ": " + c.content);
					}
				}
			}
			return ok(Json.obj("id", c.id, "content", c.content, "user", Store.smallUser(r.me), "timestamp", Guide.stamp(c.time / 1000)));
		});

		// my pending invitations and my watch groups, the latest first
		user("GET", "/api/v1/jaltetor", r -> {
			List<Object[]> l = new ArrayList<Object[]>();
			for (Invitation i : STORE.invitations.values()) {
				if (i.invitee == r.me && !i.accepted) l.add(new Object[] {i.time, invitationJson("ScheduleInvitation", i.group, i, r.me)});
			}
			for (Group g : STORE.groups) {
				if (g.members.contains(r.me)) l.add(new Object[] {g.time, invitationJson("Jaltetor", g, null, r.me)});
			}
			l.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
			List<Object> out = new ArrayList<Object>();
			for (Object[] x : l) out.add(x[1]);
			return ok(out);
		});

		user("GET", "/api/v1/invitations/(\\d+)/accept", r -> {
			Invitation i = STORE.invitations.get(r.id(1));
			if (i == null || i.invitee != r.me) return err("邀请不存在");
			if (!i.accepted) {
				i.accepted = true;
				i.group.members.add(r.me);
				i.group.time = System.currentTimeMillis();
				chat(i.group.scheduleId, r.me, "ScheduleInvitation", i.id, r.me.name + " 接受了" + i.inviter.name + "的邀请");
			}
			return ok(null);
		});

		user("GET", "/api/v1/users/(\\d+)/default_invitation", r -> {
			List<Object> invited = new ArrayList<Object>();
			Group last = null;
			for (Group g : STORE.groups) {
				if (g.sponsor == r.me) last = g;
			}
			if (last != null) {
				for (Invitation i : last.invitations) invited.add(STORE.friendJson(i.invitee, r.me, false));
			}
			Map<String, Object> m = Json.obj("status", 0, "msg", "ok");
			m.put("friends", SocialApi.list(SocialApi.friends(r.me), r.me));
			m.put("default", invited);
			return m;
		});

		user("POST", "/api/v1/invitations/send", r -> {
			Schedule s = GUIDE.schedule(SocialApi.parseId(r.p("schedule_id")));
			if (s == null) return err("节目不存在");
			Object parsed;
			try {
				parsed = Json.parse(r.p("invitations"));
			} catch (RuntimeException e) {
				parsed = null;
			}
			if (!(parsed instanceof Map) || ((Map<?, ?>) parsed).isEmpty()) return err("请选择要邀请的好友");
			Group g = null;
			for (Group x : STORE.groups) {
				if (x.sponsor == r.me && x.scheduleId == s.id) g = x;
			}
			if (g == null) {
				g = new Group();
				g.id = STORE.nextId();
				g.sponsor = r.me;
				g.scheduleId = s.id;
				g.members.add(r.me);
				STORE.groups.add(g);
			}
			g.time = System.currentTimeMillis();
			int n = 0;
			for (Object login : ((Map<?, ?>) parsed).keySet()) {
				User u = STORE.userByLogin(String.valueOf(login));
				if (u == null || u == r.me || !u.active || g.members.contains(u)) continue;
				Invitation i = new Invitation();
				i.id = STORE.nextId();
				i.time = System.currentTimeMillis();
				i.inviter = r.me;
				i.invitee = u;
				i.group = g;
				g.invitations.add(i);
				STORE.invitations.put(i.id, i);
				STORE.event(u, "k_BeInvited", s.id, i.id, r.me.name + " 邀请你一起看《" + s.tpl.title + "》");
				n++;
			}
			chat(s.id, r.me, "ScheduleInvitationInviter", g.id, r.me.name + " 邀请了 " + ((Map<?, ?>) parsed).size() + " 位好友");
			BackendServer.log("invitations for schedule " + s.id + ": " + n + " registered users");
			return ok(null);
		});
	}

	static Map<String, Object> channelJson(Channel c) {
		return Json.obj("id", c.id, "name", c.name, "p_name", c.pName, "image", c.image, "ctype", c.ctype);
	}

	private static Map<String, Object> itemJson(Schedule s) {
		return Json.obj("id", s.id, "title", s.tpl.title, "program_type", s.tpl.type, "show_time", Guide.stamp(s.start),
				"end_time", Guide.stamp(s.end));
	}

	/** The schedule as the chat parser reads it (flag as a number there). */
	private static Map<String, Object> chatSchedule(Schedule s) {
		Map<String, Object> m = itemJson(s);
		m.put("image_thumb", Guide.thumb(s.tpl));
		m.put("short_time", Guide.hhmm(s.start));
		m.put("episode_id", s.tpl.episode);
		m.put("flag", s.points.isEmpty() ? 0 : 1);
		m.put("channel", channelJson(s.tpl.channel));
		return m;
	}

	static double average(long scheduleId) {
		Map<Long, Integer> m = STORE.ratings.get(scheduleId);
		if (m == null || m.isEmpty()) return 0;
		double sum = 0;
		for (int v : m.values()) sum += v;
		return sum / m.size();
	}

	/** A schedule as the app's Program parser reads it, relative to me. */
	static Map<String, Object> programJson(Schedule s, User me) {
		Map<Long, Integer> rates = STORE.ratings.get(s.id);
		LinkedHashMap<Long, long[]> checked = STORE.checkins.get(s.id);
		int reminded = 0;
		for (LinkedHashMap<Long, Long> m : STORE.reminders.values()) {
			if (m.containsKey(s.id)) reminded++;
		}
		Map<String, Object> m = itemJson(s);
		m.put("image_thumb", Guide.thumb(s.tpl));
		m.put("short_time", Guide.hhmm(s.start));
		m.put("episode_id", s.tpl.episode);
		m.put("flag", !s.points.isEmpty());
		m.put("has_checkin", me != null && checked != null && checked.containsKey(me.id));
		m.put("has_reminder", me != null && STORE.remindersOf(me).containsKey(s.id));
		m.put("score", (int) Math.round(average(s.id)));
		m.put("user_score", me != null && rates != null && rates.containsKey(me.id) ? rates.get(me.id) : 0);
		m.put("wall_image_url", "");
		m.put("channel", channelJson(s.tpl.channel));
		m.put("reminder_count", reminded);
		m.put("checkin_count", checked == null ? 0 : checked.size());
		return m;
	}

	/** The airing of a programme title now, or the next one. */
	private static Schedule byTitle(String title) {
		long now = Guide.now();
		for (Schedule s : GUIDE.all()) {
			if (s.tpl.title.equals(title) && s.end > now) return s;
		}
		return null;
	}

	private static Chat chat(long scheduleId, User user, String type, long objectId, String content) {
		Chat c = new Chat();
		c.id = STORE.nextId();
		c.user = user;
		c.type = type;
		c.objectId = objectId;
		c.time = System.currentTimeMillis();
		c.content = content;
		STORE.chats.computeIfAbsent(scheduleId, k -> new ArrayList<Chat>()).add(c);
		return c;
	}

	private static Map<String, Object> invitationJson(String type, Group g, Invitation i, User me) {
		Schedule s = GUIDE.schedule(g.scheduleId);
		List<Object> members = new ArrayList<Object>();
		for (User u : g.members) members.add(STORE.userJson(u, me, null));
		User from = i == null ? g.sponsor : i.inviter;
		return Json.obj("type", type, "unread", 0, "latest_time", (i == null ? g.time : i.time) / 1000,
				"schedule", s == null ? Json.obj() : programJson(s, me), "user", STORE.userJson(from, me, null),
				"invitation", Json.obj("id", i == null ? g.id : i.id, "inviter_id", from.id, "sponsor_id", g.sponsor.id), "friends", members);
	}
}

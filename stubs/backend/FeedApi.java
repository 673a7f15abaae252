package backend;

import static backend.BackendServer.GUIDE;
import static backend.BackendServer.STORE;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.BackendServer.open;
import static backend.BackendServer.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;
import backend.Store.Feed;
import backend.Store.Reply;
import backend.Store.SnapReview;
import backend.Store.User;

/**
 * Backend replacement server (stubs/backend): feeds. Screenshot comments and forwards, slideshow
 * point replies, replies, diggs, the follow stream, the friends' activity stream, categories,
 * a user's posts and diggs, and the synthetic snapshot index of the snapshot host.
 */
final class FeedApi {
	private static final int PAGE = 10;

	private FeedApi() {
	}

	static void register() {
		open("GET", "/api/v2/feeds/tags", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String[] t : GUIDE.tags) l.add(Json.obj("id", Long.parseLong(t[0]), "name", t[1], "pic", t[2]));
			return ok(l);
		});

		// filter=1: posts of the people I follow and mine; filter=2: their activity
		open("GET", "/api/v1/feeds", r -> {
			if (r.me == null) return err("请先登录");
			List<User> people = STORE.followees(r.me);
			List<Feed> l = new ArrayList<Feed>();
			boolean posts = !"2".equals(r.p("filter"));
			if (posts) people.add(r.me);
			for (Feed f : STORE.feeds.values()) {
				if (people.contains(f.user) && Store.isPost(f) == posts) l.add(0, f);
			}
			if (posts) STORE.badges(r.me)[2] = 0;
			return page(l, r, r.me);
		});

		open("GET", "/api/v1/feeds/tagged", r -> {
			String[] tag = null;
			for (String[] t : GUIDE.tags) {
				if (t[0].equals(r.p("id"))) tag = t;
			}
			if (tag == null) return err("没有这个分类");
			List<Feed> l = new ArrayList<Feed>();
			List<User> people = r.me == null ? new ArrayList<User>() : STORE.followees(r.me);
			if (r.me != null) people.add(r.me);
			for (Feed f : STORE.feeds.values()) {
				if (!Store.isPost(f)) continue;
				Guide.Schedule s = GUIDE.schedule(f.scheduleId);
				boolean in = tag[3].equals("*") || (tag[3].equals("-") ? people.contains(f.user)
						: s != null && Arrays.asList(tag[3].split(",")).contains(s.tpl.type));
				if (in) l.add(0, f);
			}
			return page(l, r, r.me);
		});

		open("GET", "/api/v1/feeds/hot", r -> {
			List<Feed> l = new ArrayList<Feed>();
			for (Feed f : STORE.feeds.values()) {
				if (Store.isPost(f)) l.add(0, f);
			}
			l.sort((a, b) -> (b.diggs.size() + b.replies.size()) - (a.diggs.size() + a.replies.size()));
			return page(l, r, r.me);
		});

		open("GET", "/api/v1/feeds/(\\d+)", r -> {
			Feed f = STORE.feeds.get(r.id(1));
			return f == null ? err("该动态不存在") : ok(feedJson(f, r.me));
		});

		user("POST", "/api/v1/feeds/(\\d+)/digg", r -> {
			Feed f = STORE.feeds.get(r.id(1));
			if (f == null) return err("该动态不存在");
			if ("true".equals(r.p("undigg"))) {
				if (f.diggs.remove(r.me.id) != null) {
					STORE.diggLog.removeIf(d -> d[0] == f.id && d[1] == r.me.id);
					STORE.feeds.values().removeIf(d -> "Digg".equals(d.type) && d.user == r.me && d.quotedFeedId == f.id);
				}
				return ok(null);
			}
			if (f.diggs.containsKey(r.me.id)) return ok(null);
			f.diggs.put(r.me.id, System.currentTimeMillis());
			STORE.diggLog.add(new long[] {f.id, r.me.id});
			String what = "SnapReview".equals(f.type) ? "截图" : "评论";
			Feed d = newFeed("Digg", r.me, f.id, f.scheduleId);
			d.quotedFeedId = f.id;
			d.content = "赞了 " + f.user.name + " 的" + what;
			if (f.user != r.me) {
				STORE.notice(r.me, f.user, f, "赞了你的" + what);
				STORE.event(f.user, "k_BeDigged", f.id, 0, r.me.name + " 赞了你的" + what);
			}
			return ok(null);
		});

		open("GET", "/api/v1/feeds/(\\d+)/replies", r -> {
			Feed f = STORE.feeds.get(r.id(1));
			if (f == null) return err("该动态不存在");
			List<Object> l = new ArrayList<Object>();
			for (Reply x : f.replies) l.add(replyJson(x, r.me));
			return ok(l);
		});

		user("POST", "/api/v1/feeds/(\\d+)/snap_reply", r -> {
			Feed f = STORE.feeds.get(r.id(1));
			if (f == null) return err("该动态不存在");
			if (r.p("content").trim().isEmpty()) return err("请输入内容");
			Reply x = reply(r.me, r.p("content"));
			f.replies.add(x);
			if (f.user != r.me) {
				String what = "SnapReview".equals(f.type) ? "截图" : "评论";
				STORE.notice(r.me, f.user, f, "回复了你的" + what);
				STORE.event(f.user, "k_BeReplied", f.id, 0, r.me.name + " 回复了你的" + what);
			}
			return ok(replyJson(x, r.me));
		});

		user("GET", "/api/v1/users/(\\d+)/posts", r -> {
			User u = STORE.users.get(r.id(1));
			if (u == null) return err("用户不存在");
			List<Feed> l = new ArrayList<Feed>();
			for (Feed f : STORE.feeds.values()) {
				if (f.user == u && Store.isPost(f)) l.add(0, f);
			}
			return page(l, r, r.me);
		});

		// the feeds a user dugg, the latest digg first; the cursor is the place in the digg record
		user("GET", "/api/v1/users/(\\d+)/diggs", r -> {
			User u = STORE.users.get(r.id(1));
			if (u == null) return err("用户不存在");
			long older = SocialApi.parseId(r.p("older_than"));
			List<Object> data = new ArrayList<Object>();
			long last = 0;
			boolean more = false;
			for (int i = STORE.diggLog.size() - 1; i >= 0; i--) {
				long[] d = STORE.diggLog.get(i);
				if (d[1] != u.id || (older > 0 && i + 1 >= older)) continue;
				if (data.size() == PAGE) {
					more = true;
					break;
				}
				data.add(feedJson(STORE.feeds.get(d[0]), r.me));
				last = i + 1;
			}
			Map<String, Object> m = ok(data);
			m.put("page_info", Json.obj("more", more, "loadmore_id", last));
			return m;
		});

		user("POST", "/api/v1/snap_reviews/create", r -> {
			Guide.Schedule s = GUIDE.schedule(SocialApi.parseId(r.p("schedule_id")));
			if (s == null) return err("节目不存在");
			if (r.p("content").trim().isEmpty()) return err("请输入内容");
			SnapReview snap = snap(r.me, s, SocialApi.parseId(r.p("snap_time")), r.p("snap_file_path"), r.p("content"));
			snap.originId = 0;
			return ok(Json.obj("id", snap.feedId));
		});

		user("POST", "/api/v1/snap_reviews/(\\d+)/refer_to", r -> {
			SnapReview origin = STORE.snaps.get(r.id(1));
			if (origin == null) return err("该截图不存在");
			Guide.Schedule s = GUIDE.schedule(origin.scheduleId);
			String content = r.p("content");
			if ("1".equals(r.p("keep_origin"))) content = content + "//@" + origin.user.name + ": " + origin.content;
			if (content.trim().isEmpty()) content = "转发";
			origin.referedCount++;
			SnapReview snap = snap(r.me, s, origin.snapTime, origin.path, content);
			snap.originId = origin.id;
			Feed f = STORE.feeds.get(snap.feedId);
			Map<String, Object> data = Json.obj("id", f.id, "content", f.content, "timestamp", Guide.stamp(f.time / 1000),
					"user", STORE.userJson(r.me, r.me, null));
			return ok(data);
		});

		user("POST", "/api/v1/schedules/point_reply", r -> {
			long pointId = SocialApi.parseId(r.p("id"));
			Guide.Schedule s = GUIDE.schedule(pointId / 100);
			int k = (int) (pointId % 100);
			if (s == null || k >= s.points.size()) return err("该看点不存在");
			if (r.p("content").trim().isEmpty()) return err("请输入内容");
			Reply x = reply(r.me, r.p("content"));
			STORE.pointReplies.computeIfAbsent(pointId, i -> new ArrayList<Reply>()).add(x);
			Feed f = newFeed("PointReply", r.me, x.id, s.id);
			f.pointId = pointId;
			f.content = x.content;
			for (User fan : STORE.fans(r.me).keySet()) STORE.badges(fan)[2]++;
			return ok(replyJson(x, r.me));
		});

		// the snapshot host: frames one second apart, the newest first, from min(ts, now)
		open("GET", "/channels/([A-Za-z0-9_]+)", r -> {
			String pName = r.g[1];
			if (GUIDE.channel(pName) == null) return err("没有这个频道");
			int count = Math.max(1, Math.min(100, AccountApi.parseInt(r.p("count"), 1)));
			long ts = SocialApi.parseId(r.p("ts"));
			long start = ts > 0 ? Math.min(ts, Guide.now()) : Guide.now();
			List<Object> files = new ArrayList<Object>();
			for (int i = 0; i < count; i++) {
				long t = start - i;
				files.add(Json.obj("name", String.valueOf(t), "ts", t, "urls", Json.obj("large", "/" + pName + "/large/" + t + ".jpg",
						"small", "/" + pName + "/small/" + t + ".jpg")));
			}
			return ok(Json.obj("channel", pName, "files", files));
		});
	}

	static Feed newFeed(String type, User user, long objectId, long scheduleId) {
		Feed f = new Feed();
		f.id = STORE.nextId();
		f.type = type;
		f.user = user;
		f.objectId = objectId;
		f.scheduleId = scheduleId;
		f.time = System.currentTimeMillis();
		STORE.feeds.put(f.id, f);
		return f;
	}

	private static SnapReview snap(User me, Guide.Schedule s, long snapTime, String path, String content) {
		SnapReview snap = new SnapReview();
		snap.id = STORE.nextId();
		snap.user = me;
		snap.scheduleId = s.id;
		snap.snapTime = snapTime > 0 ? snapTime : Guide.now();
		snap.path = path.isEmpty() ? "/" + s.tpl.channel.pName + "/large/" + snap.snapTime + ".jpg" : path;
		snap.content = content;
		STORE.snaps.put(snap.id, snap);
		Feed f = newFeed("SnapReview", me, snap.id, s.id);
		f.content = content;
		snap.feedId = f.id;
		for (User fan : STORE.fans(me).keySet()) STORE.badges(fan)[2]++;
		return snap;
	}

	private static Reply reply(User me, String content) {
		Reply x = new Reply();
		x.id = STORE.nextId();
		x.user = me;
		x.content = content;
		x.time = System.currentTimeMillis();
		return x;
	}

	static Map<String, Object> replyJson(Reply x, User me) {
		return Json.obj("id", x.id, "content", x.content, "timestamp", Guide.stamp(x.time / 1000), "user", STORE.userJson(x.user, me, null));
	}

	/** A page of feeds (newest first) older than older_than, with page_info. */
	private static Map<String, Object> page(List<Feed> newestFirst, Req r, User me) {
		long older = SocialApi.parseId(r.p("older_than"));
		List<Object> data = new ArrayList<Object>();
		long last = 0;
		boolean more = false;
		for (Iterator<Feed> it = newestFirst.iterator(); it.hasNext();) {
			Feed f = it.next();
			if (older > 0 && f.id >= older) continue;
			if (data.size() == PAGE) {
				more = true;
				break;
			}
			data.add(feedJson(f, me));
			last = f.id;
		}
		Map<String, Object> m = ok(data);
		m.put("page_info", Json.obj("more", more, "loadmore_id", last));
		return m;
	}

	/** The full address of a screenshot's clip when its channel has clips (channels.txt), else "". */
	static String clip(SnapReview snap) {
		Guide.Channel c = GUIDE.schedule(snap.scheduleId).tpl.channel;
		return c.clip ? "http://snap.videoshare.example/" + c.pName + "/video/" + snap.snapTime + ".mp4" : "";
	}

	/** A feed as the app's Feed parser reads it, relative to me. */
	static Map<String, Object> feedJson(Feed f, User me) {
		List<Object> replies = new ArrayList<Object>();
		for (Reply x : f.replies.subList(Math.max(0, f.replies.size() - 3), f.replies.size())) replies.add(replyJson(x, me));
		List<Object> diggUsers = new ArrayList<Object>();
		for (Long id : f.diggs.keySet()) diggUsers.add(STORE.userJson(STORE.users.get(id), me, null));
		Map<String, Object> m = Json.obj("id", f.id, "user", STORE.userJson(f.user, me, null), "objectType", f.type,
				"objectId", f.objectId, "timestamp", Guide.stamp(f.time / 1000), "content", f.content,
				"numReplies", f.replies.size(), "numDiggs", f.diggs.size(), "digged", me != null && f.diggs.containsKey(me.id),
				"replies", replies, "diggUsers", diggUsers);
		Guide.Schedule s = GUIDE.schedule(f.scheduleId);
		if (s != null) m.put("schedule", GuideApi.programJson(s, me));
		String subtitle = s == null ? "" : s.tpl.channel.name + " " + s.tpl.title;
		String video = "";
		Map<String, Object> quote;
		if ("SnapReview".equals(f.type)) {
			SnapReview snap = STORE.snaps.get(f.objectId);
			quote = Json.obj("schedule_id", snap.scheduleId, "schedule_subtitle", subtitle, "snap_time", String.valueOf(snap.snapTime),
					"content", snap.content, "snap_url", snap.path, "refered_count", snap.referedCount);
			video = clip(snap);
		} else if ("PointReply".equals(f.type)) {
			Guide.Point p = s.points.get((int) (f.pointId % 100));
			quote = Json.obj("schedule_point_id", f.pointId, "image_url", p.image, "image_size", p.size, "text", p.text,
					"schedule_subtitle", subtitle, "refered_count", 0);
		} else if ("Digg".equals(f.type) && STORE.feeds.containsKey(f.quotedFeedId)) {
			quote = feedJson(STORE.feeds.get(f.quotedFeedId), me);
		} else {
			quote = Json.obj("refered_count", 0);
		}
		quote.put("has_video", !video.isEmpty());
		quote.put("video", video);
		m.put("quote_meta", quote);
		return m;
	}
}

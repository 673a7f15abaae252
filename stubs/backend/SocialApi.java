package backend;

import static backend.BackendServer.STORE;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.BackendServer.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Req;
import backend.Store.Event;
import backend.Store.Feed;
import backend.Store.Notice;
import backend.Store.User;

/**
 * Backend replacement server (stubs/backend): the social graph (fans, follows, follow/unfollow,
 * talents, suggestions, search, friends, address-book matches) and notifications (the list and
 * the history the background service polls).
 */
final class SocialApi {
	private SocialApi() {
	}

	static void register() {
		user("GET", "/api/v2/friends/fans", r -> {
			User u = target(r);
			if (u == null) return err("用户不存在");
			long seen = u.fansSeen;
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<User, Long> e : STORE.fans(u).entrySet()) {
				l.add(STORE.friendJson(e.getKey(), r.me, u == r.me && e.getValue() > seen));
			}
			if (u == r.me) u.fansSeen = System.currentTimeMillis();
			return ok(l);
		});

		user("GET", "/api/v2/friends/follows", r -> {
			User u = target(r);
			if (u == null) return err("用户不存在");
			return ok(list(STORE.followees(u), r.me));
		});

		user("POST", "/api/v2/friends/follow", r -> {
			User f = STORE.users.get(parseId(r.p("friend_id")));
			if (f == null || !f.active) return err("用户不存在");
			if (f == r.me) return err("不能关注自己");
			follow(r.me, f);
			return ok(null);
		});

		user("POST", "/api/v2/friends/unfollow", r -> {
			User f = STORE.users.get(parseId(r.p("friend_id")));
			if (f == null) return err("用户不存在");
			LinkedHashMap<Long, Long> m = STORE.follows.get(r.me.id);
			if (m != null) m.remove(f.id);
			return ok(null);
		});

		user("POST", "/api/v2/friends/m_follow", r -> {
			int n = 0;
			for (String id : r.p("friend_ids").split(",")) {
				User f = STORE.users.get(parseId(id));
				if (f != null && f.active && f != r.me) {
					follow(r.me, f);
					n++;
				}
			}
			return n == 0 ? err("没有可关注的用户") : ok(null);
		});

		user("GET", "/api/v2/users/talents", r -> {
			List<User> l = new ArrayList<User>();
			for (User u : STORE.users.values()) {
				if (u.talent && u.active && u != r.me) l.add(u);
			}
			return ok(list(l, r.me));
		});

		// users I don't follow yet, the most followed first; new suggestions marked is_new
		user("GET", "/api/v1/users/suggest_friends", r -> {
			List<User> l = new ArrayList<User>();
			for (User u : STORE.users.values()) {
				if (u.active && u != r.me && !STORE.isFollowing(r.me, u)) l.add(u);
			}
			l.sort((a, b) -> STORE.fans(b).size() - STORE.fans(a).size());
			List<Object> out = new ArrayList<Object>();
			for (User u : l.subList(0, Math.min(20, l.size()))) {
				out.add(STORE.friendJson(u, r.me, r.me.suggested.add(u.id)));
			}
			return ok(out);
		});

		user("GET", "/api/v1/users/search", r -> {
			String q = r.p("q").trim().toLowerCase();
			if (q.isEmpty()) return err("请输入昵称");
			List<User> l = new ArrayList<User>();
			for (User u : STORE.users.values()) {
				if (u.active && u != r.me && (u.name.toLowerCase().contains(q) || u.login.toLowerCase().contains(q)
						|| u.personalName.toLowerCase().contains(q))) l.add(u);
			}
			return ok(list(l, r.me));
		});

		// the people one can invite: follows and fans
		user("GET", "/api/v1/users/(\\d+)/friends", r -> {
			User u = STORE.users.get(r.id(1));
			if (u == null) return err("用户不存在");
			return ok(list(friends(u), r.me));
		});

		// address book: the comma-separated mobile numbers, matched against logins and mobiles
		BackendServer.Handler addressbook = r -> {
			Set<String> numbers = new HashSet<String>(Arrays.asList(r.p("mobiles").split(",")));
			List<User> l = new ArrayList<User>();
			for (User u : STORE.users.values()) {
				if (u.active && u != r.me && (numbers.contains(u.login) || numbers.contains(u.mobile))) l.add(u);
			}
			return ok(list(l, r.me));
		};
		user("POST", "/api/v1/users/addressbook", addressbook);

		user("GET", "/api/v2/notify", r -> {
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice n : STORE.notices) {
				if (n.to == r.me) mine.add(0, n);
			}
			List<Object> l = new ArrayList<Object>();
			for (Notice n : mine) {
				l.add(Json.obj("id", n.id, "target_id", n.targetId, "activated", true, "timestamp", Guide.stamp(n.time / 1000),
						"target_type", n.targetType, "target_feed_id", n.feedId, "from_user", STORE.userJson(n.from, r.me, null),
						"title", n.title));
			}
			return ok(l);
		});

		// events newer than ts that were not delivered yet, and the badge increments since the last poll
		user("GET", "/api/v1/notify/history", r -> {
			long ts = parseId(r.p("ts"));
			List<Object> l = new ArrayList<Object>();
			List<Event> events = STORE.events.get(r.me.id);
			if (events != null) {
				for (Iterator<Event> it = events.iterator(); it.hasNext();) {
					Event e = it.next();
					if (e.delivered || e.time < ts) continue;
					e.delivered = true;
					Map<String, Object> detail = Json.obj("id", e.id);
					if (e.invitationId > 0) detail.put("invitation_id", e.invitationId);
					l.add(Json.obj("alert", e.alert, "data", Json.obj("t", e.time, e.key, detail)));
				}
			}
			int[] b = STORE.badges(r.me);
			Map<String, Object> m = ok(l);
			m.put("info", Json.obj("notify_fans_inc", b[0], "notify_main_inc", b[1], "feeds_new", b[2]));
			b[0] = b[1] = b[2] = 0;
			return m;
		});
	}

	static long parseId(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static User target(Req r) {
		return r.p("friend_id").isEmpty() ? r.me : STORE.users.get(parseId(r.p("friend_id")));
	}

	static List<Object> list(List<User> users, User me) {
		List<Object> l = new ArrayList<Object>();
		for (User u : users) l.add(STORE.friendJson(u, me, false));
		return l;
	}

	/** follows, then fans not followed, without repeats */
	static List<User> friends(User u) {
		Set<User> s = new LinkedHashSet<User>(STORE.followees(u));
		s.addAll(STORE.fans(u).keySet());
		return new ArrayList<User>(s);
	}

	static void follow(User me, User f) {
		LinkedHashMap<Long, Long> m = STORE.follows.computeIfAbsent(me.id, k -> new LinkedHashMap<Long, Long>());
		if (m.containsKey(f.id)) return;
		m.put(f.id, System.currentTimeMillis());
		Feed feed = FeedApi.newFeed("FriendShip", me, f.id, 0);
		feed.content = "关注了 " + f.name;
		STORE.event(f, "k_BeFollowed", me.id, 0, me.name + " 关注了你");
		STORE.badges(f)[0]++;
		// the people the new followee follows become suggestions for me
		for (User x : STORE.followees(f)) {
			if (x != me && !STORE.isFollowing(me, x) && !me.suggested.contains(x.id)) {
				STORE.event(me, "k_sugg_user", x.id, 0, "你可能认识 " + x.name);
			}
		}
	}
}

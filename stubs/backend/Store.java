package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement server (stubs/backend): the in-memory state of the server (accounts,
 * tokens, follows, feeds, ratings, check-ins, reminders, chat, watch groups, notifications,
 * uploaded images) and the values derived from it (counts, relations). Lost when the JVM ends.
 */
final class Store {
	static final class Provider {
		long id;
		String name, uid, token;
		boolean allowCheckin = true, allowStar = true, allowPointReply = true, allowReminder = true, allowSnap = true, allowDig = true;
	}

	static final class User {
		long id;
		String login, password, activeCode;
		boolean active;
		String name = "", personalName = "", email = "", mobile = "", introduce = "", avatar = "", avatarBig = "";
		String registedBy = "", talentIntro = "", province = "", city = "", birthday = "";
		boolean emailValid, mobileValid, talent;
		int gender;
		int reminderTimer = 15;
		String pushNotify = "true";
		final List<Provider> providers = new ArrayList<Provider>();
		long fansSeen, suggestSeen, resetCodeUntil;
		String resetCode;
		final Set<Long> suggested = new LinkedHashSet<Long>();
	}

	static final class Reply {
		long id;
		User user;
		String content;
		long time;
	}

	/** A feed item: SnapReview, PointReply, Digg, Star, Checkin, Reminder or FriendShip. */
	static final class Feed {
		long id, objectId, scheduleId, time, pointId, quotedFeedId;
		String type, content = "";
		User user;
		final List<Reply> replies = new ArrayList<Reply>();
		final LinkedHashMap<Long, Long> diggs = new LinkedHashMap<Long, Long>();
	}

	/** A screenshot comment; forwards point at the same frame. */
	static final class SnapReview {
		long id, feedId, scheduleId, snapTime, originId;
		User user;
		String content, path;
		int referedCount;
	}

	static final class Chat {
		long id, objectId, time;
		User user;
		String type, content;
	}

	static final class Invitation {
		long id, time;
		User inviter, invitee;
		Group group;
		boolean accepted;
	}

	static final class Group {
		long id, scheduleId, time;
		User sponsor;
		final Set<User> members = new LinkedHashSet<User>();
		final List<Invitation> invitations = new ArrayList<Invitation>();
	}

	static final class Notice {
		long id, time, feedId, targetId;
		User from, to;
		String title, targetType;
	}

	/** A background-service event (notify/history). */
	static final class Event {
		long time, id, invitationId;
		String key, alert;
		boolean delivered;
	}

	final SecureRandom random = new SecureRandom();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	/** follower id -> (followee id -> time of the follow) */
	final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<Long, LinkedHashMap<Long, Long>>();
	final Map<Long, Feed> feeds = new LinkedHashMap<Long, Feed>();
	final Map<Long, SnapReview> snaps = new LinkedHashMap<Long, SnapReview>();
	/** replies on slideshow points, by point id */
	final Map<Long, List<Reply>> pointReplies = new HashMap<Long, List<Reply>>();
	/** digg record: feed id + user id, in the order they were made (cursor of users/:id/diggs) */
	final List<long[]> diggLog = new ArrayList<long[]>();
	final Map<Long, Map<Long, Integer>> ratings = new HashMap<Long, Map<Long, Integer>>();
	/** schedule id -> (user id -> {check-in id, time}) */
	final Map<Long, LinkedHashMap<Long, long[]>> checkins = new HashMap<Long, LinkedHashMap<Long, long[]>>();
	/** user id -> (schedule id -> time) */
	final Map<Long, LinkedHashMap<Long, Long>> reminders = new HashMap<Long, LinkedHashMap<Long, Long>>();
	final Map<Long, List<Chat>> chats = new HashMap<Long, List<Chat>>();
	final List<Group> groups = new ArrayList<Group>();
	final Map<Long, Invitation> invitations = new HashMap<Long, Invitation>();
	final List<Notice> notices = new ArrayList<Notice>();
	final Map<Long, List<Event>> events = new HashMap<Long, List<Event>>();
	/** user id -> {fans, notifications, follow-stream feeds} counted since the last history poll */
	final Map<Long, int[]> badges = new HashMap<Long, int[]>();
	/** uploaded images, by the path they are served at */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private long mNextId = 1;

	long nextId() {
		return mNextId++;
	}

	String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format(java.util.Locale.ROOT, "%02x", x));
		return sb.toString();
	}

	String newCode() {
		return String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
	}

	User userByLogin(String login) {
		for (User u : users.values()) {
			if (u.login.equals(login)) return u;
		}
		return null;
	}

	User newUser(String login) {
		User u = new User();
		u.id = nextId();
		u.login = login;
		users.put(u.id, u);
		return u;
	}

	String issueToken(User u) {
		String t = newToken();
		tokens.put(t, u);
		return t;
	}

	// ---- follows and relations ----

	boolean isFollowing(User a, User b) {
		LinkedHashMap<Long, Long> m = follows.get(a.id);
		return m != null && m.containsKey(b.id);
	}

	List<User> followees(User u) {
		List<User> l = new ArrayList<User>();
		LinkedHashMap<Long, Long> m = follows.get(u.id);
		if (m != null) for (Long id : m.keySet()) l.add(users.get(id));
		return l;
	}

	/** fans of u, the newest first, with the time each began to follow */
	LinkedHashMap<User, Long> fans(User u) {
		List<Map.Entry<User, Long>> l = new ArrayList<Map.Entry<User, Long>>();
		for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : follows.entrySet()) {
			Long t = e.getValue().get(u.id);
			if (t != null) l.add(new java.util.AbstractMap.SimpleEntry<User, Long>(users.get(e.getKey()), t));
		}
		l.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
		LinkedHashMap<User, Long> m = new LinkedHashMap<User, Long>();
		for (Map.Entry<User, Long> e : l) m.put(e.getKey(), e.getValue());
		return m;
	}

	/** relation of me to t: 0 mutual, 1 t is my fan, 2 I follow t, 3 none */
	int relation(User me, User t) {
		if (me == null || t == null) return 3;
		boolean mine = isFollowing(me, t), theirs = isFollowing(t, me);
		return mine && theirs ? 0 : theirs ? 1 : mine ? 2 : 3;
	}

	// ---- derived counts ----

	int postCount(User u) {
		int n = 0;
		for (Feed f : feeds.values()) {
			if (f.user == u && isPost(f)) n++;
		}
		return n;
	}

	static boolean isPost(Feed f) {
		return "SnapReview".equals(f.type) || "PointReply".equals(f.type);
	}

	int diggsCount(User u) {
		int n = 0;
		for (Feed f : feeds.values()) {
			if (f.diggs.containsKey(u.id)) n++;
		}
		return n;
	}

	int checkinsCount(User u) {
		int n = 0;
		for (LinkedHashMap<Long, long[]> m : checkins.values()) {
			if (m.containsKey(u.id)) n++;
		}
		return n;
	}

	LinkedHashMap<Long, Long> remindersOf(User u) {
		LinkedHashMap<Long, Long> m = reminders.get(u.id);
		if (m == null) {
			m = new LinkedHashMap<Long, Long>();
			reminders.put(u.id, m);
		}
		return m;
	}

	/** The user object the app's User parser reads, relative to me; token only for the owner's own replies. */
	Map<String, Object> userJson(User u, User me, String token) {
		List<Object> providers = new ArrayList<Object>();
		for (Provider p : u.providers) providers.add(providerJson(p));
		int follows = followees(u).size();
		int fans = fans(u).size();
		int friends = 0;
		for (User f : followees(u)) {
			if (isFollowing(f, u)) friends++;
		}
		Map<String, Object> m = Json.obj("id", u.id, "login", u.login, "name", u.name, "personal_name", u.personalName,
				"email", u.email, "is_email_valid", u.emailValid, "is_mobile_valid", u.mobileValid,
				"checkinsCount", checkinsCount(u), "remindersCount", remindersOf(u).size(), "friendsCount", friends,
				"followsCount", follows, "fansCount", fans, "postCount", postCount(u), "diggsCount", diggsCount(u),
				"birthday", u.birthday, "province", u.province, "city", u.city, "avatar", u.avatar, "avatar_big", u.avatarBig,
				"introduce", u.introduce, "gender", u.gender, "plan", false, "talent_intro", u.talentIntro,
				"providers", providers, "relation", relation(me, u), "registed_by", u.registedBy);
		if (token != null) m.put("user_credentials", token);
		return m;
	}

	/** A list element of the friend lists: user + relation + is_new. */
	Map<String, Object> friendJson(User u, User me, boolean isNew) {
		Map<String, Object> m = userJson(u, me, null);
		m.put("is_new", isNew);
		return m;
	}

	/** A user as the chat and comment parsers read it. */
	static Map<String, Object> smallUser(User u) {
		return Json.obj("id", u.id, "name", u.name, "login", u.login, "avatar", u.avatar);
	}

	static Map<String, Object> providerJson(Provider p) {
		return Json.obj("id", p.id, "provider", p.name, "allow_checkin", p.allowCheckin, "allow_star", p.allowStar,
				"allow_point_reply", p.allowPointReply, "allow_reminder", p.allowReminder, "allow_snap", p.allowSnap,
				"allow_dig", p.allowDig, "is_expired", false);
	}

	// ---- notifications and background events ----

	int[] badges(User u) {
		int[] b = badges.get(u.id);
		if (b == null) {
			b = new int[3];
			badges.put(u.id, b);
		}
		return b;
	}

	void event(User to, String key, long id, long invitationId, String alert) {
		List<Event> l = events.get(to.id);
		if (l == null) {
			l = new ArrayList<Event>();
			events.put(to.id, l);
		}
		Event e = new Event();
		e.time = System.currentTimeMillis() / 1000;
		e.key = key;
		e.id = id;
		e.invitationId = invitationId;
		e.alert = alert;
		l.add(e);
	}

	void notice(User from, User to, Feed feed, String title) {
		Notice n = new Notice();
		n.id = nextId();
		n.time = System.currentTimeMillis();
		n.from = from;
		n.to = to;
		n.feedId = feed.id;
		n.targetId = feed.objectId;
		n.targetType = feed.type;
		n.title = title;
		notices.add(n);
		badges(to)[1]++;
	}
}

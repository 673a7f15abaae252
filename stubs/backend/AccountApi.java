package backend;

import static backend.BackendServer.GUIDE;
import static backend.BackendServer.STORE;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.BackendServer.open;
import static backend.BackendServer.user;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;
import backend.Store.Feed;
import backend.Store.Provider;
import backend.Store.User;

/**
 * Backend replacement server (stubs/backend): accounts. Register (pending user + activation code,
 * logged), activate, login by Basic header, login by token, QQ/Sina login and binding, profile,
 * home page, settings, password, version, avatar upload.
 */
final class AccountApi {
	private AccountApi() {
	}

	static void register() {
		for (String[] f : GUIDE.seedUsers) {
			User u = STORE.newUser(f[0]);
			u.password = f[1];
			u.active = true;
			u.name = f[2];
			u.gender = Integer.parseInt(f[3]);
			u.talentIntro = f[4];
			u.talent = true;
			u.registedBy = "mobile";
			u.mobileValid = true;
			defaultAvatar(u);
		}

		open("POST", "/api/v1/users/register", r -> {
			String login = r.p("user[login]").trim();
			String password = r.p("user[password]");
			if (login.isEmpty() || password.isEmpty()) return err("请输入手机号和密码");
			if (!password.equals(r.p("user[password_confirmation]"))) return err("两次输入的密码不一致");
			User u = STORE.userByLogin(login);
			if (u != null && u.active) return err("该用户已存在");
			if (u == null) u = STORE.newUser(login);
			u.password = password;
			u.activeCode = STORE.newCode();
			BackendServer.log("activation code for " + login + ": " + u.activeCode);
			return ok(null);
		});

		open("POST", "/api/v1/users/activate", r -> {
			User u = STORE.userByLogin(r.p("user[login]").trim());
			if (u == null) return err("用户不存在");
			if (u.active) return err("该用户已激活");
			if (u.activeCode == null || !u.activeCode.equals(r.p("user[active_code]").trim())) return err("验证码错误");
			u.active = true;
			u.registedBy = "mobile";
			u.mobileValid = true;
			u.mobile = u.login;
			u.name = u.login;
			defaultAvatar(u);
			return ok(STORE.userJson(u, u, STORE.issueToken(u)));
		});

		open("GET", "/api/v2/login", r -> {
			String auth = r.auth == null ? "" : r.auth.trim();
			if (!auth.startsWith("Basic ")) return err("请输入用户名和密码");
			String pair;
			try {
				pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return err("请输入用户名和密码");
			}
			int colon = pair.indexOf(':');
			String login = colon < 0 ? pair : pair.substring(0, colon);
			User u = STORE.userByLogin(login);
			if (u == null) return err("用户不存在");
			if (!u.active) return err("账号尚未激活");
			if (colon < 0 || !u.password.equals(pair.substring(colon + 1))) return err("密码错误");
			return ok(STORE.userJson(u, u, STORE.issueToken(u)));
		});

		open("GET", "/api/v2/auth/token", r -> {
			if (r.me == null) return err("登录已失效，请重新登录");
			return ok(STORE.userJson(r.me, r.me, r.token));
		});

		// QQ / Sina login: the user linked to (provider, uid), or a new one
		open("POST", "/api/v2/provider", r -> {
			String provider = r.p("provider"), uid = r.p("uid");
			if (provider.isEmpty() || uid.isEmpty()) return err("缺少第三方账号信息");
			User found = null;
			for (User u : STORE.users.values()) {
				for (Provider p : u.providers) {
					if (p.name.equals(provider) && p.uid.equals(uid)) found = u;
				}
			}
			if (found == null) {
				found = STORE.newUser(provider + "_" + uid);
				found.password = STORE.newToken();
				found.active = true;
				found.registedBy = provider;
				found.name = ("qq".equals(provider) ? "QQ用户" : "微博用户") + found.id;
				defaultAvatar(found);
				bind(found, provider, uid, r.p("token"));
			} else {
				bind(found, provider, uid, r.p("token"));
			}
			return ok(STORE.userJson(found, found, STORE.issueToken(found)));
		});

		// binding a provider to the signed-in user: the provider at the top level, no data
		user("POST", "/api/v1/provider", r -> {
			if (r.p("provider").isEmpty()) return err("缺少第三方账号信息");
			Provider p = bind(r.me, r.p("provider"), r.p("uid"), r.p("token"));
			Map<String, Object> m = Json.obj("status", 0, "msg", "ok");
			m.put("provider", Store.providerJson(p));
			return m;
		});

		user("PUT", "/api/v1/provider", r -> {
			for (Provider p : r.me.providers) {
				if (String.valueOf(p.id).equals(r.p("id"))) {
					p.allowCheckin = flag(r, "allow_checkin", p.allowCheckin);
					p.allowStar = flag(r, "allow_star", p.allowStar);
					p.allowReminder = flag(r, "allow_reminder", p.allowReminder);
					p.allowPointReply = flag(r, "allow_point_reply", p.allowPointReply);
					return ok(null);
				}
			}
			return err("没有这个绑定");
		});

		user("POST", "/api/v1/users/update_avatar", r -> {
			byte[] image = r.files.get("user_info[headimage]");
			if (image == null || image.length == 0) return err("没有收到头像");
			String base = "/avatars/" + r.me.id + "_" + System.currentTimeMillis();
			STORE.uploads.put(base + ".png", image);
			STORE.uploads.put(base + "_big.png", image);
			r.me.avatar = base + ".png";
			r.me.avatarBig = base + "_big.png";
			return ok(STORE.userJson(r.me, r.me, r.token));
		});

		user("GET", "/api/v1/setting", r -> ok(Json.obj("name", r.me.name, "introduce", r.me.introduce,
				"is_allow_push_notify", r.me.pushNotify, "reminder_timer", r.me.reminderTimer)));

		user("POST", "/api/v1/setting", r -> {
			User u = r.me;
			if (r.params.containsKey("name")) {
				if (r.p("name").trim().isEmpty()) return err("昵称不能为空");
				u.name = r.p("name").trim();
			}
			if (r.params.containsKey("personal_name")) u.personalName = r.p("personal_name").trim();
			if (r.params.containsKey("introduce")) u.introduce = r.p("introduce");
			if (r.params.containsKey("gender")) u.gender = Integer.parseInt(r.p("gender").trim());
			if (r.params.containsKey("mobile")) {
				if (!r.p("mobile").matches("1[0-9]{10}")) return err("手机号格式不正确");
				u.mobile = r.p("mobile");
				u.mobileValid = true;
			}
			if (r.params.containsKey("email")) {
				if (!r.p("email").contains("@")) return err("邮箱格式不正确");
				u.email = r.p("email");
				u.emailValid = true;
			}
			if (r.params.containsKey("reminder_timer")) u.reminderTimer = Integer.parseInt(r.p("reminder_timer").trim());
			return ok(null);
		});

		user("POST", "/api/v1/setting/password", r -> {
			if (!r.me.password.equals(r.p("oldpassword"))) return err("原密码错误");
			if (r.p("newpassword").length() < 6) return err("新密码至少6位");
			if (!r.p("newpassword").equals(r.p("confirmpassword"))) return err("两次输入的密码不一致");
			r.me.password = r.p("newpassword");
			return ok(null);
		});

		open("GET", "/api/v1/setting/version", r -> ok(Json.obj("major", "1", "minor", "5", "version", "1.05", "url", "", "description", "")));

		user("GET", "/api/v1/users/(\\d+)", r -> {
			User u = STORE.users.get(r.id(1));
			return u == null ? err("用户不存在") : ok(STORE.userJson(u, r.me, null));
		});

		user("GET", "/api/v2/users/home/(\\d+)", r -> {
			User u = STORE.users.get(r.id(1));
			if (u == null) return err("用户不存在");
			Map<String, Object> home = Json.obj("user", STORE.userJson(u, r.me, null), "relation", STORE.relation(r.me, u));
			Feed post = null, digg = null;
			for (Feed f : STORE.feeds.values()) {
				if (f.user == u && Store.isPost(f)) post = f;
			}
			for (long[] d : STORE.diggLog) {
				if (d[1] == u.id && STORE.feeds.containsKey(d[0])) digg = STORE.feeds.get(d[0]);
			}
			if (post != null) home.put("posts", homeFeed(post, STORE.postCount(u)));
			if (digg != null) home.put("diggs", homeFeed(digg, STORE.diggsCount(u)));
			Map<String, Object> watched = Json.obj("img", "", "text", "", "ts", 0, "channel", "", "count", STORE.checkinsCount(u));
			long latest = 0;
			for (Map.Entry<Long, java.util.LinkedHashMap<Long, long[]>> e : STORE.checkins.entrySet()) {
				long[] c = e.getValue().get(u.id);
				Guide.Schedule s = GUIDE.schedule(e.getKey());
				if (c != null && c[1] >= latest && s != null) {
					latest = c[1];
					watched.put("img", Guide.thumb(s.tpl));
					watched.put("text", s.tpl.title);
					watched.put("channel", s.tpl.channel.name);
				}
			}
			home.put("schedules", watched);
			List<Object> fans = new ArrayList<Object>(), follows = new ArrayList<Object>();
			for (User f : STORE.fans(u).keySet()) {
				if (fans.size() < 5) fans.add(f.avatar);
			}
			for (User f : STORE.followees(u)) {
				if (follows.size() < 5) follows.add(f.avatar);
			}
			home.put("fans", Json.obj("imgs", fans));
			home.put("follows", Json.obj("imgs", follows));
			return ok(home);
		});

		// the programmes a user watched (check-ins), newest first, with the user's posts on each
		user("GET", "/api/v1/users/(\\d+)/status", r -> {
			User u = STORE.users.get(r.id(1));
			if (u == null) return err("用户不存在");
			List<long[]> watched = new ArrayList<long[]>();
			for (Map.Entry<Long, java.util.LinkedHashMap<Long, long[]>> e : STORE.checkins.entrySet()) {
				long[] c = e.getValue().get(u.id);
				if (c != null) watched.add(new long[] {e.getKey(), c[1]});
			}
			watched.sort((a, b) -> Long.compare(b[1], a[1]));
			int page = Math.max(1, parseInt(r.p("page"), 1)), per = Math.max(1, parseInt(r.p("per_page"), 10));
			List<Object> data = new ArrayList<Object>();
			for (int i = (page - 1) * per; i < Math.min(watched.size(), page * per); i++) {
				Guide.Schedule s = GUIDE.schedule(watched.get(i)[0]);
				if (s == null) continue;
				List<Object> feeds = new ArrayList<Object>();
				for (Feed f : STORE.feeds.values()) {
					if (f.user == u && f.scheduleId == s.id && Store.isPost(f)) {
						feeds.add(Json.obj("type", f.type, "uid", u.id, "fid", f.id, "ts", f.time / 1000, "content", f.content,
								"render", f.content, "sid", s.id, "s_render", s.tpl.title, "s_render_105", s.tpl.title));
					}
				}
				data.add(Json.obj("sid", s.id, "latest_time", watched.get(i)[1] / 1000, "episode_name", s.tpl.title,
						"channel_name", s.tpl.channel.name, "simg", Guide.thumb(s.tpl), "feeds", feeds));
			}
			return ok(data);
		});
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean flag(Req r, String k, boolean def) {
		return r.params.containsKey(k) ? "true".equals(r.p(k)) : def;
	}

	private static Map<String, Object> homeFeed(Feed f, int count) {
		Guide.Schedule s = GUIDE.schedule(f.scheduleId);
		Store.SnapReview snap = "SnapReview".equals(f.type) ? STORE.snaps.get(f.objectId) : null;
		String img = snap != null ? snap.path : s != null ? Guide.thumb(s.tpl) : "";
		long ts = snap != null && s != null ? Math.max(0, snap.snapTime - s.start) : 0;
		return Json.obj("img", img, "text", f.content, "ts", ts, "channel", s == null ? "" : s.tpl.channel.name, "count", count);
	}

	private static void defaultAvatar(User u) {
		u.avatar = "/avatars/" + u.id + "_0.png";
		u.avatarBig = "/avatars/" + u.id + "_0_big.png";
	}

	/** Links a provider account to a user, replacing an earlier one of the same provider. */
	private static Provider bind(User u, String provider, String uid, String token) {
		Provider p = null;
		for (Provider x : u.providers) {
			if (x.name.equals(provider)) p = x;
		}
		if (p == null) {
			p = new Provider();
			p.id = STORE.nextId();
			p.name = provider;
			u.providers.add(p);
		}
		p.uid = uid;
		p.token = token;
		return p;
	}
}

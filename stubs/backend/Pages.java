package backend;

import static backend.BackendServer.GUIDE;
import static backend.BackendServer.STORE;
import static backend.BackendServer.open;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.Store.Feed;
import backend.Store.Reply;
import backend.Store.SnapReview;
import backend.Store.User;

/**
 * Backend replacement server (stubs/backend): what is not JSON. Images (uploaded ones as
 * uploaded, the server's own paths as the placeholder PNGs of stubs/backend/images), the
 * screenshots' clips (the placeholder clip.mp4), the programme slideshow point pages and back
 * cover the detail screen shows in WebViews, the slideshow tab's page and the password-recovery
 * page.
 */
final class Pages {
	private static File sImages;

	private Pages() {
	}

	static void register() {
		sImages = new File(new File(System.getProperty("backend.data", "stubs/backend/data")).getAbsoluteFile().getParentFile(), "images");

		open("GET", "/(avatars)/[^/]+\\.(png|jpg)", Pages::image);
		open("GET", "/(channels)/[A-Za-z0-9_]+\\.png", Pages::image);
		open("GET", "/images/(iphone_thumb|iphone_big)/\\d+\\.png", Pages::image);
		open("GET", "/(points|banners|tags)/[A-Za-z0-9_]+\\.png", Pages::image);
		open("GET", "/([A-Za-z0-9_]+)/(large|small)/\\d+\\.jpg", Pages::image);
		// a screenshot's clip (FeedApi.clip): the placeholder clip.mp4 for a channel that has clips
		open("GET", "/([A-Za-z0-9_]+)/video/\\d+\\.mp4", r -> {
			Guide.Channel c = GUIDE.channel(r.g[1]);
			if (c != null && c.clip) return new Raw(200, "video/mp4", Files.readAllBytes(new File(sImages, "clip.mp4").toPath()), null);
			return new Raw(404, "text/plain", "no such clip".getBytes(StandardCharsets.UTF_8), null);
		});

		// a slideshow point (src=schedule_point) or a screenshot comment on the timeline (src=snap_review)
		open("GET", "/api/v2/schedules/point", r -> {
			long id = SocialApi.parseId(r.p("id"));
			StringBuilder b = new StringBuilder();
			List<Reply> replies;
			String image, text, links;
			String replyLink;
			if ("snap_review".equals(r.p("src"))) {
				Feed f = STORE.feeds.get(id);
				if (f == null || !"SnapReview".equals(f.type)) return page(404, "截图不存在", "");
				SnapReview snap = STORE.snaps.get(f.objectId);
				replies = f.replies;
				image = snap.path;
				text = esc(snap.user.name) + ": " + esc(snap.content).replace("\n", "<br>");
				replyLink = "jaltetor://schedules/snap_review/reply";
				links = "<a href='jaltetor://schedules/snap_review/digg'>赞 (" + f.diggs.size() + ")</a> "
						+ "<a href='" + replyLink + "'>回复</a> <a href='jaltetor://schedules/snap_review/refer_to'>转发 ("
						+ snap.referedCount + ")</a>";
				String clip = FeedApi.clip(snap);
				if (!clip.isEmpty()) links += " <a href='jaltetor://schedules/snap_review/play?url=" + URLEncoder.encode(clip, StandardCharsets.UTF_8) + "'>播放</a>";
				b.append("<script>function snap_review_digg(token){var x=new XMLHttpRequest();x.open('POST','/api/v1/feeds/")
						.append(f.id).append("/digg');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
						.append("x.send('user_credentials='+encodeURIComponent(token)")
						.append(r.me != null && f.diggs.containsKey(r.me.id) ? "+'&undigg=true'" : "").append(");}</script>");
			} else {
				Guide.Schedule s = GUIDE.schedule(id / 100);
				int k = (int) (id % 100);
				if (s == null || k >= s.points.size()) return page(404, "看点不存在", "");
				Guide.Point p = s.points.get(k);
				replies = STORE.pointReplies.getOrDefault(id, new ArrayList<Reply>());
				image = p.image;
				text = esc(p.name) + ": " + esc(p.text);
				replyLink = "jaltetor://schedules/point/reply";
				links = "<a href='" + replyLink + "'>评论</a>";
			}
			b.append("<img src='").append(esc(image)).append("' style='max-width:").append(esc(r.p("cont_w").isEmpty() ? "308" : r.p("cont_w")))
					.append("px'><p>").append(text).append("</p><p>").append(links).append("</p><ul id='replies'>");
			for (Reply x : replies) b.append("<li>").append(esc(x.user.name)).append(": ").append(esc(x.content)).append("</li>");
			b.append("</ul><script>function update_replies(s){var r;try{r=JSON.parse(s);}catch(e){return;}")
					.append("var li=document.createElement('li');li.textContent=(r.user?r.user.name+': ':'')+r.content;")
					.append("document.getElementById('replies').appendChild(li);}</script>");
			return page(200, "看点", b.toString());
		});

		open("GET", "/api/v1/schedules/backcover", r -> {
			Guide.Schedule s = GUIDE.schedule(SocialApi.parseId(r.p("schedule_id")));
			if (s == null) return page(404, "节目不存在", "");
			int snaps = 0;
			for (SnapReview x : STORE.snaps.values()) {
				if (x.scheduleId == s.id) snaps++;
			}
			java.util.Map<String, Object> p = GuideApi.programJson(s, null);
			return page(200, s.tpl.title, "<h3>" + esc(s.tpl.title) + "</h3><p>" + esc(s.tpl.channel.name) + " " + Guide.hhmm(s.start) + "-"
					+ Guide.hhmm(s.end) + "</p><p>评分 " + String.format(java.util.Locale.ROOT, "%.1f", GuideApi.average(s.id)) + "</p><p>" + p.get("checkin_count")
					+ " 人看过，" + p.get("reminder_count") + " 人预约，" + snaps + " 张截图</p>");
		});

		// the slideshow tab (SlideShowActivity): the latest started programmes that have slideshow points, each point a link
		// back into the app
		open("GET", "/api/v2/schedules/slideshows", r -> {
			StringBuilder b = new StringBuilder();
			List<Guide.Schedule> all = GUIDE.all();
			for (int i = all.size() - 1, n = 0; i >= 0 && n < 20; i--) {
				Guide.Schedule s = all.get(i);
				if (s.points.isEmpty() || s.start > Guide.now()) continue;
				n++;
				b.append("<h3>").append(esc(s.tpl.title)).append(" ").append(esc(s.tpl.channel.name)).append("</h3>");
				for (int k = 0; k < s.points.size(); k++) {
					b.append("<a href='jaltetor://schedules/slideshow?schedule_id=").append(s.id).append("&amp;point_id=").append(s.id * 100 + k)
							.append("'><img src='").append(esc(s.points.get(k).image)).append("' width='96'>").append(esc(s.points.get(k).name)).append("</a> ");
				}
			}
			return page(200, "话题", b.toString());
		});

		// password recovery in three steps: mobile number, code (logged), new password; then back to the app with a token
		open("GET", "/wmobile/forgot_password", r -> {
			String login = r.p("mobile").trim();
			User u = login.isEmpty() ? null : STORE.userByLogin(login);
			String form = "<form method='get' action='/wmobile/forgot_password'><input type='hidden' name='webview' value='true'>";
			if (login.isEmpty()) {
				return page(200, "找回密码", form + "手机号 <input name='mobile'><input type='submit' value='获取验证码'></form>");
			}
			if (u == null || !u.active) return page(200, "找回密码", "<p>该手机号未注册</p>" + form + "手机号 <input name='mobile'><input type='submit' value='获取验证码'></form>");
			if (r.p("code").isEmpty()) {
				u.resetCode = STORE.newCode();
				BackendServer.log("password reset code for " + login + ": " + u.resetCode);
				return page(200, "找回密码", form + "<input type='hidden' name='mobile' value='" + esc(login) + "'>验证码 <input name='code'> 新密码 <input name='password' type='password'><input type='submit' value='确定'></form>");
			}
			if (!r.p("code").equals(u.resetCode) || r.p("password").length() < 6) {
				return page(200, "找回密码", "<p>验证码错误或密码少于6位</p>" + form + "<input type='hidden' name='mobile' value='" + esc(login)
						+ "'>验证码 <input name='code'> 新密码 <input name='password' type='password'><input type='submit' value='确定'></form>");
			}
			u.password = r.p("password");
			u.resetCode = null;
			String location = "jaltetor://login/forget/passwd?user_credentials=" + STORE.issueToken(u);
			return new Raw(302, "text/html; charset=utf-8", ("<a href='" + location + "'>OK</a>").getBytes(StandardCharsets.UTF_8), location);
		});
	}

	private static Object image(Req r) throws Exception {
		byte[] uploaded = STORE.uploads.get(r.path);
		if (uploaded != null) return new Raw(200, "image/png", uploaded, null);
		String family = r.g[1];
		String file;
		if (family.equals("avatars")) file = "avatar.png";
		else if (family.equals("channels")) file = "channel.png";
		else if (family.startsWith("iphone_")) file = "programme.png";
		else if (family.equals("points")) file = "point.png";
		else if (family.equals("banners")) file = "banner.png";
		else if (family.equals("tags")) file = "tag.png";
		else {
			if (GUIDE.channel(family) == null) return new Raw(404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8), null);
			file = "snap.png";
		}
		return new Raw(200, "image/png", Files.readAllBytes(new File(sImages, file).toPath()), null);
	}

	private static Raw page(int code, String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
		return new Raw(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}

package backend;

import static backend.BackendServer.GUIDE;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.BackendServer.open;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;

/**
 * Backend replacement server (stubs/backend): locations. Provinces, the cities of a province,
 * province and city ids looked up by the names the geocoders give, and the two reverse
 * geocoders (Aliyun dist_query and Google geocode) answered with the nearest place of the table.
 */
final class PlaceApi {
	private PlaceApi() {
	}

	static void register() {
		open("GET", "/api/v1/setting/provinces", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String[] p : GUIDE.provinces) l.add(Json.obj("id", p[0], "name", p[1], "directly", Boolean.parseBoolean(p[2])));
			return ok(l);
		});

		open("GET", "/api/v1/setting/cities", r -> {
			String lp = r.p("lp_id");
			if (provinceById(lp) == null) return err("没有这个省份");
			List<Object> l = new ArrayList<Object>();
			for (String[] c : GUIDE.cities) {
				if (c[1].equals(lp)) l.add(Json.obj("id", c[0], "name", c[2]));
			}
			return ok(l);
		});

		Handler provinceByName = r -> {
			String name = province(r.p("name").trim());
			for (String[] p : GUIDE.provinces) {
				if (!name.isEmpty() && province(p[1]).equals(name)) {
					return ok(Json.obj("id", p[0], "directly", Boolean.parseBoolean(p[2])));
				}
			}
			return err("没有找到这个省份");
		};
		open("GET", "/api/v1/setting/province", provinceByName);

		Handler cityByName = r -> {
			String name = city(r.p("name").trim());
			for (String[] c : GUIDE.cities) {
				if (!name.isEmpty() && city(c[2]).equals(name)) return ok(Json.obj("id", c[0], "location_province_id", c[1]));
			}
			return err("没有找到这个城市");
		};
		open("GET", "/api/v1/setting/city", cityByName);

		open("GET", "/dist_query", r -> {
			String[] place = nearest(r.p("l"));
			if (place == null) return Json.obj("dist", "");
			return Json.obj("dist", "中国," + place[2] + "," + place[3] + "," + place[4]);
		});

		open("GET", "/maps/api/geocode/json", r -> {
			String[] place = nearest(r.p("latlng"));
			if (place == null) return Json.obj("status", "INVALID_REQUEST", "results", new ArrayList<Object>());
			List<Object> parts = new ArrayList<Object>();
			parts.add(Json.obj("long_name", place[3].replaceAll("市$", ""), "short_name", place[3].replaceAll("市$", ""), "types", types("locality")));
			parts.add(Json.obj("long_name", place[2], "short_name", place[2], "types", types("administrative_area_level_1")));
			parts.add(Json.obj("long_name", "中国", "short_name", "CN", "types", types("country")));
			List<Object> results = new ArrayList<Object>();
			results.add(Json.obj("types", types("locality"), "formatted_address", "中国" + place[2] + place[3], "address_components", parts));
			return Json.obj("status", "OK", "results", results);
		});
	}

	private static List<Object> types(String type) {
		List<Object> l = new ArrayList<Object>();
		l.add(type);
		l.add("political");
		return l;
	}

	/** a province name without its suffix: 浙江省 -> 浙江, 广西壮族自治区 -> 广西 */
	private static String province(String name) {
		return name.trim().replaceAll("(壮族自治区|回族自治区|维吾尔自治区|自治区|特别行政区|省|市)$", "");
	}

	private static String[] provinceById(String id) {
		for (String[] p : GUIDE.provinces) {
			if (p[0].equals(id)) return p;
		}
		return null;
	}

	/** a city name without its suffix: 杭州市市 -> 杭州 */
	private static String city(String name) {
		return name.trim().replaceAll("(市市|市|地区|盟|自治州)$", "");
	}

	/** the place of the table nearest to "lat,lng", or null for bad coordinates */
	private static String[] nearest(String latlng) {
		String[] ll = latlng.split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return null;
		}
		String[] best = null;
		double bestD = Double.MAX_VALUE;
		for (String[] p : GUIDE.places) {
			double dLat = Double.parseDouble(p[0]) - lat, dLng = (Double.parseDouble(p[1]) - lng) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLng * dLng;
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		return best;
	}
}

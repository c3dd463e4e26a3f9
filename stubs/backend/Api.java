// Part of the backend stand-in (see AusBackend): the HTTP paths the app posts to, worked on the stub's store.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Api {
	static class Err extends RuntimeException {
		final Object resut;

		Err(String msg, Object resut) {
			super(msg);
			this.resut = resut;
		}
	}

	static Object call(AusBackend b, String path, Map<String, String> p, JSONObject me, byte[] body) {
		Integer uid = me == null ? null : me.getInteger("uid");
		if (me == null && !path.matches("/user/(register.*|fastReg|login.*|recover/phone|version)|/pre/.*|/ad/.*")) {
			throw new Err("请先登录", null);
		}
		if (path.matches("/user/\\w+/post")) {
			me.put(path.split("/")[2], p.get("url"));
			return null;
		}
		switch (path) {
		case "/user/register":
		case "/user/fastReg":
		case "/user/register/token":
			return b.newUser(p);
		case "/user/login":
			JSONObject u = b.users.get(num(p.get("uid")));
			if (u == null || !u.getString("password").equals(p.get("password"))) {
				throw new Err("账号或密码错误", null);
			}
			return u;
		case "/user/login/token":
			return find(b, x -> p.get("qq") != null && p.get("qq").equals(x.get("qq")), "没有购买记录");
		case "/user/logout":
			me.put("skey", b.key(16));
			return null;
		case "/user/at":
		case "/user/vip":
			return me;
		case "/user/amUser":
			JSONObject uw = JSON.parseObject(p.get("uw")), nu = uw.getJSONObject("user");
			if (nu != null) {
				for (String k : new String[] { "uid", "skey", "password", "vip", "coin" }) {
					nu.remove(k);
				}
				me.putAll(nu);
			}
			if (uw.get("userWant") != null) {
				me.put("userWant", uw.get("userWant"));
			}
			if (uw.get("photos") != null) {
				me.put("photos", uw.get("photos"));
			}
			return me;
		case "/user/delPhoto":
			JSONArray ph = me.getJSONArray("photos");
			if (ph != null) {
				ph.removeIf(o -> ((JSONObject) o).containsValue(p.get("photo")));
			}
			return null;
		case "/user/changePhone":
			user(b, p.get("tuid"));
			b.asks.add(uid + ">" + num(p.get("tuid")));
			return "换号请求已发送";
		case "/user/changePhone/me":
			return list(b, x -> b.asks.contains(uid + ">" + x.get("uid")) || b.asks.contains(x.get("uid") + ">" + uid), 0, 1000);
		case "/user/phone/req":
			if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) {
				throw new Err("手机号码不正确", null);
			}
			b.codes.put(p.get("phone"), b.key(4));
			return null;
		case "/user/phone/bind":
			if (p.get("token") == null || !p.get("token").equals(b.codes.get(p.get("phone")))) {
				throw new Err("验证码错误", null);
			}
			me.put("phone", p.get("phone"));
			return me;
		case "/user/recover/phone":
			return find(b, x -> p.get("phone") != null && p.get("phone").equals(x.get("phone")), "该号码未绑定账号");
		case "/user/version":
			return num(p.get("versionCode")) >= AusBackend.VERSION ? null
					: JSON.parseObject("{versionCode:" + AusBackend.VERSION + ",url:'" + b.base + "aus.apk',desc:'新版本'}");
		case "/act/nyr":
			String prize = AusBackend.PRIZES[b.rnd.nextInt(AusBackend.PRIZES.length)];
			if (me.getJSONArray("awards") == null) {
				me.put("awards", new JSONArray());
			}
			me.getJSONArray("awards").add(prize);
			return prize;
		case "/act/nyr/me":
			return me.getJSONArray("awards");
		case "/report/add":
			b.reports.add(uid + ":" + p.get("content"));
			return null;
		case "/report/suspect":
			b.reports.add(uid + " suspects " + user(b, p.get("tuid")).get("uid"));
			return null;
		case "/sns/r/uid":
			return user(b, p.get("fuid")).getIntValue("vip") > 0 ? 100 : 50;
		case "/sns/user":
			return pub(user(b, p.get("fuid")));
		case "/sns/search":
			return list(b, x -> x != me && any(p.get("sex"), x.get("sex")) && any(p.get("locate"), x.get("province")), num(p.get("pg")), 10);
		case "/sns/search/vip/v2/random":
			JSONArray vips = list(b, x -> x != me && x.getIntValue("vip") > 0 && any(p.get("s"), x.get("sex")), 0, 1000);
			Collections.shuffle(vips, b.rnd);
			return page(vips, num(p.get("p")), num(p.get("size")));
		case "/msn/online/users":
			return list(b, x -> x != me && b.chat.online.containsKey(x.getInteger("uid")), 0, 1000);
		case "/pre/hasBegin":
			return true;
		case "/pre/getRechargeUsers":
			return list(b, x -> x.get("phone") != null, 0, 1000);
		case "/chat/link":
			Integer tuid = user(b, p.get("tuid")).getInteger("uid");
			String link = Math.min(uid, tuid) + "-" + Math.max(uid, tuid);
			if (!b.links.contains(link) && me.getIntValue("vip") == 0) {
				if (me.getIntValue("coin") < 1) {
					throw new Err("金豆不足，开通会员可免费聊天", 1);
				}
				me.put("coin", me.getIntValue("coin") - 1);
			}
			b.links.add(link);
			return me.getIntValue("coin");
		case "/pay/sells":
			return AusBackend.SELLS;
		case "/pay/jumpSell":
			for (Object j : AusBackend.JUMPS) {
				if (((JSONObject) j).getIntValue("id") == num(p.get("jumpId"))) {
					return j;
				}
			}
			throw new Err("没有该优惠", null);
		case "/pay/credit":
		case "/pay/debit":
		case "/pay/nonBank":
		case "/pay/order/new":
			throw new Err(AusBackend.UNPAID, null);
		case "/ad/list":
		case "/ad/silent":
			return b.ads;
		case "/ad/silent/up":
			for (Object a : b.ads) {
				if (((JSONObject) a).getIntValue("id") == num(p.get("id"))) {
					((JSONObject) a).put("downloads", ((JSONObject) a).getIntValue("downloads") + 1);
				}
			}
			return null;
		case "/upload":
			String name = b.files.size() + ".bin";
			b.files.put(name, body);
			return b.base + name;
		default:
			throw new Err("no such path: " + path, null);
		}
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean any(String want, Object has) {
		return want == null || want.matches("|0|null") || want.equals(String.valueOf(has));
	}

	static JSONObject user(AusBackend b, String uid) {
		JSONObject u = b.users.get(num(uid));
		if (u == null) {
			throw new Err("用户不存在", null);
		}
		return u;
	}

	static JSONObject find(AusBackend b, Predicate<JSONObject> f, String none) {
		for (JSONObject u : b.users.values()) {
			if (f.test(u)) {
				return u;
			}
		}
		throw new Err(none, null);
	}

	static JSONArray list(AusBackend b, Predicate<JSONObject> f, int pg, int size) {
		JSONArray a = new JSONArray();
		for (JSONObject u : b.users.values()) {
			if (f.test(u)) {
				a.add(pub(u));
			}
		}
		return page(a, pg, size);
	}

	static JSONArray page(List<Object> all, int pg, int size) {
		return new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), pg * size), Math.min(all.size(), pg * size + size))));
	}

	static JSONObject pub(JSONObject u) {
		JSONObject c = new JSONObject(new java.util.HashMap<>(u));
		c.remove("password");
		c.remove("skey");
		c.remove("phone");
		return c;
	}
}

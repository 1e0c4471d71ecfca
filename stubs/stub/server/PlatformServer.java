package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform's sign-in and billing server (game centre /gc/..., aggregator /ag/...).
 * HTTPS on localhost with the keystore of system properties stub.keystore / stub.keystorePassword.
 * State is kept in memory; an order is never paid unless test code calls markPaid. Keys for the sign
 * come from src/main/assets/yfsdk_config.properties, notices and gifts from content.properties beside
 * this file (both under the directory of system property stub.home, default the working directory).
 */
public class PlatformServer implements HttpHandler {
	private static final Pattern PAIR = Pattern.compile(
			"\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

	/** The app version an update is offered for (none when empty); tests may change these. */
	public String version;
	public boolean forceUpdate;
	public boolean forceCertification;

	private final int port;
	private final String base;
	private final Properties settings = new Properties();
	private final Properties content = new Properties();
	private final List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, LinkedList<String>> giftCodes = new HashMap<String, LinkedList<String>>();
	private final Map<String, String> claimed = new HashMap<String, String>();
	private final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private final Random random = new Random();
	private HttpsServer server;

	public PlatformServer(int port, String version) {
		this.port = port;
		this.version = version;
		this.base = "https://localhost:" + port;
	}

	public static void main(String[] args) throws Exception {
		new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18443,
				args.length > 1 ? args[1] : "").start();
	}

	public synchronized void start() throws Exception {
		String home = System.getProperty("stub.home", ".");
		load(settings, home + "/src/main/assets/yfsdk_config.properties");
		load(content, home + "/stubs/stub/server/content.properties");
		for (Map<String, String> gift : items("gift")) {
			LinkedList<String> list = new LinkedList<String>();
			for (String code : gift.get("codes").split(",")) {
				list.add(code.trim());
			}
			giftCodes.put(gift.get("id"), list);
		}
		char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/localhost.p12"));
		store.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this);
		server.start();
		System.out.println("[stub] platform server on " + base);
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Test code only: the order query answers SUCCESS from now on. False for an unknown order. */
	public synchronized boolean markPaid(String orderCode) {
		Map<String, String> order = orders.get(orderCode);
		if (order != null) {
			order.put("paid", "true");
		}
		return order != null;
	}

	/** The SMS code last sent to this phone and not yet used, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized Map<String, String> account(String userLogin) {
		return find("user_login", userLogin);
	}

	public synchronized Map<String, String> order(String orderCode) {
		return orders.get(orderCode);
	}

	/** Role uploads of both layers, each with its "path". */
	public synchronized List<Map<String, String>> roles() {
		return new ArrayList<Map<String, String>>(roles);
	}

	/** Token checks (auto login and the hourly report). */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(reports);
	}

	public synchronized void handle(HttpExchange x) {
		String path = x.getRequestURI().getPath();
		Object reply;
		try {
			if (path.equals("/") || path.equals("/pay/h5")) {
				// The H5 payment page is a fixed notice that the order is not paid; no payment can
				// be made through it, so an order turns SUCCESS only through markPaid.
				send(x, "text/html; charset=utf-8", ("<html><body>Stand-in platform server."
						+ (path.equals("/") ? "" : " Order " + x.getRequestURI().getQuery() + " is not paid.")
						+ "</body></html>").getBytes("UTF-8"));
				return;
			}
			if (path.equals("/download/update.apk")) {
				// The update package served here is 64 KiB of zero bytes, so a client that
				// downloads it gets no installable package, unlike a real update download.
				send(x, "application/vnd.android.package-archive", new byte[64 * 1024]);
				return;
			}
			if (!path.startsWith("/gc/") && !path.startsWith("/ag/")) {
				x.sendResponseHeaders(404, -1);
				x.close();
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			Headers h = x.getRequestHeaders();
			for (String key : new String[] { "token", "user_id" }) {
				if (h.getFirst(key) != null) {
					p.put(key, h.getFirst(key));
				}
			}
			String query = x.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) {
						p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
					}
				}
			}
			parse(new String(x.getRequestBody().readAllBytes(), "UTF-8"), p);
			boolean ag = path.startsWith("/ag/");
			String sign = "channel_id=" + h.getFirst("channel_id") + "&game_id=" + h.getFirst("game_id")
					+ "&nonce_str=" + h.getFirst("nonce_str") + "&timestamp=" + h.getFirst("timestamp")
					+ "&key=" + settings.getProperty(ag ? "AppKey" : "ClientKey");
			if (!settings.getProperty(ag ? "AppID" : "GameId").equals(h.getFirst("game_id"))
					|| !md5(sign).equals(h.getFirst("sign"))) {
				throw new Fail(1001, "签名错误，请检查游戏ID和密钥");
			}
			reply = envelope(0, "ok", api(path, p));
		} catch (Fail e) {
			reply = envelope(e.code, e.getMessage(), null);
		} catch (Exception e) {
			reply = envelope(1, "请求参数错误", null);
		}
		System.out.println("[stub] " + x.getRequestMethod() + " " + path + " -> " + json(reply));
		try {
			send(x, "application/json; charset=utf-8", json(reply).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object api(String path, Map<String, String> p) throws Exception {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		Map<String, String> a;
		String s = p.get("phone");
		if (path.equals("/gc/register")) {
			check(!empty(p.get("user_login")) && !empty(p.get("passw")), "请输入账号和密码");
			check(account(p.get("user_login")) == null, "账号已存在");
			return login(create(p.get("user_login"), p.get("passw"), ""));
		} else if (path.equals("/gc/login/password")) {
			a = account(p.get("user_login"));
			check(a != null && !empty(p.get("passw")) && p.get("passw").equals(a.get("passw")), "账号或密码错误");
			return login(a);
		} else if (path.equals("/gc/login/quick")) {
			a = account(p.get("user_login"));
			if (a == null || !a.containsKey("device_no")) {
				a = find("device_no", p.get("device_no"));
			}
			if (a == null) {
				a = create(null, "", "");
				a.put("device_no", p.get("device_no"));
			}
			return login(a);
		} else if (path.equals("/gc/sms/send")) {
			check(!empty(s), "请输入手机号");
			// The code is only kept in memory and printed to standard output, where lastCode can
			// read it back; no text message reaches the phone, as it would from a real SMS
			// service.
			codes.put(s, String.valueOf(100000 + random.nextInt(900000)));
			System.out.println("[stub] SMS code for " + s + " (" + p.get("type") + "): " + codes.get(s));
		} else if (path.equals("/gc/login/phone")) {
			code(p);
			a = find("phone", s);
			return login(a != null ? a : create(s, "", s));
		} else if (path.equals("/gc/phone/bind_login") || path.equals("/gc/phone/bind")) {
			a = user(p);
			code(p);
			a.put("phone", s);
			d.put("user_login", a.get("user_login"));
			d.put("token", a.get("token"));
		} else if (path.equals("/gc/phone/verify")) {
			a = user(p);
			check(a.get("phone").equals(s), "手机号与绑定的不一致");
			code(p);
		} else if (path.equals("/gc/password/accounts")) {
			code(p);
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> each : accounts) {
				if (each.get("phone").equals(s)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("user_login", each.get("user_login"));
					item.put("phone", s);
					item.put("id", each.get("id"));
					item.put("token", each.get("token"));
					list.add(item);
				}
			}
			check(!list.isEmpty(), "该手机号未绑定账号");
			d.put("phone", s);
			d.put("data", list);
		} else if (path.equals("/gc/password/reset") || path.equals("/gc/password/change")) {
			a = user(p);
			check(path.endsWith("change") || a.get("user_login").equals(p.get("user_login")), "账号不一致");
			check(!empty(p.get("passw")), "请输入新密码");
			check(p.get("passw").equals(p.get("repeat_passw")), "两次输入的密码不一致");
			a.put("passw", p.get("passw"));
			a.put("token", UUID.randomUUID().toString().replace("-", ""));
			d.put("token", a.get("token"));
		} else if (path.equals("/gc/user/info")) {
			a = user(p);
			d.put("user_login", a.get("user_login"));
			d.put("has_nick_name", !empty(a.get("nick_name")));
			d.put("nick_name", a.get("nick_name"));
			d.put("has_bindphone", !empty(a.get("phone")));
			d.put("phone", a.get("phone"));
			d.put("has_certified", !empty(a.get("real_name")));
			d.put("real_name", a.get("real_name"));
		} else if (path.equals("/gc/user/nickname")) {
			a = user(p);
			check(!empty(p.get("nick_name")), "请输入昵称");
			a.put("nick_name", p.get("nick_name"));
		} else if (path.equals("/gc/user/realname")) {
			a = user(p);
			check(!empty(p.get("real_name")), "请输入真实姓名");
			check(p.containsKey("idcard") && p.get("idcard").matches("\\d{15}|\\d{17}[\\dXx]"), "身份证号格式错误");
			a.put("real_name", p.get("real_name"));
			a.put("idcard", p.get("idcard"));
		} else if (path.equals("/gc/notices")) {
			return page(items("notice"), p, null);
		} else if (path.equals("/gc/gifts")) {
			return page(items("gift"), p, p.get("player_id"));
		} else if (path.equals("/gc/gift/claim")) {
			a = user(p);
			Map<String, String> gift = null;
			for (Map<String, String> each : items("gift")) {
				if (each.get("id").equals(p.get("gift_id"))) {
					gift = each;
				}
			}
			check(gift != null, "礼包不存在");
			if ("phone".equals(gift.get("needs")) && empty(a.get("phone"))) {
				throw new Fail(230004, "请先绑定手机");
			}
			if ("real_name".equals(gift.get("needs")) && empty(a.get("real_name"))) {
				throw new Fail(230005, "请先实名认证");
			}
			String key = gift.get("id") + "/" + a.get("id");
			if (status(gift, a.get("id")).equals("NORMAL")) {
				claimed.put(key, giftCodes.get(gift.get("id")).poll());
			}
			gift.put("gift_status", status(gift, a.get("id")));
			if (claimed.containsKey(key)) {
				gift.put("cdkey", claimed.get(key));
			}
			gift.remove("codes");
			return gift;
		} else if (path.equals("/gc/order") || path.equals("/ag/order")) {
			a = user(p);
			int amount = Integer.parseInt(p.get("order_pay"));
			check(amount > 0, "金额错误");
			Map<String, String> order = new LinkedHashMap<String, String>();
			order.put("order_code", (path.startsWith("/gc") ? "GC" : "AG") + System.currentTimeMillis() + orders.size());
			order.put("need_pay", String.valueOf(amount));
			order.put("user_id", a.get("id"));
			order.put("goods_name", p.get("goods_name"));
			order.put("paid", "false");
			orders.put(order.get("order_code"), order);
			d.put("order_code", order.get("order_code"));
			d.put("need_pay", amount);
		} else if (path.equals("/gc/pay/create")) {
			user(p);
			Map<String, String> order = orders.get(p.get("order_code"));
			check(order != null, "订单不存在");
			check("ALIPAY".equals(p.get("pay_type")) || "WXPAY".equals(p.get("pay_type")), "请选择支付方式");
			order.put("pay_type", p.get("pay_type"));
			d.put("order_code", order.get("order_code"));
			// The ALIPAY order info holds only the order code and amount, with no app id or sign,
			// so the Alipay SDK would not accept it as a real order string; the WXPAY info points
			// back to this server's own /pay/h5 page instead of a WeChat Pay page.
			d.put("order_info", "ALIPAY".equals(p.get("pay_type"))
					? "out_trade_no=" + order.get("order_code") + "&total_amount=" + order.get("need_pay")
					: "{\"mweb_url\":\"" + base + "/pay/h5?" + order.get("order_code") + "\"}");
		} else if (path.equals("/gc/pay/query")) {
			user(p);
			Map<String, String> order = orders.get(p.get("order_code"));
			check(order != null, "订单不存在");
			d.put("order_status", "true".equals(order.get("paid")) ? "SUCCESS" : "NOTPAY");
		} else if (path.equals("/gc/role") || path.equals("/ag/role")) {
			user(p);
			p.put("path", path);
			roles.add(p);
		} else if (path.equals("/gc/token/check")) {
			a = user(p);
			p.put("path", path);
			reports.add(p);
			return login(a);
		} else if (path.equals("/gc/init/check") || path.equals("/ag/update")) {
			boolean due = compare(version, p.get("app_version")) > 0;
			d.put("update_flag", due);
			d.put("version", version);
			d.put("message", due ? "发现新版本" + version + "，请更新" : "已是最新版本");
			d.put("update_url", base + "/download/update.apk");
			d.put("force_update", due && forceUpdate);
		} else if (path.equals("/ag/config")) {
			List<Object> domains = new ArrayList<Object>();
			domains.add(base);
			d.put("domains", domains);
		} else if (path.equals("/ag/verify")) {
			Map<String, String> info = parse(p.get("token_info"), new HashMap<String, String>());
			a = find("id", info.get("channel_user_id"));
			check(a != null && a.get("token").equals(info.get("token")), "登录已失效，请重新登录");
			d.put("user_id", a.get("id"));
			d.put("user_name", a.get("user_login"));
			d.put("token", a.get("token"));
			d.put("channel_user_id", a.get("id"));
			d.put("channel_user_name", a.get("user_login"));
			d.put("last_login_dt", a.get("last_login_dt"));
		} else {
			throw new Fail(404, "未知请求");
		}
		return d;
	}

	private Map<String, String> create(String login, String passw, String phone) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		String id = String.valueOf(10001 + accounts.size());
		a.put("id", id);
		a.put("user_login", login != null ? login : "yk" + id);
		a.put("passw", passw);
		a.put("token", UUID.randomUUID().toString().replace("-", ""));
		a.put("phone", phone);
		a.put("nick_name", "");
		a.put("real_name", "");
		accounts.add(a);
		return a;
	}

	private Map<String, Object> login(Map<String, String> a) {
		a.put("last_login_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", a.get("id"));
		d.put("user_login", a.get("user_login"));
		d.put("token", a.get("token"));
		d.put("phone_flag", !empty(a.get("phone")));
		d.put("certification_flag", !empty(a.get("real_name")));
		d.put("force_certification", forceCertification);
		return d;
	}

	private Map<String, String> user(Map<String, String> p) {
		Map<String, String> a = find("id", p.get("user_id"));
		if (a == null || !a.get("token").equals(p.get("token"))) {
			throw new Fail(1002, "登录已失效，请重新登录");
		}
		return a;
	}

	private void code(Map<String, String> p) {
		check(!empty(p.get("phone")) && p.get("code") != null && p.get("code").equals(codes.get(p.get("phone"))),
				"验证码错误");
		codes.remove(p.get("phone"));
	}

	private Map<String, String> find(String key, String value) {
		for (Map<String, String> a : accounts) {
			if (value != null && value.equals(a.get(key))) {
				return a;
			}
		}
		return null;
	}

	private String status(Map<String, String> gift, String player) {
		if (gift.get("end_dt").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
			return "END";
		}
		if (claimed.containsKey(gift.get("id") + "/" + player)) {
			return "RECEIVED";
		}
		return giftCodes.get(gift.get("id")).isEmpty() ? "EMPTY" : "NORMAL";
	}

	private List<Map<String, String>> items(String kind) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int n = 1; content.containsKey(kind + "." + n + ".content"); n++) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("id", String.valueOf(n));
			for (String name : content.stringPropertyNames()) {
				if (name.startsWith(kind + "." + n + ".")) {
					item.put(name.substring((kind + "." + n + ".").length()), content.getProperty(name));
				}
			}
			list.add(item);
		}
		return list;
	}

	private Map<String, Object> page(List<Map<String, String>> all, Map<String, String> p, String player) {
		int size = Integer.parseInt(p.get("pageSize"));
		int from = Math.min(all.size(), (Integer.parseInt(p.get("page")) - 1) * size);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> item : all.subList(from, Math.min(all.size(), from + size))) {
			if (item.remove("codes") != null) {
				item.put("gift_status", status(item, player));
			}
			list.add(item);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("count", all.size());
		d.put("data", list);
		return d;
	}

	private static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(number(x, i), number(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return Integer.parseInt(parts[i].replaceAll("\\D", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	private static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(1, msg);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static void load(Properties into, String file) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
		into.load(in);
		in.close();
	}

	private static void send(HttpExchange x, String type, byte[] body) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static String md5(String text) throws Exception {
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	private static Map<String, Object> envelope(int code, String msg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errorCode", code);
		reply.put("msg", msg);
		reply.put("data", data != null ? data : new LinkedHashMap<String, Object>());
		return reply;
	}

	/** Reads the fields of a flat JSON object (strings, numbers, booleans) as text; null is left out. */
	private static Map<String, String> parse(String text, Map<String, String> into) {
		Matcher m = PAIR.matcher(text);
		while (m.find()) {
			if (m.group(3) != null) {
				into.put(unescape(m.group(1)), unescape(m.group(3)));
			} else if (!m.group(2).equals("null")) {
				into.put(unescape(m.group(1)), m.group(2));
			}
		}
		return into;
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				c = s.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	/** Writes maps, lists, numbers, booleans and text as JSON, with non-ASCII as \\u escapes. */
	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object each : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(each));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return "\"" + b + "\"";
	}

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}

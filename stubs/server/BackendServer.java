/*
 * Stand-in for the app's backend (/api/user|system|order|sms.action and /upload/app/...): a small
 * working server on 127.0.0.1 built on the JDK HttpServer and gson. It loads users, orders,
 * messages and the app version from a JSON data file, keeps every change in memory, and answers
 * {"result": bool, "data": ..., "message": ...} in the shapes DataProvider parses.
 * Usage: java server.BackendServer [port=2016] [dataFile=stubs/server/backend-data.json]
 * In the data file "${today}", "${today-3}", "${today+1}" stand for dates (yyyy-MM-dd) counted
 * from the day the file is loaded.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	/** 进行中的订单状态: 21待抢, 24待确认, 26已上门/已确认, 27已处理; 其余为历史状态(1成交, 3, 4, 5, 6, 33, 34) */
	private static final List<String> ACTIVE = Arrays.asList("21", "24", "26", "27");

	private final HttpServer server;
	private final File uploadDir;
	private final Random random = new Random();
	private JsonObject version;
	private JsonArray users, orders, messages, tickets, pushRegs;

	private BackendServer(int port, String dataFile) throws IOException {
		File file = new File(dataFile);
		uploadDir = new File(file.getAbsoluteFile().getParentFile(), "upload");
		load(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	public static BackendServer start(int port, String dataFile) throws IOException {
		BackendServer backend = new BackendServer(port, dataFile);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Tickets uploaded so far (uploadTicket) and push registrations (addPushRegInfo). */
	public synchronized JsonArray tickets() {
		return tickets.deepCopy();
	}

	public synchronized JsonArray pushRegs() {
		return pushRegs.deepCopy();
	}

	/** Adds an order (JSON object in the data file's shape), as the shop's side would. */
	public synchronized void addOrder(String json) {
		orders.add(JsonParser.parseString(json));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2016;
		String dataFile = args.length > 1 ? args[1] : "stubs/server/backend-data.json";
		BackendServer backend = start(port, dataFile);
		System.out.println("backend on http://127.0.0.1:" + backend.port());
	}

	private void load(String text) {
		Matcher m = Pattern.compile("\\$\\{today([+-]\\d+)?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
			m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		}
		m.appendTail(sb);
		JsonObject data = JsonParser.parseString(sb.toString()).getAsJsonObject();
		version = data.getAsJsonObject("version");
		users = data.getAsJsonArray("users");
		orders = data.getAsJsonArray("orders");
		messages = data.getAsJsonArray("messages");
		tickets = new JsonArray();
		pushRegs = new JsonArray();
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/upload/")) {
			File f = new File(uploadDir, path.substring("/upload/".length()));
			if (!path.contains("..") && f.isFile()) {
				body = Files.readAllBytes(f.toPath());
				type = "application/octet-stream";
			} else {
				body = new byte[0];
				status = 404;
			}
		} else {
			Map<String, String> p = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), p);
			JsonObject reply = handle(path, p);
			if (reply == null) {
				status = 404;
				reply = reply(false, null, "unknown: " + path + " " + p.get("method"));
			}
			body = reply.toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject handle(String path, Map<String, String> p) {
		String method = p.get("method");
		String key = path + "?" + method;
		if ("/api/user.action?validatecode".equals(key)) {
			return reply(true, new JsonPrimitive(String.valueOf(1000 + random.nextInt(9000))), "");
		} else if ("/api/user.action?checkLogin".equals(key)) {
			for (JsonElement e : users) {
				JsonObject u = e.getAsJsonObject();
				if (s(u, "userName").equals(p.get("userName")) && s(u, "password").equals(p.get("password"))
						&& s(u, "userType").equals(p.get("userType"))) {
					return reply(true, u, "登录成功");
				}
			}
			return reply(false, null, "用户名或密码错误");
		} else if ("/api/user.action?changePassword".equals(key)) {
			JsonObject u = find(users, "userId", p.get("userId"));
			if (u == null || !s(u, "password").equals(p.get("password"))) {
				return reply(false, null, "原密码错误");
			}
			u.addProperty("password", p.get("passwordNew"));
			return reply(true, null, "修改成功");
		} else if ("/api/user.action?addPushRegInfo".equals(key)) {
			JsonObject reg = new JsonObject();
			for (String k : new String[] { "userId", "username", "pushUserId", "pushChannelId" }) {
				reg.addProperty(k, p.get(k));
			}
			JsonObject old = find(pushRegs, "userId", p.get("userId"));
			if (old != null) {
				pushRegs.remove(old);
			}
			pushRegs.add(reg);
			return reply(true, null, "");
		} else if ("/api/system.action?version".equals(key)) {
			JsonObject v = version.deepCopy();
			for (String k : new String[] { "appUrl", "qrCodeUrl" }) {
				if (s(v, k).startsWith("/")) {
					v.addProperty(k, "http://127.0.0.1:" + port() + s(v, k));
				}
			}
			return reply(true, v, "");
		} else if ("/api/system.action?forgetPassword".equals(key)) {
			String account = p.get("account");
			for (JsonElement e : users) {
				JsonObject u = e.getAsJsonObject();
				if (s(u, "userName").equals(account) || s(u, "phone").equals(account)) {
					return reply(true, null, "已提交");
				}
			}
			return reply(false, null, "帐号不存在");
		} else if ("/api/sms.action?findMessage".equals(key)) {
			// 客户端以员工的serverid作为userid查询
			JsonArray list = new JsonArray();
			for (JsonElement e : messages) {
				if (s(e.getAsJsonObject(), "serverid").equals(p.get("userid"))) {
					list.add(e);
				}
			}
			return reply(true, list, "");
		} else if (path.equals("/api/order.action")) {
			return handleOrder(method, p);
		}
		return null;
	}

	private JsonObject handleOrder(String method, Map<String, String> p) {
		String serverid = p.get("serverid");
		JsonObject order = find(orders, "orderId", p.get("orderId"));
		if ("findOrderInfo_App".equals(method) && "orderComplete".equals(p.get("orderComplete"))) {
			Date from = date(p.get("currtServerDate"));
			String orderNum = p.containsKey("orderNum") ? p.get("orderNum") : "";
			JsonArray list = new JsonArray();
			for (JsonElement e : orders) {
				JsonObject o = e.getAsJsonObject();
				Date done = date(s(o, "modifiedtime"));
				if (mine(o, serverid) && !ACTIVE.contains(s(o, "orderStuId"))
						&& (from == null || done == null || !done.before(from))
						&& s(o, "orderCodeNo").contains(orderNum)) {
					JsonObject row = o.deepCopy();
					row.remove("identifying");
					list.add(row);
				}
			}
			return reply(true, list, "");
		} else if ("findOrderInfo_App".equals(method)) {
			boolean unpaid = "27".equals(p.get("orderStuId"));
			String payStu = p.containsKey("payStu") ? p.get("payStu") : "";
			JsonArray list = new JsonArray();
			for (JsonElement e : orders) {
				JsonObject o = e.getAsJsonObject();
				String stu = s(o, "orderStuId");
				boolean take;
				if (unpaid) {
					take = mine(o, serverid) && "27".equals(stu)
							&& ("".equals(payStu) || payStu.equals(s(o, "payStatus")));
				} else {
					take = !o.has("afterSale") && (mine(o, serverid) && ("24".equals(stu) || "26".equals(stu))
							|| "21".equals(stu) && s(o, "storeid").equals(p.get("storeid")));
				}
				if (take) {
					list.add(orderJson(o));
				}
			}
			return reply(true, list, "");
		} else if ("findAfterSaleInfo_App".equals(method)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : orders) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("afterSale") && s(o, "storeid").equals(p.get("storeId"))
						&& ACTIVE.contains(s(o, "orderStuId"))) {
					list.add(orderJson(o));
				}
			}
			return reply(true, list, "");
		} else if ("findOrderInfoAppSum".equals(method)) {
			double priceSum = 0, factMoneySum = 0;
			int dealt = 0, notDealt = 0, back = 0, storeAll = 0;
			for (JsonElement e : orders) {
				JsonObject o = e.getAsJsonObject();
				if (!s(o, "storeid").equals(p.get("storeId"))) {
					continue;
				}
				storeAll++;
				if (!mine(o, serverid)) {
					continue;
				}
				String stu = s(o, "orderStuId");
				if ("27".equals(stu) || "1".equals(stu)) {
					dealt++;
					priceSum += num(s(o, "price"));
				} else if ("24".equals(stu) || "26".equals(stu)) {
					notDealt++;
				} else if ("33".equals(stu) || "34".equals(stu)) {
					back++;
				}
				if ("512".equals(s(o, "payStatus"))) {
					factMoneySum += num(s(o, "factMoney"));
				}
			}
			JsonObject sum = new JsonObject();
			sum.addProperty("priceSum", priceSum);
			sum.addProperty("factMoneySum", factMoneySum);
			sum.addProperty("hasDealWith", dealt);
			sum.addProperty("notDealWith", notDealt);
			sum.addProperty("backOrderNum", back);
			sum.addProperty("storeAllNum", storeAll);
			return reply(true, sum, "");
		}
		if (order == null) {
			return reply(false, null, "订单不存在");
		}
		String stu = s(order, "orderStuId");
		if ("grabOrders".equals(method)) {
			if (!"21".equals(stu) || !s(order, "storeid").equals(p.get("storeid"))) {
				return reply(false, null, "订单已被抢");
			}
			order.addProperty("serverid", serverid);
			return change(order, "24", "抢单成功");
		} else if ("sendOrderIdentitying".equals(method)) {
			JsonObject r = reply(true, null, "");
			r.addProperty("existence", !"".equals(s(order, "identifying")));
			return r;
		} else if ("uploadTicket".equals(method)) {
			JsonObject ticket = new JsonObject();
			for (String k : new String[] { "quadrupleNo", "amount", "orderId", "storeId", "serverId", "image" }) {
				ticket.addProperty(k, p.get(k));
			}
			tickets.add(ticket);
			order.addProperty("isUpload", 1);
			return reply(true, null, "上传成功");
		}
		// 以下操作只针对分配给该员工的进行中订单
		if (!mine(order, serverid) || "21".equals(stu) || !ACTIVE.contains(stu)) {
			return reply(false, null, "订单状态不允许此操作");
		}
		if ("updateStuChild".equals(method)) {
			order.addProperty("orderStuCdId", p.get("orderStuCdId"));
			change(order, "34", "撤单成功");
			return reply(true, orderJson(order), "撤单成功");
		} else if ("doorToDoorService".equals(method) && !"27".equals(stu)) {
			return change(order, "26", "已上门");
		} else if ("changeOrderStatus".equals(method) && ("26".equals(p.get("orderStatus")) && !"27".equals(stu)
				|| "27".equals(p.get("orderStatus")))) {
			if ("27".equals(p.get("orderStatus"))) {
				if (p.get("shouldMoney") != null && !"".equals(p.get("shouldMoney"))) {
					order.addProperty("shouldMoney", p.get("shouldMoney"));
				}
				order.addProperty("payStatus", "511");
			}
			return change(order, p.get("orderStatus"), "");
		} else if ("orderComplete".equals(method)) {
			order.addProperty("factMoney", p.get("totalMoney"));
			order.addProperty("note", p.get("note"));
			order.addProperty("payWayId", p.get("payWayId"));
			order.addProperty("payStatus", "512");
			order.addProperty("isUpload", 0);
			return change(order, p.get("orderStatu"), "提交成功");
		}
		return reply(false, null, "订单状态不允许此操作");
	}

	private JsonObject change(JsonObject order, String orderStuId, String message) {
		order.addProperty("orderStuId", orderStuId);
		order.addProperty("modifiedtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return reply(true, null, message);
	}

	/** 订单列表项: prices为价格数组的JSON文本 */
	private static JsonObject orderJson(JsonObject o) {
		JsonObject row = o.deepCopy();
		row.remove("identifying");
		row.addProperty("prices", o.has("prices") ? o.get("prices").toString() : "[]");
		return row;
	}

	private static boolean mine(JsonObject o, String serverid) {
		return serverid != null && !"".equals(serverid) && serverid.equals(s(o, "serverid"));
	}

	private static JsonObject reply(boolean result, JsonElement data, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.add("data", data);
		r.addProperty("message", message);
		return r;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd开头的日期, 无法解析时为null */
	private static Date date(String text) {
		try {
			return text == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static void parse(String query, Map<String, String> p) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

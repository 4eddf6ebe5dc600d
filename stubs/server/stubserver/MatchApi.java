/*
 * Stand-in for the match server that velrolor.match.IDMatchController talks to (users, active
 * friends, messages). Requests come as <base>&action=NAME&... with the rest in the query and,
 * for some actions, a form body; answers are {"idMatchRes":{...}} as the IDM*Res classes read
 * them. In memory only.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MatchApi implements HttpHandler {

	private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private int nextId = 1;

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);

		String action = p.get("action");
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("action", action);
		Map<String, Object> user = users.get(p.get("user_id"));

		if ("USER".equals(action)) {
			// An unknown user id (none yet, or "null" from a fresh client) creates the user.
			if (user == null) {
				user = new LinkedHashMap<>();
				user.put("id", String.valueOf(nextId++));
				user.put("token", UUID.randomUUID().toString());
				user.put("active", true);
				users.put((String) user.get("id"), user);
			}
			for (String key : Arrays.asList("nickname", "fb_id", "twitter_id", "linkedin_id", "push_id", "pic_path"))
				user.put(key, p.getOrDefault(key, ""));
			res.put("ok", true);
			res.put("user", Arrays.asList(user));
		} else if (user == null || !user.get("token").equals(p.get("token"))) {
			res.put("ok", false);
			res.put("errMsg", "invalid user or token");
		} else if ("GET_ACTIVE_FRIENDS".equals(action)) {
			String key = networkKey(p.get("network"));
			List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
			List<Map<String, Object>> friends = new ArrayList<>();
			for (Map<String, Object> u : users.values()) {
				if (u != user && key != null && ids.contains(u.get(key))) {
					Map<String, Object> f = new LinkedHashMap<>();
					f.put("user_id", u.get("id"));
					f.put("fb_id", u.get("fb_id"));
					f.put("twitter_id", u.get("twitter_id"));
					f.put("linkedin_id", u.get("linkedin_id"));
					friends.add(f);
				}
			}
			res.put("ok", true);
			res.put("users", friends);
		} else if ("SEND_MESSAGE".equals(action)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", String.valueOf(nextId++));
			m.put("from_id", user.get("id"));
			m.put("nickname", user.get("nickname"));
			m.put("pic_path", user.get("pic_path"));
			m.put("read", "0");
			m.put("badge", 0);
			m.put("active", true);
			m.put("data_id", "");
			fillMessage(m, p);
			messages.add(m);
			res.put("ok", true);
		} else if ("UPDATE_MESSAGE".equals(action)) {
			Map<String, Object> m = findMessage(p.get("chat_id"), user);
			if (m != null)
				fillMessage(m, p);
			res.put("ok", m != null);
		} else if ("GET_MESSAGES".equals(action)) {
			List<Map<String, Object>> chat = new ArrayList<>();
			for (Map<String, Object> m : messages)
				if (m.get("from_id").equals(user.get("id")) || m.get("to_id").equals(user.get("id")))
					chat.add(m);
			res.put("ok", true);
			res.put("chat", chat);
		} else if ("DELETE_MESSAGE".equals(action)) {
			res.put("ok", messages.remove(findMessage(p.get("chat_id"), user)));
		} else {
			res.put("ok", false);
			res.put("errMsg", "unknown action");
		}

		byte[] body = new Gson().toJson(Map.of("idMatchRes", res)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void fillMessage(Map<String, Object> m, Map<String, String> p) {
		m.put("to_id", p.get("to_id"));
		m.put("msg_type", p.get("msg_type"));
		m.put("msg", p.get("msg"));
		m.put("send_push", Boolean.parseBoolean(p.get("send_push")));
		m.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The client URL-encodes the Base64 payload before it goes into the (again encoded) form,
		// so one more decoding gives back the Base64 text that decodeObject reads.
		m.put("payload", URLDecoder.decode(p.getOrDefault("payload", ""), StandardCharsets.UTF_8));
	}

	/** A message the user sent or received, or null. */
	private Map<String, Object> findMessage(String id, Map<String, Object> user) {
		for (Map<String, Object> m : messages)
			if (m.get("id").equals(id) && (m.get("from_id").equals(user.get("id")) || m.get("to_id").equals(user.get("id"))))
				return m;
		return null;
	}

	private static String networkKey(String network) {
		switch (String.valueOf(network)) {
		case "FACEBOOK":
			return "fb_id";
		case "TWITTER":
			return "twitter_id";
		case "LINKEDIN":
			return "linkedin_id";
		}
		return null;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}

/*
 * Stand-in for the Parse server's installation endpoint: the Parse Android SDK saves the device's
 * installation with its push channels as POST /parse/classes/_Installation (the only request it
 * sends when the app subscribes). Keeps the installations in memory and answers with the
 * objectId and createdAt that the SDK reads back.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ParseApi implements HttpHandler {
	/** The installations saved, by objectId, with the fields the SDK sent; "channels" is a list. */
	public final Map<String, Map<String, Object>> installations = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

	@Override
	@SuppressWarnings("unchecked")
	public synchronized void handle(HttpExchange exchange) throws IOException {
		if(!"POST".equals(exchange.getRequestMethod()) || !"/parse/classes/_Installation".equals(exchange.getRequestURI().getPath())) {
			StubServer.send(exchange, 404, new byte[0]);
			return;
		}
		Map<String, Object> installation = new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
		// A new installation's channels come as the operation {"__op":"AddUnique","objects":["en"]}.
		Object channels = installation.get("channels");
		// Kept as sent; Parse Server's AddUnique would drop values already present.
		if(channels instanceof Map)
			installation.put("channels", (List<Object>) ((Map<String, Object>) channels).get("objects"));

		Map<String, Object> res = new LinkedHashMap<>();
		// Sequential ids here; Parse Server's are random.
		res.put("objectId", String.valueOf(installations.size() + 1));
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		res.put("createdAt", iso.format(new Date()));
		installations.put((String) res.get("objectId"), installation);

		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		StubServer.send(exchange, 201, new Gson().toJson(res).getBytes(StandardCharsets.UTF_8));
	}
}

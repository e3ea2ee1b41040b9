package com.zalralor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own server, which can't be had here: likes and comments per
 * controller and guid, kept in memory, on the loopback port and path of config.json's api_url.
 * GET likes?controller&guid&device_id -> {"likes": N, "liked": bool}; POST likes toggles the
 * device's like. GET comments?controller&guid -> {"comments": [{"body": ...}]} oldest first;
 * POST comments (controller, guid, device_id, body) adds one, an empty body gets 400.
 */
public class StubServer {

	private final HttpServer server;
	private final Map<String, Set<String>> likes = new HashMap<>();
	private final Map<String, List<String>> comments = new HashMap<>();

	public StubServer(String apiUrl) throws IOException {
		URI uri = URI.create(apiUrl);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
		server.createContext(uri.getPath() + "likes", this::likes);
		server.createContext(uri.getPath() + "comments", this::comments);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void likes(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		String device = params.get("device_id");
		Set<String> devices = likes.computeIfAbsent(params.get("controller") + "/" + params.get("guid"), k -> new HashSet<>());
		if ("POST".equals(exchange.getRequestMethod()) && !devices.remove(device)) {
			devices.add(device);
		}
		answer(exchange, 200, "{\"likes\": " + devices.size() + ", \"liked\": " + devices.contains(device) + "}");
	}

	private synchronized void comments(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		List<String> list = comments.computeIfAbsent(params.get("controller") + "/" + params.get("guid"), k -> new ArrayList<>());
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = params.get("body");
			if (body == null || body.isEmpty()) {
				answer(exchange, 400, "{\"error\": \"empty body\"}");
				return;
			}
			list.add(body);
		}
		List<String> items = new ArrayList<>();
		for (String body : list) {
			items.add("{\"body\": " + JSONObject.quote(body) + "}");
		}
		answer(exchange, 200, "{\"comments\": [" + String.join(", ", items) + "]}");
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if ("POST".equals(exchange.getRequestMethod())) {
			query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

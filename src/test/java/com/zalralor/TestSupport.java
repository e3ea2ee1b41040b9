/*
 * Shared helpers for the Robolectric tests: driving the main looper while background work
 * finishes, editing config at runtime, serving fixed HTTP bodies on loopback, and resetting Glide
 * between tests.
 */
package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.zalralor.config.ConfigManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;
import org.json.JSONObject;

import java.util.function.BooleanSupplier;

public class TestSupport {

	/** Runs the main looper, 10 ms on at a time, until the condition holds, for at most 10 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Both steps are needed: the real sleep gives background threads such as like requests
		// time to run, and idleFor runs the main-looper tasks they post, such as runOnUiThread
		// callbacks; 1000 rounds of 10 ms give the 10 seconds.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
		// The condition is checked once more after the loop, so a condition that turns true on the
		// last round still passes.
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Sets a config.json value for this test's application. */
	public static void setConfig(String key, Object value) throws Exception {
		// Reaches ConfigManager's private config JSONObject by reflection; the put changes that
		// live object, so later readers of the same ConfigManager see the new value.
		Field config = ConfigManager.class.getDeclaredField("config");
		config.setAccessible(true);
		((JSONObject) config.get(ConfigManager.get())).put(key, value);
	}

	/** A loopback server answering every path with a small PNG. */
	public static HttpServer imageServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A new BufferedImage is all zero, so this encodes a blank 40 by 30 image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return serve(png.toByteArray());
	}

	/** A loopback server answering every path with these bytes. */
	public static HttpServer serve(byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which callers read back through
		// getAddress().getPort(); a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The length is known up front, so the response carries a fixed length rather than
			// chunks; every path and every request get the same bytes.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Glide 3 keeps a static singleton; each test starts without it. */
	public static void resetGlide() throws Exception {
		// tearDown is private and static, hence setAccessible and a null receiver on invoke.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}
}

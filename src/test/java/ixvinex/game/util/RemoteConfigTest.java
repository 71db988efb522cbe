/*
 * Starts GameActivity with its config URL pointed at ConfigServer on loopback, then checks what
 * the config loader leaves in PrefsUtils. A full answer must fill the developer link and the two
 * ad unit ids from control.json. A 404 or a JSON object that lacks one field must leave all three
 * keys null. The "more games" message must open the stored link, or a fixed store address once
 * that link is null. startGame sets config_url before the activity exists and then waits for the
 * banner, so the prefs are read only after the fetch.
 */
package ixvinex.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.vmb.gamefree.fruitcut3d.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppDataDirs;
import host.ConfigServer;
import ixvinex.game.fruitcut3d.fruit.GameActivity;

/** The jobs "remote config" and "more games", on a GameActivity started as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RemoteConfigTest {
	/**
	 * The three pref keys the loader writes; both failure cases require every one of them to stay
	 * null.
	 */
	private static final String[] KEYS = { "link_dev", "banner_admob", "popup_admob" };

	@Test
	public void storesTheThreeValuesOfTheConfigServer() throws Exception {
		// The server binds an ephemeral port, so its URL is known only after start and differs on
		// every run.
		ConfigServer server = ConfigServer.start();
		try {
			GameActivity game = startGame(server.url());
			// The expected values are read from the same file the server serves, relative to the
			// working directory, so changing control.json needs no change here.
			JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/test/host/control.json")), "UTF-8"));
			assertEquals(json.getString("link_dev"), PrefsUtils.getPref(game, "link_dev"));
			// The nested admob.banner and admob.popup values are stored flat, under banner_admob
			// and popup_admob.
			assertEquals(json.getJSONObject("admob").getString("banner"), PrefsUtils.getPref(game, "banner_admob"));
			assertEquals(json.getJSONObject("admob").getString("popup"), PrefsUtils.getPref(game, "popup_admob"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void brokenResponseStoresNothing() throws Exception {
		ConfigServer server = ConfigServer.start();
		HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		partial.createContext("/", exchange -> {
			// This body has link_dev and admob.banner but no admob.popup, and the asserts below
			// require that even the two present values are not stored.
			byte[] body = "{\"link_dev\": \"http://dev\", \"admob\": {\"banner\": \"b\"}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		partial.start();
		try {
			// Another query: the server answers 404 with no JSON.
			GameActivity game = startGame(server.url().replace("6886", "1"));
			for (String key : KEYS) {
				assertNull(key, PrefsUtils.getPref(game, key));
			}
			// The URL is switched to the partial server after start, and loadAdConfig is called
			// directly; the asserts that follow rely on it having finished when it returns.
			PrefsUtils.setPref(game, "config_url", "http://127.0.0.1:" + partial.getAddress().getPort() + "/");
			RemoteConfigLoader.loadAdConfig(game);
			for (String key : KEYS) {
				assertNull(key, PrefsUtils.getPref(game, key));
			}
		} finally {
			// A delay of 0 stops the partial server at once, without waiting for open exchanges.
			partial.stop(0);
			server.stop();
		}
	}

	@Test
	public void moreGamesOpensTheDeveloperLinkPreferringTheConfig() throws Exception {
		ConfigServer server = ConfigServer.start();
		try {
			GameActivity game = startGame(server.url());
			// The menu's "more games" item posts message 19.
			game.handler.sendEmptyMessage(19);
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so the second message's intent
			// is read fresh further down.
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(PrefsUtils.getPref(game, "link_dev"), intent.getDataString());

			// With link_dev cleared, the handler must fall back to the fixed developer page
			// address.
			PrefsUtils.setPref(game, "link_dev", null);
			game.handler.sendEmptyMessage(19);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("https://play.google.com/store/apps/developer?id=VMB%20Game%20Free",
					shadowOf(game).getNextStartedActivity().getDataString());
		} finally {
			server.stop();
		}
	}

	/** Starts the game with config_url set, until the loader has fetched and loaded the banner. */
	private static GameActivity startGame(String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The data directory links are set before the activity is built, because it uses those
		// paths as it starts.
		AppDataDirs.link(app);
		// config_url must be stored before setup, so that the loader started with the activity
		// asks this server.
		PrefsUtils.setPref(app, "config_url", url);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ViewGroup adView = (ViewGroup) game.findViewById(R.id.adView);
		// Polls at most 500 times at 10 ms, about 5 s, sleeping to give the fetch time and idling
		// the main looper so posted work runs; on timeout the game is returned anyway and the
		// caller's asserts fail.
		for (int i = 0; i < 500 && adView.getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return game;
	}
}

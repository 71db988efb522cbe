/*
 * Stands in for the remote config server that RemoteConfigLoader asks for the developer link and
 * the ad unit ids. A JDK HttpServer on loopback (127.0.0.1, ephemeral port) serves control.json,
 * kept beside this file, at the path the code asks for: /api/control.php?code=6886.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ConfigServer {
	static final String PATH = "/api/control.php";
	static final String QUERY = "code=6886";
	static final Path JSON = Paths.get("stubs/test/host/control.json");

	private final HttpServer server;

	private ConfigServer(HttpServer server) {
		this.server = server;
	}

	public static ConfigServer start() throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext(PATH, ConfigServer::serve);
		server.start();
		return new ConfigServer(server);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		byte[] body = QUERY.equals(exchange.getRequestURI().getQuery())
				? Files.readAllBytes(JSON) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The URL the app's config_url pref is pointed at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?" + QUERY;
	}

	public void stop() {
		server.stop(0);
	}
}

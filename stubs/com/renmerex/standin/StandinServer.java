// Stand-in for the maker's update server and band authorization server, which cannot be reached.
package com.renmerex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's update server (service.example) and auth server (auth.example), which
 * cannot be reached. It listens on 127.0.0.1 at an ephemeral port and is reached as the JVM's
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), so the app's URLs stay as written;
 * requests are routed on the host and path of the request URI (or the Host header).
 * service.example: .../check_version/weband.json answers
 * {"version","url","name","describe"}, and the url it names serves the given APK bytes.
 * auth.example: every request is refused with an empty JSON array of authorized MACs.
 */
public final class StandinServer {
	/** Path of the APK on service.example. */
	public static final String APK_PATH = "/download/WeBand.apk";

	private final String version;
	private final byte[] apk;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	/** version: the version the update server offers; apk: the body of the APK it serves. */
	public StandinServer(String version, byte[] apk) {
		this.version = version;
		this.apk = apk;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The request URIs received so far, as sent (absolute when sent through the proxy). */
	public List<String> requests() {
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		String host = uri.getHost() != null ? uri.getHost()
				: String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
		String path = uri.getPath();
		if ("auth.example".equals(host)) {
			send(exchange, 200, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
		} else if ("service.example".equals(host) && path.endsWith("/check_version/weband.json")) {
			String json = "{\"version\":\"" + version + "\",\"url\":\"http://service.example" + APK_PATH
					+ "\",\"name\":\"WeBand_v" + version + ".apk\",\"describe\":\"Version " + version + "\"}";
			send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
		} else if ("service.example".equals(host) && path.equals(APK_PATH)) {
			send(exchange, 200, "application/vnd.android.package-archive", apk);
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

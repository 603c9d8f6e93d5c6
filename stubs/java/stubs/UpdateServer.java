/*
 * Stand-in for the app's update server, no part of the app: serves the files under one folder
 * (stubs/update-server by default) over HTTP on loopback, by the path of each request. The app's
 * update URL names a host of its own, so start() points the JVM's HTTP proxy at this server.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateServer {

	private final HttpServer server;
	/** The path of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public UpdateServer(Path root) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request line holds the absolute URI; its path names the file.
			String path = URI.create(exchange.getRequestURI().toString()).getPath();
			requests.add(path);
			Path file = root.resolve(path.substring(1)).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
	}

	public UpdateServer() throws IOException {
		this(Paths.get("stubs/update-server").toAbsolutePath());
	}

	public UpdateServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

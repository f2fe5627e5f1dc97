/*
 * Stand-in for the tracker server at http://tracker.example/tr.php, not the real server: a small
 * HTTP server on loopback that prints each report it gets and replies with the ad type it was
 * started with. The app keeps its URL; the JVM's http proxy settings lead it here.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Tracker {
	/** Starts the server on a free loopback port and points the http proxy settings at it. */
	public static HttpServer start(String adType) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			System.out.println("tracker got: " + exchange.getRequestURI());
			byte[] reply = adType.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}

/*
 * Stand-in for the station's web site (sponsor logo and link, live-stream list, podcast feeds),
 * which can't be had here. It serves the files under a folder by request path, whatever the host
 * asked for, so the app's http:// URLs reach it once the JVM's http proxy points at it.
 *
 * Start it alone: java -cp target/classes station.StationSite [port] [folder]
 */
package station;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StationSite {

	public static final String FILES = "stubs/station/files";

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Starts the site on a free port and points this JVM's http requests at it. */
	public static HttpServer startAsProxy() throws IOException {
		HttpServer server = start(0, new File(FILES));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port, new File(args.length > 1 ? args[1] : FILES));
		System.out.println("Station site on 127.0.0.1:" + server.getAddress().getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getAddress().getPort());
	}
}

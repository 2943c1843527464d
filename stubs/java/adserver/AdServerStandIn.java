/*
 * Stand-in for the ad server and the ad networks' servers: not the real service. It answers every
 * GET with the bytes of the data file named by the request's path, whatever host the request
 * names, so it also serves as the target of the JVM's proxy setting, and prints each request line.
 * A path with no file gets 404.
 *
 * Run: java -cp target/classes adserver.AdServerStandIn PORT stubs/data
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServerStandIn {
	/** Every request line served so far. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File dataDir;
	private final HttpServer server;

	public AdServerStandIn(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
	}

	public AdServerStandIn start() {
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(line);
		System.out.println("ad server: " + line);
		File file = new File(dataDir, exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServerStandIn server = new AdServerStandIn(Integer.parseInt(args[0]), new File(args[1])).start();
		System.out.println("ad server stand-in on localhost:" + server.getPort() + ", data " + args[1]);
	}
}

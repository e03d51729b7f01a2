package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the licence server, which can't be had here. A small HTTP server on this
 * machine's loopback address that refuses every device: it answers "Z" (an error, no number) to
 * every request. Point the app at it with the system property popupweb.licence.url.
 */
public final class LicenceServer {
	final HttpServer server;

	public LicenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = "Z".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("popupweb.licence.url=" + server.url());
	}
}

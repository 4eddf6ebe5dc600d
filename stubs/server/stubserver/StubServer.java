// Stand-in for the app's server (and the push and match servers it talks to): a small HTTP
// server on this machine, at the port of Config.SERVER_URL, serving the sample content of
// stubs/data/. Tests start it in-process; `main` runs it on its own.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dk.pelnodex.tallshipsaalesund.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer {
	/** The sample content: version.json, data.json and images/<guid>.png. */
	public final File dataDir;
	/** Every request served, as "METHOD /path". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final ParseApi parse = new ParseApi();
	private final HttpServer server;

	public StubServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("localhost", URI.create(Config.SERVER_URL).getPort()), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestMethod() + " " + path);
				File file = path.startsWith("/image/") ? new File(dataDir, "images/" + path.substring(7) + ".png") : new File(dataDir, path);
				if(file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
			}
		});
		server.createContext("/parse/", parse);
		PictureApi pictures = new PictureApi(new File(dataDir, "pictures"), requests);
		server.createContext("/pictures", pictures);
		server.createContext("/upload", pictures);
		server.createContext("/match", new MatchApi());
	}

	public static StubServer start() throws IOException {
		return start(new File("stubs/data"));
	}

	public static StubServer start(File dataDir) throws IOException {
		StubServer stub = new StubServer(dataDir);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in server at " + Config.SERVER_URL);
	}
}

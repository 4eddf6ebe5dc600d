// Stand-in for the app's server's gallery: GET /pictures lists the pictures it holds (the samples
// in stubs/data/pictures/, then those uploaded since it started) as {"pics":[...]}, GET
// /pictures/<name> serves one (full picture and thumbnail are the same file), and POST /upload
// stores the body as a new picture. Uploads go to a temporary folder: every start begins with
// the samples only.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import dk.pelnodex.tallshipsaalesund.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PictureApi implements HttpHandler {
	private final List<File> pictures = new ArrayList<>();
	private final File uploads = Files.createTempDirectory("uploads").toFile();
	private final List<String> requests;

	public PictureApi(File samples, List<String> requests) throws IOException {
		this.requests = requests;
		File[] files = samples.listFiles();
		if(files != null) {
			Arrays.sort(files);
			pictures.addAll(Arrays.asList(files));
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestMethod() + " " + path);
		if(path.equals("/upload")) {
			File file = new File(uploads, "upload" + (uploads.list().length + 1) + ".jpeg");
			Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
			pictures.add(file);
			StubServer.send(exchange, 200, "{}".getBytes());
		}
		else if(path.equals("/pictures")) {
			List<Map<String, String>> pics = new ArrayList<>();
			for(File file : pictures) {
				Map<String, String> pic = new LinkedHashMap<>();
				pic.put("url_guid", "full-" + file.getName());
				pic.put("url_high", Config.SERVER_URL + "pictures/" + file.getName());
				pic.put("thumb_guid", "thumb-" + file.getName());
				pic.put("thumb_high", Config.SERVER_URL + "pictures/" + file.getName());
				pics.add(pic);
			}
			StubServer.send(exchange, 200, new Gson().toJson(Map.of("pics", pics)).getBytes());
		}
		else {
			for(File file : pictures) {
				if(path.equals("/pictures/" + file.getName())) {
					StubServer.send(exchange, 200, Files.readAllBytes(file.toPath()));
					return;
				}
			}
			StubServer.send(exchange, 404, new byte[0]);
		}
	}
}

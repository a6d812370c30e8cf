/*
 * Stand-in for the app's server, api.appservice.example, which can't be had here. It answers on
 * loopback, reached through the JVM's http.proxyHost/http.proxyPort, from the files of one folder
 * (stubs/server): GET /api/app/list?type=N lists the entries of type N in apps.json, and any other
 * path is that file of the folder (the version file, the package).
 * The README names the command that runs it alone (port 8080); tests start it on a free port.
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	private final HttpServer server;

	/** Starts serving folder on a loopback port; 0 takes a free one. */
	public AppServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File(folder, uri.getPath());
			byte[] body = null;
			try {
				if (uri.getPath().equals("/api/app/list")) {
					body = list(new File(folder, "apps.json"), uri.getQuery()).getBytes(StandardCharsets.UTF_8);
				} else if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	/** {"code":1,"data":[entries of the query's type]}, or {"code":0} when the file has none. */
	static String list(File apps, String query) throws IOException, JSONException {
		String type = query == null ? "" : query.replaceFirst("^(.*&)?type=([^&]*).*$", "$2");
		JSONArray all = new JSONArray(new String(Files.readAllBytes(apps.toPath()), StandardCharsets.UTF_8));
		JSONArray data = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("type").equals(type)) {
				data.put(all.getJSONObject(i));
			}
		}
		JSONObject answer = new JSONObject().put("code", data.length() > 0 ? 1 : 0);
		return (data.length() > 0 ? answer.put("data", data) : answer).toString();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(new File(args.length > 0 ? args[0] : "stubs/server"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("api.appservice.example stand-in on 127.0.0.1:" + server.getPort());
	}
}

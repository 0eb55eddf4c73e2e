// Stand-in for the recipe web API that the app reads (soup-recipes/cats.php, recipes.php and
// get-recipe.php), which can't be had here. It answers from a tab-separated data file
// (recipes.tsv beside it by default) and serves the images and preparation pages named there
// from the file's folder. The app reaches it through the JVM's proxy setting (http.proxyHost,
// http.proxyPort), whatever host its URLs name; links in the answers keep the asked host.
package soupapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoupApiServer {

	public static final String DATA = "stubs/soup-api/recipes.tsv";

	// Starts the server on 127.0.0.1 (port 0: any free port) with the records of dataFile
	public static HttpServer start(String dataFile, int port) throws IOException {
		Path data = Paths.get(dataFile).toAbsolutePath();
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\t", -1));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/soup-recipes/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/soup-recipes/".length());
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/soup-recipes/";
			List<String> entries = new ArrayList<String>();
			for (String[] row : rows) {
				if (name.equals("cats.php") && row[0].equals("category")
						&& (!query.containsKey("type") || query.get("type").equals(row[2])))
					entries.add(entry("title", row[3], "image", link(base, row[4])));
				else if (name.equals("recipes.php") && row[0].equals("recipe") && row[2].equals(query.get("cat")))
					entries.add(entry("title", row[3], "image", link(base, row[4]), "id", row[1]));
				else if (name.equals("get-recipe.php") && row[0].equals("recipe") && row[1].equals(query.get("id")))
					entries.add(entry("title", row[3], "image", link(base, row[4]), "time", row[5], "servings", row[6],
							"ingredients", row[7], "nutrition", row[8], "url", link(base, row[9])));
			}
			if (name.endsWith(".php"))
				send(exchange, 200, "application/json", ("{\"entry\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
			else if (Files.isRegularFile(data.resolveSibling(name)))
				send(exchange, 200, name.endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(data.resolveSibling(name)));
			else
				send(exchange, 404, "text/plain", new byte[0]);
		});
		server.start();
		return server;
	}

	// A file of the data folder as a link on the asked host; "" stays ""
	static String link(String base, String file) {
		return file.isEmpty() ? "" : base + file;
	}

	static String entry(String... pairs) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2)
			json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		return json.append('}').toString();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

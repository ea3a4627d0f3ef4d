/*
 * Stand-in for the shop server http://shop.example/, which can't be had here (test code, not the app's).
 * It serves the items of stubs/items.txt (one a line: id, category, title, abstract, tab-separated):
 *   api.php?ic_id=C&startId=N&num=M  a JSON array of category C's items from offset N, at most M
 *   upload/ID.png                    a small PNG for that item, drawn here
 *   article.php?i_id=ID              that item's article page (title and text)
 * start() points the JVM's http proxy (http.proxyHost/http.proxyPort) at it, so the app's fixed
 * url reaches it unchanged.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {

	private static HttpServer server;

	public static void start() throws Exception {
		final List<String[]> items = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/items.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				items.add(line.split("\t"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Map<String,String> query = new HashMap<String,String>();
				String raw = exchange.getRequestURI().getQuery();
				for (String pair : (raw == null ? "" : raw).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
				String type = "text/html; charset=utf-8";
				byte[] body = null;
				try {
					if (path.equals("/api.php")) {
						int skip = Integer.parseInt(query.get("startId"));
						int num = Integer.parseInt(query.get("num"));
						JSONArray array = new JSONArray();
						for (String[] item : items) {
							if (item[1].equals(query.get("ic_id")) && skip-- <= 0 && array.length() < num) {
								JSONObject object = new JSONObject();
								object.put("i_id", item[0]);
								object.put("i_title", item[2]);
								object.put("i_abstract", item[3]);
								object.put("i_image", "../upload/" + item[0] + ".png");
								array.put(object);
							}
						}
						type = "application/json; charset=utf-8";
						body = array.toString().getBytes(StandardCharsets.UTF_8);
					} else if (path.startsWith("/upload/") && path.endsWith(".png")) {
						String[] item = find(items, path.substring(8, path.length() - 4));
						if (item != null) {
							BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
							Graphics graphics = image.getGraphics();
							graphics.setColor(Color.getHSBColor(Integer.parseInt(item[0]) * 0.13f, 0.6f, 0.8f));
							graphics.fillRect(0, 0, 48, 48);
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							ImageIO.write(image, "png", out);
							type = "image/png";
							body = out.toByteArray();
						}
					} else if (path.equals("/article.php")) {
						String[] item = find(items, query.get("i_id"));
						if (item != null) {
							body = ("<html><body><h1>" + item[2] + "</h1><p>" + item[3] + "</p></body></html>")
									.getBytes(StandardCharsets.UTF_8);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", type);
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public static void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static String[] find(List<String[]> items, String id) {
		for (String[] item : items) {
			if (item[0].equals(id)) {
				return item;
			}
		}
		return null;
	}
}

/*
 * Stand-in for the web services the app calls and that can't be had here: the directory service
 * (every http://...example/... feed URL), the connectivity probe (http://www.google.fr) and the
 * directions service (http://maps.google.com/maps?...output=kml). One small HTTP server on
 * 127.0.0.1 that the app reaches through the JVM's proxy setting (http.proxyHost/http.proxyPort),
 * so no URL of the app changes. It answers from directory.xml beside this file, whatever host the
 * URL names, filtering by the URL's key:value segments.
 */
package directory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class DirectoryServer {

	private static final String DATA = "stubs/directory/directory.xml";
	private static final Map<String, String> ELEMENTS = Map.of(
			"states", "state", "cities", "city", "specialities", "speciality", "references", "reference");

	private static ServerSocket server;
	private static final Map<String, List<Map<String, String>>> rows = new LinkedHashMap<>();

	/** Starts the server once and points the JVM's http proxy at it; returns its port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			load(new File(DATA));
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						Thread t = new Thread(() -> answer(socket), "directory-stand-in");
						t.setDaemon(true);
						t.start();
					} catch (Exception e) {
						return;
					}
				}
			}, "directory-stand-in");
			accept.setDaemon(true);
			accept.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		return server.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("directory stand-in on 127.0.0.1:" + start());
		Thread.currentThread().join();
	}

	private static void load(File file) throws Exception {
		NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement().getChildNodes();
		for (String table : ELEMENTS.keySet()) {
			rows.put(table, new ArrayList<>());
		}
		for (int i = 0; i < all.getLength(); i++) {
			if (all.item(i) instanceof Element) {
				Element e = (Element) all.item(i);
				Map<String, String> row = new LinkedHashMap<>();
				NamedNodeMap attributes = e.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					row.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
				}
				String table = e.getTagName().equals("city") ? "cities"
						: e.getTagName().equals("speciality") ? "specialities" : e.getTagName() + "s";
				rows.get(table).add(row);
			}
		}
	}

	private static void answer(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String requestLine = in.readLine();
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			String target = requestLine == null ? "/" : requestLine.split(" ")[1];
			String path = target.replaceFirst("^[a-z]+://[^/]*", "");
			String body = respond(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String respond(String path) {
		if (path.startsWith("/maps?")) {
			return directions(path);
		}
		List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
		segments.removeIf(String::isEmpty);
		if (segments.isEmpty() || !rows.containsKey(segments.get(0))) {
			// Any path whose first segment is not one of the four tables gets this fixed page,
			// whatever host was named. This includes the connectivity probe, which therefore never
			// sees the real site's content.
			return "<html><body>OK</body></html>";
		}
		String table = segments.get(0);
		List<String> fields = null;
		String orderBy = null;
		boolean count = false;
		List<Map<String, String>> found = new ArrayList<>(rows.get(table));
		for (String segment : segments.subList(1, segments.size())) {
			int colon = segment.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = segment.substring(0, colon);
			String value = segment.substring(colon + 1);
			if (key.equals("fields")) {
				fields = Arrays.asList(value.split(","));
			} else if (key.equals("order_by")) {
				orderBy = value;
			} else if (key.equals("find_mode")) {
				count = value.equals("count");
			} else {
				found.removeIf(row -> !matches(row, key, value));
			}
		}
		if (orderBy != null) {
			String by = orderBy;
			found.sort(Comparator.comparing(row -> String.valueOf(field(row, by))));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
		if (count) {
			xml.append("<result count=\"").append(found.size()).append("\"/>");
		} else {
			for (Map<String, String> row : found) {
				xml.append('<').append(ELEMENTS.get(table));
				for (String f : fields == null ? new ArrayList<>(row.keySet()) : fields) {
					xml.append(' ').append(f).append("=\"").append(escape(String.valueOf(field(row, f)))).append('"');
				}
				xml.append("/>");
			}
		}
		return xml.append("</data>").toString();
	}

	/** key:value keeps equal rows, key:<>value unequal ones, a|b:*.*word those where a or b contains word. */
	private static boolean matches(Map<String, String> row, String key, String value) {
		if (value.startsWith("*.*")) {
			String word = value.substring(3).toLowerCase();
			for (String k : key.split("\\|")) {
				if (String.valueOf(field(row, k)).toLowerCase().contains(word)) {
					return true;
				}
			}
			return false;
		}
		if (value.startsWith("<>")) {
			return !same(field(row, key), value.substring(2));
		}
		return same(field(row, key), value);
	}

	private static boolean same(String a, String b) {
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (Exception e) {
			return b.equals(a);
		}
	}

	/** A row's field; City.state_id is the state of the row's city. */
	private static String field(Map<String, String> row, String name) {
		if (name.equals("City.state_id")) {
			for (Map<String, String> city : rows.get("cities")) {
				if (city.get("id").equals(row.get("city_id"))) {
					return city.get("state_id");
				}
			}
			return null;
		}
		return row.get(name);
	}

	/** KML of a straight route from saddr to daddr, in four steps. */
	private static String directions(String path) {
		// The route is a straight line cut into equal quarters, not the road route the real
		// directions service returns. With saddr 0,0 and daddr 4,8, the five points written
		// (lng,lat,0) are 0.0,0.0,0 then 2.0,1.0,0 up to 8.0,4.0,0.
		Map<String, String> query = new LinkedHashMap<>();
		for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String[] from = query.get("saddr").split(",");
		String[] to = query.get("daddr").split(",");
		StringBuilder coordinates = new StringBuilder();
		for (int i = 0; i <= 4; i++) {
			double lat = Double.parseDouble(from[0]) + (Double.parseDouble(to[0]) - Double.parseDouble(from[0])) * i / 4;
			double lng = Double.parseDouble(from[1]) + (Double.parseDouble(to[1]) - Double.parseDouble(from[1])) * i / 4;
			coordinates.append(i == 0 ? "" : " ").append(lng).append(',').append(lat).append(",0");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document><Placemark><GeometryCollection><LineString><coordinates>"
				+ coordinates + "</coordinates></LineString></GeometryCollection></Placemark></Document></kml>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}

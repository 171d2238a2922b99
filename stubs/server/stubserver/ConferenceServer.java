package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the conference server (configBaseUrl), the trade-show portal (NGN, under /ngn) and the
 * portal site (under /seroki), which can't be had here. JDK only. Every answer is computed from the data
 * folder and from what clients send:
 * <ul>
 * <li>POST /api/v1/auth.xml: logs the request's username in and answers a new &lt;authtoken&gt;;</li>
 * <li>GET /api/v1/events.xml: the folder's events.xml, for a token that auth.xml gave (Authorization);</li>
 * <li>GET /v2/sync-db/.../db-digest/&lt;d&gt;: 304 when d is the SHA-1 of the folder's conference.db, else a
 * redirect to /dbs/&lt;sha1&gt;.db, which serves that file;</li>
 * <li>GET /ngn/login and POST /ngn/sync?xml=...: the users of ngn/users.txt ("e-mail password" a line),
 * checked by the MD5 of the password; a sync keeps the posted plan in ngn/&lt;e-mail&gt;.xml and both
 * answer the user's plan; wrong credentials answer code 2002;</li>
 * <li>PUT of a path: its X-MEG-* headers and body are written to that file of the folder;</li>
 * <li>GET of any other path: that file of the folder (documents, images, map PDFs, the RSS feed, the
 * portal site's pages), with Content-Length.</li>
 * </ul>
 * Start: {@code java -cp target/classes stubserver.ConferenceServer <folder> <port>}.
 */
public class ConferenceServer {
	private static final String DB_FILE = "conference.db";
	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** The tokens that auth.xml gave. */
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	/** Port 0 takes a free port; {@link #getPort()} tells which. */
	public ConferenceServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public static void main(String[] args) throws IOException {
		ConferenceServer s = new ConferenceServer(new File(args[0]), Integer.parseInt(args[1]));
		s.start();
		System.out.println("Serving " + s.folder + " on http://localhost:" + s.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.equals("/api/v1/auth.xml") && method.equals("POST")) {
				auth(ex);
			} else if (path.equals("/api/v1/events.xml")) {
				String token = ex.getRequestHeaders().getFirst("Authorization");
				if (token == null || !tokens.contains(token)) {
					send(ex, 401, null);
				} else {
					sendFile(ex, new File(folder, "events.xml"));
				}
			} else if (path.startsWith("/v2/sync-db/")) {
				String asked = path.substring(path.lastIndexOf('/') + 1);
				String digest = digest();
				if (digest == null) {
					send(ex, 404, null);
				} else if (digest.equals(asked)) {
					send(ex, 304, null);
				} else {
					ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + "/dbs/" + digest + ".db");
					send(ex, 302, null);
				}
			} else if (path.startsWith("/dbs/")) {
				// Only the present database is served; an older digest is gone.
				String digest = digest();
				if (digest != null && path.equals("/dbs/" + digest + ".db")) {
					sendFile(ex, new File(folder, DB_FILE));
				} else {
					send(ex, 404, null);
				}
			} else if (path.equals("/ngn/login") || path.equals("/ngn/sync")) {
				portal(ex, path.equals("/ngn/sync"));
			} else if (method.equals("PUT")) {
				put(ex, path);
			} else {
				sendFile(ex, file(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, null);
			} catch (IOException ignored) {
				// the answer had begun already
			}
		} finally {
			ex.close();
		}
	}

	private void auth(HttpExchange ex) throws Exception {
		Document request = parse(ex.getRequestBody().readAllBytes());
		String user = text(request.getDocumentElement(), "username");
		if (user == null || user.isEmpty()) {
			send(ex, 401, null);
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		send(ex, 200, "<response><authtoken>" + token + "</authtoken></response>");
	}

	/** Login (pull) and sync (push) of a user's plan on the trade-show portal. */
	private void portal(HttpExchange ex, boolean sync) throws Exception {
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		Element entries = null;
		String email;
		String password;
		if (sync) {
			Document request = parse(query.getOrDefault("xml", "").getBytes(StandardCharsets.UTF_8));
			Element params = (Element) request.getElementsByTagName("requestParameters").item(0);
			email = text(params, "portalUserEmail");
			password = text(params, "portalUserPassword");
			entries = (Element) request.getElementsByTagName("tradeshowPlannerData").item(0);
		} else {
			email = query.get("portalUserEmail");
			password = query.get("portalUserPassword");
		}
		if (email == null || password == null || !md5(userPassword(email)).equals(password)) {
			send(ex, 200, "<response><responseStatus><code>2002</code></responseStatus></response>");
			return;
		}
		File planFile = new File(folder, "ngn/" + email + ".xml");
		StringBuilder plan = new StringBuilder("<tradeshowPlannerData>");
		if (entries != null) {
			NodeList list = entries.getElementsByTagName("entry");
			for (int i = 0; i < list.getLength(); i++) {
				Element entry = (Element) list.item(i);
				plan.append("<entry internalKey=\"").append(escape(entry.getAttribute("internalKey")))
						.append("\" type=\"").append(escape(entry.getAttribute("type"))).append("\">");
				String timestamp = text(entry, "timestamp");
				if (timestamp != null && !timestamp.isEmpty()) {
					plan.append("<timestamp>").append(escape(timestamp)).append("</timestamp>");
				}
				String note = text(entry, "note");
				if (note != null && !note.isEmpty()) {
					plan.append("<note>").append(escape(note)).append("</note>");
				}
				plan.append("</entry>");
			}
			plan.append("</tradeshowPlannerData>");
			planFile.getParentFile().mkdirs();
			Files.write(planFile.toPath(), plan.toString().getBytes(StandardCharsets.UTF_8));
		} else if (planFile.isFile()) {
			plan = new StringBuilder(new String(Files.readAllBytes(planFile.toPath()), StandardCharsets.UTF_8));
		} else {
			plan.append("</tradeshowPlannerData>");
		}
		send(ex, 200, "<response><responseStatus><code>200</code></responseStatus>" + plan + "</response>");
	}

	/** The password of a user of ngn/users.txt, or null. */
	private String userPassword(String email) throws IOException {
		File users = new File(folder, "ngn/users.txt");
		if (!users.isFile()) {
			return null;
		}
		for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2 && parts[0].equalsIgnoreCase(email)) {
				return parts[1];
			}
		}
		return null;
	}

	/** Keeps a PUT: its X-MEG-* headers, one "name: value" a line, then its body. */
	private void put(HttpExchange ex, String path) throws IOException {
		File target = file(path);
		if (target == null) {
			send(ex, 403, null);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			if (h.getKey().toLowerCase().startsWith("x-meg-")) {
				sb.append(h.getKey()).append(": ").append(String.join(",", h.getValue())).append('\n');
			}
		}
		sb.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		send(ex, 200, null);
	}

	/** A file of the folder, or null when the path leaves it. */
	private File file(String path) throws IOException {
		File f = new File(folder, path).getCanonicalFile();
		return f.getPath().startsWith(folder.getPath() + File.separator) ? f : null;
	}

	private String digest() throws Exception {
		File db = new File(folder, DB_FILE);
		if (!db.isFile()) {
			return null;
		}
		return hex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(db.toPath())));
	}

	private static String md5(String s) throws Exception {
		return s == null ? "" : hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (file == null || !file.isFile()) {
			send(ex, 404, null);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		long length = file.length();
		ex.sendResponseHeaders(200, length == 0 ? -1 : length);
		try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = ex.getResponseBody()) {
			in.transferTo(out);
		}
	}

	private static void send(HttpExchange ex, int status, String xml) throws IOException {
		if (xml == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

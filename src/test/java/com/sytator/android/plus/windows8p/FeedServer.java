/*
 * Test fixture standing in for the network and for content providers. start opens an HTTP server
 * on a free loopback port, points the JVM's http proxy properties at it and, once per JVM, routes
 * https URLs through Https so they too arrive as proxied http requests. The handler logs each
 * request in requests and answers from feeds, keyed by host plus path, so tests fill feeds after
 * start; stop shuts the server and clears the proxy properties. start also empties Provider.rows,
 * the arrays Provider returns as cursor rows.
 */
package com.sytator.android.plus.windows8p;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

/** Answers the tiles' feeds from a local server: http through the proxy properties, https sent there as http. */
public class FeedServer {

	/**
	 * A feed with an item whose description holds only a table, an item whose link carries its
	 * target after url= and whose description holds an image, and an item without an image.
	 */
	static final String RSS = "<rss><channel><title>Top Stories</title><link>http://news.example/</link><image><title>News</title></image>"
			+ "<item><title>Table item</title><link>http://t.example/</link><description>&lt;table&gt;&lt;tr&gt;&lt;td&gt;x&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;</description></item>"
			+ "<item><title>First story</title><link>http://news.google.com/news/url?sa=t&amp;url=http://a.example/1</link>"
			+ "<description>&lt;img src=\"//img.example/1.jpg\" alt=\"\" /&gt; text</description></item>"
			+ "<item><title>Plain &amp; simple</title><link>http://b.example/2</link><description>no picture</description></item></channel></rss>";
	/** A forecast page: a skipped first marker, then four days at 21 degrees C. */
	static final String FORECAST = "<br />Morning\n" + "<br />Morning\n<img src=\"http://img.example/d.png\" /><br />Sunny <span class=\"wxtemp\">21&deg;C</span></li>\n".repeat(4);
	/**
	 * Keys in the same host-plus-path form the handler looks up, without scheme or query.
	 */
	static final String WEATHER = "www.worldweatheronline.com/v2/weather.aspx";
	static final String QUOTES = "download.finance.yahoo.com/d/quotes.csv";

	/** host + path -> body; unknown ones answer 404. */
	public static final Map<String, String> feeds = new ConcurrentHashMap<>();
	/** each request's URI and Authorization header */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Static so that stop reaches the server start opened; start must come first.
	 */
	private static HttpServer server;
	/**
	 * The URL stream handler factory can be set only once per JVM and a second call throws Error;
	 * this flag and the catch below keep later starts from failing.
	 */
	private static boolean httpsSet;

	public static void start() throws IOException {
		feeds.clear();
		requests.clear();
		Provider.rows.clear();
		// Port 0 lets the system choose a free port; backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			URI uri = ex.getRequestURI();
			requests.add(uri + " " + ex.getRequestHeaders().getFirst("Authorization"));
			String body = feeds.get(uri.getHost() + uri.getPath());
			// An unknown key gives 404, and a missing or empty body is sent with length -1, which
			// tells HttpServer there is no body.
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		// With these set, plain http connections go to the local server instead of the named host.
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		if (!httpsSet) {
			httpsSet = true;
			try {
				// Returning null for every protocol but https keeps the default handlers for them.
				URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
					protected URLConnection openConnection(URL u) throws IOException {
						return new Https(u);
					}
				});
			} catch (Error alreadySetInThisJvm) {
			}
		}
	}

	public static void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** An https connection that asks the same host and path over http. */
	static class Https extends HttpsURLConnection {
		private final HttpURLConnection http;

		Https(URL u) throws IOException {
			super(u);
			// Same host and file (path plus query) over http, so the proxy properties send it to
			// the local server.
			http = (HttpURLConnection) new URL("http", u.getHost(), u.getFile()).openConnection();
		}

		public void setRequestProperty(String key, String value) {
			http.setRequestProperty(key, value);
		}

		public InputStream getInputStream() throws IOException {
			return http.getInputStream();
		}

		/**
		 * Does nothing; the wrapped http connection connects when its stream is read.
		 */
		public void connect() {
		}

		public void disconnect() {
		}

		public boolean usingProxy() {
			return true;
		}

		public String getCipherSuite() {
			return null;
		}

		public Certificate[] getLocalCertificates() {
			return null;
		}

		public Certificate[] getServerCertificates() {
			return null;
		}
	}

	/** Content provider of a test: answers each query of its authority with the rows the test gave (in projection order). */
	public static class Provider extends ContentProvider {
		static final Map<String, Object[][]> rows = new HashMap<>();

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
			// Rows must be set for the URI's authority before a query; for the calendar authority,
			// row[1] is a Long time kept only if it lies from args[0] to the URI's last segment,
			// e.g. start 100 and end 200 keep times 100 through 200 inclusive.
			for (Object[] row : rows.get(uri.getAuthority())) {
				// calendar instances: only those from the selection's start to the end in the URI
				if (!uri.getAuthority().equals("com.android.calendar")
						|| ((Long) row[1] >= Long.parseLong(args[0]) && (Long) row[1] <= Long.parseLong(uri.getLastPathSegment())))
					c.addRow(row);
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Tests GCMReceiver, a service started with the Firebase messaging action whose image, message and
 * link extras become a notification. A loopback HttpServer set as the JVM's HTTP proxy serves the
 * image, so downloads reach it whatever host the URL names. The tests cover the large icon when
 * the download works or fails, and the content intent that opens the link through GCMActivity.
 * They also cover a push without a link, which posts nothing and logs one line.
 */
package com.sytator.android.plus.windows8p.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMReceiverTest {

	/**
	 * Body served at /logo.png; a successful download shows up as a non-null large icon.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
	private HttpServer server;

	/** Answers every http:// request, whatever its host, as its proxy; only /logo.png exists. */
	@Before
	public void serveImages() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 uses the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, PNG.length);
			exchange.getResponseBody().write(PNG);
			exchange.close();
		});
		server.start();
		// The chosen address and port are read back because the proxy properties take strings.
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// Cleared so that later tests connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Starts the service as the push service does, with the URL-encoded pairs as string extras. */
	private List<Notification> deliver(String... pairs) throws Exception {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (int i = 0; i < pairs.length; i += 2) {
			// Expects an even number of arguments, key then value; the plain "Big news & more"
			// read back later shows the service decodes the values.
			push.putExtra(pairs[i], URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		Robolectric.buildService(GCMReceiver.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Lists every notification posted in this test so far, not just those from this push.
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void pushMessagePostsNotificationThatOpensTheLink() throws Exception {
		List<Notification> posted = deliver("image", "http://img.example.com/logo.png",
				"message", "Big news & more", "link", "http://example.com/a?b=1");

		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Home10+", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Big news & more", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.getLargeIcon());

		// The intent stored inside the notification's PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GCMActivity.class.getName(), open.getComponent().getClassName());
		GCMActivity activity = Robolectric.buildActivity(GCMActivity.class, open).create().get();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a?b=1", browser.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedDownloadPostsWithoutIconAndMissingKeyPostsNothing() throws Exception {
		// No context matches /gone.png, so the server answers 404 and the notification is posted
		// without a large icon.
		List<Notification> posted = deliver("image", "http://img.example.com/gone.png",
				"message", "Hi", "link", "http://example.com/");
		assertEquals(1, posted.size());
		assertNull(posted.get(0).getLargeIcon());

		// Without a link the total stays at one, so this push posted nothing; the service logs one
		// line under its tag instead.
		assertEquals(1, deliver("image", "http://img.example.com/logo.png", "message", "Hi").size());
		assertEquals(1, ShadowLog.getLogsForTag("MyFirebaseMsgService").size());
	}

	@Test
	public void messageWithoutImagePostsWithoutIcon() throws Exception {
		List<Notification> posted = deliver("message", "Hi", "link", "http://example.com/");
		assertEquals(1, posted.size());
		assertNull(posted.get(0).getLargeIcon());
	}
}

/*
 * Robolectric tests for cross-promotion: the dialog DogWhistleActivity shows at start,
 * homeAdService's notifications and the boot receiver. Tests serve ad files through AdServer on a
 * free loopback port and route the app's plain-HTTP traffic to it with the JVM proxy properties,
 * which stopServer clears after each test. serve(attribute, value) copies the sample ad.xml into a
 * temporary folder with one attribute rewritten, so a test can switch banner or notification off.
 * The app fetches on its own threads; awaitAdFetches joins them and idles the main looper before
 * any assertion. install() registers com.example.catsounds, and the tests expect no dialog or
 * notification once it is present.
 */
package com.landetia.dogwhistle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import ads.AdServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the cross-promotion jobs against the ad server stand-in in stubs/adserver. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	/**
	 * Relative to the JVM's working directory, so the tests only find the sample site when run
	 * from the directory holding stubs.
	 */
	static final Path SITE = Paths.get("stubs/adserver/site").toAbsolutePath();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	HttpServer server;

	void serve(Path site) throws Exception {
		// Stopping first lets one test call serve several times; the newest server replaces the
		// old one and the proxy follows its port.
		stopServer();
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// for the proxy settings.
		server = AdServer.start(site, 0);
		proxyTo(server.getAddress().getPort());
	}

	/** Points the app's fixed URL at a server on this port. */
	static void proxyTo(int port) {
		// These properties are consulted when a connection is opened, so they must be set before
		// the app starts a fetch.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Serves the sample ad with one attribute changed. */
	void serve(String attribute, String value) throws Exception {
		Path ad = Files.createDirectories(folder.getRoot().toPath().resolve("homead")).resolve("ad.xml");
		String sample = Files.readString(SITE.resolve("homead/ad.xml"));
		// Only the exact text attribute="true" is replaced; serve("banner", "true") therefore
		// serves the sample unchanged, and an attribute written any other way stays as it is.
		Files.writeString(ad, sample.replace(attribute + "=\"true\"", attribute + "=\"" + value + "\""));
		serve(folder.getRoot().toPath());
	}

	@After
	public void stopServer() {
		// Cleared before stopping, so a later test that never calls serve, such as
		// bootStartsTheServiceUnlessItIsRunning, uses no proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Null when the test never served anything.
		if (server != null) {
			server.stop(0);
		}
	}

	void install() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.catsounds";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Goes through the shadow package manager, so the app's package queries see
		// com.example.catsounds as installed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Waits for the app's own threads, which read the ad file, then runs what they posted. */
	static void awaitAdFetches() throws InterruptedException {
		// Only live threads whose class is declared in the app's package are joined; plain Thread
		// objects, such as the watchdog in theScreenStartsWhileTheAdServerHasNotAnswered, are
		// skipped. join has no timeout, so a fetch that never returns hangs the test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.landetia.dogwhistle.")) {
				thread.join();
			}
		}
		// The fetch threads hand their results to the main looper; idling runs them so dialogs and
		// notifications exist before the test checks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog startDialog() throws InterruptedException {
		// Without the reset, a dialog left from an earlier start would be returned even when this
		// start shows none.
		ShadowAlertDialog.reset();
		DogWhistleActivityTest.start();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted, such as dismissing the dialog or starting the market
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String startedService() {
		// Each call consumes one queued start, so a later call returns only services started after
		// it; null means none was started.
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void startShowsTheAdAndInstallOpensItsMarketPage() throws Exception {
		serve(SITE);
		AlertDialog dialog = startDialog();
		assertEquals(homeAdService.class.getName(), startedService());
		assertTrue(dialog.isShowing());
		assertEquals("Cat Sounds", shadowOf(dialog).getTitle().toString());
		assertEquals("Meow at the push of a button.", shadowOf(dialog).getMessage().toString());
		ImageView icon = dialog.findViewById(android.R.id.icon);
		assertEquals(48, icon.getDrawable().getIntrinsicWidth()); // the served icon

		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Installing from the dialog stores true under key catsounds in preferences file
		// catsounds.
		assertTrue(app.getSharedPreferences("catsounds", 0).getBoolean("catsounds", false));
		assertEquals("market://details?id=com.example.catsounds",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void dontRemindIsRememberedAndLaterOnlyHides() throws Exception {
		serve(SITE);
		// The neutral button only hides the dialog and stores nothing; the negative button then
		// stores the same flag as installing, opens nothing, and the next start shows no dialog.
		click(startDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(app.getSharedPreferences("catsounds", 0).contains("catsounds"));

		click(startDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(app.getSharedPreferences("catsounds", 0).getBoolean("catsounds", false));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(startDialog());
	}

	@Test
	public void theScreenStartsWhileTheAdServerHasNotAnswered() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		// Backlog 1 on loopback: connections are accepted by the system but never answered, so a
		// fetch made on the main thread would block setup.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// answers nothing; hangs up if the screen hasn't started within 10 s
			new Thread(() -> {
				try {
					if (!started.await(10, TimeUnit.SECONDS)) {
						// Closing the socket after 10 s lets a blocked fetch fail, and the
						// assertion at the end then catches it, since the socket is closed only
						// when setup took that long.
						silent.close();
					}
				} catch (Exception e) {
				}
			}).start();
			proxyTo(silent.getLocalPort());
			DogWhistleActivity activity = Robolectric.buildActivity(DogWhistleActivity.class).setup().get();
			// Releases the watchdog as soon as setup returns, so the socket stays open.
			started.countDown();
			assertFalse(silent.isClosed());
			assertTrue(activity.findViewById(R.id.button7).isShown());
		}
	}

	@Test
	public void noDialogForAnUnreachableServerAnInstalledPackageOrWithoutBanner() throws Exception {
		serve(SITE);
		// Closing the server after serve leaves the proxy pointing at a dead port, which is the
		// unreachable case.
		server.stop(0);
		assertNull(startDialog());
		serve("banner", "false");
		assertNull(startDialog());
		// No banner also means the start launches no service.
		assertNull(startedService());
		install();
		// The sample is served unchanged here, so the only reason for no dialog is the installed
		// package.
		serve("banner", "true");
		assertNull(startDialog());
	}

	@Test
	public void serviceNotifiesOfTheAdAtOnceAndDaily() throws Exception {
		serve(SITE);
		ServiceController<homeAdService> service = Robolectric.buildService(homeAdService.class).create();
		// Creating the service alone starts a fetch; the notification exists once that fetch is
		// joined and its result run.
		awaitAdFetches();
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.ad2, notification.icon);
		assertEquals("New: Cat Sounds", notification.tickerText.toString());
		assertEquals("Cat Sounds", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Meow at the push of a button. ad by: Dog Whistle",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("market://details?id=com.example.catsounds",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());

		manager.cancelAll();
		service.startCommand(0, 1);
		service.startCommand(0, 2); // started again while it runs
		// Polls every 100 ms for up to 10 s, because the service fetches off the main thread.
		for (int waited = 0; waited < 100 && shadowOf(manager).size() == 0; waited++) {
			Thread.sleep(100);
		}
		// Two start commands in a row must still leave exactly one notification.
		assertEquals(1, shadowOf(manager).size());
		service.destroy();
	}

	@Test
	public void noNotificationWhenTheAdAsksNoneOrThePackageIsInstalled() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		serve("notification", "false");
		// Each create starts its own fetch, awaited before the server is replaced, so the second
		// fetch sees the new file.
		Robolectric.buildService(homeAdService.class).create();
		awaitAdFetches();
		install();
		serve("notification", "true");
		Robolectric.buildService(homeAdService.class).create();
		awaitAdFetches();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void bootStartsTheServiceUnlessItIsRunning() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery; idling the main looper runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(homeAdService.class.getName(), startedService());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, homeAdService.class);
		List<ActivityManager.RunningServiceInfo> services = Arrays.asList(running);
		// The activity manager now reports homeAdService as running, so the second boot must start
		// nothing; the earlier start was already consumed at startedService.
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(services);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(startedService());
	}
}

package com.cq.wsyx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cq.wsyx.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

/** Runs the app with the stubs/ server on a free loopback port, serving the files a test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	AppServer server;

	@Before
	public void startServer() throws IOException {
		serveVersion(1, "wsyx_1.0.apk");
		server = startProxiedServer(folder.getRoot());
	}

	/** Starts the server on a free port and points the app's host names at it. */
	static AppServer startProxiedServer(File files) throws IOException {
		AppServer server = new AppServer(files, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void serve(String name, String content) throws IOException {
		Files.write(new File(folder.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	void serveVersion(int code, String name) throws IOException {
		serve("version.htm", "{\"VersionCode\":\"" + code + "\",\"VersionName\":\"" + name
				+ "\",\"Path\":\"http://api.appservice.example/pkg.apk\"}");
	}

	/** Lets the main looper run what workers post until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Activity currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}

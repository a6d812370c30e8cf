/*
 * Tests the more tab (GDActivity) and UpdateController against the local server. It covers the
 * about row, and an update check that finds a newer version, saves it, downloads the package to
 * the card's save folder and asks to install it. It also covers checks that end with no update,
 * and DownloadService fetching the saved version. Before each test a card is mounted and the
 * package bytes are served as pkg.apk, the Path in every version file served here.
 */
package com.cq.wsyx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cq.wsyx.activity.AboutActivity;
import com.cq.wsyx.activity.GDActivity;
import com.cq.wsyx.activity.MainActivity;
import com.cq.wsyx.service.DownloadService;
import com.cq.wsyx.utils.UpdateController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;

public class GDActivityTest extends AppTest {
	/**
	 * The bytes served as pkg.apk; each downloaded package is compared with them byte for byte.
	 */
	static final byte[] PACKAGE = "the package's bytes, served by the stand-in".getBytes(StandardCharsets.UTF_8);
	File saveFolder;

	@Before
	public void mountCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Folder on the mounted card where the saved version file and downloaded packages are
		// looked for.
		saveFolder = new File(Environment.getExternalStorageDirectory(), "wswtsc");
		serve("pkg.apk", new String(PACKAGE, StandardCharsets.UTF_8));
	}

	GDActivity openGD() {
		return Robolectric.buildActivity(GDActivity.class).setup().get();
	}

	/**
	 * Update checks run on a worker and post their dialog, so this polls the main looper until an
	 * alert exists.
	 */
	static AlertDialog waitForDialog() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aboutRowOpensTheAboutPage() {
		GDActivity gd = openGD();
		gd.findViewById(R.id.about_us).performClick();
		Intent started = shadowOf(gd).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		ArrayList<View> shown = new ArrayList<>();
		about.getWindow().getDecorView().findViewsWithText(shown, about.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}

	@Test
	public void newerVersionIsSavedThenDownloadedAndInstalled() throws Exception {
		// Code 2 is above the code 1 that AppTest serves by default, so the check offers an
		// update.
		serveVersion(2, "wsyx_2.0.apk");
		openGD().findViewById(R.id.update).performClick();
		AlertDialog notice = waitForDialog();
		assertEquals("软件版本更新", shadowOf(notice).getTitle());
		// The newer version is already stored locally while the dialog is still unanswered.
		assertEquals("wsyx_2.0.apk", new UpdateController(RuntimeEnvironment.getApplication()).getLocalVersion().getString("VersionName"));

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The download runs on a worker, and the install intent appears only once it finishes, so
		// the test waits for it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File apk = new File(saveFolder, "wsyx_2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(PACKAGE, Files.readAllBytes(apk.toPath()));
		TextView progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.processShowValue);
		// The progress label reads done/total, and both equal the package length once the download
		// is complete.
		assertEquals(PACKAGE.length + "/" + PACKAGE.length, progress.getText().toString());
	}

	@Test
	public void laterNamesOutsideTheSaveFolderAndNoNewerVersionEndWithNoUpdate() throws Exception {
		AtomicInteger noUpdates = new AtomicInteger();
		UpdateController uc = new UpdateController(openGD());
		uc.setCheckOverCallBack(noUpdates::incrementAndGet);
		serveVersion(2, "wsyx_2.0.apk");
		uc.checkUpdateInfo(true);
		// Declining the offer counts as one check that ended with no update.
		waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, noUpdates.get());

		// A name that leaves the save folder through ../ still ends the check with the callback,
		// and no second dialog is shown.
		serveVersion(3, "../x.apk");
		uc.checkUpdateInfo(true);
		waitFor(() -> noUpdates.get() == 2);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// A version no newer than the installed one, checked with false, also ends with the
		// callback and no new dialog.
		serveVersion(1, "wsyx_1.0.apk");
		uc.checkUpdateInfo(false);
		waitFor(() -> noUpdates.get() == 3);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sameVersionIsReportedFromTheRowOnly() throws Exception {
		// The launch-time check runs too, against the same version 1.
		MainActivity main = launch();
		main.findViewById(R.id.tab_layout4).performClick();
		currentTab(main).findViewById(R.id.update).performClick();
		AlertDialog latest = waitForDialog();
		// The sleep and idle give any other posted dialog time to appear; a count of one means
		// only the row reported the same version.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的版本已经是最新的啦！", shadowOf(latest).getMessage());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void downloadServiceFetchesTheSavedVersionsPackageAndStops() throws Exception {
		// With no saved version on the card, the service stops itself without creating the save
		// folder.
		ShadowService idle = shadowOf(Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get());
		waitFor(idle::isStoppedBySelf);
		assertFalse(saveFolder.exists());

		saveFolder.mkdirs();
		// Writes the saved version file directly, in the place where a check stores it.
		Files.write(new File(saveFolder, "version.htm").toPath(),
				"{\"VersionCode\":\"2\",\"VersionName\":\"wsyx_2.0.apk\",\"Path\":\"http://api.appservice.example/pkg.apk\"}".getBytes());
		ShadowService service = shadowOf(Robolectric.buildService(DownloadService.class).create().startCommand(0, 2).get());
		waitFor(service::isStoppedBySelf);
		// stopSelf is called with this command's start id, 2.
		assertEquals(2, service.getStopSelfId());
		assertArrayEquals(PACKAGE, Files.readAllBytes(new File(saveFolder, "wsyx_2.0.apk").toPath()));
	}
}

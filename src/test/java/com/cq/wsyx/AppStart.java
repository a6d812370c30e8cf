package com.cq.wsyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.cq.wsyx.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.AppServer;

/**
 * The app's start (README): MainActivity launched under Robolectric, its host here, with the stubs/
 * server serving stubs/server and the JVM's proxy settings pointing the app's host names at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with a card
		AppServer server = AppTest.startProxiedServer(new File("stubs/server"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.refresh).performClick();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		System.out.println("Started " + main.getLocalClassName() + ": " + main.getTabWidget().getTabCount()
				+ " tabs, showing " + main.getTabHost().getCurrentTabTag() + " with " + grid.getCount() + " games");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
		server.stop();
	}
}

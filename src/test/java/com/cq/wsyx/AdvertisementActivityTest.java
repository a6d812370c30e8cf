/*
 * Robolectric test of the game page opened with a url extra. It checks the title, the visible back
 * button, JavaScript, the loaded url, and that the page's WebViewClient loads followed links
 * itself. It then checks that the back button and the back key both raise the keep-playing prompt:
 * the negative answer keeps the page open, and the positive answer finishes it and starts
 * DownloadService.
 */
package com.cq.wsyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.view.ProgressWebView;
import com.cq.wsyx.activity.AdvertisementActivity;
import com.cq.wsyx.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdvertisementActivityTest extends AppTest {

	@Test
	public void gamePageLoadsTheUrlAndAsksBeforeLeaving() {
		AdvertisementActivity page = Robolectric.buildActivity(AdvertisementActivity.class,
				new Intent().putExtra("url", "http://yx8.com/game/nervecat/")).setup().get();
		assertEquals("玩游戏", ((TextView) page.findViewById(R.id.title)).getText().toString());
		View back = page.findViewById(R.id.back);
		assertEquals(View.VISIBLE, back.getVisibility());
		WebView web = (ProgressWebView) page.findViewById(R.id.progressWebView);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("http://yx8.com/game/nervecat/", shadowOf(web).getLastLoadedUrl());
		// Returning true means the client handled the link, and the last loaded url shows it
		// loaded that link in the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://yx8.com/game/next/"));
		assertEquals("http://yx8.com/game/next/", shadowOf(web).getLastLoadedUrl());

		back.performClick();
		answer("继续", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(page.isFinishing());
		// The back key raises the same prompt, answered through MainActivityTest's helper.
		MainActivityTest.pressBackAndAnswer(page, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(page.isFinishing());

		back.performClick();
		answer("不玩", DialogInterface.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
		assertEquals(DownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Checks that the newest alert is the prompt and the button has the expected label, clicks it,
	 * and idles the main looper so that work posted by the click, such as finishing, runs before
	 * the asserts.
	 */
	static void answer(String label, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("再玩会儿呗！", shadowOf(dialog).getMessage());
		assertEquals(label, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

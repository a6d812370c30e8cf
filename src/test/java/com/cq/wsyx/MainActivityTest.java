/*
 * Tests the tab host. It checks four tabs with the first current and highlighted, tab bar clicks
 * that switch both tab and highlight, and the update dialog at launch. It also checks the back
 * key's quit prompt, which starts DownloadService only on confirm, and the analytics record of
 * resumed screens. pressBackAndAnswer is shared with the game page test.
 */
package com.cq.wsyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.wsyx.activity.JPActivity;
import com.cq.wsyx.activity.MainActivity;
import com.cq.wsyx.activity.YXActivity;
import com.cq.wsyx.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainActivityTest extends AppTest {
	/**
	 * Each array is indexed by tab, 0 to 3, which matches tags TAB1 to TAB4; assertHighlighted
	 * reads slot i of each.
	 */
	static final int[] LAYOUTS = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3, R.id.tab_layout4 };
	static final int[] IMAGES = { R.id.tab_img1, R.id.tab_img2, R.id.tab_img3, R.id.tab_img4 };
	static final int[] TEXTS = { R.id.text_jp, R.id.text_yy, R.id.text_yx, R.id.text_gd };
	static final int[] FOCUSED = { R.drawable.menu1_f, R.drawable.menu2_f, R.drawable.menu3_f, R.drawable.menu4_f };
	static final int[] NORMAL = { R.drawable.menu1_n, R.drawable.menu2_n, R.drawable.menu3_n, R.drawable.menu4_n };

	@Test
	public void launchShowsFourTabsWithTheFirstHighlightedAndChecksForUpdates() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With a card mounted and version 2 served, the launch-time check shows the update dialog.
		serveVersion(2, "wsyx_2.0.apk");
		MainActivity main = launch();
		assertEquals(4, main.getTabWidget().getTabCount());
		assertEquals("TAB1", main.getTabHost().getCurrentTabTag());
		assertTrue(currentTab(main) instanceof JPActivity);
		assertHighlighted(main, 0);
		assertEquals("软件版本更新", shadowOf(GDActivityTest.waitForDialog()).getTitle());
	}

	@Test
	public void tabBarSwitchesTabAndHighlight() {
		MainActivity main = launch();
		// The third layout, index 2, selects tag TAB3, which hosts YXActivity.
		main.findViewById(R.id.tab_layout3).performClick();
		assertEquals("TAB3", main.getTabHost().getCurrentTabTag());
		assertTrue(currentTab(main) instanceof YXActivity);
		assertHighlighted(main, 2);
	}

	/**
	 * Exactly one tab is highlighted: it has the tab_bg2 background, the focused icon and white
	 * text. The others have no background, the normal icon and black text. For tab 2, index 2 must
	 * be focused and indexes 0, 1 and 3 normal.
	 */
	void assertHighlighted(MainActivity main, int tab) {
		for (int i = 0; i < 4; i++) {
			boolean on = i == tab;
			if (on) {
				assertEquals(R.drawable.tab_bg2, shadowOf(main.findViewById(LAYOUTS[i]).getBackground()).getCreatedFromResId());
			} else {
				assertNull(main.findViewById(LAYOUTS[i]).getBackground());
			}
			ImageView image = main.findViewById(IMAGES[i]);
			assertEquals(on ? FOCUSED[i] : NORMAL[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals(on ? Color.WHITE : Color.BLACK, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor());
		}
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity main = launch();
		pressBackAndAnswer(main, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// Declining starts no service; confirming both finishes the activity and starts
		// DownloadService.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		pressBackAndAnswer(main, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals(DownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void screensReportResumeAndPauseToAnalytics() throws Exception {
		// setup then pause runs both the resume and pause hooks of the host and of the current
		// tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
		SharedPreferences umeng = main.getSharedPreferences("umeng_general_config", 0);
		// The analytics library lists visited screens under activities in its umeng_general_config
		// preferences; the entry may be written later, hence waitFor, and both the host and the JP
		// tab must appear in it.
		waitFor(() -> umeng.getString("activities", "").contains(MainActivity.class.getName())
				&& umeng.getString("activities", "").contains(JPActivity.class.getName()));
	}

	/**
	 * Dispatches a back key down event and answers the newest alert, whose message depends on
	 * which activity got the key. Idling lets the finish or service start that the click posts
	 * take place before the caller's asserts.
	 */
	static void pressBackAndAnswer(android.app.Activity activity, int button) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity instanceof MainActivity ? "您确定要退出吗？" : "再玩会儿呗！", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

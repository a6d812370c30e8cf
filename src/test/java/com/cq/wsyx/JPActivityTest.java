/*
 * Tests the first tab's grid (JPActivity) inside a launched MainActivity. It covers the built-in
 * entries, and tapping an entry to open the game page only while a network is active. It also
 * covers the refresh button, which adds the server's type-1 entries and their icons once, and
 * which shows the error panel when the server answers code 0 or cannot be reached.
 */
package com.cq.wsyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.wsyx.activity.AdvertisementActivity;
import com.cq.wsyx.activity.JPActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JPActivityTest extends AppTest {

	JPActivity openJP() {
		return (JPActivity) currentTab(launch());
	}

	/**
	 * Robolectric does no layout on its own; measuring, then laying the grid out in a tall frame,
	 * makes it create item views that getChildAt can return.
	 */
	static GridView grid(JPActivity jp) {
		GridView grid = jp.findViewById(R.id.gridview);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 20000);
		return grid;
	}

	@Test
	public void gridShowsTheBuiltInGamesWithIconAndName() {
		GridView grid = grid(openJP());
		// The built-in list has 24 entries, at positions 0 to 23.
		assertEquals(24, grid.getCount());
		View first = grid.getChildAt(0);
		assertEquals("宝石战争", ((TextView) first.findViewById(R.id.ItemText)).getText().toString());
		assertEquals(R.drawable.image1, shadowOf(((ImageView) first.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());
		assertEquals("可爱水果消除", ((Map<?, ?>) grid.getItemAtPosition(23)).get("name"));
	}

	@Test
	public void tapOpensTheGameOnlyWithANetwork() {
		JPActivity jp = openJP();
		GridView grid = grid(jp);
		// Position 1 is the second built-in entry, and its url reaches AdvertisementActivity as
		// the url extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent started = shadowOf(jp).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://yx8.com/game/xiwangzhizhan/", started.getStringExtra("url"));

		// With no active network the tap starts nothing and shows a toast instead.
		shadowOf((ConnectivityManager) jp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertNull(shadowOf(jp).getNextStartedActivity());
		assertEquals("请先连接网络再打开游戏！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAppendsTheServersEntriesOnceWithTheirIcons() throws Exception {
		// Only the type-1 entry matches this tab's query, so one entry is added after the 24
		// built-in ones.
		serve("apps.json", "[{'type':'1','icon':'http://i/a.png','name':'新游戏','path':'http://g/new/'},"
				+ "{'type':'2','icon':'http://i/b.png','name':'应用','path':'http://g/app/'}]");
		// Through the proxy, any host goes to the server, so the icon url's path /a.png reads this
		// copied image.
		Files.copy(new File("src/main/res/drawable/image1.png").toPath(), new File(folder.getRoot(), "a.png").toPath());
		JPActivity jp = openJP();
		jp.findViewById(R.id.refresh).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在努力为您加载...", shadowOf(dialog).getMessage());
		GridView grid = grid(jp);
		// The result is posted from a worker: 24 + 1 = 25, and by then the progress dialog has
		// been dismissed.
		waitFor(() -> grid.getCount() == 25);
		assertFalse(dialog.isShowing());
		assertEquals("新游戏", ((Map<?, ?>) grid.getItemAtPosition(24)).get("name"));
		assertEquals(View.VISIBLE, grid.getVisibility());
		// getView binds position 24 afresh; its icon loads later, so the test waits for the
		// drawable.
		ImageView icon = grid.getAdapter().getView(24, null, grid).findViewById(R.id.ItemImage);
		waitFor(() -> icon.getDrawable() != null);

		jp.findViewById(R.id.refresh).performClick();
		ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A second refresh gets the same entry back, yet the count stays 25, so an entry is not
		// added twice.
		waitFor(() -> !again.isShowing());
		assertEquals(25, grid.getCount());
	}

	@Test
	public void refreshShowsTheErrorPanelOnOtherCodesAndFailures() throws Exception {
		serve("apps.json", "[{'type':'2','icon':'i','name':'n','path':'p'}]"); // no type 1: code 0
		JPActivity jp = openJP();
		jp.findViewById(R.id.refresh).performClick();
		waitFor(() -> jp.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, jp.findViewById(R.id.gridview).getVisibility());

		// A fresh tab whose request fails because the server is stopped; the error panel shows and
		// the progress dialog is dismissed.
		JPActivity failing = openJP();
		server.stop();
		failing.findViewById(R.id.refresh).performClick();
		waitFor(() -> failing.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failing.findViewById(R.id.gridview).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

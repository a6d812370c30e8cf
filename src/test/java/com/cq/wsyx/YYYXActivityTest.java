/*
 * Tests the apps and games tabs, which drop the built-in entries and load the server's entries of
 * type 2 and type 3 as soon as they open.
 */
package com.cq.wsyx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.cq.wsyx.activity.JPActivity;
import com.cq.wsyx.activity.MainActivity;
import com.cq.wsyx.activity.YXActivity;
import com.cq.wsyx.activity.YYActivity;

import java.util.Map;

import org.junit.Test;

public class YYYXActivityTest extends AppTest {

	JPActivity openTab(int layout) {
		MainActivity main = launch();
		main.findViewById(layout).performClick();
		return (JPActivity) currentTab(main);
	}

	@Test
	public void appsTabShowsTheServersEntriesOfType2() throws Exception {
		// Two of the three entries are type 2, so the apps tab shows just those two, in file
		// order.
		serve("apps.json", "[{'type':'1','icon':'i','name':'游戏','path':'http://g/1/'},"
				+ "{'type':'2','icon':'i','name':'记事本','path':'http://g/notes/'},"
				+ "{'type':'2','icon':'i','name':'天气','path':'http://g/weather/'}]");
		YYActivity yy = (YYActivity) openTab(R.id.tab_layout2);
		GridView grid = JPActivityTest.grid(yy);
		waitFor(() -> grid.getCount() == 2);
		assertEquals("记事本", ((Map<?, ?>) grid.getItemAtPosition(0)).get("name"));
		assertEquals("天气", ((Map<?, ?>) grid.getItemAtPosition(1)).get("name"));
		// Position 1 is the second type-2 entry, and its path becomes the url extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("http://g/weather/", shadowOf(yy).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void gamesTabAsksForType3AndShowsTheErrorPanelOnCode0() throws Exception {
		serve("apps.json", "[{'type':'3','icon':'i','name':'象棋','path':'http://g/chess/'}]");
		YXActivity yx = (YXActivity) openTab(R.id.tab_layout3);
		GridView grid = JPActivityTest.grid(yx);
		waitFor(() -> grid.getCount() == 1);
		assertEquals("象棋", ((Map<?, ?>) grid.getItemAtPosition(0)).get("name"));

		// Serving only a type-2 entry makes the type-3 query answer code 0, so the refresh hides
		// the grid and shows the error panel.
		serve("apps.json", "[{'type':'2','icon':'i','name':'记事本','path':'http://g/notes/'}]");
		yx.findViewById(R.id.refresh).performClick();
		waitFor(() -> yx.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
	}
}

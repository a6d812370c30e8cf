package com.cq.wsyx.activity;

import android.os.Bundle;

/**
 * The JP grid without its built-in entries: it shows the server's entries of its type, loaded when
 * the tab opens and again from the refresh button.
 */
public class YYActivity extends JPActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lstImageItem.clear();
		saImageItems.notifyDataSetChanged();
		getList();
	}

	@Override
	protected int getType() {
		return 2;
	}
}

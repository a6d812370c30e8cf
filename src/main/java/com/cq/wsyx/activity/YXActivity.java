package com.cq.wsyx.activity;

/**
 * The games tab: YYActivity's grid, for the server's entries of type 3.
 */
public class YXActivity extends YYActivity {

	@Override
	protected int getType() {
		return 3;
	}
}

package com.cq.wsyx.activity;

import android.os.Bundle;

import com.cq.wsyx.R;
import com.umeng.analytics.MobclickAgent;

/**
 * About page: the app's name and a line on what it is.
 */
public class AboutActivity extends TopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

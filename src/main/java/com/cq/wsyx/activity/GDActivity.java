/*
 * Shows a screen with two rows. One row opens AboutActivity, and the other builds an
 * UpdateController on this activity and calls checkUpdateInfo(true). Resume and pause are reported
 * to the analytics agent.
 */
package com.cq.wsyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cq.wsyx.R;
import com.cq.wsyx.utils.UpdateController;
import com.umeng.analytics.MobclickAgent;

public class GDActivity extends TopActivity {
	RelativeLayout about_us, update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_gd);
		about_us = (RelativeLayout)findViewById(R.id.about_us);
		update = (RelativeLayout)findViewById(R.id.update);
		about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),AboutActivity.class));
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new UpdateController(GDActivity.this).checkUpdateInfo(true);	
			}
		});
	}

	@Override
	protected void onResume() {
		// The analytics agent gets the matching onResume and onPause calls for each visible period
		// of this screen.
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
}

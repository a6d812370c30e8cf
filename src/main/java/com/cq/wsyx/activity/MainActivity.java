/*
 * Runs a four-tab screen in a TabHost, where each tab hosts its own activity and a custom row of
 * four clickable layouts switches tabs and repaints their highlight. onCreate first starts an
 * update check with the "already latest" dialog turned off. It then builds the views and intents,
 * registers the tabs, and wires the click listener. initView must run before initData, and inside
 * it the intents must exist before setupIntent adds them. The back key is intercepted to show a
 * confirmation dialog. Confirming it finishes the activity and starts DownloadService.
 */
package com.cq.wsyx.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cq.wsyx.R;
import com.cq.wsyx.service.DownloadService;
import com.cq.wsyx.utils.UpdateController;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles clicks for all four tab layouts itself, telling them apart by view id in onClick.
 */
public class MainActivity extends TabActivity implements View.OnClickListener {
	private RelativeLayout tab_layout1, tab_layout2, tab_layout3, tab_layout4;
	private ImageView tab_img1, tab_img2, tab_img3, tab_img4;
	private TextView text_jp, text_yy, text_yx, text_gd;

	/**
	 * Assigned in setupIntent and is null before onCreate has run. Because it is public and
	 * static, one reference is shared by every instance and is reachable from other classes.
	 */
	public static TabHost mTabHost;
	/**
	 * Each intent names the activity shown as the content of one tab; they are built in initView
	 * before setupIntent hands them to the TabHost.
	 */
	private Intent tabIntent1, tabIntent2, tabIntent3, tabIntent4;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		UpdateController uc = new UpdateController(MainActivity.this);
		// With false, a device that is already current gets no dialog; only a newer remote version
		// leads to a prompt.
		uc.checkUpdateInfo(false);// 版本更新
		initView();
		initData();
	}

	private void initView() {
		tab_layout1 = (RelativeLayout) findViewById(R.id.tab_layout1);
		tab_layout2 = (RelativeLayout) findViewById(R.id.tab_layout2);
		tab_layout3 = (RelativeLayout) findViewById(R.id.tab_layout3);
		tab_layout4 = (RelativeLayout) findViewById(R.id.tab_layout4);

		tab_img1 = (ImageView) findViewById(R.id.tab_img1);
		tab_img2 = (ImageView) findViewById(R.id.tab_img2);
		tab_img3 = (ImageView) findViewById(R.id.tab_img3);
		tab_img4 = (ImageView) findViewById(R.id.tab_img4);

		text_jp = (TextView) findViewById(R.id.text_jp);
		text_yy = (TextView) findViewById(R.id.text_yy);
		text_yx = (TextView) findViewById(R.id.text_yx);
		text_gd = (TextView) findViewById(R.id.text_gd);

		tabIntent1 = new Intent(this, JPActivity.class);
		tabIntent2 = new Intent(this, YYActivity.class);
		tabIntent3 = new Intent(this, YXActivity.class);
		tabIntent4 = new Intent(this, GDActivity.class);

		/** 选项卡的设置 **/
		setupIntent();

		// The default highlight is applied only when the launching intent carries no "tabId"
		// extra. When the extra is present, nothing here selects a tab or paints the highlight.
		if (getIntent().getStringExtra("tabId") == null) {
			mTabHost.setCurrentTabByTag("TAB1");
			tab_layout1.setBackgroundResource(R.drawable.tab_bg2);
			tab_img1.setImageResource(R.drawable.menu1_f);
			tab_layout2.setBackgroundResource(0);
			tab_img2.setImageResource(R.drawable.menu2_n);
			tab_layout3.setBackgroundResource(0);
			tab_img3.setImageResource(R.drawable.menu3_n);
			tab_layout4.setBackgroundResource(0);
			tab_img4.setImageResource(R.drawable.menu4_n);

			// Only the first label is recoloured here; the other three keep the colours they have
			// in the layout.
			text_jp.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void initData() {
		tab_layout1.setOnClickListener(this);
		tab_layout2.setOnClickListener(this);
		tab_layout3.setOnClickListener(this);
		tab_layout4.setOnClickListener(this);
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		// Only a back-key ACTION_DOWN is consumed. Every other key and action, including the
		// matching ACTION_UP, falls through to the superclass.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Not cancelable, so the user must pick one of the two buttons; the negative
				// button just closes the dialog and the activity stays open.
				new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
						.setMessage("您确定要退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After finish() the service is started from the still-valid
								// activity context, so DownloadService keeps running once the
								// activity is gone.
								finish();
								Intent intent = new Intent(MainActivity.this, DownloadService.class);
								startService(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
				ret = true;
				break;
			default:
				break;
			}
			break;
		case KeyEvent.ACTION_UP:
			break;
		default:
			break;
		}

		// Returning true for the handled back press stops the default back behaviour, which would
		// otherwise close the activity without asking.
		return ret ? ret : super.dispatchKeyEvent(event);
	}

	// 设置选项卡
	private void setupIntent() {
		/** 初始化选项卡 **/

		mTabHost = getTabHost();

		// The tags "TAB1" to "TAB4" must match the strings used in initView and onClick, since
		// tabs are selected by tag and not by index.
		mTabHost.addTab(buildTabSpec("TAB1", R.string.app_jp, R.drawable.ic_launcher, tabIntent1));
		mTabHost.addTab(buildTabSpec("TAB2", R.string.app_yy, R.drawable.ic_launcher, tabIntent2));
		mTabHost.addTab(buildTabSpec("TAB3", R.string.app_yx, R.drawable.ic_launcher, tabIntent3));
		mTabHost.addTab(buildTabSpec("TAB4", R.string.app_gd, R.drawable.ic_launcher, tabIntent4));
	}

	/**
	 * mTabHost must already be assigned, as setupIntent does just before. All four tabs pass the
	 * same launcher icon and differ only in label and content intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 管理按钮点击事件 */
	@Override
	public void onClick(View v) {
		// Every case follows one pattern: it selects its tag, then gives exactly one layout the
		// tab_bg2 background, the "_f" image and white text. The other three are cleared to
		// background 0 with the "_n" image and black text. Adding a tab means extending every
		// case.
		switch (v.getId()) {
		case R.id.tab_layout1:
			mTabHost.setCurrentTabByTag("TAB1");
			tab_layout1.setBackgroundResource(R.drawable.tab_bg2);
			tab_img1.setImageResource(R.drawable.menu1_f);
			tab_layout2.setBackgroundResource(0);
			tab_img2.setImageResource(R.drawable.menu2_n);
			tab_layout3.setBackgroundResource(0);
			tab_img3.setImageResource(R.drawable.menu3_n);
			tab_layout4.setBackgroundResource(0);
			tab_img4.setImageResource(R.drawable.menu4_n);

			text_jp.setTextColor(getResources().getColor(R.color.white));
			text_yy.setTextColor(getResources().getColor(R.color.black));
			text_yx.setTextColor(getResources().getColor(R.color.black));
			text_gd.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tab_layout2:
			mTabHost.setCurrentTabByTag("TAB2");
			tab_layout1.setBackgroundResource(0);
			tab_img1.setImageResource(R.drawable.menu1_n);
			tab_layout2.setBackgroundResource(R.drawable.tab_bg2);
			tab_img2.setImageResource(R.drawable.menu2_f);
			tab_layout3.setBackgroundResource(0);
			tab_img3.setImageResource(R.drawable.menu3_n);
			tab_layout4.setBackgroundResource(0);
			tab_img4.setImageResource(R.drawable.menu4_n);

			text_jp.setTextColor(getResources().getColor(R.color.black));
			text_yy.setTextColor(getResources().getColor(R.color.white));
			text_yx.setTextColor(getResources().getColor(R.color.black));
			text_gd.setTextColor(getResources().getColor(R.color.black));
			break;

		case R.id.tab_layout3:
			mTabHost.setCurrentTabByTag("TAB3");
			tab_layout1.setBackgroundResource(0);
			tab_img1.setImageResource(R.drawable.menu1_n);
			tab_layout2.setBackgroundResource(0);
			tab_img2.setImageResource(R.drawable.menu2_n);
			tab_layout3.setBackgroundResource(R.drawable.tab_bg2);
			tab_img3.setImageResource(R.drawable.menu3_f);
			tab_layout4.setBackgroundResource(0);
			tab_img4.setImageResource(R.drawable.menu4_n);

			text_jp.setTextColor(getResources().getColor(R.color.black));
			text_yy.setTextColor(getResources().getColor(R.color.black));
			text_yx.setTextColor(getResources().getColor(R.color.white));
			text_gd.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tab_layout4:
			mTabHost.setCurrentTabByTag("TAB4");
			tab_layout1.setBackgroundResource(0);
			tab_img1.setImageResource(R.drawable.menu1_n);
			tab_layout2.setBackgroundResource(0);
			tab_img2.setImageResource(R.drawable.menu2_n);
			tab_layout3.setBackgroundResource(0);
			tab_img3.setImageResource(R.drawable.menu3_n);
			tab_layout4.setBackgroundResource(R.drawable.tab_bg2);
			tab_img4.setImageResource(R.drawable.menu4_f);

			text_jp.setTextColor(getResources().getColor(R.color.black));
			text_yy.setTextColor(getResources().getColor(R.color.black));
			text_yx.setTextColor(getResources().getColor(R.color.black));
			text_gd.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
}

/*
 * Shows a web page, taken from the "url" intent extra, inside a ProgressWebView with JavaScript
 * on, and keeps every link the page follows inside that view. Both the title-bar back arrow and
 * the hardware back key open the same non-cancelable confirmation dialog. Confirming finishes the
 * activity and then starts DownloadService, while the other button only closes the dialog. The
 * lifecycle callbacks forward resume, pause and destroy to the analytics agent and to the WebView.
 */
package com.cq.wsyx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.view.ProgressWebView;
import com.cq.wsyx.R;
import com.cq.wsyx.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class AdvertisementActivity extends TopActivity {
	private  ProgressWebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initData();
	}
	/**
	 * 初始化界面
	 */
	public void initData() {
		((TextView)findViewById(R.id.title)).setText("玩游戏");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setCancelable(false) means tapping outside or pressing back cannot dismiss the
				// dialog, so the user has to pick one of its two buttons.
				new AlertDialog.Builder(AdvertisementActivity.this).setCancelable(false)
				.setTitle("提示").setMessage("再玩会儿呗！")
				.setPositiveButton("不玩", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish() only schedules the close, so the service below is still started
						// from this activity's context.
						finish();
						Intent intent = new Intent(AdvertisementActivity.this,DownloadService.class);
						startService(intent);
					}
				})
				.setNegativeButton("继续", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		 webview =(ProgressWebView)findViewById(R.id.progressWebView);  
	        webview.getSettings().setJavaScriptEnabled(true);  
	        webview.loadUrl(getIntent().getStringExtra("url"));  
	        webview.setWebViewClient(new WebViewClient() {  
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                // Loading the address in this same view and returning true keeps navigation
	                // inside the activity instead of handing the link to another app.
	                view.loadUrl(url);  
	                return true;  
	            }  
	        
	        });  
	   
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch;
		// Only ACTION_DOWN of the back key opens the dialog, so one press gives one dialog; every
		// other key and action goes to the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK )
			{
				 new AlertDialog.Builder(AdvertisementActivity.this).setCancelable(false)
					.setTitle("提示").setMessage("再玩会儿呗！")
					.setPositiveButton("不玩", new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							Intent intent = new Intent(AdvertisementActivity.this,DownloadService.class);
							startService(intent);
							
						}
					})
					.setNegativeButton("继续", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				// Returning true consumes the back key, so the default back handling never closes
				// the activity without the dialog.
				dispatch=true;
			}else
			{
				dispatch=super.dispatchKeyEvent(event);
			}
		}else
		{
			dispatch=super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		 webview.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		 webview.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown, which releases its resources
		// once the page can no longer be shown.
		webview.destroy();
	}
	
}

/*
 * Stand-in for the view library's ProgressWebView, which no registry serves: a WebView with a thin
 * progress bar along its top that follows the page's load and hides when it is done.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(bar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				bar.setProgress(newProgress);
				bar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
			}
		});
	}
}

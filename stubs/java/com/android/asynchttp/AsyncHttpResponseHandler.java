/*
 * Stand-in for the HTTP library's response handler, which no registry serves: each callback does
 * nothing unless overridden. HttpUtil calls them on the main thread.
 */
package com.android.asynchttp;

public class AsyncHttpResponseHandler {

	public void onStart(String url) {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}
}

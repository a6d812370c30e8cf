/*
 * Stand-in for the HTTP library's HttpUtil, which no registry serves: a GET through the platform's
 * HttpURLConnection on a worker thread, its answer handed to the handler on the main thread.
 */
package com.android.http;

import android.os.Handler;
import android.os.Looper;

import com.android.asynchttp.AsyncHttpResponseHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

	/** GETs url, with params (may be null) added to its query. */
	public static void get(String url, Map<String, String> params, final AsyncHttpResponseHandler handler) {
		final StringBuilder full = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				full.append(full.indexOf("?") < 0 ? '?' : '&').append(p.getKey()).append('=').append(p.getValue());
			}
		}
		handler.onStart(full.toString());
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
					try (InputStream in = conn.getInputStream()) {
						final String body = new String(in.readAllBytes(), "UTF-8");
						main.post(() -> handler.onSuccess(body));
					} finally {
						conn.disconnect();
					}
				} catch (final Exception e) {
					main.post(() -> handler.onFailure(e));
				}
			}
		}).start();
	}
}

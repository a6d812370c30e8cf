/*
 * Base activity that gives its subclasses a progress dialog and short toasts; showProgressDialog
 * and removeProgressDialog both work through the progressDialog field.
 */
package com.cq.wsyx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Base of the app's screens: a progress dialog and toasts.
 */
public class TopActivity extends Activity {
	private ProgressDialog progressDialog;

	public void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(this, null, message);
	}

	public void removeProgressDialog() {
		// The null check makes a second remove, or a remove before any show, do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}

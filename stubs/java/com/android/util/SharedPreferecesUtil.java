/*
 * Stand-in for the utility library's SharedPreferecesUtil, which no registry serves.
 */
package com.android.util;

import android.content.Context;

public class SharedPreferecesUtil {

	/** The value stored under key in the shared-preferences file, "" when there is none. */
	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}

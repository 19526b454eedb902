/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves. It keeps the
 * members the app calls and writes each hit to the log under the tag "EasyTracker" instead of
 * sending it anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();

	/** One shared tracker; the context is not read, so a field initializer may call this. */
	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getClass().getSimpleName());
	}

	public void send(Map<String, String> hit) {
		Log.d(TAG, "send " + hit);
	}
}

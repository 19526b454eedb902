/*
 * Launches the app under Robolectric and prints a text outline of its home screen to standard out:
 * the launcher activity's short class name, the home title, each TextView's text, each ImageView
 * that has a drawable, then the sponsor link. It asserts nothing, so it fails only when a step
 * throws.
 */
package com.melvetix.insidestl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from its launcher, with the station site stand-in answering,
 * and prints what the home screen shows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Without a launcher activity in the manifest the intent is null and this line throws.
		System.out.println("Launcher: " + app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.getComponent().getShortClassName() + "; after its splash:");
		MainActivity home = startHome();
		System.out.println("Home screen of " + home.getTitle() + ":");
		// android.R.id.content holds only the activity's own views, so window decoration is left
		// out.
		print(home.getWindow().getDecorView().findViewById(android.R.id.content));
		System.out.println("Sponsor link: " + MainActivity.getSponsorLink());
	}

	/**
	 * Walks depth first in child order; ImageViews without a drawable and other non-group views
	 * print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// Drawables without an intrinsic size, such as colours, report -1 here.
			System.out.println("  " + view.getClass().getSimpleName() + " " + view.getContentDescription() + ", image "
					+ ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

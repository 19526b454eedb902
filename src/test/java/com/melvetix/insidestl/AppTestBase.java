/*
 * Base class for the Robolectric tests. It starts StationSite once, then drives the app through
 * real launch intents, taking the started-activity and started-service intents in the order the
 * app issued them. Helpers poll the main looper for background work, reset app statics between
 * tests and simulate a lost network. startHome is the common entry point; it returns the home
 * screen only after the sponsor link and logo have loaded.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageButton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import station.StationSite;

/** Starts the station stand-in once and walks the app from its launcher, as Android would. */
public abstract class AppTestBase {

	private static boolean siteStarted;

	@BeforeClass
	public static void startStationSite() throws IOException {
		if (!siteStarted) {
			StationSite.startAsProxy();
			siteStarted = true;
		}
	}

	/** Idles the main looper until the condition holds, letting background tasks finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 200 times with 20 ms sleeps, about four seconds in all. It idles the
		// looper each time so that onPostExecute callbacks from finished tasks can run.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** The activity the app asked to start last, created and resumed with the intent it sent. */
	static <T extends Activity> ActivityController<T> startedController(Class<T> activityClass) {
		// Pops the next intent from the application's started-activity queue, so each call uses up
		// one start request. If nothing was started, the intent is null and the next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	static <T extends Activity> T started(Class<T> activityClass) {
		return startedController(activityClass).get();
	}

	/** Resets a static field of the app to null, as in a new process. */
	static void clearStatic(Class<?> owner, String field) throws Exception {
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		// A null target is how reflection sets a static field; a primitive field would reject the
		// null value.
		f.set(null, null);
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Launches the manifest's launcher activity and, once its delay has passed, the home screen it opens. */
	static MainActivity startHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup();
		waitFor(() -> MainActivity.getSponsorLink() != null);
		// Sleeps in real time rather than looper time, then idles so that whatever became due
		// meanwhile runs before the started home screen is taken.
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity home = started(MainActivity.class);
		ImageButton sponsor = (ImageButton) home.findViewById(R.id.btnvisitsponsorsite);
		waitFor(() -> sponsor.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) sponsor.getDrawable()).getBitmap() == MainActivity.getSponsorImage());
		return home;
	}
}

/*
 * Checks the home screen. The sponsor logo and address must load from the site, and the sponsor
 * button must open the browser on that address. Each navigation button must start its screen and
 * log a tracking event with the matching label.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

	@Test
	public void sponsorLogoAndLinkArriveFromTheSite() throws Exception {
		MainActivity home = startHome();
		// The served placeholder logo is 240 pixels wide.
		assertEquals(240, MainActivity.getSponsorImage().getWidth());

		((ImageButton) home.findViewById(R.id.btnvisitsponsorsite)).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://sponsor.example/", browser.getDataString());
	}

	@Test
	public void eachButtonOpensItsScreenAndSendsAnEvent() throws Exception {
		MainActivity home = startHome();
		// Each row pairs a button id with the activity it must start and the label its tracking
		// event must carry.
		Object[][] buttons = {
				{ R.id.btnlistenlive, AudioPlayerActivity.class, "Listen Live" },
				{ R.id.btntext, SendTextActivity.class, "Send A Text" },
				{ R.id.btnshows, ShowListActivity.class, "Shows" },
				{ R.id.btnpodcast, PodcastShowListActivity.class, "Podcast - Main Menu" } };
		for (Object[] button : buttons) {
			home.findViewById((Integer) button[0]).performClick();
			assertEquals(((Class<?>) button[1]).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			// Only the newest entry under that tag is checked, so each click must log after the
			// one before it.
			List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("EasyTracker");
			assertTrue(hits.get(hits.size() - 1).msg.contains("label=" + button[2]));
		}
	}
}

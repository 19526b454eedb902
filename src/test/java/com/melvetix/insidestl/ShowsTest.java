/*
 * Tests the show list and the show pages. The list has nine shows whose rows carry a name and a
 * time. Each row opens a ShowsActivity with the show's name and image, plus email, social, text,
 * sponsor and podcast actions. tapRow is shared with PodcastsTest for any list screen.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest extends AppTestBase {

	/** Waits for the list to fill, checks its size, and taps the row at position. */
	static void tapRow(ListActivity list, int rows, int position) throws Exception {
		waitFor(() -> list.getListAdapter() != null);
		assertEquals(rows, list.getListAdapter().getCount());
		ListView listView = list.getListView();
		// Clicks as the framework would, passing the row's view and using its position as the item
		// id as well.
		listView.performItemClick(list.getListAdapter().getView(position, null, listView), position, position);
	}

	private ShowsActivity openShowPage(int position) throws Exception {
		startHome().findViewById(R.id.btnshows).performClick();
		ShowListActivity shows = started(ShowListActivity.class);
		tapRow(shows, 9, position);
		return started(ShowsActivity.class);
	}

	private static String clickAndOpen(ShowsActivity page, int button) {
		page.findViewById(button).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		// Implicit intents such as a browser link have no component, so their data address is
		// returned instead; otherwise the short class name starts with a dot, relative to the
		// package.
		return next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
	}

	@Test
	public void showListRowsAndTheThirdShowsPage() throws Exception {
		startHome().findViewById(R.id.btnshows).performClick();
		ShowListActivity shows = started(ShowListActivity.class);
		tapRow(shows, 9, 2);
		// Row 8 is the last of the nine and is built only to check its two labels.
		View row = shows.getListAdapter().getView(8, null, shows.getListView());
		assertEquals("Brothers on Whatever", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		assertEquals("8PM - 10PM Mon", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());

		ShowsActivity page = started(ShowsActivity.class);
		assertEquals("The Hollywood Casino Press Box", page.getIntent().getStringExtra("showName"));
		assertEquals(R.drawable.thepressbox,
				shadowOf(((ImageView) page.findViewById(R.id.showimage)).getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.btnemail).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual email intent as its EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "contact@station.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertEquals("https://twitter.com/example_show3", clickAndOpen(page, R.id.btntwitter));
		assertEquals(".SendTextActivity", clickAndOpen(page, R.id.btntext));
		assertEquals("http://sponsor.example/", clickAndOpen(page, R.id.btnvisitsponsorsite));
		page.findViewById(R.id.btnpodcast).performClick();
		Intent podcasts = shadowOf(page).getNextStartedActivity();
		assertEquals(PodcastListActivity.class.getName(), podcasts.getComponent().getClassName());
		// The show id passed on matches the tapped row, 2.
		assertEquals(2, podcasts.getIntExtra("showID", -1));
	}

	@Test
	public void podcastButtonHiddenForTheFirstShowAndReopensAPlayingPodcast() throws Exception {
		assertEquals(View.GONE, openShowPage(0).findViewById(R.id.btnpodcast).getVisibility());

		ShowsActivity page = openShowPage(5);
		// Static playback state is forced so the button reopens the playing episode's player; the
		// finally block resets it so later tests start from Stopped.
		AudioPlayerService.state = AudioPlayerService.State.Playing;
		AudioPlayerPodcastActivity.isPodcastPlaying = true;
		try {
			assertEquals(".AudioPlayerPodcastActivity", clickAndOpen(page, R.id.btnpodcast));
		} finally {
			AudioPlayerService.state = AudioPlayerService.State.Stopped;
			AudioPlayerPodcastActivity.isPodcastPlaying = false;
		}
	}
}

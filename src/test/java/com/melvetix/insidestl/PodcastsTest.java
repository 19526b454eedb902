/*
 * Covers podcast playback. A helper walks from home through the podcast show list and an episode
 * list to the newest episode, registering a 30-second duration so the shadow player ends it on
 * cue. Tests move the main looper's clock forward to step through the 15-second preroll, seeking,
 * completion, leaving the app, offline returns and a switch from live radio. Others cover an
 * episode that cannot be opened, a feed that is not served and an offline episode list. The
 * service's static player and state are read directly to see what is playing.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest extends AppTestBase {

	static final String EPISODE = "http://audio.example/FirstPitch/Opening_Day.mp3";

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void advance(long millis) {
		// Moves the looper's clock forward and runs every task that falls due, whereas idle runs
		// only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Home, Podcasts, the first show's episodes, then its newest episode in the player. */
	static ActivityController<AudioPlayerPodcastActivity> playFirstEpisode(MainActivity home) throws Exception {
		home.findViewById(R.id.btnpodcast).performClick();
		// Taps the first of eight podcast shows; its episode list then has three rows.
		ShowsTest.tapRow(started(PodcastShowListActivity.class), 8, 0);
		PodcastListActivity episodes = started(PodcastListActivity.class);
		ShowsTest.tapRow(episodes, 3, 0);
		// Row 1 is built only to check its labels; another test makes that episode's file fail to
		// open.
		View row = episodes.getListAdapter().getView(1, null, episodes.getListView());
		assertEquals("The First Pitch: Trade Talk", text(row, R.id.toptext));
		assertTrue(text(row, R.id.bottomtext).startsWith("Mon Dec 07"));

		// Registered before the player screen starts, so preparing the source succeeds with a
		// 30-second duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(30000, 0));
		ActivityController<AudioPlayerPodcastActivity> player = startedController(AudioPlayerPodcastActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void episodePlaysWithItsLabelsSeeksAfterThePrerollAndReloadsAtItsEnd() throws Exception {
		AudioPlayerPodcastActivity player = playFirstEpisode(startHome()).get();
		View screen = player.getWindow().getDecorView();
		MediaPlayer episode = AudioPlayerService.getMediaPlayer();
		assertEquals("The First Pitch: Opening Day", text(screen, R.id.podcastTitle));
		assertEquals(DataSource.toDataSource(EPISODE), shadowOf(episode).getDataSource());
		assertTrue(AudioPlayerService.isPlaying());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}

		advance(5000);
		// 30000 ms formats as 00:30; 5000 ms of 30000 is about 16.7 percent, hence at least 15 on
		// the bar.
		assertEquals("00:30", text(screen, R.id.podcastTotalDurationLabel));
		assertTrue(text(screen, R.id.podcastCurrentDurationLabel).startsWith("00:0"));
		assertTrue(((SeekBar) screen.findViewById(R.id.podcastProgressBar)).getProgress() >= 15);

		// Seeking forward waits until the preroll has played.
		int position = episode.getCurrentPosition();
		// At about 5 s the preroll has not yet played, so the forward click is ignored and the
		// position moves by no more than 100 ms.
		player.findViewById(R.id.btnForward).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(position, episode.getCurrentPosition(), 100);
		// Reaches about 16 s, past the 15 s preroll, so the progress bar becomes usable and
		// forward seeks 5000 ms.
		advance(11000);
		assertTrue(player.findViewById(R.id.podcastProgressBar).isEnabled());
		position = episode.getCurrentPosition();
		player.findViewById(R.id.btnForward).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(position + 5000, episode.getCurrentPosition(), 100);

		// At its end, with the app open, the episode is loaded again and waits.
		advance(10000);
		// Completion replaces the service's player with a new one on the same episode, left
		// unstarted at 00:00.
		assertNotSame(episode, AudioPlayerService.getMediaPlayer());
		assertEquals(DataSource.toDataSource(EPISODE), shadowOf(AudioPlayerService.getMediaPlayer()).getDataSource());
		advance(1000);
		assertFalse(AudioPlayerService.isPlaying());
		assertEquals("00:00", text(screen, R.id.podcastCurrentDurationLabel));
	}

	@Test
	public void episodeEndingAfterTheAppWasLeftClosesThePlayer() throws Exception {
		ActivityController<AudioPlayerPodcastActivity> player = playFirstEpisode(startHome());
		ListenLiveTest.runStartedService();
		shadowOf(AudioPlayerService.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Pausing the screen first means the episode ends after the app was left; 31000 ms passes
		// its 30 s length.
		player.pause();
		advance(31000);
		assertTrue(player.get().isFinishing());
		NotificationManager nm = (NotificationManager) player.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// Headphones unplugged afterwards: there is nothing left to pause.
		player.get().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		// After the player has closed, the noisy broadcast must leave playback off rather than
		// fail.
		assertFalse(AudioPlayerService.isPlaying());
	}

	@Test
	public void offlineReturnToAPlayingEpisodeShowsTheAlert() throws Exception {
		ActivityController<AudioPlayerPodcastActivity> player = playFirstEpisode(startHome());
		ListenLiveTest.runStartedService();
		shadowOf(AudioPlayerService.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Stopping, then restarting and resuming, simulates leaving and coming back, with the
		// network gone in between.
		player.pause().stop();
		goOffline();
		player.restart().resume();
		advance(500);
		assertEquals("No internet connection found",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void episodeOpenedWhileLiveRunsCanBeLeftPaused() throws Exception {
		// Both statics are nulled, as in a new process.
		clearStatic(AudioPlayerPodcastActivity.class, "am");
		clearStatic(AudioPlayerPodcastActivity.class, "currentPodcastLink");
		// Called by hand because ListenLiveTest's @Before does not run for this class.
		new ListenLiveTest().registerMedia();
		MainActivity home = startHome();
		home.findViewById(R.id.btnlistenlive).performClick();
		started(AudioPlayerActivity.class);
		ListenLiveTest.runStartedService();
		ListenLiveTest.awaitLiveStream();

		ActivityController<AudioPlayerPodcastActivity> player = playFirstEpisode(home);
		assertEquals(DataSource.toDataSource(EPISODE), shadowOf(AudioPlayerService.getMediaPlayer()).getDataSource());
		// Pausing the episode and then leaving finishes the screen, even though live radio had
		// started the service.
		player.get().findViewById(R.id.btn_playpause).performClick();
		player.pause();
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void episodeThatCannotBeOpenedIsReportedAndNotLeftLoading() throws Exception {
		startHome().findViewById(R.id.btnpodcast).performClick();
		ShowsTest.tapRow(started(PodcastShowListActivity.class), 8, 0);
		ShowsTest.tapRow(started(PodcastListActivity.class), 3, 1);
		// Makes the second episode's source throw when opened, so the service must end in Stopped,
		// dismiss the loading dialog and log under the Error tag.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://audio.example/FirstPitch/Trade_Talk.mp3"),
				new IOException("unreachable"));
		started(AudioPlayerPodcastActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioPlayerService.State.Stopped, AudioPlayerService.state);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowLog.getLogsForTag("Error").isEmpty());
	}

	@Test
	public void feedTheSiteCannotServeGivesAnEmptyListAndNoLoading() throws Exception {
		startHome().findViewById(R.id.btnpodcast).performClick();
		// Row 1 of the podcast shows points to a feed StationSite does not serve, so the list
		// fills with nothing.
		ShowsTest.tapRow(started(PodcastShowListActivity.class), 8, 1);
		PodcastListActivity episodes = started(PodcastListActivity.class);
		// Waits for both a set adapter and a dismissed loading dialog, since an empty list alone
		// would not prove that loading ended.
		waitFor(() -> episodes.getListAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, episodes.getListAdapter().getCount());
	}

	@Test
	public void offlineEpisodeListShowsTheAlertAndFetchesNothing() throws Exception {
		goOffline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastListActivity.class)
				.putExtra("showID", 0).putExtra("showName", "The First Pitch");
		PodcastListActivity list = Robolectric.buildActivity(PodcastListActivity.class, intent).setup().get();
		assertEquals("No internet connection found",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Waits in real time for a background fetch to finish, had one started; the adapter must
		// still be unset.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(list.getListAdapter());
	}
}

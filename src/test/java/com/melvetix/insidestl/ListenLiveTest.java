/*
 * Drives the live radio flow from end to end. The home button starts AudioPlayerActivity, which
 * starts AudioPlayerService. The service plays the preroll, fetches the stream list and switches
 * to one of the listed streams when the preroll completes. Media durations are registered up
 * front, so the shadow player completes the preroll after two seconds of looper time and never
 * ends a stream. Tests cover play and pause, the ongoing notification, audio focus, headphones, a
 * failed list fetch and hand-offs from a podcast episode.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListenLiveTest extends AppTestBase {

	static final String PREROLL = "http://media.example/Portals/0/App_Files/Mobile_Preroll.mp3";
	static final List<String> STREAMS = Arrays.asList(
			"http://stream.example/live/stream1.mp3", "http://stream.example/live/stream2.mp3");

	@Before
	public void registerMedia() {
		// Two seconds, so a 2500 ms advance is enough to finish the preroll; the streams last an
		// hour and cannot end during a test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PREROLL), new ShadowMediaPlayer.MediaInfo(2000, 0));
		for (String stream : STREAMS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		// As in a new process: no podcast has played yet.
		AudioPlayerPodcastActivity.isPodcastPlaying = false;
	}

	/** Does what Android does with the service the app asked for, and lists it as running. */
	static AudioPlayerService runStartedService() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Runs onCreate and then onStartCommand as Android would, with flags 0 and start id 1 for
		// a first start.
		AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, intent).create().startCommand(0, 1).get();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = intent.getComponent();
		// Without this entry, a running-service lookup through ActivityManager would not find the
		// service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		return service;
	}

	/** Lets the stream list arrive and the preroll end, then checks that a served stream plays. */
	static MediaPlayer awaitLiveStream() throws Exception {
		// Waits in real time for LinkParser's background download, then idles so its result
		// reaches the service.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource(PREROLL), shadowOf(AudioPlayerService.getMediaPlayer()).getDataSource());
		// Goes past the preroll's 2000 ms, so its completion hands over to a stream. Which of the
		// two streams is not fixed, so either is accepted.
		PodcastsTest.advance(2500);
		MediaPlayer player = AudioPlayerService.getMediaPlayer();
		assertTrue(STREAMS.stream().map(DataSource::toDataSource)
				.anyMatch(source -> source.equals(shadowOf(player).getDataSource())));
		assertTrue(player.isPlaying());
		return player;
	}

	static Intent notificationTarget() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The live notification must carry the ongoing flag; the intent returned is the one its
		// content PendingIntent wraps.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void prerollThenAServedStreamWithPlayPauseAndNotification() throws Exception {
		startHome().findViewById(R.id.btnlistenlive).performClick();
		AudioPlayerActivity live = started(AudioPlayerActivity.class);
		assertNotNull(shadowOf(runStartedService()).getLastForegroundNotification());
		MediaPlayer stream = awaitLiveStream();
		assertEquals(AudioPlayerActivity.class.getName(), notificationTarget().getComponent().getClassName());

		// The button toggles: the first click pauses both the player and the service's state, and
		// the second resumes both.
		live.findViewById(R.id.btn_playpause).performClick();
		assertTrue(!stream.isPlaying() && !AudioPlayerService.isPlaying());
		live.findViewById(R.id.btn_playpause).performClick();
		assertTrue(stream.isPlaying() && AudioPlayerService.isPlaying());
	}

	@Test
	public void afterAPodcastListenLiveReachesAStreamAgainAndCanBeLeftPaused() throws Exception {
		// Nulls the activity's static field so nothing from an earlier test carries into this one.
		clearStatic(AudioPlayerActivity.class, "am");
		MainActivity home = startHome();
		PodcastsTest.playFirstEpisode(home);
		runStartedService();
		assertTrue(AudioPlayerService.isPlaying());

		home.findViewById(R.id.btnlistenlive).performClick();
		ActivityController<AudioPlayerActivity> live = startedController(AudioPlayerActivity.class);
		awaitLiveStream();
		assertEquals(AudioPlayerActivity.class.getName(), notificationTarget().getComponent().getClassName());

		// This screen did not start the service; leaving it paused still stops the service.
		live.get().findViewById(R.id.btn_playpause).performClick();
		live.pause();
		assertTrue(live.get().isFinishing());
	}

	@Test
	public void streamListThatCannotBeFetchedIsReportedAfterThePreroll() throws Exception {
		MainActivity home = startHome();
		// Saved so the finally block can restore the proxy port and later tests can reach
		// StationSite again. setProperty rejects null, so this relies on the property having been
		// set.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			home.findViewById(R.id.btnlistenlive).performClick();
			started(AudioPlayerActivity.class);
			runStartedService();
			Thread.sleep(500);
			// With an empty stream list, the service has nothing to switch to when the preroll
			// ends, and it reports this with a toast.
			PodcastsTest.advance(2500);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("Error getting audio", ShadowToast.getTextOfLatestToast());
		assertTrue(!AudioPlayerService.isPlaying());
	}

	@Test
	public void listenLiveOfflineWhileAnEpisodePlaysReleasesItCleanly() throws Exception {
		MainActivity home = startHome();
		PodcastsTest.playFirstEpisode(home);
		runStartedService();
		// EMULATE makes calls on a released or otherwise invalid player fail as they would on a
		// device, so a late read of the released player shows up in the test.
		shadowOf(AudioPlayerService.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		goOffline();
		home.findViewById(R.id.btnlistenlive).performClick();
		started(AudioPlayerActivity.class);
		// The episode's progress task must not go on reading the player that was released.
		PodcastsTest.advance(500);
	}

	@Test
	public void focusHeadphonesAndLeavingWhileSilent() throws Exception {
		startHome().findViewById(R.id.btnlistenlive).performClick();
		ActivityController<AudioPlayerActivity> live = startedController(AudioPlayerActivity.class);
		runStartedService();
		MediaPlayer stream = awaitLiveStream();
		AudioManager am = (AudioManager) live.get().getSystemService(Context.AUDIO_SERVICE);
		// The listener from the screen's last focus request is called directly to simulate other
		// apps taking focus.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;

		// Ducking halves the volume, a transient loss pauses, and regaining focus restores full
		// volume and playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.5f, shadowOf(stream).getLeftVolume(), 0);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(!stream.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1.0f, shadowOf(stream).getLeftVolume(), 0);
		assertTrue(stream.isPlaying());

		// Headphones unplugged.
		live.get().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!stream.isPlaying() && !AudioPlayerService.isPlaying());

		// Leaving while nothing plays stops the service and closes the player.
		live.pause();
		assertEquals(AudioPlayerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(live.get().isFinishing());
	}
}

package com.melvetix.insidestl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Started (not bound) service that keeps one shared MediaPlayer in static fields, so activities
 * drive playback through the static methods without binding.
 */
public class AudioPlayerService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	private static MediaPlayer mediaPlayer = null;
	private static String podcastUrl = null;
	private static List<String> urlList;
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Set by setShouldPlay and onCompletion. onPrepared starts playback only when this is true and
	 * then clears it, so a prepare without it leaves the player ready but silent.
	 */
	private static boolean shouldPlay;
	/**
	 * isPlaying reads only this field, not the player, so it has to be updated at every start,
	 * pause and stop.
	 */
	static State state = State.Retrieving;
	private static NotificationManager notificationManager;
	
	enum State {
		Retrieving, // initial state
		Stopped, // media player is stopped and not prepared to play
		Preparing, // media player is preparing...
		Playing, // playback active (media player ready!)
		Paused // playback paused
	};
	
	/**
	 * Pauses when audio is about to move to the loudspeaker, e.g. headphones unplugged. Registered
	 * in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver noisyAudioReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				pauseAudio();
			}			
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind; control goes through startService and the static
		// methods.
		return null;
	}
	
	/**
	 * Method to return the MediaPlayer object
	 * 
	 * @return MediaPlayer object associated with the current service
	 */
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * Method used to set the URL list to randomly pick from when the current mediaplayer finished playing the current webcast.
	 * 
	 * @param url URL list to set
	 */
	public static void setUrlList(List<String> url) {
		urlList = url;
	}
	
	/**
	 * Method used to get a random URL from the list.
	 * 
	 * @return randomly chosen URL string
	 */
	public static String getUrl() {
		Random randomGen = new Random();
		// setUrlList must have been called with a non-empty list, since nextInt throws for a bound
		// of 0. With 3 URLs this picks index 0, 1 or 2.
		int randomNumber = randomGen.nextInt(urlList.size());
		return urlList.get(randomNumber);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setUpAsForeground("Tap here to access media player");
		// START_STICKY has the system recreate the service after it is killed. The intent may then
		// be null, which this method never reads.
		return START_STICKY;
	}

	/**
	 * Method to initialize the mediaplayer.  Uses the URL to start playing the associated mp3.
	 * 
	 * @param url URL used to get the mp3 file to play
	 */
	public void initMediaPlayer(String url) {
		// set the url at the class level so if we have to restart, we have it handy
		podcastUrl = url;
		
		try {
			// the following methods are used to initialize the media player object.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.setDataSource(url);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			// The URL can't be opened, so there is nothing to prepare: report it, and leave the
			// player stopped instead of loading.
			Log.e("Error", "Cannot play " + url, e);
			state = State.Stopped;
			AudioPlayerActivity.hideDialog();
			AudioPlayerPodcastActivity.hideDialog();
			return;
		}
		
		// this method prepares the mediaplayer and calls onPrepared when it is ready to be used
		try {
			// prepareAsync returns at once and onPrepared runs later, so playback cannot start in
			// this method.
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
		}
		state = State.Preparing;
	}
	
	// required method has to be included when using implements MediaPlayer.OnPreparedListener
	@Override
	public void onPrepared(MediaPlayer player) {
		try {
			if(shouldPlay == true) {
				playAudio();
				shouldPlay = false;
			}
		} catch(Exception e) {
			// do nothing
		}
	}
	
	// required method has to be included when using implements MediaPlayer.OnErrorListener
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			Log.e("Error", "Media player error " + what + ", " + extra);
		} catch(Exception e) {
			// do nothing
		}
		// Returning false makes MediaPlayer also call onCompletion after an error, which leads
		// into the restart paths below.
		return false;
	}
	
	@Override
	public void onDestroy() {
		try {
			stopForeground(true);
			stopSelf();
			notificationManager.cancelAll();
			unregisterReceiver(noisyAudioReceiver);
		} catch(Exception e) {
			// do nothing
		}
	}
	
	public static void pauseAudio() {
		if(mediaPlayer != null) {
			mediaPlayer.pause();
			state = State.Paused;
		}
	}
	
	public static void stopAudio() {
		if (isPlaying()) {
			mediaPlayer.stop();
		}
		state = State.Stopped;
	}
	
	/**
	 * The static reference is cleared, so the released player is not used again; initMediaPlayer
	 * makes the next one.
	 */
	public static void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public static void playAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			state = State.Playing;
			// if a podcast is playing, hide its progress dialog and update its progress bar
			// the live audio player's progress dialog is always hidden
			if(AudioPlayerPodcastActivity.isPodcastPlaying()) {
				AudioPlayerPodcastActivity.hideDialog();
				AudioPlayerPodcastActivity.updateProgressBar();
			}
			
			// The live player's dialog is hidden on every start, whichever player is active.
			AudioPlayerActivity.hideDialog();
		}
	}
	
	/**
	 * Halves the volume. Exceptions, such as no player existing yet, are ignored.
	 */
	public static void lowerVolume() {
		try {
			mediaPlayer.setVolume(0.5f, 0.5f);
		} catch(Exception e) {
			// do nothing
		}
	}
	
	public static void raiseVolume() {
		try {
			mediaPlayer.setVolume(1.0f, 1.0f);
		} catch(Exception e) {
			// do nothing
		}
	}
	
	public static boolean isPlaying() {
		boolean result = false;
		
		if(state.equals(State.Playing)) {
			result = true;
		}
		
		return result;
	}
	
	public void setUpAsForeground(String text) {
		Intent notificationIntent = null;
		PendingIntent launchIntent = null;
		
		if(AudioPlayerPodcastActivity.isPodcastPlaying() == true) {
			notificationIntent = new Intent(this, AudioPlayerPodcastActivity.class);
			launchIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		} else {
			notificationIntent = new Intent(this, AudioPlayerActivity.class);
			launchIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		}
		
		Notification not = new NotificationCompat.Builder(getApplicationContext())
			.setAutoCancel(false)
			.setTicker(text)
			.setSmallIcon(R.drawable.insidestlicon)
			.setContentIntent(launchIntent)
			.setOngoing(true)
			.setContentTitle(text)
			.setContentText("Control the media player")
			.build();
		notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the same NOTIFICATION_ID as changeNotification, so each call replaces the one
			// ongoing notification rather than adding another.
			notificationManager.notify(NOTIFICATION_ID, not);
			// The service runs in the foreground, so it is kept while audio plays with the app left.
			startForeground(NOTIFICATION_ID, not);
	}
	
	/**
	 * Static counterpart of setUpAsForeground for activities. It builds the same notification with
	 * new text.
	 */
	public static void changeNotification(Activity activity, String text) {
		Intent notificationIntent = null;
		PendingIntent launchIntent = null;
		
		if(AudioPlayerPodcastActivity.isPodcastPlaying() == true) {
			notificationIntent = new Intent(activity, AudioPlayerPodcastActivity.class);
			launchIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
		} else {
			notificationIntent = new Intent(activity, AudioPlayerActivity.class);
			launchIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
		}
		
		Notification not = new NotificationCompat.Builder(activity)
			.setAutoCancel(false)
			.setTicker(text)
			.setSmallIcon(R.drawable.insidestlicon)
			.setContentIntent(launchIntent)
			.setOngoing(true)
			.setContentTitle(text)
			.setContentText("Control the media player")
			.build();
		notificationManager = 
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, not);
	}
	
	
	public static void setShouldPlay() {
		shouldPlay = true;
	}
	
	@Override 
	public void onCreate() {
		registerReceiver(noisyAudioReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Podcast: reload the same URL if the app is open, or tear down and close the player if it
		// is not. Live: start another random stream automatically.
		if(AudioPlayerPodcastActivity.isPodcastPlaying()) {
			// the audio player podcast activity is active
			if(MainActivity.getInAppFlag() == true) {
				// the app is open, so prepare the podcast again
				stopAudio();
				
				if(mediaPlayer != null) {
					releasePlayer();
				}
				
				// remove handler
				AudioPlayerPodcastActivity.removeHandler();
				// Cleared so the reloaded podcast waits, prepared, instead of auto-playing.
				shouldPlay = false;
				initMediaPlayer(podcastUrl);
				
				// reset progress bar
				AudioPlayerPodcastActivity.resetProgressBar();
				
				// reset preroll played
				AudioPlayerPodcastActivity.resetPreRollPlayed();
			} else {
				// the app is not executing
				stopAudio();
				
				if(mediaPlayer != null) {
					releasePlayer();
				}
				
				AudioPlayerPodcastActivity.removeHandler();
				// Removes the ongoing notification, since nothing will play after this.
				notificationManager.cancelAll();
				AudioPlayerPodcastActivity.resetPreRollPlayed();
				
				// close activity
				AudioPlayerPodcastActivity.closeActivity();
			}
		} else if (urlList == null || urlList.isEmpty()) {
			// No live-stream list arrived, so there is no stream to go on to: report it instead.
			stopAudio();
			releasePlayer();
			AudioPlayerActivity.setError();
		} else {
			AudioPlayerActivity.showDialog();
			// Released before initMediaPlayer overwrites the static reference. After that it could
			// no longer be released.
			releasePlayer();
			
			String liveAudioUrl = getUrl();
			
			// Set before preparing so onPrepared starts the next stream.
			shouldPlay = true;
			initMediaPlayer(liveAudioUrl);
		}
	}
} // end class

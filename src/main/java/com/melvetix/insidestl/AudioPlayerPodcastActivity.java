package com.melvetix.insidestl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Podcast screen. It shares its widgets, dialog and update task through static fields, so the
 * latest onCreate decides which views the static methods touch. It also listens to its own seek
 * bar.
 */
public class AudioPlayerPodcastActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    private static ImageButton btnBackward;
    private static ImageButton btnForward;
    private static ImageButton btnplay_pause;
    private static SeekBar podcastProgressBar;
    private static TextView podcastCurrentDurationLabel;
    private static TextView podcastTotalDurationLabel;
    private TextView podcastTitleLabel;
    private static ImageButton btnSponsorImage;

    private static AudioManager am;
    private int result;
    /**
     * Gates seeking. It is false while the preroll plays and is set by mUpdateTimeTask from
     * utils.isPreRollPlayed. initializeAudio and resetPreRollPlayed clear it.
     */
    private static boolean preRollPlayed = false;

    private static String currentPodcastLink;
    /**
     * Set true in initializeAudio. AudioPlayerActivity reads it to decide whether to stop a podcast
     * before loading live audio, and clears it when it does.
     */
    static boolean isPodcastPlaying;
    private static String podcastTitle;

    // Handler to update UI timer, progress bar etc,.
    private static Handler mHandler = new Handler();
    private DialogBoxUtilities dbox;
    private static ProgressDialog pd;
    private static Utilities utils;
    private static String sponsorLink = null;
    private static Activity activity;

    private EasyTracker easyTracker;
    private static Context context;

    // Periodically refreshes the timer labels and progress bar
    private static Runnable mUpdateTimeTask = new Runnable() {
        // Reschedules itself every 100 ms until removeHandler or removeCallbacks takes it off
        // mHandler. updateProgressBar starts it.
        public void run() {
            long totalDuration = getMediaPlayer().getDuration();
            long currentDuration = getMediaPlayer().getCurrentPosition();

            // Once preRollPlayed turns true this check stops, and the seek bar is enabled exactly
            // once.
            if (!preRollPlayed) {
                preRollPlayed = utils.isPreRollPlayed(currentDuration);
                if (preRollPlayed)
                    podcastProgressBar.setEnabled(true);
            }

            // Displaying Total Duration time
            podcastTotalDurationLabel.setText(""
                    + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            podcastCurrentDurationLabel.setText(""
                    + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int) (utils.getProgressPercentage(currentDuration,
                    totalDuration));
            // The percentage is cast to int, so the fraction is dropped.
            podcastProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    // for time seconds
    private int seekForwardTime = 5000; // 5 seconds
    private int seekBackwardTime = 5000; // 5 seconds

    // Audio focus for on Audio Focus Change Listener
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {

                        case AudioManager.AUDIOFOCUS_GAIN:
                            // resume playback

                            AudioPlayerService.raiseVolume();
                            if (AudioPlayerService.state == AudioPlayerService.State.Paused)
                                play();
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:
                            // Lost focus for an unbounded amount of time: stop playback and
                            // release media player

                            stop();
                            // The update task reads the player, so it is removed before the player
                            // is released.
                            removeHandler();
                            AudioPlayerService.releasePlayer();
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // Lost focus for a short time, but we have to stop
                            // playback. We don't release the media player because playback
                            // is likely to resume

                            pause();
                            // Progress updates stop while paused. The focus-gain case calls play
                            // but does not repost them.
                            removeHandler();
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Lost focus for a short time, but it's ok to keep playing
                            // at an attenuated level

                            AudioPlayerService.lowerVolume();
                            break;
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer);

        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (!isAudioServiceRunning())
            startService();

        activity = this;
        easyTracker = EasyTracker.getInstance(this);

        context = this;
        utils = new Utilities();

        btnplay_pause = (ImageButton) findViewById(R.id.btn_playpause);
        btnSponsorImage = (ImageButton) findViewById(R.id.btnvisitsponsorsite);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        podcastProgressBar = (SeekBar) findViewById(R.id.podcastProgressBar);
        // Stays disabled until mUpdateTimeTask or onStart finds the preroll finished.
        podcastProgressBar.setEnabled(false);
        podcastTitleLabel = (TextView) findViewById(R.id.podcastTitle);
        podcastCurrentDurationLabel = (TextView) findViewById(R.id.podcastCurrentDurationLabel);
        podcastTotalDurationLabel = (TextView) findViewById(R.id.podcastTotalDurationLabel);

        podcastProgressBar.setOnSeekBarChangeListener(this); // Important SeekBar Listener

        btnSponsorImage.setImageBitmap(MainActivity.getSponsorImage());
        sponsorLink = MainActivity.getSponsorLink();

        btnplay_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAudioServiceRunning()) {
                    if (AudioPlayerService.isPlaying())
                        pause();
                    else
                        play();
                } else
                    play();
            }
        });

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Forward seeking acts only after the preroll. The backward handler below runs at
                // any time.
                if (preRollPlayed) {
                    // Clamped to the end. At 58000 ms of 60000, adding 5000 would pass 60000, so
                    // it seeks to 60000.
                    startLoadingDialog();
                    // get current song position
                    int currentPosition = getMediaPlayer().getCurrentPosition();
                    // check if seekForward time is lesser than song duration
                    if (currentPosition + seekForwardTime <= getMediaPlayer().getDuration()) {
                        // forward song
                        getMediaPlayer().seekTo(currentPosition + seekForwardTime);
                    } else {
                        // forward to end position
                        getMediaPlayer().seekTo(getMediaPlayer().getDuration());
                    }
                    hideDialog();
                }
            }
        });

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Clamped to the start. At 3000 ms, subtracting 5000 gives below 0, so it seeks to
                // 0.
                startLoadingDialog();
                // get current song position
                int currentPosition = getMediaPlayer().getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    getMediaPlayer().seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    getMediaPlayer().seekTo(0);
                }
                hideDialog();
            }
        });

        btnSponsorImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                easyTracker.send(MapBuilder
                        .createEvent("Click",
                                "Button",
                                "Sponsor Site",
                                0L)
                        .build());

                Intent sponsorSiteIntent = new Intent();
                sponsorSiteIntent.setAction(Intent.ACTION_VIEW);
                sponsorSiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                sponsorSiteIntent.setData(Uri.parse(sponsorLink));
                startActivity(sponsorSiteIntent);
            }
        });
    }

    private static MediaPlayer getMediaPlayer() {
        return AudioPlayerService.getMediaPlayer();
    }

    /**
     * selection is the "option" extra. With the service running, a new non-null link restarts
     * playback and the same link is left alone. A null link re-initializes the current link only
     * when nothing plays. Without the service, selection is used as is, even when null.
     */
    public void whatToPlay(String selection) {

        /**
         * First checks if the audio service is running.
         */
        if (isAudioServiceRunning()) {
            /**
             * If the player was previously on a different podcast, it stops the old podcast.
             * Shutdown old Media Player. Set new audio url path. Initialize.
             */
            if (selection != null) {
                // equals returns false while currentPodcastLink is null, so the first selection
                // always initializes.
                if (!selection.equals(currentPodcastLink)) {
                    currentPodcastLink = selection;
                    initializeAudio(selection);
                }
                /**
                 * If its on the same podcast & is not already playing, continues onto it.
                 */
            } else {
                if (!AudioPlayerService.isPlaying())
                    initializeAudio(currentPodcastLink);
            }
            /**
             * If an audio service is not already running a podcasts spins up to play.
             * Shows loading dialog and initializes media player.
             */
        } else {
            startLoadingDialog();
            currentPodcastLink = selection;
            initializeAudio(selection);
        }
    }

    /**
     * Initializes audio service and media player.
     */
    public void initializeAudio(String selection) {
        // Stop and take the update task off before releasing the player, so the task never reads a
        // released player. preRollPlayed is reset so seeking stays gated for the new preroll.
        stop();
        removeHandler();
        preRollPlayed = false;
        startLoadingDialog();

        AudioPlayerService.releasePlayer();

        AudioPlayerService aps = new AudioPlayerService();
        AudioPlayerService.setShouldPlay();
        aps.initMediaPlayer(selection);

        // Set before playback has actually begun.
        isPodcastPlaying = true;
    }

    public void goToShowsPage() {
        // Instantiation of new shows list activity for list display.
        Intent showsList = new Intent(this, PodcastListActivity.class);
        Bundle showListBundle = new Bundle();
        showListBundle.putString("showName", "showsPageList");
        showsList.putExtras(showListBundle);
        startActivity(showsList);
    }

    public void checkNetworkConnection() {
        if (!ConnectionUtilities.isConnected(getApplicationContext())) {
            ConnectionUtilities alertDialogBuilder = new ConnectionUtilities("network", this);
            AlertDialog.Builder alertdbox = alertDialogBuilder.getDialog();

            if (AudioPlayerService.isPlaying()) {
                stop();
                removeHandler();
                AudioPlayerService.releasePlayer();
            }

            if (isAudioServiceRunning())
                stopService(new Intent(this, AudioPlayerService.class));

            alertdbox.show();
        }
    }

    public void startLoadingDialog() {
        // pd is replaced below, so a dialog still up is dismissed first rather than left behind.
        hideDialog();
        dbox = new DialogBoxUtilities(this);
        pd = dbox.getDialog();
        // The loading dialog is placed at the top of the window.
        pd.getWindow().setGravity(Gravity.TOP);
        pd.show();
    }

    public boolean isAudioServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AudioPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void pause() {
        AudioPlayerService.pauseAudio();
    }

    public void stop() {
        AudioPlayerService.stopAudio();
    }

    public void play() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!isAudioServiceRunning()) {
            startService();
        } else AudioPlayerService.playAudio();
    }

    /**
     * Finishes the last created instance. Exceptions from finish are ignored.
     */
    public static void closeActivity() {
        try {
            if (activity != null)
                activity.finish();
        } catch (Exception e) {

        }
    }

    public void startService() {
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        result = am.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_GAIN) {
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            startService(serviceIntent);
        }
    }

    public static ImageButton getPlayPauseButton() {
        return btnplay_pause;
    }

    public static void setError() {
        Toast.makeText(context, "Error getting audio", Toast.LENGTH_LONG).show();
    }

    public static void showDialog() {
        try {
            pd.show();
        } catch (Exception e) {
        }
    }

    public static void hideDialog() {
        try {
            pd.dismiss();
        } catch (Exception e) {
        }
    }

    public static boolean isPodcastPlaying() {
        return isPodcastPlaying;
    }

    /**
     * The title is kept in the static podcastTitle, so a later start without extras shows the same
     * title. Returns null when there are no extras, which makes whatToPlay resume the current
     * link.
     */
    public String getExtras() {
        Bundle extras = getIntent().getExtras();
        String option = null;
        if (extras != null) {
            option = extras.getString("option");
            podcastTitle = extras.getString("title");
            podcastTitleLabel.setText(extras.getString("title"));
        } else {
            podcastTitleLabel.setText(podcastTitle);
        }
        return option;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setInAppFlag(false);

        // When nothing plays, the service, progress updates and focus are all given up and the
        // screen closes.
        if (isAudioServiceRunning() && !AudioPlayerService.isPlaying()) {
            stopService(new Intent(this, AudioPlayerService.class));
            mHandler.removeCallbacks(mUpdateTimeTask);
            am.abandonAudioFocus(focusChangeListener);
            finish();
        }
    }

    public static void removeHandler() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setInAppFlag(true);

        EasyTracker.getInstance(this).activityStart(this);
        checkNetworkConnection();

        // getExtras must run first because it supplies the selection for whatToPlay.
        String opt = getExtras();
        if (ConnectionUtilities.isConnected(getApplicationContext()))
            whatToPlay(opt);

        // onCreate disables the bar. This enables it again when the preroll had already finished.
        if (preRollPlayed)
            podcastProgressBar.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    public static void updateProgressBar() {
        // The first tick comes 100 ms after the call.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public static void resetPreRollPlayed() {
        preRollPlayed = false;
        // Seeking is disabled until the update task sees the new preroll finish.
        podcastProgressBar.setEnabled(false);
    }

    public static void resetProgressBar() {
        podcastCurrentDurationLabel.setText("00:00");
        podcastProgressBar.setProgress(0);
    }

    // When User starts moving the progress handler
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The dialog stays up through the drag and is dismissed in onStopTrackingTouch.
        startLoadingDialog();

    }

    // When user stops moving the progress handler
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again so that updateProgressBar below cannot leave two copies of the task
        // queued.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = getMediaPlayer().getDuration();
        // Turns the bar's progress into a position in ms within totalDuration.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        getMediaPlayer().seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
        hideDialog();
    }

    /**
     * Movement during a drag is not applied. The seek happens only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}

/*
 * Runs the live-radio screen. On each start it checks the network, then loads a preroll URL into
 * AudioPlayerService before live audio. Play and pause go through static AudioPlayerService calls,
 * which run only once audio focus has been granted. A focus listener pauses, stops, ducks or
 * resumes playback as focus changes. Views, the dialog, the audio manager and the context sit in
 * static fields, so static helpers such as showDialog, hideDialog, setError and getPlayPauseButton
 * can reach them without an instance. If the screen pauses while nothing plays, it stops the
 * service, gives up focus and finishes.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AudioPlayerActivity extends Activity {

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

    private static ProgressDialog pd;
    private static DialogBoxUtilities dbox;
    private static String sponsorLink = null;

    private EasyTracker easyTracker;
    private static Context context;

    /**
     * Registered by startService and abandoned in onPause. A transient loss only pauses and keeps
     * the player, so a later gain can resume it. A permanent loss stops and releases the player.
     * Ducking only lowers the volume until focus returns.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {

                        case AudioManager.AUDIOFOCUS_GAIN:

                            AudioPlayerService.raiseVolume();

                            // Resumes only from Paused, so regaining focus never restarts a player
                            // that was stopped or released after a permanent loss.
                            if (AudioPlayerService.state == AudioPlayerService.State.Paused)
                                play();

                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:

                            stop();
                            AudioPlayerService.releasePlayer();

                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                            pause();

                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                            AudioPlayerService.lowerVolume();

                            break;
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer);

        // startService asks for audio focus first, so the service may stay stopped here. The
        // audio manager is kept either way, for onPause to give up focus.
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (!isAudioServiceRunning())
            startService();

        easyTracker = EasyTracker.getInstance(this);

        // Stored statically because setError is static and needs a context for its Toast. It holds
        // whichever instance ran onCreate last.
        context = this;

        btnplay_pause = (ImageButton) findViewById(R.id.btn_playpause);
        btnSponsorImage = (ImageButton) findViewById(R.id.btnvisitsponsorsite);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        podcastProgressBar = (SeekBar) findViewById(R.id.podcastProgressBar);
        podcastTitleLabel = (TextView) findViewById(R.id.podcastTitle);
        podcastTitleLabel.setText("You are listening live to WGNU 920AM");
        podcastCurrentDurationLabel = (TextView) findViewById(R.id.podcastCurrentDurationLabel);
        podcastTotalDurationLabel = (TextView) findViewById(R.id.podcastTotalDurationLabel);

        // The live stream has no position to seek, so the seek buttons, progress bar and time
        // labels shared with the podcast layout are hidden.
        btnForward.setVisibility(View.GONE);
        btnBackward.setVisibility(View.GONE);
        podcastProgressBar.setVisibility(View.GONE);
        podcastCurrentDurationLabel.setVisibility(View.GONE);
        podcastTotalDurationLabel.setVisibility(View.GONE);

        btnSponsorImage.setImageBitmap(MainActivity.getSponsorImage());
        sponsorLink = MainActivity.getSponsorLink();

        btnplay_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no service runs, play() starts one, and that depends on focus being granted.
                // Otherwise the button toggles on the service's playing state.
                if (isAudioServiceRunning()) {
                    if (AudioPlayerService.isPlaying())
                        pause();
                    else
                        play();
                } else
                    play();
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

    /**
     * Has three outcomes. If a podcast was flagged, it is stopped, its progress updates removed,
     * the player released and the flag cleared before the preroll starts. If the service runs but
     * nothing plays, the same happens without the stop. If live audio is already playing, nothing
     * changes, so returning to this screen does not restart it.
     */
    public void loadLiveAudio() {

        if (isAudioServiceRunning()) {
            if (AudioPlayerPodcastActivity.isPodcastPlaying()) {
                startLoadingDialog();

                stop();
                AudioPlayerPodcastActivity.removeHandler();
                AudioPlayerService.releasePlayer();
                AudioPlayerPodcastActivity.isPodcastPlaying = false;

                new LinkParser().execute();

                AudioPlayerService aps = new AudioPlayerService();
                AudioPlayerService.setShouldPlay();
                aps.initMediaPlayer("http://media.example/Portals/0/App_Files/Mobile_Preroll.mp3");

                AudioPlayerService.changeNotification(this, "Tap here to access media player");

            } else if (!AudioPlayerService.isPlaying()) {
                startLoadingDialog();
                AudioPlayerPodcastActivity.removeHandler();
                AudioPlayerService.releasePlayer();

                new LinkParser().execute();

                AudioPlayerService aps = new AudioPlayerService();
                AudioPlayerService.setShouldPlay();
                aps.initMediaPlayer("http://media.example/Portals/0/App_Files/Mobile_Preroll.mp3");

                AudioPlayerService.changeNotification(this, "Tap here to access media player");
            }
        } else {
            startLoadingDialog();

            new LinkParser().execute();

            AudioPlayerService aps = new AudioPlayerService();
            AudioPlayerService.setShouldPlay();
            aps.initMediaPlayer("http://media.example/Portals/0/App_Files/Mobile_Preroll.mp3");
        }
    }

    /**
     * Does nothing while connected. Offline, it builds the alert, stops any playback, removes the
     * podcast screen's progress updates, releases the player and stops the service if it runs.
     * Only then does it show the alert.
     */
    public void checkNetworkConnection() {
        if (!ConnectionUtilities.isConnected(getApplicationContext())) {
            ConnectionUtilities alertDialogBuilder = new ConnectionUtilities("network", this);
            AlertDialog.Builder alertdbox = alertDialogBuilder.getDialog();

            if (AudioPlayerService.isPlaying()) {
                stop();
                AudioPlayerPodcastActivity.removeHandler();
                AudioPlayerService.releasePlayer();
            }

            if (isAudioServiceRunning())
                stopService(new Intent(this, AudioPlayerService.class));

            alertdbox.show();
        }
    }

    /**
     * Each call creates a new DialogBoxUtilities and overwrites pd, so hideDialog dismisses only
     * the dialog from the most recent call.
     */
    public void startLoadingDialog() {
        dbox = new DialogBoxUtilities(this);
        pd = dbox.getDialog();
        pd.show();
    }

    /**
     * Asks for every running service (Integer.MAX_VALUE as the limit) and matches by fully
     * qualified class name. It returns true on the first match, false if none match.
     */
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

    /**
     * Routes the hardware volume keys to the music stream. Without a running service it goes
     * through startService and its focus request. Otherwise it resumes the existing player.
     */
    public void play() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!isAudioServiceRunning()) {
            startService();
        } else AudioPlayerService.playAudio();
    }

    /**
     * The service intent is sent only when the focus request succeeds. A refused request leaves
     * the service stopped and shows no message.
     */
    public void startService() {
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        result = am.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_GAIN) {
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            startService(serviceIntent);
        }
    }

    /**
     * Returns the button found in the latest onCreate, or null if no instance has been created
     * yet.
     */
    public static ImageButton getPlayPauseButton() {
        return btnplay_pause;
    }

    public static void setError () {
        Toast.makeText(context, "Error getting audio", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Rebuilds pd from the last DialogBoxUtilities. Before any startLoadingDialog, dbox is null;
     * the resulting NullPointerException is caught and nothing is shown.
     */
    public static void showDialog() {
        try {
            pd = dbox.getDialog();
            pd.show();
        } catch (Exception e) {}
    }

    /**
     * Any exception, such as pd still being null, is caught, so this can be called whether or not
     * a dialog exists.
     */
    public static void hideDialog() {
        try {
            pd.dismiss();
        } catch (Exception e) {}
    }

    /**
     * The in-app flag is cleared on every pause and set again in onStart. If audio is playing, the
     * activity and service stay alive so playback continues in the background. Otherwise the
     * service is stopped, focus abandoned and the screen finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setInAppFlag(false);

        if (isAudioServiceRunning() && !AudioPlayerService.isPlaying()) {
            stopService(new Intent(this, AudioPlayerService.class));
            am.abandonAudioFocus(focusChangeListener);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setInAppFlag(true);

        EasyTracker.getInstance(this).activityStart(this);
        checkNetworkConnection();
        // Offline, the network check above has stopped the service and shown the alert, and
        // nothing is loaded.
        if (ConnectionUtilities.isConnected(getApplicationContext()))
            loadLiveAudio();
    }

    /**
     * Pairs with activityStart in onStart, so each visible session is reported to analytics once.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}

/*
 * Shows the page for one show: the show ID and name arrive as intent extras, and setShowInfo uses
 * the ID to pick the show's image, Twitter link and email address. onClick turns each button press
 * into an analytics event followed by an outgoing intent. The sponsor image and link are copied
 * from MainActivity once, in onCreate. onStart and onPause toggle MainActivity's in-app flag, and
 * onStart and onStop bracket the analytics session.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ShowsActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView showImage;
	private View btnPodcast, btnEmail, btnTwitter, btnSendText;
	private String showName;
	/**
	 * Static, so the sponsor button and link belong to the class rather than one screen; each
	 * onCreate overwrites them.
	 */
	private static ImageButton btnSponsorImage;
	private static String sponsorLink;
	private int showID;
	/**
	 * Stays null for any show ID that setShowInfo's switch does not match, including 9.
	 */
	private String twitterLink = null;
	/**
	 * Obtained when the activity object is built, before onCreate; onStart and onStop fetch the
	 * tracker again instead of using this field.
	 */
	private EasyTracker easyTracker = EasyTracker.getInstance(this);
	/**
	 * Stays empty for unmatched show IDs, so sendEmail would then receive an empty address.
	 */
	private String email = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shows);

		showImage = (ImageView) findViewById(R.id.showimage);

		// The launching intent must carry extras; if the "showID" key is absent, getInt yields 0
		// and the first show's data is used.
		showName = getIntent().getExtras().getString("showName");
		showID = getIntent().getExtras().getInt("showID"); // ID used to
															// determine image,
															// twitter link and
															// email.

		setShowInfo(showID);

		// This runs after setShowInfo, which writes into showImage, so showImage must be looked up
		// before that call.
		btnSponsorImage = (ImageButton) findViewById(R.id.btnvisitsponsorsite);
		btnSponsorImage.setImageBitmap(MainActivity.getSponsorImage());
		btnSponsorImage.setOnClickListener(this);

		sponsorLink = MainActivity.getSponsorLink();

		btnSendText = findViewById(R.id.btntext);
		btnSendText.setOnClickListener(this);

		btnEmail = findViewById(R.id.btnemail);
		btnEmail.setOnClickListener(this);

		btnPodcast = findViewById(R.id.btnpodcast);
		// Shows 0 and 9 have no podcast, so the button is removed from the layout and never gets a
		// listener; show 9 also loses its Twitter button below, and setShowInfo has no case for
		// it, so its image and links stay unset.
		if ((showID == 0) || (showID == 9)) {
			btnPodcast.setEnabled(false);
			btnPodcast.setVisibility(View.GONE);
		} else {
			btnPodcast.setOnClickListener(this);
		}

		btnTwitter = findViewById(R.id.btntwitter);
		btnTwitter.setOnClickListener(this);

		if (showID == 9) {
			btnTwitter.setVisibility(View.GONE);
		}

	}

	/**
	 * The message/rfc822 type narrows the chooser to email apps; the subject and body are
	 * prefilled placeholder text, and a toast replaces the crash when no app can take the intent.
	 */
	public void sendEmail(String address) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		i.putExtra(Intent.EXTRA_SUBJECT, "subject");
		i.putExtra(Intent.EXTRA_TEXT, "enter message");
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps IDs 0 to 8 to an image, Twitter link and email; any other ID leaves all three
	 * unchanged.
	 */
	public void setShowInfo(int showID) {

		switch (showID) {
		case 0:
			showImage.setImageResource(R.drawable.firstpitch);
			twitterLink = "https://twitter.com/example_show1";
			email = "contact@station.example";
			break;
		case 1:
			showImage.setImageResource(R.drawable.themorningafter);
			twitterLink = "https://twitter.com/example_show2";
			email = "morningshow@station.example";
			break;
		case 2:
			showImage.setImageResource(R.drawable.thepressbox);
			twitterLink = "https://twitter.com/example_show3";
			email = "contact@station.example";
			break;
		case 3:
			showImage.setImageResource(R.drawable.bigshow);
			twitterLink = "https://twitter.com/example_show4";
			email = "contact@station.example";
			break;
		case 4:
			showImage.setImageResource(R.drawable.thedailywrap);
			twitterLink = "https://twitter.com/example_show5";
			email = "contact@station.example";
			break;
		case 5:
			showImage.setImageResource(R.drawable.afternoondrive);
			twitterLink = "https://twitter.com/example_show6";
			email = "contact@station.example";
			break;
		case 6:
			showImage.setImageResource(R.drawable.brianstull);
			twitterLink = "https://twitter.com/example_show7";
			email = "contact@station.example";
			break;
		case 7:
			showImage.setImageResource(R.drawable.nightcap);
			twitterLink = "http://www.twitter.com/example_station";
			email = "contact@station.example";
			break;
		case 8:
			showImage.setImageResource(R.drawable.brothersmolehole);
			twitterLink = "https://twitter.com/example_station";
			email = "contact@station.example";
			break;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on every pause and set again on the next onStart.
		MainActivity.setInAppFlag(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivity.setInAppFlag(true);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch first sends a "Click"/"Button" analytics event with its own label and value
		// 0, then acts.
		switch (v.getId()) {
		case R.id.btnvisitsponsorsite:
			easyTracker.send(MapBuilder.createEvent("Click", "Button",
					"Sponsor Site", 0L).build());
			Intent sponsorSiteIntent = new Intent();
			sponsorSiteIntent.setAction(Intent.ACTION_VIEW);
			// BROWSABLE limits the target to apps that can open a web link.
			sponsorSiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			sponsorSiteIntent.setData(Uri.parse(sponsorLink));
			startActivity(sponsorSiteIntent);
			break;

		case R.id.btntext:
			easyTracker.send(MapBuilder.createEvent("Click", "Button",
					"Send A Text", 0L).build());
			Intent sendText = new Intent(ShowsActivity.this,
					SendTextActivity.class);
			startActivity(sendText);
			break;

		case R.id.btnpodcast:
			easyTracker.send(MapBuilder.createEvent("Click", "Button",
					"Podcast - Shows Page", 0L).build());
			// If the audio service is playing a podcast, the podcast player is reopened;
			// otherwise, whether the live stream plays or nothing does, the podcast list opens for
			// this show with the same name and ID extras this activity received.
			if (AudioPlayerService.isPlaying()) {
				if (AudioPlayerPodcastActivity.isPodcastPlaying() == true) {
					Intent openPodcastPlayer = new Intent(
							ShowsActivity.this, AudioPlayerPodcastActivity.class);
					startActivity(openPodcastPlayer);
					// This break leaves the whole switch, not just the if.
					break;
				} else {
					Intent intentPodcast = new Intent(ShowsActivity.this,
							PodcastListActivity.class);
					Bundle show = new Bundle();
					show.putString("showName", showName);
					show.putInt("showID", showID);
					intentPodcast.putExtras(show);
					intentPodcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPodcast);
					break;
				}
			} else {
				Intent intentPodcast = new Intent(ShowsActivity.this,
						PodcastListActivity.class);

				Bundle show = new Bundle();
				show.putString("showName", showName);
				show.putInt("showID", showID);
				intentPodcast.putExtras(show);
				intentPodcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPodcast);
				break;
			}

		case R.id.btnemail:
			easyTracker.send(MapBuilder.createEvent("Click", "Button",
					"Send An Email", 0L).build());
			sendEmail(email);
			break;

		case R.id.btntwitter:
			easyTracker.send(MapBuilder.createEvent("Click", "Button",
					"Twitter", 0L).build());
			Intent intentTwitter = new Intent();
			intentTwitter.setAction(Intent.ACTION_VIEW);
			intentTwitter.addCategory(Intent.CATEGORY_BROWSABLE);
			intentTwitter.setData(Uri.parse(twitterLink));
			startActivity(intentTwitter);
			break;
		}
	}
}

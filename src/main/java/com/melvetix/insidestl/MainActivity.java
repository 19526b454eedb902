package com.melvetix.insidestl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Class to display the MainActivity screen (home screen).
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private EasyTracker easyTracker;
	private View btnListenLive, btnSendText, btnShows, btnPodcast;
	private View btnVisitSponsorSite = null;
	private static Bitmap sponsorImage = null;
	private static String sponsorLink = null;
	/**
	 * AudioPlayerService reads this when a podcast ends, to choose between reloading it and
	 * closing the player.
	 */
	private static boolean inAppFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// get instance of analytics
		easyTracker = EasyTracker.getInstance(this);
		
		// Starts the download before the buttons are wired. The image is set later, on the UI
		// thread, in onPostExecute.
		getSponsorImageFromUrl();
		
		// Listen Live button listener
		btnListenLive = findViewById(R.id.btnlistenlive);
		btnListenLive.setOnClickListener(this);
		
		// Send a Text button listener
		btnSendText = findViewById(R.id.btntext);
		btnSendText.setOnClickListener(this);
		
		// Shows button listener
		btnShows = findViewById(R.id.btnshows);
		btnShows.setOnClickListener(this);
		
		// Podcast button listener
		btnPodcast = findViewById(R.id.btnpodcast);
		btnPodcast.setOnClickListener(this);
		
		// Visit Sponsor Site button listener
		btnVisitSponsorSite = findViewById(R.id.btnvisitsponsorsite);
		btnVisitSponsorSite.setOnClickListener(this);
	}
	
	/**
	 * Method to set the Bitmap for the sponsor image
	 * 
	 * @param img Bitmap used for sponsor image
	 */
	public static void setSponsorImage(Bitmap img) {
		sponsorImage = img;
	}
	
	/**
	 * Method to get the Bitmap for the sponsor image
	 * 
	 * @return Bitmap of sponsor image
	 */
	public static Bitmap getSponsorImage() {
		return sponsorImage;
	}
	
	/**
	 * Method to use GetSponsorImageFromNetwork class to get sponsor image from the web
	 */
	public void getSponsorImageFromUrl() {
		// The sponsor button must be an ImageButton in the layout, or this cast throws
		// ClassCastException.
		new GetSponsorImageFromNetwork((ImageButton) findViewById(R.id.btnvisitsponsorsite)).execute();
	}
	
	/**
	 * Method to set the link that will be used by the sponsor website button.
	 * 
	 * @param link URL string used by the sponsor website button
	 */
	public static void setSponsorLink(String link) {
		sponsorLink = link;
	}
	
	/**
	 * Method to get link that will be used by the sponsor website button.
	 * 
	 * @return URL string used by the sponsor website button
	 */
	public static String getSponsorLink() {
		return sponsorLink;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnvisitsponsorsite:
				// The trailing 0l is a long literal (lowercase L) passed as the event value.
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Sponsor Site", 0l).build());
				Intent sponsorSiteIntent = new Intent();
				sponsorSiteIntent.setAction(Intent.ACTION_VIEW);
				sponsorSiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Relies on setSponsorLink having been called before the click.
				sponsorSiteIntent.setData(Uri.parse(sponsorLink));
				startActivity(sponsorSiteIntent);
				break;
			case R.id.btnlistenlive:
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Listen Live", 0l).build());
				Intent listenLive = new Intent(this, AudioPlayerActivity.class);
				startActivity(listenLive);
				break;
			case R.id.btntext:
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Send A Text", 0l).build());
				Intent sendText = new Intent(this, SendTextActivity.class);
				startActivity(sendText);
				break;
			case R.id.btnshows:
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Shows", 0l).build());
				Intent showsList = new Intent(this, ShowListActivity.class);
				startActivity(showsList);
				break;
			case R.id.btnpodcast:
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Podcast - Main Menu", 0l).build());
				Intent podcastShowsList = new Intent(this, PodcastShowListActivity.class);
				Bundle podcast = new Bundle();
				// The podcast show list screen receives "option" set to "podcast".
				podcast.putString("option", "podcast");
				podcastShowsList.putExtras(podcast);
				startActivity(podcastShowsList);
				break;
			default:
				break;
		}
	}
	
	public static void setInAppFlag(boolean flag) {
		inAppFlag = flag;
	}
	
	public static boolean getInAppFlag() {
		return inAppFlag;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
        // An EXIT extra of true closes the home screen. finish only takes effect after onStart
        // returns, so the lines below still run.
        if(getIntent().getBooleanExtra("EXIT", false)) {
        	finish();
        }
        
        // Analytics reporting
        EasyTracker.getInstance(this).activityStart(this);
        
        // Set in onStart and cleared in onPause. Coming back through onResume alone, without
        // onStart, leaves it false.
        inAppFlag = true;
	}
	
	@Override
    public void onStop() {
        super.onStop();
        
        // Analytics stop
        EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		inAppFlag = false;
	}
}

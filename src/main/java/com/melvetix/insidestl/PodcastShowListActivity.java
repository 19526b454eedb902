/*
 * Lists the podcast shows. GetShowList loads them with the "podcasts" key on every start, and
 * other code can close the progress dialog through the static hideDialog. Tapping a show opens
 * PodcastListActivity, passing the row position as showID and the row text as showName. The
 * sponsor button opens MainActivity's sponsor link in a browser, and the in-app flag is set on
 * start and cleared on pause.
 */
package com.melvetix.insidestl;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class PodcastShowListActivity extends ListActivity {
	private static ProgressDialog pd;
	private Context context;
	private EasyTracker easyTracker;
	private static ImageButton btnSponsorImage;
	private static String sponsorLink;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showlist);
		easyTracker = EasyTracker.getInstance(this);
		context = getApplicationContext();
		
		btnSponsorImage = (ImageButton) findViewById(R.id.btnvisitsponsorsite);
		btnSponsorImage.setImageBitmap(MainActivity.getSponsorImage());
		sponsorLink = MainActivity.getSponsorLink();
		btnSponsorImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Click", "Button", "Sponsor Site", 0l).build());
				Intent sponsorSiteIntent = new Intent();
				sponsorSiteIntent.setAction(Intent.ACTION_VIEW);
				sponsorSiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				sponsorSiteIntent.setData(Uri.parse(sponsorLink));
				startActivity(sponsorSiteIntent);
			}
		});
	}
	
	public void onStart() {
		super.onStart();
		MainActivity.setInAppFlag(true);
		EasyTracker.getInstance(this).activityStart(this);
		// Because this runs in onStart, the show list is fetched again each time the screen
		// becomes visible.
		new GetShowList(this, "podcasts").execute();
	}
	
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public void onPause() {
		super.onPause();
		MainActivity.setInAppFlag(false);
	}
	
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		easyTracker.send(MapBuilder.createEvent("Click", "List Item", listView.getItemAtPosition(position).toString(), 0l).build());
		Intent shows = new Intent(context, PodcastListActivity.class);
		Bundle show = new Bundle();
		// PodcastListActivity.getPodcastLink turns this position into a feed URL, so the rows must
		// stay in the order of that switch. For example, position 0 opens the FirstPitch feed, and
		// a position above 7 gets an empty link.
		show.putInt("showID", position);
		show.putString("showName", listView.getItemAtPosition(position).toString());
		shows.putExtras(show);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an Activity.
		shows.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(shows);
	}
	
	public static void hideDialog() {
		try {
			pd.dismiss();
		} catch(Exception e) { }
	}
}

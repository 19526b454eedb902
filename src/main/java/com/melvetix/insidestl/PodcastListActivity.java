/*
 * Shows the episode list for one podcast show. The feed URL is picked from the showID extra and
 * fetched in the background by GetPodcastXmlFromNetwork while a progress dialog is shown, and the
 * nested PodcastAdapter draws each row. Fetching runs again on every onStart, after a connectivity
 * check. The public static hideDialog lets other code close that dialog without a reference to the
 * activity. Tapping a row opens AudioPlayerPodcastActivity with that episode's link and title, and
 * the sponsor button opens MainActivity's sponsor link in a browser.
 */
package com.melvetix.insidestl;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class PodcastListActivity extends ListActivity {
	private EasyTracker easyTracker;
	/**
	 * These fields are static, so the sponsor button, the sponsor link and the progress dialog are
	 * shared by every instance of this activity, and each one holds the value from the instance
	 * that last set it.
	 */
	private static ImageButton btnSponsorImage;
	private static String sponsorLink;
	private static ProgressDialog pd;
	private Context context;
	private static int listCount;
	private DialogBoxUtilities dbox;
	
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
	
	public void getPodcastList() {
		// When offline, only the network alert is shown and no fetch starts, so the list keeps
		// whatever it showed before.
		if(!ConnectionUtilities.isConnected(getApplicationContext())) {
			ConnectionUtilities alertDialogBuilder = new ConnectionUtilities("network", PodcastListActivity.this);
			AlertDialog.Builder alertdbox = alertDialogBuilder.getDialog();
			alertdbox.show();
		} else {
			dbox = new DialogBoxUtilities(PodcastListActivity.this);
			pd = dbox.getDialog();
			pd.show();
			
			// Both extras must be present. The calling list puts its row position in as showID and
			// the row text as showName, so the position alone picks the feed: for example, the row
			// at position 3 fetches the HomeStretch feed.
			String podcastLink = getPodcastLink(getIntent().getExtras().getString("showName"), getIntent().getExtras().getInt("showID"));
			new GetPodcastXmlFromNetwork(PodcastListActivity.this).execute(podcastLink);
		}
	}
	
	public static void setListCount(int count) {
		listCount = count;
	}
	
	/**
	 * Maps a show position to its feed URL. A showID outside 0 to 7 matches no case, so the empty
	 * string is returned.
	 */
	public String getPodcastLink(String name, int showID) {
		String link = "";
		switch(showID) {
			case 0:
				link = "http://audio.example/FirstPitch/FirstPitch_Podcast.xml";
				break;
			case 1:
				link = "http://www.station.example/Portals/0/ITD_Podcast.xml";
				break;
			case 2:
				link = "http://audio.example/Pressbox/PressBox_Podcast.xml";
				break;
			case 3:
				link = "http://audio.example/HomeStretch/Stretch_Podcast.xml";
				break;
			case 4:
				link = "http://audio.example/Dailywrap/Wrap_Podcast.xml";
				break;
			case 5:
				link = "http://audio.example/AfternoonDrive/AfternoonDrive_Podcast.xml";
				break;
			case 6:
				link = "http://audio.example/HostShow/HostShow_Podcast.xml";
				break;
			case 7:
				link = "http://www.audio.example/Nightcap/Nightcap_Podcast.xml";
				break;
		}
		return link;
	}
	
	public void onStart() {
		super.onStart();
		MainActivity.setInAppFlag(true);
		EasyTracker.getInstance(this).activityStart(this);
		// This runs on every start, so coming back to this screen shows a new progress dialog and
		// fetches the feed again.
		getPodcastList();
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
		easyTracker.send(MapBuilder.createEvent("Click", "List Item", ((Podcast) listView.getItemAtPosition(position)).getPodcastName(), 0l).build());
		Intent audioPlayer = new Intent(context, AudioPlayerPodcastActivity.class);
		Bundle podcastLink = new Bundle();
		Podcast p = (Podcast) listView.getItemAtPosition(position);
		
		// The player gets the episode link under the key "option" and the episode name under
		// "title".
		podcastLink.putString("option", p.getPodcastLink());
		podcastLink.putString("title", p.getPodcastName());
		audioPlayer.putExtras(podcastLink);
		// The application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		audioPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(audioPlayer);
	}
	
	public static void hideDialog() {
		// If no fetch has shown a dialog yet, pd is null; the exception from dismiss is caught, so
		// the call then does nothing.
		try {
			pd.dismiss();
		} catch(Exception e) { }
	}
	
	public static class PodcastAdapter extends ArrayAdapter<Podcast> {
		private List<Podcast> items;
		private Context context;
		
		public PodcastAdapter(Context context, int textViewResourceId, List<Podcast> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}
		
		/**
		 * Reuses the recycled row when one is given and inflates the row layout only when
		 * convertView is null. Each child view is filled in only if the layout contains it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v == null) {
				LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			
			Podcast p = items.get(position);
			
			if(p != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				ImageView arrow = (ImageView) v.findViewById(R.id.icon);
					
				if(tt != null) {
					tt.setText(p.getPodcastName());
					tt.setTextSize(12f);
					tt.setPadding(0, 0, 0, 10);
				}
					
				if(bt != null) {
					bt.setText(p.getPodcastDate());
					bt.setTextSize(10f);
					bt.setTextColor(Color.RED);
				}
				
				if(arrow != null) {
					arrow.getLayoutParams().height = 50;
					arrow.setPadding(-50, 0, 0, 0);
				}
			}
			return v;
		}
		
	}
}

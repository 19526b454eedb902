package com.melvetix.insidestl;

import android.app.ListActivity;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to download the RSS feed from the live site on the background
 * and to create the ListActivity when the file is loaded.
 * 
 * @param activity The ListActivity that will eventually contain the parsed RSS feed
 * 
 */
public class GetPodcastXmlFromNetwork extends AsyncTask<String, Void, List<Podcast>> {

	private PodcastListActivity.PodcastAdapter adapter;
	private ListActivity activity;
	
	public GetPodcastXmlFromNetwork(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected List<Podcast> doInBackground(String... urls) {
		List<Podcast> podcastList = new ArrayList<Podcast>();
		
		try {
			// Only the first URL is used.
			podcastList = loadXmlFromNetwork(urls[0]);
		} catch (IOException e) {
			e.getMessage();
		} catch (XmlPullParserException e) {
			e.getMessage();
		}
		
		// Empty when the download or parse failed, since loadXmlFromNetwork catches those errors.
		return podcastList;
	}
	
	@Override
    protected void onPostExecute(List<Podcast> result) {
		try {
			// Runs on the UI thread, so the list can be attached to the activity here.
			adapter = new PodcastListActivity.PodcastAdapter(activity.getBaseContext(), R.layout.row, result);
			
			activity.setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			PodcastListActivity.hideDialog();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private List<Podcast> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Instantiate the parser
		XMLParser parser = new XMLParser();
		List<Podcast> podcasts = new ArrayList<Podcast>();

		try {
		        stream = downloadUrl(urlString);        
		        podcasts = parser.parse(stream);
		} catch(Exception e) {
			e.getMessage();
		} finally {
		        // The stream is closed on every path, after the parser has consumed it.
		        if (stream != null) {
		            stream.close();
		        }      
		}
		return podcasts;
	}
	
	// Given a string representation of a URL, sets up a connection and gets
	// an input stream.
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Read waits up to 10 s for data and connect up to 15 s. A timeout throws, and the list
		// comes back empty.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
			    
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}
}

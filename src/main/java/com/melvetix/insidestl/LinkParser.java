/*
 * Downloads the live stream list off the main thread, keeping one trimmed URL for each non-blank
 * line. The whole list goes to AudioPlayerService.setUrlList on the main thread. A failure
 * part-way through keeps the lines already read.
 */
package com.melvetix.insidestl;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to download the live stream list from the live site on the background
 * and to hand it to AudioPlayerService, which picks a stream from it when the preroll ends.
 */
public class LinkParser extends AsyncTask<Void, Void, List<String>> {

	@Override
	protected List<String> doInBackground(Void... params) {
		// One stream URL a line. Blank lines are skipped; a failed download leaves the list empty.
		List<String> urls = new ArrayList<String>();
		try {
			URL url = new URL("http://media.example/Portals/0/App_Files/Mobile_Live_Streams.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines that trim to nothing are dropped, so spacing or a trailing newline never
				// adds an empty entry.
				if (line.trim().length() > 0) {
					urls.add(line.trim());
				}
			}
			in.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return urls;
	}

	@Override
	protected void onPostExecute(List<String> urls) {
		AudioPlayerService.setUrlList(urls);
	}
}

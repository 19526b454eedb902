/*
 * Fetches the sponsor's web address off the main thread and hands it to
 * MainActivity.setSponsorLink on the main thread. If the fetch fails, the value handed over is
 * null.
 */
package com.melvetix.insidestl;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Class to download the sponsor's web address from the live site on the background
 * and to hand it to MainActivity for the sponsor buttons.
 */
public class GetSponsorLinkFromNetwork extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		// Stays null if the download throws. The file holds the address on its first line.
		String link = null;
		try {
			URL url = new URL("http://www.radio.example/Portals/0/App_Files/Mobile_Sponsor_Link.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			// An empty file makes readLine return null, so trim throws, the catch swallows it and
			// the link stays null.
			link = in.readLine().trim();
			in.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return link;
	}

	@Override
	protected void onPostExecute(String link) {
		MainActivity.setSponsorLink(link);
	}
}

package com.melvetix.insidestl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;

import java.io.InputStream;
import java.net.URL;

/**
 * Class to download the sponsor image from the live site on the background.
 * 
 * @param btnImage The imagebutton that will eventually contain the parsed image
 * 
 */
public class GetSponsorImageFromNetwork extends AsyncTask<Void, Void, Bitmap> {

	ImageButton btnImage;
	
	public GetSponsorImageFromNetwork(ImageButton btnImage) {
		this.btnImage = btnImage;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		// Stays null if the download throws. decodeStream also returns null for data it cannot
		// decode.
		Bitmap image = null;
		try{
	        URL url = new URL("http://www.radio.example/Portals/0/App_Files/Mobile_Sponsor_Logo.png");
	        InputStream in = url.openStream();
	        image = BitmapFactory.decodeStream(in);
	        }
	        catch(Exception e){}
	    	
	        return image;
	}

	@Override
	protected void onPostExecute(Bitmap img) {
		try {
	        // A null bitmap clears the button and is stored as is, so getSponsorImage can return
	        // null.
	        btnImage.setImageBitmap(img);
	        MainActivity.setSponsorImage(img);
		} catch(Exception e) {
			Log.e("Error", e.getMessage());
		}
	}  
}

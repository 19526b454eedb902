/*
 * Builds a non-cancelable alert for a missing network or a missing version number, and offers a
 * static connectivity check. The constructor fills a static builder that getDialog returns for the
 * caller to show. Close finishes the calling activity. Retry runs isConnected again: with no
 * network it shows the same builder again, otherwise it finishes the activity and starts a new
 * instance of its class so the screen reloads.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtilities {
	
	private boolean connected = false;
	private Activity myActivity;
	private Context myContext;
	private Class<?> myClass;
	/**
	 * Static, so every instance shares one builder, and each new ConnectionUtilities replaces it.
	 */
	private static AlertDialog.Builder alertDialogBuilder;
	
	public ConnectionUtilities(String msg, Activity currentActivity) {
		myActivity = currentActivity;
		myContext = currentActivity.getApplicationContext();
		myClass = currentActivity.getClass();
		
		alertDialogBuilder = new AlertDialog.Builder(currentActivity);
		alertDialogBuilder.setTitle("Alert").setCancelable(false);
		
		// Any other msg leaves the alert without a message, and a null msg throws here.
		if(msg.equals("network")) {
			alertDialogBuilder.setMessage("No internet connection found");
		} else if(msg.equals("version")) {
			alertDialogBuilder.setMessage("Can't find version number");
		}
		
		alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				myActivity.finish();				
			}
		});
		
		alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				connected = ConnectionUtilities.isConnected(myContext);
				if(connected == false) { // there is no connection
					alertDialogBuilder.show();
				} else {
					Intent activityIntent = new Intent().setClass(myActivity, myClass);
					myActivity.finish();
					myActivity.startActivity(activityIntent);
				}
			}
		});
	}
	
	public AlertDialog.Builder getDialog() {
		return alertDialogBuilder;
	}
	
	public static boolean isConnected(Context c) {
    	ConnectivityManager cm =
    	    (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo ni = cm.getActiveNetworkInfo();
    	// True only when an active network exists and reports both available and connected.
    	return ni != null && ni.isAvailable() && ni.isConnected();
	}
}

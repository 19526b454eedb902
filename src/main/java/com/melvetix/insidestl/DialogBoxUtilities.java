/*
 * Builds a progress dialog titled Loading that the back key can't dismiss, and whose Cancel button
 * finishes the activity passed in. The dialog is static, so getDialog returns the one made by the
 * latest constructor.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;

public class DialogBoxUtilities {

	private static ProgressDialog dialog;
	private Activity myActivity;
	
	public DialogBoxUtilities(Activity currentActivity) {
		myActivity = currentActivity;
		dialog = new ProgressDialog(myActivity);
		dialog.setTitle("Loading...");
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(false);
		dialog.setMessage("Getting content");
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				myActivity.finish();
		    }
		});
	}
	
	public ProgressDialog getDialog() {
		return dialog;
	}
}

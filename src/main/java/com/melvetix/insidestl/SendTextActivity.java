/*
 * Sends a typed message by SMS to the fixed phoneNumber, which the screen shows in its label. Each
 * send registers two broadcast receivers on the activity, one for the sent result and one for the
 * delivery result, and each receiver shows a toast for the result it gets. A successful delivery
 * clears the field and finishes the last created instance of this activity, which is kept in the
 * static instance field.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SendTextActivity extends Activity {
	// UI Presentation
	private TextView lblMessageType;
	private Button btnSendSMS;
	private EditText txtMessage;
	/**
	 * Set in onCreate so the delivery receiver can finish the screen once the message arrives.
	 */
	private static SendTextActivity instance;
	
	// Phone number to send text to
	private String phoneNumber = "555-010-0100";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmessage);
			
		// Main UI code
		lblMessageType = (TextView)findViewById(R.id.lblMessageType);
        lblMessageType.setText(phoneNumber);
		btnSendSMS = (Button)findViewById(R.id.btnSendMessage);
		txtMessage = (EditText)findViewById(R.id.txtMessage);
		setTitle("Example Talk Station");
		
		instance = this;
		
		btnSendSMS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = txtMessage.getText().toString();
				
				// Only an empty field is rejected; a message made up only of spaces is sent as
				// typed.
				if(message.length() > 0) 
					sendSMS(message);
				else
					Toast.makeText(getBaseContext(), "Please enter a message.", Toast.LENGTH_SHORT).show();
			}
		});
	}

		public void sendSMS(String message) {
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";
			
			// Both PendingIntents broadcast plain action strings with request code 0 and no flags,
			// and the receivers below listen for those same actions to read the result code that
			// the SMS service sets.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
			
			// Broadcast when the message is sent
			registerReceiver(new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					 // Each result code listed here shows a toast and unregisters this receiver; a
					 // code not listed leaves the receiver registered.
					 switch (getResultCode()) {
		                case Activity.RESULT_OK:
		                    Toast.makeText(getBaseContext(), "SMS sent", 
		                    		Toast.LENGTH_SHORT).show();
		                    
		                    context.unregisterReceiver(this);
		                    break;
		                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                    Toast.makeText(getBaseContext(), "Generic failure", 
		                    		Toast.LENGTH_SHORT).show();
		                    
		                    context.unregisterReceiver(this);
		                    break;                        
		                case SmsManager.RESULT_ERROR_NO_SERVICE:
		                    Toast.makeText(getBaseContext(), "No service", 
		                    		Toast.LENGTH_SHORT).show();
		                    
		                    context.unregisterReceiver(this);
		                    break;
		                case SmsManager.RESULT_ERROR_NULL_PDU:
		                    Toast.makeText(getBaseContext(), "Null PDU", 
		                    		Toast.LENGTH_SHORT).show();
		                    
		                    context.unregisterReceiver(this);
		                    break;
		                case SmsManager.RESULT_ERROR_RADIO_OFF:
		                    Toast.makeText(getBaseContext(), "Radio off", 
		                    		Toast.LENGTH_SHORT).show();
		                    
		                    context.unregisterReceiver(this);
		                    break;
		            }
				}
			}, new IntentFilter(SENT));
			
			// Once delivered, clear the text field and close the activity
			registerReceiver(new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					// Only RESULT_OK clears the text and finishes the activity; RESULT_CANCELED
					// shows a toast and leaves the typed text and the screen open.
					switch(getResultCode()) {
						case Activity.RESULT_OK:
							Toast.makeText(getBaseContext(), "Text message delivered",
									Toast.LENGTH_SHORT).show();
							
							context.unregisterReceiver(this);
							txtMessage.setText("");
							instance.finish();
							break;
						case Activity.RESULT_CANCELED:
							Toast.makeText(getBaseContext(), "Text message not delivered",
									Toast.LENGTH_SHORT).show();
							
							context.unregisterReceiver(this);
							break;
					}
				}
			}, new IntentFilter(DELIVERED));
			
			SmsManager sms = SmsManager.getDefault();
			// Both receivers are registered before this call, so the sent and delivered broadcasts
			// are not missed; a null service centre address means the device's default is used.
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
		}	
}

/*
 * Tests the send-a-text screen through SmsManager's shadow. A typed message goes to the studio
 * number, and the sent and delivered broadcasts each show a toast. Delivery also clears the field
 * and closes the screen; an empty message only shows a prompt.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTextActivityTest extends AppTestBase {

	private SendTextActivity openSendText() throws Exception {
		startHome().findViewById(R.id.btntext).performClick();
		return started(SendTextActivity.class);
	}

	/**
	 * Types into the message field and presses send, the same path a user takes.
	 */
	private void send(SendTextActivity screen, String text) {
		((EditText) screen.findViewById(R.id.txtMessage)).setText(text);
		screen.findViewById(R.id.btnSendMessage).performClick();
	}

	@Test
	public void typedTextGoesToTheStudioAndDeliveryClosesTheScreen() throws Exception {
		SendTextActivity screen = openSendText();
		send(screen, "Great show today");

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("555-010-0100", sms.getDestinationAddress());
		assertEquals("Great show today", sms.getText());

		// The radio reports back through the two pending broadcasts.
		screen.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());

		screen.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Text message delivered", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.txtMessage)).getText().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		SendTextActivity screen = openSendText();
		// SmsManager.getDefault is shared, so params left over from an earlier send would
		// otherwise fail the null check below.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		send(screen, "");
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}

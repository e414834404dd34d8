package com.quaviro.floatball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the manifest for com.quaviro.floatball.RECIVIER, which MainActivity.startService
 * sends, and starts the ball service.
 */
public class FloatBallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, FloatBallService.class));
	}
}

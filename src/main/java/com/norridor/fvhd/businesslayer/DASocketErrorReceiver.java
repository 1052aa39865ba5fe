/*
 * Receives broadcasts and, for any intent, runs the single registered callback's socketError on
 * that callback's UI thread. Registering replaces the previous callback, and unregistering clears
 * it only when the id matches the current owner.
 */
package com.norridor.fvhd.businesslayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DASocketErrorReceiver extends BroadcastReceiver {
	
	String activityId = null;
	SocketErrorCallBack callBack = null;
	public interface SocketErrorCallBack {
		public void socketError();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(callBack != null) {
			// the callback is expected to be an Activity
			((Activity)callBack).runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					DASocketErrorReceiver.this.callBack.socketError();
				}
			});
			
		}
	}
		
	public void registerCallBack(String id, SocketErrorCallBack cb) {
		this.activityId = id;
		this.callBack = cb;
	}
	
	public void unregisterCallBack(String id) {
		// The id check stops an older owner from clearing a callback that a newer owner has since
		// registered.
		if(activityId != null && activityId.equals(id)) {
			activityId = null;
			callBack = null;
		}
	}
}

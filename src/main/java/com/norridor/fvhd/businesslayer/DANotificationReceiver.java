/*
 * Forwards any received broadcast to one registered callback on the UI thread. The callback object
 * must be an Activity, because onReceive casts it to one.
 */
package com.norridor.fvhd.businesslayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DANotificationReceiver extends BroadcastReceiver {

	FvhdNotificationCallBack callBack = null;
	String activityId = null;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(callBack!=null)
        ((Activity) callBack).runOnUiThread(new Runnable() {
              @Override
              public void run() {
            	  // Checked again because unregisterCallBack may clear the field between posting
            	  // and running.
            	  if(callBack!=null)
                      callBack.notificationReceivedFromFVHD();
              }

            });
	}

	public interface FvhdNotificationCallBack
	{
		void notificationReceivedFromFVHD();
	}

	public void registerCallBack(String activityId,FvhdNotificationCallBack callBack)
	{
		this.activityId = activityId;
		this.callBack = callBack;
	}
	public void unregisterCallBack(String activityId)
	{
		// Clears only on a matching id, so an unregister from an activity that a newer
		// registration has replaced leaves that registration in place.
		if((activityId!=null) && (activityId.equals(this.activityId)))
		{
			this.activityId = null;
			this.callBack = null;
		}
	}

}

/*
 * Tracks the device's latest location and, as a location listener, pushes each new fix to a TCP
 * binder as integer degrees scaled by ten million. Run as an AsyncTask, its background work only
 * sleeps in 100 ms steps until stopRunning clears the run flag, while fixes arrive through the
 * listener callbacks. The getters read the stored fix under the object's lock and give 0 before
 * any fix. Fixes are sent only once setBinder has supplied a binder.
 */
package com.norridor.fvhd.businesslayer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;

public class DALocationTracker extends AsyncTask<Context, Void, Void> implements LocationListener {

	// The minimum distance to change Updates in meters
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES=0;

	// The minimum time between updates in milliseconds
	public static final long MIN_TIME_ELAPSE_BW_UPDATES = 1000; // 1 second

	/**
	 * Degrees times 10^7, then truncated toward zero by the int cast: -33.86789012 becomes
	 * -338678901, and 180 becomes 1800000000, still below the int maximum of 2147483647.
	 */
	public static int LOCATION_FLOAT_TO_INT_CONVERT_FACTOR = 10000000;


	/**
	 * Volatile so that the clear done by stopRunning on another thread is seen by the background
	 * loop.
	 */
	private volatile boolean bThreadRun = true;

	DATCPFvhdBinder binder = null;

	Context context = null;

	Location location = null;

	public DALocationTracker() {
		super();
		binder = null;
	}

	@Override
	protected Void doInBackground(Context... params) {

		context = params[0];

		while(bThreadRun)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns 0 when there is no fix yet, which cannot be told apart from a real 0. Check
	 * isLocationAvailable first.
	 */
	public int getLatitude()
	{
		int nLatitude = 0;
		synchronized(this)
		{
			if(location!=null)
			{
				nLatitude = (int)(location.getLatitude() * LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
			}
		}
		return nLatitude;
	}

	public int getLongitude()
	{
		int nLongitude = 0;
		synchronized(this)
		{
			if(location!=null)
			{
				nLongitude = (int)(location.getLongitude() * LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
			}
		}
		return nLongitude;
	}

	public boolean isLocationAvailable()
	{
		synchronized(this)
		{
			if(location!=null)
			{
				return true;
			}
		}
		return false;
	}

	// LocationListener Callback Methods //

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		int nLatitude = (int)(location.getLatitude() * LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
		int nLongitude = (int)(location.getLongitude() * LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);

		if(binder!=null)
		{
			binder.sendGpsInfo(nLatitude, nLongitude);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	// Utility methods //

	public void setBinder(DATCPFvhdBinder binder)
	{
		this.binder = binder;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void stopRunning()
	{
		bThreadRun = false;
		// Interrupts the sleeping thread; the exception is caught and printed, and the loop then
		// exits because the flag is already false.
		cancel(true);

	}
}

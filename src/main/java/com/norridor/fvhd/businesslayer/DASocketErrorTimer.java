package com.norridor.fvhd.businesslayer;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This task itself is what gets scheduled. A TimerTask can be scheduled only once, so after
 * startTimer or stopTimer, create a new instance before starting again.
 */
public class DASocketErrorTimer extends TimerTask {

	public interface TimerExpiredCB {
		public void timerExpired();
	}

	TimerTask timerTask;
	Timer timer;

	private TimerExpiredCB callBack = null;

	public DASocketErrorTimer() {

	}
	public void registerCallBack(TimerExpiredCB cb) {
		callBack = cb;
	}

	@Override
	public void run() {
		// deliver the expiry on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run() {
			  if(callBack!=null){
				  callBack.timerExpired();
			  }
			}
		});		
	}
	
	public void startTimer(long delay, long period) {
		timer = new Timer();
		// With period 0 the task runs once after delay ms; otherwise it repeats every period ms.
		if(period == 0){
			timer.schedule(this, delay);
		}else{
			timer.schedule(this, delay, period);
		}
	}

	/**
	 * Cancelling stops future runs, but an expiry already posted to the main thread still arrives
	 * unless the callback is unregistered.
	 */
	public void stopTimer(){
		if(timer != null)
			timer.cancel();
		timer = null;
	}
	public void unregisterCallBack() {
		if(callBack!=null)
			callBack=null;
	}
}

/*
 * Shows the videos stored on a camera and a live-camera entry, talking to the camera through a
 * bound TCP socket service. onCreate binds the service. Once connected, the activity registers for
 * responses, asks for diagnostic info and adds the live-camera row. A non-ping DIAGNOSTIC_INFO
 * reply starts paging, and each LIST_VIDEO reply turns its videos into adapter rows and cached
 * thumbnails, then requests the next page of up to six until nextVideoIndex reaches
 * totalVideosInFVHD. A one-shot response timer with a progress bar and a repeating ping timer
 * raise alerts when the camera goes quiet, and bPause stops timers, notifications and delayed
 * fetches from acting while the activity is hidden.
 */
package com.norridor.fvhd.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DADiagnosticInfo;
import com.norridor.fvhd.businesslayer.DANotificationReceiver;
import com.norridor.fvhd.businesslayer.DASocketErrorReceiver;
import com.norridor.fvhd.businesslayer.DASocketErrorTimer;
import com.norridor.fvhd.businesslayer.DAThumbnail;
import com.norridor.fvhd.businesslayer.DAVideoDetails;
import com.norridor.fvhd.businesslayer.DAVideoList;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPMsgCoder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.utils.DACameraUtility;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;
import com.norridor.fvhd.utils.DAFileCache;
import com.norridor.fvhd.utils.DATimeDateFormatter;
import com.norridor.fvhd.utils.DAWeakReferenceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives three kinds of callbacks: socket responses from the binder, camera notifications from a
 * broadcast receiver and socket errors from another receiver.
 */
public class DAVideoListActivity extends ListActivity implements
		DATCPFvhdBinder.SocketDataListenerCallBack,
		DANotificationReceiver.FvhdNotificationCallBack,
		DASocketErrorReceiver.SocketErrorCallBack {
	/**
	 * Page size: handlePartialVideoList never asks for more than this many videos in one
	 * getVideoList call.
	 */
	private static int MAX_SUPPORTED_VIDEOS_PER_SCREEN = 6;
	/**
	 * Base response wait in milliseconds; startTimer adds 20000 while the camera is recording or
	 * in pre-event, giving 70000.
	 */
	private static int SOCKET_RESPONSE_TIME_OUT = 50000;
	private ProgressBar progressBar = null;
	private DACustomDialog customDialog = null;
	private DACustomButton titleBackButton;
	private DACustomButton titleInfoButton;
	/**
	 * Starts from the count stored by utility and is incremented on each STOP_RECORD notification;
	 * compared with nextVideoIndex to decide whether another page is needed.
	 */
	private int totalVideosInFVHD = 0;
	/**
	 * Next fileCache slot; each listed video consumes exactly one slot, real or default thumbnail,
	 * so slots follow the order rows are added.
	 */
	private int cacheIndex = 0;
	/**
	 * Offset for the next getVideoList request, advanced by the count each LIST_VIDEO reply
	 * reports.
	 */
	private int nextVideoIndex = 0;
	private int cameraState;
	private long durationInSec = 0;
	/**
	 * Set in onPause and cleared in onResume; timer callbacks, socketError and the delayed
	 * STOP_RECORD fetch check it so nothing alerts or fetches while hidden.
	 */
	private boolean bPause = false;
	private boolean bOnCreate = false;
	/**
	 * Set when the ping timer sends binder.ping() and cleared by any response; still true at the
	 * next tick means no answer came, and while true a DIAGNOSTIC_INFO reply does not restart
	 * paging.
	 */
	private boolean pingDiag = false;
	/**
	 * Key under which this activity registers with the binder and both receivers, so the same
	 * string is needed to deregister.
	 */
	private String ACTIVITY_ID = null;
	private String mRecordedVideoFileName = null;
	private String hrShortForm = null;
	private String minShortForm = null;
	private String secShortForm = null;
	private ListView listView;
	private View rlDiagnosticInfo;

	/**
	 * Set in onServiceConnected and cleared on disconnect or in finishActivity; callbacks check it
	 * for null before using the socket.
	 */
	private DATCPFvhdBinder binder = null;
	private DAVideoInfoBaseAdapter videoInfoBaseAdapter = null;
	private DAFileCache fileCache = null;
	private DACameraUtility utility = null;
	private DANotificationReceiver fvhdNotificationReceiver = null;
	private DASocketErrorReceiver socketErrorReceiver = null;
	private DASocketErrorTimer socketErrorTimer = null;
	private DASocketErrorTimer socketPingTimer = null;

	// Handler for handle diagnostic Messages.
	private static class DiagnosticMsgHandler extends
			DAWeakReferenceHandler<DAVideoListActivity> {

		public DiagnosticMsgHandler(DAVideoListActivity activity) {
			super(activity);
		}

		/**
		 * The handler holds the activity weakly, so a fade-out message arriving after the activity
		 * is gone is dropped.
		 */
		public void handleMessage(Message msg) {
			DAVideoListActivity activity = getActivity();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG:
				activity.fadeOutDiagnosticMsg();
				break;
			}
		}
	};
	private final Handler mHandler = new DiagnosticMsgHandler(this);

	/**
	 * Class to receive diagnostic messages sent by FVHD and display on the UI.
	 */
	public class DiagnosticMsgBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract extras from the received intent.
			Bundle extras = intent.getExtras();
			// Intents without extras are ignored; shown messages use the default overlay timeout.
			if (extras != null) {
				String szDiagnosticMsg = extras
						.getString("diagnostic_msg");
				showOverlayDiagnosticMsg(szDiagnosticMsg);
			}
		}
	}

	private ServiceConnection tcpFVHDconnect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder.deRegisterCallBack(ACTIVITY_ID);
			binder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The returned IBinder is cast directly, so the bound service must hand back a
			// DATCPFvhdBinder.
			binder = (DATCPFvhdBinder) service;
			binder.registerCallBack(DAVideoListActivity.this, ACTIVITY_ID);
			// The reply arrives in responseArrivedFromFVHD, where it triggers the first page
			// request.
			binder.getDiagnosticInfo();
			// Added before any video rows so it sits at position 0, which the item click handler
			// treats as the live stream.
			addCameraToAdapter();
			// With no videos on the camera no list request will follow, so the progress timer is
			// not started.
			if (totalVideosInFVHD != 0) {
				startTimer();
			}
		}
	};

	/**
	 * The live-camera row carries only name, length and incident strings, with no creation time,
	 * size or thumbnail keys.
	 */
	private void addCameraToAdapter() {
		// Add "Camera" to adapter.
		HashMap<String, String> liveCamera = new HashMap<String, String>();
		liveCamera.put("video_name", getResources()
				.getString(R.string.strVideoItemName));
		liveCamera.put("video_length_seconds",
				getResources().getString(R.string.strVideoItemLengthTime));
		liveCamera.put("video_incident_type",
				getResources().getString(R.string.strVideoIncidentText));
		addVideoToVideoInfoAdapter(liveCamera);
	}

	private void disableAllViews() {
		listView.setEnabled(false);
		titleInfoButton.setEnabled(false);
	}

	private void enableAllViews() {
		listView.setEnabled(true);
		titleInfoButton.setEnabled(true);
	}

	/**
	 * Fade out diagnostic msg view.
	 */
	private void fadeOutDiagnosticMsg() {
		if (rlDiagnosticInfo != null
				&& rlDiagnosticInfo.getVisibility() == View.VISIBLE) {
			rlDiagnosticInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the title back button, the alert dialog and onDestroy; the isFinishing check
	 * keeps the later calls from finishing twice, and the binder null check keeps unbindService
	 * from running twice.
	 */
	private void finishActivity() {
		if(binder != null) {
			binder.disconnectFromSocket();	
			unbindService(tcpFVHDconnect);
			binder = null;
		}
		
		unregisterListeners();

		if (!isFinishing()) {
			finish();
		}

	}

	/**
	 * Builds the size suffix shown in a row, e.g. 12.5 becomes " | 12.5 " followed by the MB
	 * string.
	 */
	private String getStringForSize(float size) {
		String noOfMBs;
		noOfMBs = " | " + size + " "
				+ getResources().getString(R.string.strMBInSize);
		return noOfMBs;
	}

	/**
	 * Computes the next page size; with 14 videos it asks for 6 at offset 0, 6 at offset 6, 2 at
	 * offset 12, then returns at offset 14. With no videos it adds the live-camera row instead. A
	 * non-zero total needs binder to be connected.
	 */
	private void handlePartialVideoList() {
		int videosToBeFetched = 0;
		if (totalVideosInFVHD != 0) {
			if (nextVideoIndex == 0) {
				if (totalVideosInFVHD > MAX_SUPPORTED_VIDEOS_PER_SCREEN) {
					videosToBeFetched = MAX_SUPPORTED_VIDEOS_PER_SCREEN;
				} else {
					videosToBeFetched = totalVideosInFVHD;
				}
			} else {
				if (nextVideoIndex < totalVideosInFVHD) {
					videosToBeFetched = totalVideosInFVHD - nextVideoIndex;
					if (videosToBeFetched > MAX_SUPPORTED_VIDEOS_PER_SCREEN) {
						videosToBeFetched = MAX_SUPPORTED_VIDEOS_PER_SCREEN;
					}
				} else
					return;

			}

			if (bOnCreate) {
				bOnCreate = false;
			}

			if (videosToBeFetched != 0) {
				// Requests videosToBeFetched videos starting at offset nextVideoIndex.
				binder.getVideoList(videosToBeFetched, nextVideoIndex, -1);
			}
		} else {
			addCameraToAdapter();
		}
	}

	private void handleVideoDetails(DATCPMsgCoder msg) {

		DAVideoList vinfo = (DAVideoList) msg.getReceivedObj();
		if (vinfo != null) {
			// The offset advances by the count the reply reports, while the loop below walks the
			// actual list size.
			nextVideoIndex += vinfo.getNumOfVideos();
			int totalVideos = vinfo.getVideoList().size();

			// Add "Camera" to list.
			addCameraToAdapter();

			SharedPreferences sharedPrefs = getApplicationContext()
					.getSharedPreferences(
							"camera_preference",
							Context.MODE_PRIVATE);
			// Missing preferences default to 0; the formatter is set to the camera's stored zone
			// offset and DST flag so "now" is expressed in the same zone as the video timestamps.
			int timerFormat = sharedPrefs.getInt(
					"timer_format", 0);
			int dstEnabled = sharedPrefs.getInt(
					"dst_enabled", 0);
			int timeZoneOffset = sharedPrefs.getInt(
					"time_zone_offset", 0);
			SimpleDateFormat format;
			if (timerFormat == DACameraSocketInterface.TWENTY_FOUR_HOUR_FORMAT) {
				format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
						Locale.US);
				DATimeDateFormatter.setUTCTimeZoneFromOffset(format,
						timeZoneOffset, ((dstEnabled == DACameraSocketInterface.DST_ENABLE) ? true : false));
			} else {
				format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a",
						Locale.US);
				DATimeDateFormatter.setUTCTimeZoneFromOffset(format,
						timeZoneOffset, ((dstEnabled == DACameraSocketInterface.DST_ENABLE) ? true : false));
			}
			// Both strings describe the current moment in the camera's zone and are passed to
			// compareAndFormatDateTime, which uses them to format each video's date and time.
			String currentDate = format.format(new Date());
			String currentCalendarDate = format.format(Calendar.getInstance()
					.getTime());

			for (int i = 0; i < totalVideos; i++) {
				DAVideoDetails det = vinfo.getVideoList().get(i);
				String videoCreationTime;

				HashMap<String, String> item = new HashMap<String, String>();
				String date = det.getDate();
				String time = det.getTime();
				String duration = det.getDuration();
				String eventName = det.getEventName();
				String videoLength = null;
				// Entries without a name are skipped before any cache slot is used, so cacheIndex
				// stays aligned with the rows.
				if (det.getVideoName() == null) {
					continue;
				}

				if ((time != null) && (date != null)) {
					videoCreationTime = DATimeDateFormatter
							.compareAndFormatDateTime(DAVideoListActivity.this,
									date, time, currentDate,
									currentCalendarDate);
					item.put("video_creation_time",
							videoCreationTime);
				} else {
					// Entries missing date or time get the placeholder "00:00".
					item.put("video_creation_time", "00:00");
				}

				if (duration != null) {
					// durationInSec is a field, so after the loop it holds the length of the last
					// video with a duration.
					durationInSec = DATimeDateFormatter
							.formatVideoDurationToSeconds(duration);
					videoLength = String.valueOf(durationInSec);
					item.put("video_length_seconds",
							videoLength);
					item.put("video_length_display_format",
							DATimeDateFormatter.formatVideoDurationTime(
									duration, hrShortForm, minShortForm,
									secShortForm));
				} else {
					// Without a duration even the seconds key holds "00:00", so consumers cannot
					// assume it is numeric.
					item.put("video_length_seconds",
							"00:00");
					item.put("video_length_display_format",
							"00:00");
				}
				item.put("video_incident_type",
						eventName);

				item.put("video_name", det.getVideoName());
				item.put("video_size_in_mb",
						getStringForSize(det.getSize()));
				// save thumbnails to cache
				boolean bSaveDefaultImageToCache = false;
				DAThumbnail thumbnail = det.getThumbNail();
				if (thumbnail != null) {
					Bitmap bitmap = thumbnail.getBitmap();
					if (bitmap != null) {
						fileCache
								.saveBitmapToCache(bitmap, cacheIndex++);
					} else {
						bSaveDefaultImageToCache = true;
					}
				} else {
					bSaveDefaultImageToCache = true;
				}
				// When no real bitmap is available the default icon is cached in its place, and
				// thumbnail_status records which of the two the slot holds.
				if (bSaveDefaultImageToCache == true) {
					// Set it to the default icon.
					Bitmap defaultThumbnailBitmap = BitmapFactory
							.decodeResource(getResources(),
									R.drawable.ic_thumbnail);

					fileCache.saveBitmapToCache(
							defaultThumbnailBitmap,
							cacheIndex++);

					item.put("thumbnail_status", "false");
				} else {
					item.put("thumbnail_status", "true");
				}

				addVideoToVideoInfoAdapter(item);
			}
		}
	}

	/**
	 * Registered once in onCreate and removed in onDestroy through
	 * unRegisterFVHDNotificationListener; callbacks are keyed by ACTIVITY_ID.
	 */
	private void registerFVHDNotificationListener() {
		// Register fvhd notifications.
		IntentFilter fvhdNotificationFilter = new IntentFilter(
				"fvhd notification");
		fvhdNotificationFilter.addCategory(Intent.CATEGORY_DEFAULT);
		fvhdNotificationReceiver = new DANotificationReceiver();
		registerReceiver(fvhdNotificationReceiver, fvhdNotificationFilter);

		// Register for callbacks
		fvhdNotificationReceiver.registerCallBack(ACTIVITY_ID, this);
	}

	/**
	 * Called on every onResume and undone by unregisterListeners in onPause or finishActivity, so
	 * each resume creates a fresh receiver and ping timer.
	 */
	private void registerListeners() {
		int interval;
		// Register for socket error.
		IntentFilter intentFilter = new IntentFilter(
				"socket error");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		socketErrorReceiver = new DASocketErrorReceiver();
		registerReceiver(socketErrorReceiver, intentFilter);

		// Register for callbacks
		socketErrorReceiver.registerCallBack(ACTIVITY_ID, this);
		socketPingTimer = new DASocketErrorTimer();

		// Two-tick ping cycle: one tick sends a ping and sets pingDiag; if no response clears it
		// before the next tick, the timer is cancelled and the not-connected alert is shown. Ticks
		// while paused do nothing.
		socketPingTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {
			@Override
			public void timerExpired() {
				if (bPause == false) {
					if (pingDiag == true) {
						socketPingTimer.cancel();
						socketPingTimer = null;
						showAlert(R.string.strTitleAlert,
								R.string.strCameraNotConnect);
					} else {
						if (binder != null) {
							binder.ping();
							pingDiag = true;
						}
					}
				}

			}
		});
		// While recording or in pre-event the ping interval is 50000 ms; otherwise PING_TIME_OUT
		// is used.
		if ((utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_RECORDING)
				|| utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_PRE_EVENT) {
			interval = 50000;
		} else {
			interval = DACameraSocketInterface.PING_TIME_OUT;
		}

		// The interval goes to both arguments, whereas the one-shot response timer passes 0 as the
		// second.
		socketPingTimer.startTimer(interval, interval);
	}

	/**
	 * Refreshes the list for the new state and stores it in utility, where onResume and both
	 * timers read it back.
	 */
	private void setCameraState(int cameraState) {
		videoInfoBaseAdapter.setCameraStatus(cameraState);
		videoInfoBaseAdapter.notifyDataSetChanged();
		utility.setCameraState(cameraState);
	}

	/**
	 * Show diagnostic msg and hide it after the given delay.
	 * 
	 * @param delay
	 *            time in milliseconds.
	 * @param msg
	 *            message to be shown.
	 */
	private void showOverlayDiagnosticMsg(int delay, String msg) {
		// A message arriving while another is visible is dropped, not queued.
		if (rlDiagnosticInfo.getVisibility() == View.GONE) {
			TextView tv = (TextView) rlDiagnosticInfo
					.findViewById(R.id.tvDiagnosticInfo);

			// Set the diagnostic message text.
			tv.setText(msg);
			// Display the diagnostic msg
			rlDiagnosticInfo.setVisibility(View.VISIBLE);
			Message hideDiagnosticInfoMessage = mHandler
					.obtainMessage(DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
			// A delay of 0 leaves the message up until something else hides it. Otherwise any
			// earlier pending hide is removed first, so only one hide is ever queued.
			if (delay != 0) {
				mHandler.removeMessages(DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
				mHandler.sendMessageDelayed(hideDiagnosticInfoMessage, delay);
			}
		}
	}

	private void showOverlayDiagnosticMsg(String msg) {
		showOverlayDiagnosticMsg(
				DAVideoActivity.OVERLAY_DIAGNOSTIC_MSG_TIMEOUT,
				msg);
	}

	/**
	 * Opens DAVideoActivity in live streaming mode; used for a click on row 0.
	 */
	private void startLiveStream() {
		Intent myIntent = new Intent(DAVideoListActivity.this,
				DAVideoActivity.class);
		myIntent.putExtra("live_streaming_mode", true);
		startActivity(myIntent);
	}

	/**
	 * Shows the progress bar and keeps the screen on until stopTimer hides it; on expiry the alert
	 * appears only if the bar is still shown, so a response that already called stopTimer turns
	 * the expiry into a no-op.
	 */
	private void startTimer() {
		// A timer left running by a pause would otherwise still fire.
		if (socketErrorTimer != null) {
			socketErrorTimer.stopTimer();
		}
		socketErrorTimer = new DASocketErrorTimer();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setKeepScreenOn(true);
		progressBar.setClickable(false);

		socketErrorTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {

			/**
			 * Callback function when a timer expires.
			 */
			@Override
			public void timerExpired() {
				if (progressBar.isShown()) {

					progressBar.setVisibility(View.GONE);
					socketErrorTimer = null;
					showAlert(R.string.strTitleAlert, R.string.strNoResponse);

				}
			}
		});

		int duration;
		if ((utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_RECORDING)
				|| utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_PRE_EVENT) {
			duration = SOCKET_RESPONSE_TIME_OUT + 20000;
		} else {
			duration = SOCKET_RESPONSE_TIME_OUT;
		}
		socketErrorTimer.startTimer(duration, 0);
	}

	/**
	 * Controls stay untouched while paused.
	 */
	private void stopTimer() {

		if (socketErrorTimer != null) {
			socketErrorTimer.stopTimer();
			socketErrorTimer = null;
		}
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		if (bPause == false) {
			enableAllViews();
		}

	}

	/**
	 * The receiver's callback is removed before the receiver is unregistered and cleared.
	 */
	private void unRegisterFVHDNotificationListener() {
		if (fvhdNotificationReceiver != null) {
			// Unregister the fvhd notification receiver.
			fvhdNotificationReceiver.unregisterCallBack(ACTIVITY_ID);
			unregisterReceiver(fvhdNotificationReceiver);
			fvhdNotificationReceiver = null;
		}

	}

	/**
	 * The null checks make this safe to run from both onPause and finishActivity without
	 * unregistering a receiver twice.
	 */
	private void unregisterListeners() {
		// Unregister scoket receiver.
		if (socketErrorReceiver != null) {
			socketErrorReceiver.unregisterCallBack(ACTIVITY_ID);
			unregisterReceiver(socketErrorReceiver);
			socketErrorReceiver = null;
		}

		if (socketPingTimer != null) {
			socketPingTimer.cancel();
			socketPingTimer = null;
		}

	}

	/**
	 * Rows are added on the UI thread, and the list is refreshed only when setItem reports that
	 * the row was accepted.
	 */
	void addVideoToVideoInfoAdapter(final HashMap<String, String> newItem) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (videoInfoBaseAdapter.setItem(newItem)) {
					videoInfoBaseAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Get camera status.
	 * 
	 * @return value of camera status.
	 */
	int getCameraStatus() {
		// Reads the camera status held by the adapter, which setCameraState keeps up to date.
		return videoInfoBaseAdapter.getCameraStatus();
	}

	/**
	 * Handle the diagnostic information received from the server.
	 * 
	 * @param msg
	 *            TCP message from the server.
	 */
	public void handleDiagnosticInfo(DATCPMsgCoder msg) {
		// The received object must be a DADiagnosticInfo.
		DADiagnosticInfo diagnosticInfo = (DADiagnosticInfo) msg
				.getReceivedObj();
		int diagnosticMem = diagnosticInfo.getMemLeftInSeconds();
		int batteryState = diagnosticInfo.getBatteryState();
		int minutes;

		// A very low battery (state 3) takes precedence. Otherwise memory is checked, whether or not
		// the battery state is known.
		if (batteryState == DACameraSocketInterface.BATTERY_STATE_EMPTY) {
			if (batteryState == DACameraSocketInterface.BATTERY_STATE_EMPTY) {
				showOverlayDiagnosticMsg(getResources().getString(
						R.string.strBatteryVeryLow));
			}
		} else if (diagnosticMem == -1) {
			// No memory information to show.
		} else {
			if (diagnosticMem != -1) {
				// Shows the low-memory overlay when the remaining recording time is 30 minutes or
				// less.
				minutes = DATimeDateFormatter
						.convertSecondsToMinutes(diagnosticMem);
				if (minutes <= 30) {
					showOverlayDiagnosticMsg(
							DAVideoActivity.OVERLAY_DIAGNOSTIC_MSG_TIMEOUT,
							getResources().getString(R.string.strMemoryLow));
				}
			}
		}
		// The camera state is applied whichever message, if any, was shown.
		setCameraState(diagnosticInfo.getCameraState());
	}

	/**
	 * Message received from FVHD
	 */
	@Override
	public void notificationReceivedFromFVHD() {

		// Reads the latest notification from the binder; START_RECORD marks the camera as
		// recording, and STOP_RECORD carries the new camera state as an Integer.
		if (binder != null) {

			DATCPMsgCoder msg = binder.getNotifierObject();
			if (msg
					.getCommand() == DACameraSocketInterface.DIAGNOSTIC_INFO) {
				handleDiagnosticInfo(msg);
			} else if (msg
					.getCommand() == DACameraSocketInterface.START_RECORD) {
				setCameraState(DACameraSocketInterface.CAMERA_STATE_RECORDING);
			} else if (msg
					.getCommand() == DACameraSocketInterface.STOP_RECORD) {
				int cameraState = (Integer) msg.getReceivedObj();
				setCameraState(cameraState);
				// A finished recording is one more video; e.g. total 6 with offset 6 becomes 7,
				// and the delayed fetch then asks for 1 video at offset 6.
				totalVideosInFVHD++;
				if (bPause == false) {
					// The Handler binds to the calling thread's Looper, and the 4000 ms delayed
					// fetch is skipped if the activity has been paused by then.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (bPause == true) {
								return;
							} else {
								handlePartialVideoList();
							}

						}
					}, 4000);
				}
			}
		}
	}

	public void onBackPressed() {
		if (binder != null) {
			// Only the socket is closed here; unbinding and unregistering happen in onDestroy
			// through finishActivity.
			binder.disconnectFromSocket();

		}
		super.onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request custom title.
		boolean isCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.layout_video_list);
		cacheIndex = 0;
		bOnCreate = true;
		utility = new DACameraUtility(this);
		fileCache = new DAFileCache(this);
		cameraState = utility.getCameraState();
		totalVideosInFVHD = utility.getTotalNoOfVideos();

		// ACTIVITY_ID is set before binding so onServiceConnected can register with it.
		ACTIVITY_ID = getComponentName().toString();

		if (isCustomTitle) {
			// Set the custom title of the activity.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.layout_titlebar);
			// Set the custom title.
			TextView titleText = (TextView) findViewById(R.id.WindowTitle)
					.findViewById(R.id.tv_titlebar_title);
			String cameraName = utility.getCameraName();
			if (cameraName != null) {
				titleText.setText(cameraName);
			} else {
				titleText.setText(R.string.strVideoListTitle);
			}

			titleInfoButton = (DACustomButton) findViewById(R.id.ib_titlebar_right_button);
			titleBackButton = (DACustomButton) findViewById(R.id.ib_titlebar_left_button);

			titleInfoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraDetailsIntent = new Intent(
							getApplicationContext(),
							DACameraDetailsActivity.class);
					startActivity(cameraDetailsIntent);
				}
			});

			titleBackButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});

			titleBackButton.setVisibility(View.VISIBLE);
			titleInfoButton.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
		}

		rlDiagnosticInfo = findViewById(R.id.rlDiagnosticInfo);
		rlDiagnosticInfo.setVisibility(View.GONE);

		videoInfoBaseAdapter = new DAVideoInfoBaseAdapter(
				new ArrayList<HashMap<String, String>>(),
				DAVideoListActivity.this);
		setListAdapter(videoInfoBaseAdapter);
		videoInfoBaseAdapter.setCameraStatus(cameraState);
		listView = getListView();
		listView.setDivider(getResources().getDrawable(
				R.drawable.list_item_divider_color));
		listView.setDividerHeight(1);

		// Handle item clicks in the list view, item click listener.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 is the live-camera entry; any other row forwards its stored keys as extras
				// to DAVideoDetailsActivity.
				if (position == 0) {
					// Start live streaming.
					startLiveStream();
				} else {
					HashMap<String, String> item = videoInfoBaseAdapter
							.getItemList().get(position);
					mRecordedVideoFileName = item
							.get("video_name");
					Intent myIntent = new Intent(DAVideoListActivity.this,
							DAVideoDetailsActivity.class);
					myIntent.putExtra("video_name",
							mRecordedVideoFileName);

					String videoLengthDisplayFormat = item
							.get("video_length_display_format");
					myIntent.putExtra(
							"video_length_seconds",
							item.get("video_length_seconds"));
					myIntent.putExtra(
							"video_length_display_format",
							videoLengthDisplayFormat);

					// Eventname
					myIntent.putExtra(
							"video_incident_type",
							item.get("video_incident_type"));

					// Date and time
					myIntent.putExtra(
							"video_creation_time",
							item.get("video_creation_time"));

					// Thumbnail status
					myIntent.putExtra(
							"thumbnail_status",
							item.get("thumbnail_status"));

					// Video size
					myIntent.putExtra("video_size_in_mb",
							item.get("video_size_in_mb"));
					startActivity(myIntent);
				}
			}
		});
		if (binder == null) {
			// bind to socket here.
			Intent i = new Intent(this, DATCPSocketService.class);
			// Binding is asynchronous; setup continues in onServiceConnected.
			bindService(i, tcpFVHDconnect, Context.BIND_AUTO_CREATE);

		}

		registerFVHDNotificationListener();

		// Get the short form strings for hr, min and sec.
		hrShortForm = getResources().getString(
				R.string.strHrShortForm);
		minShortForm = getResources().getString(
				R.string.strMinShortForm);
		secShortForm = getResources().getString(
				R.string.strSecShortForm);
	}

	@Override
	protected void onDestroy() {
		finishActivity();
		if (fileCache != null) {
			// Cached thumbnails are removed once the activity is destroyed.
			fileCache.clear();
		}
		unRegisterFVHDNotificationListener();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Binder callbacks are dropped while hidden, and resetting pingDiag makes the next resume
		// start a fresh ping cycle.
		bPause = true;
		pingDiag = false;
		if (binder != null) {

			binder.deRegisterCallBack(ACTIVITY_ID);
		}
		unregisterListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		bPause = false;

		// If the service has not connected yet this block is skipped and onServiceConnected does
		// the equivalent work. A closed socket shows the alert and returns before
		// registerListeners, so no ping timer is started.
		if (binder != null) {
			binder.registerCallBack(DAVideoListActivity.this, ACTIVITY_ID);
			if (binder.getSocketState() == DACameraSocketInterface.SOCKET_CLOSED) {
				showAlert(R.string.strTitleAlert, R.string.strDisconnectedText);
				return;
			}
			binder.getDiagnosticInfo();
			setCameraState(utility.getCameraState());
			startTimer();
		}

		registerListeners();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Call back to handle all the FVHD response messages.
	 */
	@Override
	public void responseArrivedFromFVHD(DATCPMsgCoder msg) {
		if (binder == null) {
			return;
		}

		// A DIAGNOSTIC_INFO reply that is not a ping answer restarts paging and ends the progress
		// timer when nothing is left to fetch; a LIST_VIDEO reply ends the timer, adds its rows
		// and requests the next page.
		switch (msg.getCommand()) {
			case DACameraSocketInterface.DIAGNOSTIC_INFO:
				handleDiagnosticInfo(msg);
				if ((pingDiag == false)) {
					handlePartialVideoList();
					if (nextVideoIndex >= totalVideosInFVHD)
						stopTimer();
				}
				break;
			case DACameraSocketInterface.LIST_VIDEO:
				stopTimer();
				handleVideoDetails(msg);
				handlePartialVideoList();
				break;
			default:
				break;
		}
		// Any response counts as proof of life and clears pingDiag, so the ping timer's next tick
		// pings instead of alerting.
		pingDiag = false;
	}

	public void showAlert(int title, int message) {
		// Only one dialog is kept: an older one is dismissed first, and any button finishes the
		// activity.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
		customDialog = new DACustomDialog(this, new DADialogInterface() {
			@Override
			public void onButtonClicked(boolean bPositiveClick, String userEntry) {
				finishActivity();
			}
		}, false, false, false, 0);
		customDialog.setTitle(title);
		customDialog.setMessage(message);
		customDialog.show();
	}

	@Override
	public void socketError() {
		// Socket errors are ignored while paused.
		if (bPause == false) {
			showAlert(R.string.strTitleAlert, R.string.strCameraNotConnect);
		}
	}
}

/*
 * Plays a camera's RTSP stream full screen with LibVLC: either the live feed, or a recorded video
 * named in the intent extras. onCreate builds the stream URL from the camera IP, starts a response
 * timer that hides the controls behind a progress bar, and binds the TCP socket service. When the
 * service connects, the activity asks for diagnostic info, and responseArrivedFromFVHD chains that
 * reply into a stream request, player creation and, for recorded video, a mark list request.
 * LibVLC events reach VideoEventHandler, which stops the timer on first playback, updates the seek
 * bar, pops notes near marks and raises end or error alerts, while VideoHandler drives the overlay
 * progress ticks and fade-outs. Shared flags such as bPause, bSeek, bActivityPause and mShowing
 * coordinate these callbacks, and camera notifications from a broadcast receiver update the
 * recording and battery UI.
 */
package com.norridor.fvhd.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DADiagnosticInfo;
import com.norridor.fvhd.businesslayer.DALocationTracker;
import com.norridor.fvhd.businesslayer.DAMarkInfo;
import com.norridor.fvhd.businesslayer.DAMarkInfoList;
import com.norridor.fvhd.businesslayer.DANotificationReceiver;
import com.norridor.fvhd.businesslayer.DASocketErrorTimer;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPMsgCoder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.utils.DACameraUtility;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DACustomSeekBar;
import com.norridor.fvhd.utils.DADialogInterface;
import com.norridor.fvhd.utils.DANoteCustomDialog;
import com.norridor.fvhd.utils.DANoteDialogInterface;
import com.norridor.fvhd.utils.DANotesListCustomDialog;
import com.norridor.fvhd.utils.DATimeDateFormatter;
import com.norridor.fvhd.utils.DAWeakReferenceHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.vlc.Util;

/**
 * Acts as the surface callback, the LibVLC video player callback, the listener for socket
 * responses from the binder and the receiver callback for camera notifications, so all four kinds
 * of events end up in this one activity.
 */
public class DAVideoActivity extends Activity implements SurfaceHolder.Callback, IVideoPlayer, DATCPFvhdBinder.SocketDataListenerCallBack, DANotificationReceiver.FvhdNotificationCallBack
{
	
	public static final String TAG = "FVHDStreamPlayer/VideoActivity";

	/**
	 * Message codes for mHandler, dispatched in VideoHandler.handleMessage; FADE_OUT shares the
	 * value 1 with TIMER_ALERT, but the two are used in different places.
	 */
	private static final int VIDEO_SIZE_CHANGED = -1;
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT = 1;
	private static final int FADE_OUT_OVERLAY_NOTE = 4;
	public static final int FADE_OUT_OVERLAY_DIAGNOSTIC_MSG = 5;
	/**
	 * Alert types stored in alertType by showAlert; onBackPressed only checks whether any alert
	 * was shown, that is, whether alertType is non-zero.
	 */
	private static final int TIMER_ALERT = 1;
	private static final int PLAY_ERROR_ALERT = 2;
	private static final int PLAY_END_ALERT = 3;
	/**
	 * Overlay timeouts in milliseconds: 10 s for the controls and the note, 6 s for the diagnostic
	 * message, and one hour for OVERLAY_INFINITE, which keeps the overlay up while the seek bar is
	 * dragged.
	 */
	private static final int OVERLAY_TIMEOUT = 10000;
	private static final int OVERLAY_NOTE_TIMEOUT = 10000;
	public static final int OVERLAY_DIAGNOSTIC_MSG_TIMEOUT = 6000;
	private static final int OVERLAY_INFINITE = 3600000;
	/**
	 * Base wait in milliseconds for the first playback; startTimer adds 10000 for slower camera
	 * states, giving 50000 ms.
	 */
	private static final int SOCKET_RESPONSE_TIME_OUT = 40000;
	
	private static final int TOUCH_NONE = 0;
	
	public static final String KEY_DIAGNOSTIC_MSG = "diagnostic_msg";
	public static final int RTSP_RECORDED_VIDEO_STREAM_PORT = 7664;
	public static final String FIRST_VU_HD_RTSP_LIVE_STREAM_URL = "8554/FirstVuHD";

	private LibVLC mLibVLC;
	private String mFilePath;

	//size related
	private int mVideoHeight;
	private int mVideoWidth;


	// all possible internal states
	private boolean bMediaEnd;
	/**
	 * True from onPause until onResume; showAlert then skips showing its dialog, and vlcPause does
	 * not bring up the overlay.
	 */
	private boolean bActivityPause;
	/**
	 * Set by onPause and vlcPause and cleared by vlcPlay and onResume; stopTimer re-enables the
	 * controls only when it is false, and it picks the play or pause icon.
	 */
	private boolean bPause;
	/**
	 * True between a seek and the next MediaPlayerPlaying.
	 */
	private boolean bSeek;
	
	private TextView mTime;
	private TextView mLength;
	private TextView mNoteTitle;
	private TextView mNoteDescription;
	private TextView mNoteOverlayTime;
	private DACustomSeekBar mSeekbar;
	private DACustomButton mForward;
	private DACustomButton mPlayPause;
	private DACustomButton mBackward;
	private View mOverlayHeader;
	private View mOverlayNote;
	private View mOverlayProgress;
	private View mOverlayPlayerButtons;
	private View mContentView;
	private Button mButtonMoreNote;
	private Button mButtonLocation;
	private Button mButtonShrink;
	private Button mButtonMarksNotesList;
	private Button mButtonMarkMode;
	private Button mButtonMarkModeNext;
	private Button mButtonCloseMarkMode;
	private ImageView mImageBattery;
	private TextView mTextViewHeaderOverlayTitleTime;
	private Button mButtonVideoRecord;
	private Button mButtonVideoStop;
	private TextView mWatermarkTextView;


	/**
	 * Whether the header and progress overlay are shown; the SHOW_PROGRESS loop keeps running only
	 * while it is true.
	 */
	private boolean mShowing;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * surfaceViewHolder is the view's own holder, taken in onCreate; surfaceHolder is the one
	 * handed to the surface callbacks and is null once the surface is destroyed, so createPlayer
	 * and setSize test it.
	 */
	private SurfaceHolder surfaceViewHolder;

	// for controls
	private int mTouchAction;
	/**
	 * Becomes true on the first MediaPlayerPositionChanged event; mark mode sets it false so that
	 * seek bar drags and seek() do not move playback.
	 */
	private boolean mCanSeek;
	private boolean mDragging;

	/**
	 * Starts from the duration in the extras and is overwritten with the player's own length once
	 * that is positive.
	 */
	private int mVideoLengthSeconds;
	private String strRecordedVideoStreamFileName;
	private String strVideoLengthSeconds;
	/**
	 * Adapter index of the note currently in the note overlay; the more-note button opens this
	 * entry.
	 */
	private int mVisibleNoteIndex;

	private boolean isLiveStreamingMode;
	private boolean bRecording;
	/**
	 * Last position shown on the seek bar, in milliseconds; mark mode takes the time of a new mark
	 * from it.
	 */
	private long progressTimeInMillis;

	private String strCameraIPAddress;
	private int cameraState;
	private DACameraUtility utility;
	/**
	 * Component name string set in onCreate; it is the key under which the binder and the
	 * notification receiver hold this activity's callback.
	 */
	private String ACTIVITY_ID;
	private boolean mIsNoteBlank;
	private DAMarksNotesBaseAdapter marksNotesBaseAdapter;

	/**
	 * Zero until showAlert runs; onBackPressed then calls finish instead of the default back
	 * handling.
	 */
	private int alertType;
	private ProgressBar progressBar;
	/**
	 * Set once a mark is added in recorded mode; from then on each position change runs
	 * validateCurrentTimeForMarks.
	 */
	private boolean mIsMarksNotePollingRequired;
	private boolean mIsMarkMode;
	private DALocationTracker gpsAsyncTask;
	/**
	 * Toggled by the location button; onPause stops location updates only while it is true.
	 */
	private boolean bGpsUpdate;
	private LocationManager locManager;
	private DATCPFvhdBinder binder;
	private DASocketErrorTimer socketErrorTimer;
	private DANotificationReceiver fvhdNotificationReceiver;
	private View rlDiagnosticInfo; 
	
	/**
	 * Sets every flag to its idle state and creates the utility and the service connection here,
	 * so the connection already exists when onCreate binds and onDestroy unbinds.
	 */
	public DAVideoActivity() {
		super();
		alertType = 0;
		mVideoLengthSeconds = 0;
		bGpsUpdate = false;
		mIsMarksNotePollingRequired = false;
		mIsNoteBlank = false;
		mIsMarkMode = false;
		bRecording = false;
		mVisibleNoteIndex = 0;
		bPause = false;
		bActivityPause = false;
		bMediaEnd = false;
		bSeek = false;
		progressTimeInMillis = 0;
		progressBar = null;
		marksNotesBaseAdapter = null;
		gpsAsyncTask = null;
		locManager = null;
		binder = null;
		socketErrorTimer = null;
		utility = new DACameraUtility(this);
		
		tcpFVHDconnect = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The callback is registered under ACTIVITY_ID before diagnostic info is
				// requested; the DIAGNOSTIC_INFO reply to that request is what starts the stream
				// request chain.
				binder = (DATCPFvhdBinder) service;
				binder.registerCallBack(DAVideoActivity.this, ACTIVITY_ID);
				binder.getDiagnosticInfo();
				
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Drops this activity's callback before the binder reference is cleared, so no
				// response is routed here afterwards.
				binder.deRegisterCallBack(ACTIVITY_ID);
				binder = null;
			}
		};

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed before anything else, because the connection callbacks, the receiver and onPause
		// all key their callbacks by this id.
		ACTIVITY_ID = getComponentName().toString();
		// A fresh launch reads the intent extras; a recreated activity reads the values that
		// onSaveInstanceState stored under the same keys.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				// No extras at all means the live feed, with no file name and no known length.
				isLiveStreamingMode = true;
				strVideoLengthSeconds = null;
				strRecordedVideoStreamFileName = null;
			} else {
				strRecordedVideoStreamFileName = extras.getString("video_name");
				isLiveStreamingMode = extras.getBoolean("live_streaming_mode");
				strVideoLengthSeconds = extras.getString("video_length_seconds");
				if (strVideoLengthSeconds != null) {
					// the list gives "00:00" for a video the camera sent without a duration
					mVideoLengthSeconds = (int) DATimeDateFormatter.formatVideoDurationToSeconds(strVideoLengthSeconds);
				}
			}
		} else {
			strRecordedVideoStreamFileName = savedInstanceState.getString("video_name");
			isLiveStreamingMode = savedInstanceState.getBoolean("live_streaming_mode");
			strVideoLengthSeconds = savedInstanceState.getString("video_length_seconds");
			if (strVideoLengthSeconds != null) {
				mVideoLengthSeconds = (int) DATimeDateFormatter.formatVideoDurationToSeconds(strVideoLengthSeconds);
			}
		}
		setContentView(R.layout.layout_video_screen);

		// Read before initViewsForStreaming, because setLiveStreamingCameraState picks the record
		// and stop buttons from this value.
		cameraState = utility.getCameraState();
		strCameraIPAddress = utility.getCameraIp();
		if (isLiveStreamingMode) {
			mFilePath = "rtsp://" + strCameraIPAddress + ":"
					+ FIRST_VU_HD_RTSP_LIVE_STREAM_URL;
		} else {
			mFilePath = "rtsp://" + strCameraIPAddress + ":"
					+ RTSP_RECORDED_VIDEO_STREAM_PORT + "/"
					+ strRecordedVideoStreamFileName;
		}

		// initViews has to run first: the click handlers below and startTimer use the views and
		// the progress bar that it looks up.
		initViews();
		initViewsForStreaming();
		moreNoteHandler();
		shrinkButtonHandler();
		closeMarkModeHandler();
		markModeHandler();
		listMarkModeHandler();
		markModeNextHandler();
		startRecordHandler();
		stopRecordHandler();

		// Registering here makes surfaceCreated and surfaceChanged fill surfaceHolder, which
		// createPlayer needs in order to attach video output.
		surfaceViewHolder = surfaceView.getHolder();
		surfaceViewHolder.addCallback(this);

		rlDiagnosticInfo = findViewById(R.id.rlDiagnosticInfo);
		rlDiagnosticInfo.setVisibility(View.GONE);

		// Binding with BIND_AUTO_CREATE starts the socket service if needed; onServiceConnected
		// then requests diagnostic info, which starts the stream chain.
		if (binder == null) {
			bindService(new Intent(this, DATCPSocketService.class),
					tcpFVHDconnect, Context.BIND_AUTO_CREATE);
		}
		// Keeps the controls blocked behind the progress bar until MediaPlayerPlaying arrives or
		// the timer expires.
		startTimer();
	}

	/** Keeps what onCreate reads back when the activity is recreated. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("video_name", strRecordedVideoStreamFileName);
		outState.putBoolean("live_streaming_mode", isLiveStreamingMode);
		outState.putString("video_length_seconds", strVideoLengthSeconds);
	}
	
	/**
	 * Shows the progress bar, disables the controls and arms a timeout; if the bar is still up
	 * when the timeout expires, playback is treated as failed. Called from onCreate and, 500 ms
	 * after a resume, from onResume.
	 */
	private void startTimer(){
		// A timer left running by a pause would otherwise still fire.
		if (socketErrorTimer != null) {
			socketErrorTimer.stopTimer();
		}
		socketErrorTimer = new DASocketErrorTimer(); 
		// While the bar is shown, onTouchEvent, showOverlay and the mark mode button all return
		// early, so input is ignored during loading.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		progressBar.setKeepScreenOn(true);
		progressBar.setClickable(false);
		progressBar.bringToFront();
		disableAllViews();
		socketErrorTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {
			
			@Override
			public void timerExpired() {
				// Acts only if the progress bar is still shown. stopTimer hides it when a response
				// or MediaPlayerPlaying arrives first, so a late expiry does nothing.
				if (progressBar.isShown()) {
					progressBar.setVisibility(ProgressBar.GONE);
					socketErrorTimer = null;
					showAlert(R.string.strTitleAlert, R.string.strNoResponse, PLAY_ERROR_ALERT);
					releasePlayer();
				}				
			}
		});
		// Example: in the recording or pre-event state the wait is 40000 + 10000 = 50000 ms; in
		// any other state it is 40000 ms.
		int socketTimeout;
		// camera states 1 (recording) and 2 (pre-event) answer more slowly
		if (utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_RECORDING || utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_PRE_EVENT) {
			socketTimeout = SOCKET_RESPONSE_TIME_OUT + 10000;
		} else {
			socketTimeout = SOCKET_RESPONSE_TIME_OUT;
		}

		socketErrorTimer.startTimer(socketTimeout, 0);

	}

	/**
	 * Cancels the pending timeout and hides the progress bar; the first MediaPlayerPlaying event
	 * calls this unless that event follows a seek.
	 */
	private void stopTimer(){
		if (socketErrorTimer != null) {
			socketErrorTimer.stopTimer();
			socketErrorTimer = null;
		}
		if (progressBar.isShown()) {
			progressBar.setVisibility(ProgressBar.GONE);
			socketErrorTimer = null;
		}
		// If playback was paused meanwhile, the controls stay disabled here.
		if (!bPause) {
			enableAllViews();
		}
	}

	/**
	 * Only visible controls are changed, so a control that is hidden now and shown later keeps
	 * whatever enabled state it had before; setOverlayProgress also calls this when the video
	 * reaches its end.
	 */
	private void disableAllViews() {
		if(mPlayPause.getVisibility() == Button.VISIBLE){
			mPlayPause.setClickable(false);
			mPlayPause.setEnabled(false);
		}
		if(mBackward.getVisibility() == Button.VISIBLE){
			mBackward.setClickable(false);
			mBackward.setEnabled(false);
		}
		if(mForward.getVisibility() == Button.VISIBLE){
			mForward.setClickable(false);
			mForward.setEnabled(false);
		}
		if(mSeekbar.getVisibility() == DACustomSeekBar.VISIBLE){
			mSeekbar.setClickable(false);
			mSeekbar.setEnabled(false);
		}
		if(mButtonLocation.getVisibility() == Button.VISIBLE){
			mButtonLocation.setClickable(false);
			mButtonLocation.setEnabled(false);
		}
		if(mButtonMoreNote.getVisibility() == Button.VISIBLE){
			mButtonMoreNote.setClickable(false);
			mButtonMoreNote.setEnabled(false);
		}
		if(mButtonMarkModeNext.getVisibility() == Button.VISIBLE){
			mButtonMarkModeNext.setClickable(false);
			mButtonMarkModeNext.setEnabled(false);
		}
		if(mButtonVideoRecord.getVisibility() == Button.VISIBLE){
			mButtonVideoRecord.setClickable(false);
			mButtonVideoRecord.setEnabled(false);
		}
		if(mButtonVideoStop.getVisibility() == Button.VISIBLE){
			mButtonVideoStop.setClickable(false);
			mButtonVideoStop.setEnabled(false);
		}
		if(mButtonCloseMarkMode.getVisibility() == Button.VISIBLE){
			mButtonCloseMarkMode.setClickable(false);
			mButtonCloseMarkMode.setEnabled(false);
		}
		if(mButtonMarksNotesList.getVisibility() == Button.VISIBLE){
			mButtonMarksNotesList.setClickable(false);
			mButtonMarksNotesList.setEnabled(false);
		}
		if(mButtonMarkMode.getVisibility() == Button.VISIBLE){
			mButtonMarkMode.setClickable(false);
			mButtonMarkMode.setEnabled(false);
		}
	}
	
	/**
	 * Mirror of disableAllViews, with the same visibility test for each control.
	 */
	private void enableAllViews() {
		if(mPlayPause.getVisibility() == Button.VISIBLE){
			mPlayPause.setClickable(true);
			mPlayPause.setEnabled(true);
		}
		if(mBackward.getVisibility() == Button.VISIBLE){
			mBackward.setClickable(true);
			mBackward.setEnabled(true);
		}
		if(mForward.getVisibility() == Button.VISIBLE){
			mForward.setClickable(true);
			mForward.setEnabled(true);
		}
		if(mSeekbar.getVisibility() == DACustomSeekBar.VISIBLE){
			mSeekbar.setClickable(true);
			mSeekbar.setEnabled(true);
		}
		if(mButtonLocation.getVisibility() == Button.VISIBLE){
			mButtonLocation.setClickable(true);
			mButtonLocation.setEnabled(true);
		}
		if(mButtonMoreNote.getVisibility() == Button.VISIBLE){
			mButtonMoreNote.setClickable(true);
			mButtonMoreNote.setEnabled(true);
		}
		if(mButtonMarkModeNext.getVisibility() == Button.VISIBLE){
			mButtonMarkModeNext.setClickable(true);
			mButtonMarkModeNext.setEnabled(true);
		}
		if(mButtonVideoRecord.getVisibility() == Button.VISIBLE){
			mButtonVideoRecord.setClickable(true);
			mButtonVideoRecord.setEnabled(true);
		}
		if(mButtonVideoStop.getVisibility() == Button.VISIBLE){
			mButtonVideoStop.setClickable(true);
			mButtonVideoStop.setEnabled(true);
		}
		if(mButtonCloseMarkMode.getVisibility() == Button.VISIBLE){
			mButtonCloseMarkMode.setClickable(true);
			mButtonCloseMarkMode.setEnabled(true);
		}
		if(mButtonMarksNotesList.getVisibility() == Button.VISIBLE){
			mButtonMarksNotesList.setClickable(true);
			mButtonMarksNotesList.setEnabled(true);
		}
		if(mButtonMarkMode.getVisibility() == Button.VISIBLE){
			mButtonMarkMode.setClickable(true);
			mButtonMarkMode.setEnabled(true);
		}
	}

	/**
	 * Finds the views, sets the player control listeners and fills the
	 * watermark with the user name.
	 */
	private void initViews() {
		mContentView = findViewById(R.id.video_play_layout);
		mOverlayHeader = findViewById(R.id.player_overlay_header);
		mOverlayProgress = findViewById(R.id.progress_overlay);
		mOverlayPlayerButtons = findViewById(R.id.player_buttons_overlay);

		mOverlayNote = findViewById(R.id.note_overlay);
		mNoteTitle = (TextView) mOverlayNote.findViewById(R.id.note_title);
		mNoteDescription = (TextView) mOverlayNote
				.findViewById(R.id.note_description);
		mNoteOverlayTime = (TextView) mOverlayNote
				.findViewById(R.id.tvNoteOverlayTime);
		mButtonMoreNote = (Button) mOverlayNote.findViewById(R.id.ibMoreNote);

		surfaceView = (SurfaceView) findViewById(R.id.surface);

		mForward = (DACustomButton) findViewById(R.id.player_overlay_forward);
		mForward.setOnClickListener(mForwardListener);

		mPlayPause = (DACustomButton) findViewById(R.id.player_overlay_play_pause);
		mPlayPause.setOnClickListener(mPlayPauseListener);

		mBackward = (DACustomButton) findViewById(R.id.player_overlay_backward);
		mBackward.setOnClickListener(mBackwardListener);

		mSeekbar = (DACustomSeekBar) findViewById(R.id.player_overlay_seekbar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);

		mTime = (TextView) findViewById(R.id.player_overlay_time);
		mLength = (TextView) findViewById(R.id.player_overlay_length);

		mButtonMarksNotesList = (Button) findViewById(R.id.ibMarksNotesList);
		mButtonLocation = (Button) findViewById(R.id.ibLocation);
		mButtonMarkModeNext = (Button) findViewById(R.id.ibMarkModeNext);
		mButtonShrink = (Button) findViewById(R.id.ibShrink);
		mButtonCloseMarkMode = (Button) findViewById(R.id.ibCloseMarkMode);

		mImageBattery = (ImageView) findViewById(R.id.ibBattery);
		mButtonMarkMode = (Button) findViewById(R.id.ibMarkMode);
		mButtonVideoRecord = (Button) findViewById(R.id.btVideoRecord);
		mButtonVideoStop = (Button) findViewById(R.id.btVideoStop);
		mTextViewHeaderOverlayTitleTime = (TextView) findViewById(R.id.tvHeaderOverlayTitleTime);
		mWatermarkTextView = (TextView) findViewById(R.id.watermarkTextView);
		// The adapter starts empty and is filled by handleMarksInfo and by notes saved in the
		// dialogs; the seek and note logic all read marks from it.
		marksNotesBaseAdapter = new DAMarksNotesBaseAdapter(new ArrayList(),
				this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The watermark repeats the stored user name 100 times, each followed by a space, so that
		// the text spans the whole view.
		SharedPreferences settings = getSharedPreferences("userInfo",MODE_PRIVATE);
		String username = settings.getString("key_username", null);
		String watermarkusername="";
		for(int i=0; i<100;i++){
			watermarkusername+=username+" ";
		}
		mWatermarkTextView.setText(watermarkusername);
	}

	/**
	 * Shows the controls that fit live streaming or recorded video playback.
	 */
	private void initViewsForStreaming() {
		
		// Live mode hides the mark controls and the progress overlay, shows the title, and lets
		// the location button toggle location tracking; recorded mode hides the record, stop and
		// location buttons and the title, and shows mark mode.
		if (isLiveStreamingMode) {
			
			mButtonMarksNotesList.setVisibility(Button.INVISIBLE);
			mButtonMarkMode.setVisibility(Button.INVISIBLE);
			mOverlayProgress.setVisibility(View.INVISIBLE);

			mTextViewHeaderOverlayTitleTime.setVisibility(TextView.VISIBLE);

			setLiveStreamingCameraState();
			mButtonLocation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					geoTagClicked();
				}
			}

			);
		} else {

			mButtonVideoRecord.setVisibility(Button.INVISIBLE);
			mButtonVideoStop.setVisibility(Button.INVISIBLE);
			mButtonLocation.setVisibility(Button.INVISIBLE);
			mTextViewHeaderOverlayTitleTime
					.setVisibility(TextView.INVISIBLE);
			mButtonMarkMode.setVisibility(Button.VISIBLE);
		}
	}

	/**
	 * Sets the record and stop buttons and the title from cameraState: standby shows record only,
	 * recording shows stop and location, pre-event shows record; any other state changes no view.
	 * The state is then written back to the utility.
	 */
	private void setLiveStreamingCameraState() {
		switch (cameraState) {
		case DACameraSocketInterface.CAMERA_STATE_STANDBY:
			mButtonVideoRecord.setVisibility(Button.VISIBLE);
			mButtonVideoStop.setVisibility(Button.INVISIBLE);

			mTextViewHeaderOverlayTitleTime
					.setText(R.string.strLiveStreamingTitle);
			break;

		case DACameraSocketInterface.CAMERA_STATE_RECORDING:
			mButtonVideoStop.setVisibility(Button.VISIBLE);
			mTextViewHeaderOverlayTitleTime.setText(R.string.strVideoRecording);
			mButtonLocation.setVisibility(Button.VISIBLE);
			break;

		case DACameraSocketInterface.CAMERA_STATE_PRE_EVENT:
			mButtonVideoRecord.setVisibility(Button.VISIBLE);
			mTextViewHeaderOverlayTitleTime
					.setText(R.string.strLiveStreamingTitle);
			break;
		default:
			break;
		}
		utility.setCameraState(cameraState);
	}

	/**
	 * Created together with the instance; it holds the activity only weakly, so delayed fade
	 * messages do not keep a finished activity in memory.
	 */
	private final Handler mHandler = new VideoHandler(this);

	private static class VideoHandler extends
			DAWeakReferenceHandler<DAVideoActivity> {
		public VideoHandler(DAVideoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			DAVideoActivity activity = getActivity();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			switch (msg.what) {
			case VIDEO_SIZE_CHANGED:
				activity.setSize(msg.arg1, msg.arg2);
				break;

			// Each tick updates the bar and sets up the next one on the next whole second.
			// Example: pos 2350 ms gives a delay of 1000 - 350 = 650 ms, so the next tick lands at
			// 3000 ms. The loop ends when canShowProgress is false or hideOverlay removes the
			// message.
			case SHOW_PROGRESS:
				if (activity.canShowProgress()) {
					long pos = activity.setOverlayProgress();
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;

			case FADE_OUT:
				activity.hideOverlay(false);
				break;

			case FADE_OUT_OVERLAY_NOTE:
				activity.fadeOutNote();
				break;
				
			case FADE_OUT_OVERLAY_DIAGNOSTIC_MSG:
				activity.fadeOutDiagnosticMsg();
				break;

			}
		}

	}

	/**
	 * Progress ticks run only while the overlay is up, the user is not dragging and the player
	 * exists and is playing.
	 */
	private boolean canShowProgress() {
		return !mDragging && mShowing && mLibVLC != null
				&& mLibVLC.isPlaying();
	}

	/**
	 * Show overlay with the default timeout
	 */
	private void showOverlay() {
		showOverlay(OVERLAY_TIMEOUT);
	}

	/**
	 * Returns at once while loading, starts the progress loop, shows the header and progress and
	 * leaves full screen. With a non-zero timeout it replaces any pending fade; with 0 it leaves
	 * any pending fade as it is.
	 */
	private void showOverlay(int timeout) {
		if (progressBar.isShown()) {
			return;
		}
		if (mLibVLC != null) {
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}

		if (!mShowing) {
			mShowing = true;

			mOverlayHeader.setVisibility(View.VISIBLE);
			updateFullscreenStatus(false);

			mOverlayProgress.setVisibility(View.VISIBLE);
		}

		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
		updateOverlayPausePlay();
	}
	
	/**
	 * Acts only when the message panel is hidden, so a message that arrives while another is shown
	 * is dropped rather than replacing it.
	 */
	private void showOverlayDiagnosticMsg(int timeout, String diagnosticMsg){ 
		if (rlDiagnosticInfo.getVisibility() == View.GONE) {
			TextView diagnosticInfoText = (TextView)rlDiagnosticInfo.findViewById(R.id.tvDiagnosticInfo);
			diagnosticInfoText.setText(diagnosticMsg);
			rlDiagnosticInfo.setVisibility(View.VISIBLE);
			Message msg = mHandler.obtainMessage(FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}
	
	private void fadeOutDiagnosticMsg(){
		if (rlDiagnosticInfo != null && rlDiagnosticInfo.getVisibility() == View.VISIBLE) {
			rlDiagnosticInfo.setVisibility(View.GONE);
		}
	}

	private void showOverlayNote() {
		showOverlayNote(OVERLAY_NOTE_TIMEOUT);
	}

	/**
	 * Fades the note in only while it is INVISIBLE; repeated calls while it is visible neither
	 * restart the animation nor extend the fade timer.
	 */
	private void showOverlayNote(int timeout) {

		if (mOverlayNote.getVisibility() == View.INVISIBLE) {
			mOverlayNote.startAnimation(AnimationUtils.loadAnimation(
					DAVideoActivity.this, android.R.anim.fade_in));
			mOverlayNote.setVisibility(View.VISIBLE);
			Message msg = mHandler.obtainMessage(FADE_OUT_OVERLAY_NOTE);
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT_OVERLAY_NOTE);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	/**
	 * Hide overlay
	 * 
	 * @param fromUser true to hide without the fade out animation
	 */
	private void hideOverlay(boolean fromUser) {
		// Stops the progress ticks and goes back to full screen; a FADE_OUT message calls this
		// with false and animates, while a tap calls it with true and hides at once.
		if (mShowing) {
			mHandler.removeMessages(SHOW_PROGRESS);

			if (!fromUser) {
				mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(
						DAVideoActivity.this, android.R.anim.fade_out));
				mOverlayProgress.startAnimation(AnimationUtils.loadAnimation(
						DAVideoActivity.this, android.R.anim.fade_out));
			}

			mOverlayHeader.setVisibility(View.INVISIBLE);
			mOverlayProgress.setVisibility(View.GONE);
			updateFullscreenStatus(true);

			mShowing = false;
		}
	}

	private void fadeOutNote() {

		if (mOverlayNote.getVisibility() == View.VISIBLE) {
			mOverlayNote.startAnimation(AnimationUtils.loadAnimation(
					DAVideoActivity.this, android.R.anim.fade_out));
			mOverlayNote.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * used for initialize the Seek listener callback
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Reacts only to user drags, and only once seeking is allowed. Example: dragging to
		// progress 42 sets the time to 42000 ms, then pauses at 500 ms and resumes at 1000 ms.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if (mCanSeek && (mLibVLC != null)) {
					// Seconds rounded to the nearest whole second, for example 41600 ms gives 42;
					// when this equals the video length, the drag is ignored.
					int currentTimeInSeconds = (int) Math.round((mLibVLC.getTime() / 1000.0));
					if(currentTimeInSeconds != mVideoLengthSeconds){
					mLibVLC.setTime(progress * 1000);
					setOverlayProgress();
					// Same seek sequence as seek(): bSeek is set so the next MediaPlayerPlaying does not
					// call stopTimer, then playback is paused and resumed 500 ms apart.
					bSeek = true;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mLibVLC == null)
								return;
							else {
								mLibVLC.pause();
							}
						}
					}, 500);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mLibVLC == null)
								return;
							else {
								mLibVLC.play();
							}
						}
					}, 1000);
					// Updated straight away so that the time label and a mark created now use the
					// dragged position rather than waiting for a player event.
					progressTimeInMillis = (progress * 1000);
					String time = Util.millisToString(progressTimeInMillis);
					mTime.setText(time);
					mSeekbar.setProgressValue(time);
					}
				} else {
					return;
				}
			}
		}

		// An hour-long timeout keeps the overlay from fading during the drag, and mDragging stops
		// the progress loop from moving the bar under the finger.
		public void onStartTrackingTouch(SeekBar seekBar) {
			mDragging = true;
			showOverlay(OVERLAY_INFINITE);
		}

		// Recorded mode goes back to the default 10 s overlay timeout once the finger lifts.
		public void onStopTrackingTouch(SeekBar seekBar) {
			mDragging = false;
			if (!isLiveStreamingMode) {
				showOverlay();
			}
		}
	};

	/**
	 * used for initialize the play Listener callback
	 */
	private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
		// Playing is posted 100 ms later with -1, which resumes in place without a jump; pausing
		// happens at once.
		public void onClick(View v) {
			if (mLibVLC != null) {
				if (!mLibVLC.isPlaying()) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mLibVLC == null)
								return;
							vlcPlay(-1);
						}
					}, 100);
				} else {					
					vlcPause();
				}
			}
		}
	};

	/**
	 * Seeks back to the previous mark
	 */
	private final View.OnClickListener mBackwardListener = new View.OnClickListener() {
		// Walks the marks backward from the end of the list. Example: marks 10, 20, 30 with
		// current 25 s: 30 is at or after 25, so index goes from 2 to 1; 20 is before 25, so the
		// walk stops, and seek(-5000) jumps to 20. When every mark is at or after now, index stops
		// at 0.
		public void onClick(View v) {
			if (mLibVLC != null) {
				// Whole seconds, truncated toward zero.
				int currentTimeInSeconds = (int) mLibVLC.getTime() / 1000;
				ListIterator<MarkNoteInfo> iterator = marksNotesBaseAdapter
						.getItemList()
						.listIterator(marksNotesBaseAdapter.getCount());
				int index;

				if (marksNotesBaseAdapter.getItemList().size() != 0) {
					index = marksNotesBaseAdapter.getCount() - 1;

					while (iterator.hasPrevious()) {

						MarkNoteInfo curMarkNoteInfo = iterator.previous();
						if (curMarkNoteInfo.getMarkTime() >= currentTimeInSeconds) {
							if (iterator.hasPrevious()) {
								index--;
							}
						} else {
							break;
						}
					}

					int timeValueToSeek = ((MarkNoteInfo) marksNotesBaseAdapter
							.getItem(index)).getMarkTime();
					int markBefore = (timeValueToSeek - currentTimeInSeconds);
					seek(markBefore * 1000);
				} else {
					return;
				}
			}
		}
	};

	/**
	 * Seeks forward to the next mark
	 */
	private final View.OnClickListener mForwardListener = new View.OnClickListener() {
		// Walks forward to the first mark after now. Example: marks 10, 20, 30 with current 25 s:
		// index reaches 2 and seek(+5000) jumps to 30. When no mark lies ahead, the index stops at
		// the last mark, which moves playback backward.
		public void onClick(View v) {
			if (mLibVLC != null) {
				int currentTimeInSeconds = (int) mLibVLC.getTime() / 1000;
				MarkNoteInfo curMarkNoteInfo = null;
				Iterator<MarkNoteInfo> iterator = marksNotesBaseAdapter
						.getItemList().iterator();
				int index = 0;
				while (iterator.hasNext()) {
					curMarkNoteInfo = iterator.next();
					if (curMarkNoteInfo.getMarkTime() <= currentTimeInSeconds) {
						if (iterator.hasNext()) {
							index++;
						}
					} else {
						break;
					}
				}
				curMarkNoteInfo = (MarkNoteInfo) marksNotesBaseAdapter
						.getItem(index);
				if (curMarkNoteInfo != null) {
					int timeValueToSeek = curMarkNoteInfo.getMarkTime();
					int markNext = (timeValueToSeek - currentTimeInSeconds);
					seek(markNext * 1000);
				}
			}
		}
	};

	// Surface
	private void createPlayer(String media) {
		// Releases any existing player first and configures a fresh LibVLC instance. If there is
		// no surface holder, it shows a toast and finishes; the media starts 100 ms later from a
		// posted runnable.
		releasePlayer();
		try {
			mLibVLC = LibVLC.getInstance();
			mLibVLC.init(this);
			mLibVLC.setHardwareAcceleration(0);
			mLibVLC.setAout(2);
			mLibVLC.setTimeStretching(true);
			mLibVLC.setChroma("RV32");

			// Registered before playback starts, so the first MediaPlayerPlaying event reaches
			// VideoEventHandler and stops the response timer.
			EventHandler.getInstance().addHandler(mEventHandler);

			if (surfaceHolder != null) {
				if (surfaceHolder.getSurface().isValid()) {
					mLibVLC.attachSurface(surfaceHolder.getSurface(),
							DAVideoActivity.this);
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.strPlayerFailed),
						Toast.LENGTH_SHORT).show();
				finish();
			}

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (mLibVLC == null)
						return;

					// MEDIA CODE
					MediaList list = mLibVLC.getMediaList();
					// Clearing the list makes index 0 refer to this recorded media; the live feed
					// is played straight from its MRL instead.
					list.clear();
					if (isLiveStreamingMode) {
						// LIVE STREAMING
						mLibVLC.playMRL(mFilePath);
					} else {
						// RECORDED STREAMING
						Media fileMedia = new Media(mLibVLC,
								LibVLC.PathToURI(mFilePath));
						list.add(fileMedia, false);
						mLibVLC.playIndex(0);
					}
					surfaceView.setKeepScreenOn(true);

					// Only a positive length replaces the length taken from the extras.
					long length = mLibVLC.getLength();
					if (length > 0) {
						mVideoLengthSeconds = (int) length / 1000;
					}
				}
			}, 100);

		} catch (Exception e) {
			Toast.makeText(this,
					getResources().getString(R.string.strPlayerFailed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing without a player. The event handler is removed before stopping, so teardown
	 * raises no events here; the stored video size is then reset to 0 by 0.
	 */
	private void releasePlayer() {
		if (mLibVLC == null)
			return;
		EventHandler.getInstance().removeHandler(mEventHandler);
		mLibVLC.stop();
		mLibVLC.detachSurface();
		mLibVLC.stopDebugBuffer();
		mLibVLC.closeAout();
		mLibVLC.destroy();
		mLibVLC = null;

		mVideoHeight = 0;
		mVideoWidth = 0;
		mLibVLC = null;
	}

	@Override
	protected void onPause() {
		// bPause makes onResume restart the timer, and bActivityPause stops alerts and the overlay
		// from appearing while the activity is in the background.
		bPause = true;
		bActivityPause = true;
		// The stream is stopped on the camera only when the activity is finishing; a plain pause
		// keeps it open.
		if (isFinishing() && binder != null) {
			if (isLiveStreamingMode) {
				binder.stopStream();
			} else {
				binder.stopRecordedStream();
			}
		}
		if (fvhdNotificationReceiver != null) {
			fvhdNotificationReceiver.unregisterCallBack(ACTIVITY_ID);
			unregisterReceiver(fvhdNotificationReceiver);
		}
		if(gpsAsyncTask != null){
			// The tracker is dropped only while tracking is on; otherwise it stays, and onResume
			// requests updates for it again.
			if (bGpsUpdate && locManager != null) {
				locManager.removeUpdates(gpsAsyncTask);
				gpsAsyncTask.stopRunning();
				gpsAsyncTask = null;
			}
		}
		if (mLibVLC != null) {
			if (mLibVLC.isPlaying()) {
				// Position saved in whole seconds, for example 83400 ms gives 83; the
				// RECORDED_VIDEO_STREAM reply after the resume passes it to vlcPlay.
				float pauseStreamTime = Math.round(mLibVLC.getTime() / 1000.0);
				mLibVLC.stop();
				SharedPreferences sharedPreferences = getApplicationContext()
						.getSharedPreferences("video_play_pause_preference", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putFloat("video_puase_time", pauseStreamTime);
				editor.commit();
			} else {
				// Paused by the user: resume where it was paused, not at an older stored position.
				getApplicationContext().getSharedPreferences("video_play_pause_preference", MODE_PRIVATE).edit()
						.putFloat("video_puase_time", Math.round(mLibVLC.getTime() / 1000.0)).commit();
			}
		}

		surfaceView.setKeepScreenOn(false);
		mSeekbar.enableMarkDraw(false);
		// Deregistering means responses that arrive during the pause are not handled here;
		// onResume registers again.
		if (binder != null) {
			binder.deRegisterCallBack(ACTIVITY_ID);
		}
		super.onPause();
	}

	/**
	 * Registers for camera notifications and restarts the response timer
	 * after a pause
	 */
	@Override
	protected void onResume() {
		bActivityPause = false;
		IntentFilter filter = new IntentFilter("fvhd notification");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A new receiver is made on each resume, paired with the unregister in onPause.
		fvhdNotificationReceiver = new DANotificationReceiver();
		registerReceiver(fvhdNotificationReceiver, filter);
		fvhdNotificationReceiver.registerCallBack(ACTIVITY_ID, this);
		// Only after a pause: recorded mode shows the overlay with no timeout, and the timer
		// restarts 500 ms later unless the activity was paused again in between.
		if (bPause) {
			bPause = false;
			if (!isLiveStreamingMode) {
				showOverlay(0);
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (bPause) {
						return;
					}
					startTimer();	
				}
			}, 500);
		}
		// Requesting diagnostic info again reruns the whole stream chain; on the first resume the
		// binder is still null and onServiceConnected does this instead.
		if (binder != null) {
			binder.registerCallBack(this, ACTIVITY_ID);
			binder.getDiagnosticInfo();
		}
		
		// Restarts location updates for an existing tracker on each enabled provider, with a
		// minimum of 1000 ms and 0 m between updates.
		if(gpsAsyncTask != null){
			if (locManager != null) {
				// Get GPS and Network status
				if (locManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Keep updating with some interval
					locManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 0,
							gpsAsyncTask);
				}
				if (locManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					// Keep updating with some interval
					locManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000, 0,
							gpsAsyncTask);
				}

			}
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unbinding the connection made in onCreate lets the service stop when nothing else is
		// bound; the player is released afterwards.
		super.onDestroy();
		// The binding made in onCreate is released even if the service never connected.
		unbindService(tcpFVHDconnect);
		releasePlayer();
	}

	/**
	 * show the alert Dialog
	 */
	private void showAlert(int strHeaderId, int strMsgId, int alertTypeIn) {
		alertType = alertTypeIn;
		DACustomDialog alertDialog = new DACustomDialog(this,
				new DADialogInterface() {

					@Override
					public void onButtonClicked(boolean isPos, String userName) {
						
						if (binder != null) {							
							if(isLiveStreamingMode){
								binder.stopStream();
							}else{
								binder.stopRecordedStream();
							}
						}
						finish();

					}
				},false,false,false,0);
		alertDialog.setTitle(strHeaderId);
		alertDialog.setMessage(strMsgId);
		if (!bActivityPause) {
			alertDialog.show();
		}
	}

	/**
	 * Stores the video size and scales the surface view to fit the screen
	 * while keeping the video's aspect ratio
	 */
	private void setSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		// A size whose product is 1 or less, such as 0 by 0, or a missing holder leaves the layout
		// unchanged.
		if (mVideoWidth * mVideoHeight <= 1 || surfaceHolder == null
				|| surfaceViewHolder == null)
			return;

		int w = getWindow().getDecorView().getWidth();
		int h = getWindow().getDecorView().getHeight();

		// getWindow().getDecorView() doesn't always take orientation into
		// account, we have to correct the values
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Swaps the sides when they disagree with the orientation, for example a reported 1080 by
		// 1920 window in landscape becomes 1920 by 1080.
		if (w > h && isPortrait || w < h && !isPortrait) {
			int i = w;
			w = h;
			h = i;
		}

		float dw = w, dh = h;

		float dar = dw / dh;
		float vidAr = (float) mVideoWidth / mVideoHeight;

		// Example: a 1920 by 1080 window (ratio 1.78) and a 640 by 480 video (ratio 1.33): the
		// screen is wider, so dw = 1080 × 1.33 = 1440 and the surface becomes 1440 by 1080.
		if (dar < vidAr)
			dh = dw / vidAr;
		else
			dw = dh * vidAr;

		// The buffer is fixed to the video size only when the callback's holder wraps the same
		// surface as the view's holder.
		if (surfaceHolder != null && surfaceViewHolder != null
				&& surfaceHolder.getSurface() == surfaceViewHolder.getSurface()) {
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			surfaceViewHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = (int) dw;
		lp.height = (int) dh;
		surfaceView.setLayoutParams(lp);
		surfaceView.invalidate();
	}

	/**
	 * Toggles the overlay on a tap
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning false while loading lets the touch pass through untouched.
		if (progressBar.isShown()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchAction = TOUCH_NONE;
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchAction == TOUCH_NONE) {
				// After the end of the video, taps are swallowed so the overlay stays as it is.
				if (bMediaEnd) {
					return true;
				}

				// Only recorded mode toggles the overlay; in live mode taps are consumed without
				// effect.
				if (!isLiveStreamingMode) {
					if (!mShowing) {

						showOverlay();

					} else {
						hideOverlay(true);
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void updateOverlayPausePlay() {
		if (mLibVLC == null)
			return;
		mPlayPause.setEnabled(true);
		// The icon shows what a press will do: play while paused, pause while playing.
		mPlayPause.setBackgroundResource(bPause ? R.drawable.ic_play : R.drawable.ic_pause);
		mBackward.setEnabled(true);
	}

	/*
	 * set Progress of playing video
	 */
	private long setOverlayProgress() {
		if (mLibVLC == null) {
			return 0;
		}
		long time = mLibVLC.getTime();
		long length = time;
		if (time == -1)
			time = 0;
		length = mLibVLC.getLength();
		mVideoLengthSeconds = (int) (length / 1000.0);

		if (mVideoLengthSeconds <= 0)
			return 0;

		// Rounded to whole seconds, for example 41600 ms gives 42, so the bar and the label agree.
		long timeInSeconds = Math.round(mLibVLC.getTime() / 1000.0);
		// Once the bar sits at the full length it is no longer updated, and the length is returned
		// as the next tick's basis.
		if (mSeekbar.getProgress() == mVideoLengthSeconds) {
			return mVideoLengthSeconds;
		}

		mSeekbar.setProgress((int) timeInSeconds);
		mSeekbar.setVideoLength(mVideoLengthSeconds);
		mSeekbar.setMax(mVideoLengthSeconds);

		if (time >= 0) {

			String timeStr = Util.millisToString((int) (timeInSeconds * 1000));

			mTime.setText(timeStr);
			mSeekbar.setProgressValue(timeStr);
			progressTimeInMillis = time;
		}
		if (length >= 0) {
			mLength.setText(Util.millisToString(mVideoLengthSeconds * 1000));
		}
		// Reaching the length disables the controls and sets bMediaEnd, after which onTouchEvent
		// ignores taps.
		if (timeInSeconds >= mVideoLengthSeconds) {
			disableAllViews();
			bMediaEnd = true;
		}

		// Returned in milliseconds so that SHOW_PROGRESS can line its next tick up with the next
		// second.
		return time;
	}

	/*
	 * Play video player
	 */
	private void vlcPlay(final long sec) {

		bPause = false;
		if (mLibVLC != null) {
			if (!mLibVLC.isPlaying()) {
				mLibVLC.play();
				if (sec != -1) {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							if (mLibVLC == null)
								return;
							mLibVLC.setTime(sec * 1000);
						}
					}, 500);
				}
				if (!isLiveStreamingMode) {				
					showOverlay();
				}
			}
			surfaceView.setKeepScreenOn(true);
		}
	}

	/**
	 * Pause video player
	 */
	private void vlcPause() {
		// Set even when nothing is playing, so stopTimer then leaves the controls disabled.
		bPause = true;
		if (mLibVLC != null) {
			if (mLibVLC.isPlaying()) {
				mLibVLC.pause();
				if (!isLiveStreamingMode) {
					if (!bActivityPause) {
						showOverlay();
					}
				}
			}
			surfaceView.setKeepScreenOn(false);
		}
	}

	/**
	 * Update Camera fullscreen status
	 */
	private void updateFullscreenStatus(boolean enable) {

		if (enable) {
			/*
			 * enabling fullscreen layout flag and disabling the
			 * forcenotfullscreen flag
			 */
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			/* disabling fullscreen layout flag */
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		mContentView.requestLayout();
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		surfaceHolder = surfaceholder;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format,
			int width, int height) {
		// Each surface change reattaches the running player to the new surface.
		surfaceHolder = surfaceholder;
		if (mLibVLC != null)
			mLibVLC.attachSurface(surfaceHolder.getSurface(),
					DAVideoActivity.this);
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		surfaceHolder = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rescales the surface for the new orientation from the stored video size.
		setSize(mVideoWidth, mVideoHeight);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Moves the playback position by delta milliseconds
	 */
	public void seek(int delta) {
		// Does nothing until the length is known and seeking is allowed.
		if (mVideoLengthSeconds > 0) {
			if (mCanSeek) {
				// Example: at 25000 ms a delta of -5000 gives 20000; a negative result is clamped
				// to 0, and there is no upper bound.
				long position = mLibVLC.getTime() + delta;
				if (position < 0)
					position = 0;
				mLibVLC.setTime(position);
				showOverlay();
				// Marks the next MediaPlayerPlaying as caused by this seek. That handler then skips
				// stopTimer once and clears the flag. The pause at 500 ms and play at 1000 ms
				// below follow the same pattern as the seek bar.
				bSeek = true;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mLibVLC == null)
							return;
						mLibVLC.pause();
					}
				}, 500);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mLibVLC == null)
							return;
						else {
							mLibVLC.play();
						}
					}
				}, 1000);
			}
		}
	}

	/**
	 * Reads the LibVLC event code from the message bundle's "event" entry and maps each event onto
	 * the activity's state.
	 */
	private static class VideoEventHandler extends
			DAWeakReferenceHandler<DAVideoActivity> {
		public VideoEventHandler(DAVideoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			DAVideoActivity activity = getActivity();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			Bundle b = msg.getData();
			
			switch (b.getInt("event")) {
			case EventHandler.MediaPlayerPlaying:
				// Only the first playback after loading stops the timer; a playing event that
				// follows a seek clears bSeek instead.
				if (!activity.bSeek){
					activity.stopTimer();					
				}
				activity.bSeek = false;
					break;
			case EventHandler.MediaPlayerPaused:
				break;
			case EventHandler.MediaPlayerStopped:
				Log.i(TAG, "MediaPlayerStopped");
				break;
			// The end of a recorded video shows the end message, while an end in live mode counts
			// as an interrupted stream; both alerts close the screen.
			case EventHandler.MediaPlayerEndReached:
				activity.releasePlayer();
				if (!activity.isFinishing()) {
					if (!activity.isLiveStreamingMode) {
						activity.showAlert(R.string.strTitleAlert,R.string.strPlayEnd, PLAY_END_ALERT);
					}

					else {
						activity.showAlert(R.string.strTitleAlert,R.string.strStreamingInterrupted,PLAY_END_ALERT);

					}
				}
				break;
			case EventHandler.MediaPlayerTimeChanged:
				activity.setOverlayProgress();
				break;
			// Errors release the player and raise the connection failure alert, unless the
			// activity is already finishing.
			case EventHandler.MediaPlayerEncounteredError:

				Log.i(TAG, "MediaPlayerEncounteredError");
				activity.releasePlayer();
				if (!activity.isFinishing()) {
					activity.showAlert(R.string.strTitleAlert,
							R.string.strConnectFailed, TIMER_ALERT);
				}
				break;
			case EventHandler.MediaPlayerVout:
				Log.i(TAG, "MediaPlayerVout");
				break;
			case EventHandler.MediaPlayerPositionChanged:
				// The first position event allows seeking; while marks are loaded in recorded
				// mode, every position event also checks for nearby notes.
				if (!activity.mCanSeek) {
					activity.mCanSeek = true;
				}
				if (activity.mIsMarksNotePollingRequired) {
					activity.validateCurrentTimeForMarks();
				}
				break;
			default:
				Log.i(TAG,
						String.format("Event not handled (0x%x)",
								b.getInt("event")));
				break;
			}

		}
	}

	/**
	 * Registered with the LibVLC event dispatcher in createPlayer and removed in releasePlayer.
	 */
	private final Handler mEventHandler = new VideoEventHandler(this);

	/**
	 * Posts to the UI thread, since it is called from the response handler and the dialogs. It
	 * adds the item, hands the seek bar the mark list and turns on mark drawing; note polling is
	 * started only in recorded mode.
	 */
	void addMarksNotesToMarksNotesAdapter(final MarkNoteInfo item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				
				marksNotesBaseAdapter.setItem(item);
				mSeekbar.setMarksList(marksNotesBaseAdapter.getMarkInfoList());
				mOverlayProgress.invalidate();
				mSeekbar.enableMarkDraw(true);
				if (!isLiveStreamingMode) {
					mIsMarksNotePollingRequired = true;
				}
			}
		});
	}

	/**
	 * Time in seconds and type of a mark on the video
	 */
	public class MarkInfo {
		private int mMarkTime;
		private int mMarkType;

		public MarkInfo() {
			mMarkTime = 0;
			mMarkType = 0;
		}

		public MarkInfo(int time, int type) {
			mMarkTime = time;
			mMarkType = type;
		}

		public int getMarkTime() {
			return mMarkTime;
		}

		/**
		 * Boxed copy of the time, for code that compares marks as objects.
		 */
		public Integer getMarkTimeForCompare() {
			return Integer.valueOf(mMarkTime);
		}

		public int getMarkType() {
			return mMarkType;
		}

		public void setMarkTime(int time) {
			mMarkTime = time;
		}

		public void setMarkType(int type) {
			mMarkType = type;
		}
	}

	/**
	 * Adds the note title and the details text that the note overlay and the dialogs show.
	 */
	public class MarkNoteInfo extends MarkInfo {
		private String mMarkNote;
		private String mMarkDetails;

		public MarkNoteInfo() {
			super();
			mMarkNote = "";
			mMarkDetails = "";
		}

		public MarkNoteInfo(int time, int type, String note, String details) {
			super(time, type);
			mMarkNote = "";
			mMarkDetails = "";
			mMarkNote = note;
			mMarkDetails = details;
		}

		public String getMarkDetails() {
			return mMarkDetails;
		}

		public String getMarkNote() {
			return mMarkNote;
		}

		public void setMarkDetails(String details) {
			mMarkDetails = details;
		}

		public void setMarkNote(String note) {
			mMarkNote = note;
		}
	}

	@Override
	public void eventHardwareAccelerationError() {

	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		Message.obtain(mHandler, VIDEO_SIZE_CHANGED, width,
				height).sendToTarget();
	}

	/**
	 * A note counts as blank only when both strings are null or both are empty. A blank note shows
	 * the placeholder title and the add icon, and mIsNoteBlank later picks how moreNoteHandler
	 * opens the dialog.
	 */
	private void updateOverlayNote(MarkNoteInfo item) {
		String strMarkNote = item.getMarkNote();
		String strMarkDetails = item.getMarkDetails();

		if (strMarkNote == null && strMarkDetails == null) {
			mIsNoteBlank = true;
		} else if (strMarkNote != null && strMarkNote.length() == 0
				&& strMarkDetails != null
				&& strMarkDetails.length() == 0) {
			mIsNoteBlank = true;
		} else {
			mIsNoteBlank = false;
		}

		if (mIsNoteBlank) {
			mNoteTitle.setText(R.string.strBlankNoteDetails);
			mNoteDescription.setText("");
			moreButtonSetBackground(R.drawable.ic_add_blank_note);
		} else {
			mNoteTitle.setText(strMarkNote);
			mNoteDescription.setText(strMarkDetails);
			moreButtonSetBackground(R.drawable.ic_more);
		}

		// Mark times are in seconds, so they are multiplied by 1000 before formatting.
		mNoteOverlayTime.setText(DATimeDateFormatter
				.formatTimeFromMillis(item.getMarkTime() * 1000));
	}

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void moreButtonSetBackground(int resource){
		// View.setBackground needs API 16, which the annotation declares.
		mButtonMoreNote.setBackground(getResources().getDrawable(resource));
	}

	/**
	 * Finds the first mark after now with the same forward scan as the forward button and shows
	 * its note when it is exactly 1 s away. Example: marks 10 and 20 at 19 s give index 1 and
	 * distance 1, so the note shows; at 21 s the last mark, 20, is also 1 s away.
	 */
	private void validateCurrentTimeForMarks() {
		int index = 0;
		if (mLibVLC != null) {
			int currentTimeInSeconds = (int) mLibVLC.getTime() / 1000;
			Iterator<MarkNoteInfo> iterator = marksNotesBaseAdapter
					.getItemList().iterator();
			while (iterator.hasNext()) {
				MarkNoteInfo curMarkNoteInfo = iterator.next();
				if (curMarkNoteInfo.getMarkTime() <= currentTimeInSeconds) {
					if (iterator.hasNext()) {
						index++;
					}
				} else {
					break;
				}
			}
			int markTime = ((MarkNoteInfo) marksNotesBaseAdapter
					.getItem(index)).getMarkTime();
			int secondsToMark = (markTime - currentTimeInSeconds);

			if (secondsToMark < 0)
				secondsToMark = -secondsToMark;

			// Position events come many times a second, so the text is refreshed on each one,
			// while showOverlayNote only starts the fade the first time.
			if (secondsToMark == 1) {
				mVisibleNoteIndex = index;
				updateOverlayNote((MarkNoteInfo) marksNotesBaseAdapter
						.getItem(mVisibleNoteIndex));
				showOverlayNote();
				
			}
		}
	}

	/**
	 * used for holding TCP-FVHD connect en events
	 */
	private ServiceConnection tcpFVHDconnect;

	/**
	 * Steps the stream chain. The diagnostic reply requests the recorded stream when a file name
	 * is set, otherwise the live one; the stream replies create or resume the player; the recorded
	 * reply then asks for marks.
	 */
	@Override
	public void responseArrivedFromFVHD(DATCPMsgCoder msgResponseArrived) {
		switch (msgResponseArrived.getCommand()) {

		case DACameraSocketInterface.DIAGNOSTIC_INFO:            
            handleDiagnosticInfo(msgResponseArrived);
            if(strRecordedVideoStreamFileName != null){
            	binder.getRecordedVideoStream(strRecordedVideoStreamFileName);
            }else{
                binder.getLiveStream();  
            }
			break;

		case DACameraSocketInterface.LIVE_STREAM:
			createPlayer(mFilePath);
			break;
			
		case DACameraSocketInterface.START_RECORD:
			handleStartRecording(msgResponseArrived);
			break;
			
		case DACameraSocketInterface.STOP_RECORD:
			handleStopRecording(msgResponseArrived);
			break;
			
		case DACameraSocketInterface.RECORDED_VIDEO_STREAM:

			// The first reply creates the player; replies after a resume play the existing player
			// from the saved pause time.
			if (mLibVLC == null) {
				createPlayer(mFilePath);
			} else {
				SharedPreferences sharedPreferences = getApplicationContext()
						.getSharedPreferences("video_play_pause_preference", MODE_PRIVATE);
				float timeFromVideoPause = sharedPreferences.getFloat(
						"video_puase_time", -1f);
				vlcPlay((long) timeFromVideoPause);
			}
			binder.getMarkInfo(strRecordedVideoStreamFileName);
			break;
			
		case DACameraSocketInterface.MARK_LIST:
			handleMarksInfo(msgResponseArrived);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Copies each received mark into a MarkNoteInfo, with the mark's source as its type, and adds
	 * it through the UI-thread helper.
	 */
	private void handleMarksInfo(DATCPMsgCoder msgResponseArrived){
		DAMarkInfoList markInfoList = (DAMarkInfoList) msgResponseArrived.getReceivedObj();
		if (markInfoList != null) {
			int len = markInfoList.getMarkList().size();
			for (int i = 0; i < len; i++) {
				DAMarkInfo markInfo = markInfoList.getMarkList().get(i);
				MarkNoteInfo markNoteInfo = new MarkNoteInfo();
				markNoteInfo.setMarkTime(markInfo.getTimeInSeconds());
				markNoteInfo.setMarkNote(markInfo.getTitle());
				markNoteInfo.setMarkDetails(markInfo.getNotes());
				markNoteInfo.setMarkType(markInfo.getMarkSource());
				addMarksNotesToMarksNotesAdapter(markNoteInfo);
			}
		}
	}
	
	/**
	 * Confirms a started recording: record is hidden, stop is shown and enabled, and the camera
	 * state becomes recording.
	 */
	private void handleStartRecording(DATCPMsgCoder msgResponseArrived){
		mButtonVideoRecord.setVisibility(Button.INVISIBLE);
		mButtonVideoStop.setVisibility(Button.VISIBLE);
		mButtonVideoStop.setEnabled(true);
		bRecording = true;
		mTextViewHeaderOverlayTitleTime.setText(R.string.strVideoRecording);
		utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_RECORDING);
	}
	
	/**
	 * Resets the buttons and title only in live mode, but always sets the camera state to standby.
	 */
	private void handleStopRecording(DATCPMsgCoder msgResponseArrived){
		if (isLiveStreamingMode) {			
			mButtonVideoStop.setVisibility(Button.INVISIBLE);
			
			mButtonVideoRecord.setVisibility(Button.VISIBLE);
			mButtonVideoRecord.setEnabled(true);
			
			bRecording = false;
			mTextViewHeaderOverlayTitleTime
					.setText(R.string.strLiveStreamingTitle);
		}
		utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_STANDBY);
		
	}

	/**
	 * Stops whichever stream is open on the camera before finishing the screen.
	 */
	private void shrinkButtonHandler() {
		mButtonShrink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bRecording) {
					bRecording = false;
				}
				if (binder != null) {
					if(isLiveStreamingMode){
						binder.stopStream();
					}else{
						binder.stopRecordedStream();
					}
				}
				finish();
			}
		});
	}
	
	/**
	 * The button stays disabled until the START_RECORD reply shows the stop button; the state is
	 * marked as recording as soon as the request is sent.
	 */
	private void startRecordHandler() {
		mButtonVideoRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mButtonVideoRecord.setEnabled(false);
				binder.startRecordReq();
				bRecording = true;
				updateCameraState(bRecording);
			}
		});
	}

	/**
	 * Sends the stop request and disables stop until the STOP_RECORD reply or a notification swaps
	 * the buttons back.
	 */
	private void stopRecordHandler() {
		mButtonVideoStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bRecording = false;
				binder.stopRecordReq();
				mButtonVideoStop.setEnabled(false);
				updateCameraState(bRecording);
			}
		});
	}

	/**
	 * The location button is shown only while recording and removed from the layout otherwise.
	 */
	private void updateCameraState(boolean recordingState) {
		if (recordingState) {
			utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_RECORDING);
			mButtonLocation.setVisibility(Button.VISIBLE);
			
		} else {
			utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_STANDBY);
			mButtonLocation.setVisibility(Button.GONE);		
		}

	}

	private void closeMarkModeHandler() {
		mButtonCloseMarkMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeMarkMode();
			}
		});
	}

	/**
	 * Restores the normal controls, allows seeking again and resumes playback in place.
	 */
	private void closeMarkMode() {
		{
			mButtonShrink.setVisibility(Button.VISIBLE);
			mImageBattery.setVisibility(Button.VISIBLE);
			mButtonMarksNotesList.setVisibility(Button.VISIBLE);
			mButtonMarkMode.setVisibility(Button.VISIBLE);
			mOverlayPlayerButtons.setVisibility(View.VISIBLE);
			mButtonMarkModeNext.setVisibility(Button.INVISIBLE);
			mButtonCloseMarkMode.setVisibility(Button.INVISIBLE);
			mIsMarkMode = false;
			mSeekbar.enableMarkModeDrawBalloon(false);
			mCanSeek = true;
			vlcPlay(-1);
		}
	}

	/**
	 * Ignored while loading. Entering mark mode pauses playback and clears mCanSeek, so seek bar
	 * moves only set the marker balloon and do not move playback.
	 */
	private void markModeHandler() {

		mButtonMarkMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (progressBar.isShown()) {
					return;
				}
				mIsMarkMode = true;
				mButtonShrink.setVisibility(Button.INVISIBLE);
				mImageBattery.setVisibility(Button.INVISIBLE);
				mButtonMarksNotesList.setVisibility(Button.INVISIBLE);
				mButtonMarkMode.setVisibility(Button.INVISIBLE);
				mOverlayPlayerButtons.setVisibility(View.INVISIBLE);				
				mButtonMarkModeNext.setVisibility(Button.VISIBLE);
				mButtonCloseMarkMode.setVisibility(Button.VISIBLE);
				mSeekbar.setProgressValue(mTime.getText().toString());
				vlcPause();
				mCanSeek = false;
				mSeekbar.enableMarkModeDrawBalloon(true);
				
			}
		});
	}

	/**
	 * Opens a note dialog for a new mark at the last shown position, for example 83400 ms gives 83
	 * s. Saving adds the mark locally, sends it to the camera and leaves mark mode.
	 */
	private void markModeNextHandler() {
		mButtonMarkModeNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DANoteDialogInterface updateMarksList = new DANoteDialogInterface() {

					@Override
					public void onSaveButtonClicked(MarkNoteInfo item) {
						addMarksNotesToMarksNotesAdapter(item);
						DAMarkInfo markInfo = new DAMarkInfo();
						markInfo.setVideoName(strRecordedVideoStreamFileName);
						markInfo.setMarkSource((byte) DACameraSocketInterface.MARKS_MOBILE_APP);
						markInfo.setTimeInSeconds(item.getMarkTime());
						markInfo.setTitle(item.getMarkNote());
						markInfo.setNotes(item.getMarkDetails());
						binder.saveMark(markInfo);
						closeMarkMode();
					}

				};

				DANoteCustomDialog dialog = new DANoteCustomDialog(
						DAVideoActivity.this, updateMarksList, false, true);
				int markTime = (int) progressTimeInMillis / 1000;
				MarkNoteInfo markNoteObj = new MarkNoteInfo();
				markNoteObj.setMarkTime(markTime);
				markNoteObj.setMarkType(DACameraSocketInterface.MARKS_MOBILE_APP);
				dialog.addMarkNoteToMarkNoteDialog(markNoteObj);
				dialog.show();
			}
		});

	}

	/**
	 * Opens the note currently in the overlay for editing, with the dialog's last flag set when
	 * that note is blank. Playback pauses while the dialog is open and resumes on dismiss if it is
	 * not playing.
	 */
	private void moreNoteHandler() {
		mButtonMoreNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DANoteDialogInterface updateMarksList = new DANoteDialogInterface() {

					@Override
					public void onSaveButtonClicked(MarkNoteInfo item) {
						addMarksNotesToMarksNotesAdapter(item);
						DAMarkInfo markInfo = new DAMarkInfo();
						markInfo.setVideoName(strRecordedVideoStreamFileName);
						markInfo.setMarkSource((byte) DACameraSocketInterface.MARKS_MOBILE_APP);
						markInfo.setTimeInSeconds(item.getMarkTime());
						markInfo.setTitle(item.getMarkNote());
						markInfo.setNotes(item.getMarkDetails());
						binder.saveMark(markInfo);
					}

				};
				DANoteCustomDialog dialog;
				if (mIsNoteBlank) {
					dialog = new DANoteCustomDialog(DAVideoActivity.this,
							updateMarksList, false, true);
				} else {
					dialog = new DANoteCustomDialog(DAVideoActivity.this,
							updateMarksList, false, false);
				}
				dialog.addMarkNoteToMarkNoteDialog(((MarkNoteInfo) marksNotesBaseAdapter
						.getItem(mVisibleNoteIndex)));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (mLibVLC == null)
							return;

						if (!mLibVLC.isPlaying()) {
							vlcPlay(-1);
						}
					}
				});
				dialog.show();
				vlcPause();
			}
		});
	}

	/**
	 * Toggles location tracking. Turning it off removes updates and detaches the binder. Turning
	 * it on starts a tracker with the binder and requests network updates; if the GPS provider is
	 * off, the location settings open and GPS updates are left for onResume to request.
	 */
	private void geoTagClicked() {
		bGpsUpdate = bGpsUpdate ? false : true;
		mButtonLocation.setBackgroundResource(bGpsUpdate ? R.drawable.ic_location
				: R.drawable.ic_location_off);
		if (!bGpsUpdate) {
			if (locManager != null) {
				if (gpsAsyncTask != null) {
					locManager.removeUpdates(gpsAsyncTask);
					gpsAsyncTask.setBinder(null);
					gpsAsyncTask = null;
				}
			}
		} else {
			if (gpsAsyncTask == null) {
				gpsAsyncTask = new DALocationTracker();
				gpsAsyncTask.execute(getBaseContext());
				
				gpsAsyncTask.setBinder(binder);

				locManager = (LocationManager) getBaseContext()
						.getSystemService(Context.LOCATION_SERVICE);
				// Get GPS and Network status
				if (locManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					// Keep updating with some interval
					locManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000, 0,
							gpsAsyncTask);
				}
				if (!locManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					startActivity(new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					return;
				}
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						1000, 0, gpsAsyncTask);
			}
		}
	}

	/**
	 * Pauses while the mark list dialog is open and resumes on dismiss if playback is not running.
	 */
	private void listMarkModeHandler() {
		mButtonMarksNotesList.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DANotesListCustomDialog notesListDialog = new DANotesListCustomDialog(
						DAVideoActivity.this, marksNotesBaseAdapter);
				vlcPause();
				notesListDialog.show();
				notesListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (mLibVLC == null)
							return;

						if (!mLibVLC.isPlaying()) {
							vlcPlay(-1);
						}
					}
				});

			}
		});
	}

	/**
	 * In mark mode, back only leaves mark mode; otherwise the open stream is stopped, and finish
	 * is used instead of the default handling once an alert has been shown.
	 */
	@Override
	public void onBackPressed() {
		if (mIsMarkMode) {
			closeMarkMode();
		} else {
				if (bRecording) {
					bRecording = false;
				}
				if (binder != null) {
					if(isLiveStreamingMode){
						binder.stopStream();
					}else{
						binder.stopRecordedStream();
					}
				}		
			if (alertType == 0) {
					super.onBackPressed();
			} else {
				finish();
			}
		}
	}

	/**
	 * Handles events the camera sends on its own. A STOP_RECORD notification moves the state to
	 * pre-event, whereas the reply to this activity's own stop request sets standby.
	 */
	@Override
	public void notificationReceivedFromFVHD() {
		if (binder != null) {
			DATCPMsgCoder notifierReceivedObj = binder.getNotifierObject();
			if (notifierReceivedObj.getCommand() == DACameraSocketInterface.DIAGNOSTIC_INFO) {
				handleDiagnosticInfo(notifierReceivedObj);
			} else {
				if(notifierReceivedObj.getCommand() == DACameraSocketInterface.START_RECORD){
					mButtonVideoRecord.setVisibility(Button.INVISIBLE);
					mButtonVideoStop.setVisibility(Button.VISIBLE);
					mButtonVideoStop.setEnabled(true);
					bRecording = true;
					mTextViewHeaderOverlayTitleTime.setText(R.string.strVideoRecording);
					utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_RECORDING);
				}else if(notifierReceivedObj.getCommand() == DACameraSocketInterface.STOP_RECORD){
					mButtonVideoStop.setVisibility(Button.INVISIBLE);
					mButtonVideoStop.setEnabled(false);
					mButtonVideoRecord.setVisibility(Button.VISIBLE);
					mButtonVideoRecord.setEnabled(true);
					bRecording = false;
					mTextViewHeaderOverlayTitleTime.setText(R.string.strLiveStreamingTitle);
					utility.setCameraState(DACameraSocketInterface.CAMERA_STATE_PRE_EVENT);
				}
			}
		}
	}
	
	/**
	 * A value of -1 means unavailable. The battery level picks an icon, and the camera state is
	 * refreshed only when the battery is reported; 30 minutes or less of memory left shows the low
	 * memory message for 6 s.
	 */
	public void handleDiagnosticInfo(DATCPMsgCoder notifierReceivedObj){
		DADiagnosticInfo diagnosticInfoObj = (DADiagnosticInfo) notifierReceivedObj.getReceivedObj();
        String diagnosticMsg = "";
        int diagnosticBatteryStatus = diagnosticInfoObj.getBatteryState();
        int memLeft = diagnosticInfoObj.getMemLeftInSeconds();
        // -1 means the value is not available
        if (diagnosticBatteryStatus != -1) {
        	int drawableId = 0;
        	mImageBattery.setVisibility(ImageView.VISIBLE);
            switch (diagnosticBatteryStatus) {
                case DACameraSocketInterface.BATTERY_STATE_FULL:
                	drawableId = R.drawable.ic_battery_04;
                    break;
                case DACameraSocketInterface.BATTERY_STATE_MEDIUM:
                	drawableId = R.drawable.ic_battery_03;
                    break;
                case DACameraSocketInterface.BATTERY_STATE_LOW:
                	drawableId = R.drawable.ic_battery_02;
                    break;
                case DACameraSocketInterface.BATTERY_STATE_EMPTY:
                	drawableId = R.drawable.ic_battery_01;
                    break;
            }
            cameraState = diagnosticInfoObj.getCameraState();
            utility.setCameraState(cameraState);
        	if (drawableId != 0)
        		mImageBattery.setBackgroundResource(drawableId);
        }
        if (memLeft != -1) {
            int memLeftInMinutes = DATimeDateFormatter.convertSecondsToMinutes(memLeft);
            
            if (memLeftInMinutes <= 30) {
            	diagnosticMsg = getResources().getString(R.string.strMemoryLow);
            	showOverlayDiagnosticMsg(OVERLAY_DIAGNOSTIC_MSG_TIMEOUT, diagnosticMsg);
            	return;
            }
        }
	}
	
}

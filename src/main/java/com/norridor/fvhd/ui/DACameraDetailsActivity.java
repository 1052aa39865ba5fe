package com.norridor.fvhd.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DADiagnosticInfo;
import com.norridor.fvhd.businesslayer.DASocketErrorTimer;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPMsgCoder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.utils.DACameraUtility;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;
import com.norridor.fvhd.utils.DATimeDateFormatter;

/**
 * This class displays camera details such as camera name, serial no. free storage and battery icon, 
 * Also, there are two buttons identify and disconnect. Identify button sends an identify message to the camera.
 * Disconnect button makes camera get disconnected from android device (assuming the device is connected to camera)
 * and closes this activity.
 */
public class DACameraDetailsActivity extends Activity implements DATCPFvhdBinder.SocketDataListenerCallBack {

	private TextView tvDetailsCameraName;
	private TextView tvDetailsSerialNumber;
	private TextView tvDetailsFreeStorage;
	private ProgressBar progressBar = null;

	/**
	 * Milliseconds to wait for a reply from the camera before the no-response alert is shown.
	 */
	private static int SOCKET_RESPONSE_TIME_OUT = 15000;

	private DACustomButton btIdentify,btDisconnect;
	private DASocketErrorTimer socketErrorTimer = null;
	private DATCPFvhdBinder binder;
	private String ACTIVITY_ID;
	/**
	 * While this is true, stopTimer leaves the buttons disabled.
	 */
	private boolean bPause = false;
	private ImageView ivBatteryState;

	/**
	 * This method is used to close this activity.
	 */
	private void finishActivity(){
		this.finish();		
	}

	/**
	 * ServiceConnection is used to bind (communication between activity and service)
	 */
	private ServiceConnection tcpFVHDconnect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(final ComponentName arg0) {
			// The system calls this only when the service connection is lost unexpectedly, not on
			// unbindService.
			binder.deRegisterCallBack(ACTIVITY_ID);
			binder = null;
		}

		// This interface receive the value passed by the service  Binder(binder)
		@Override
		public void onServiceConnected(final ComponentName arg0, final IBinder binder) {
			// downcast the binder to our own DATCPFvhdBinder type
			DACameraDetailsActivity.this.binder = (DATCPFvhdBinder) binder;

			// Register our callback with the binder
			DACameraDetailsActivity.this.binder.registerCallBack(DACameraDetailsActivity.this, ACTIVITY_ID);

			// GET DIAGNOSTIC INFO WHEN CONNECTED
			DACameraDetailsActivity.this.binder.getDiagnosticInfo();
			// This starts after the request, and the buttons stay disabled until a reply arrives
			// or the timer expires.
			startTimer();
		}
	};

	/**
	 * Method used to disable all clickable elements on ui.
	 * This method used once, for the socket response time out.
	 */
	private void disableAllViews() {
		btIdentify.setEnabled(false);
		btDisconnect.setEnabled(false);

	}

	/**
	 * Method used to enable all clickable elements on ui.
	 * This method used once for the socket response.
	 */
	private void enableAllViews() {
		btIdentify.setEnabled(true);
		btDisconnect.setEnabled(true);

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Used as the callback key for register and deRegister, so every instance of this activity
		// shares the same key.
		ACTIVITY_ID = getComponentName().toString();
		// Android requires window features to be requested before setContentView.
		final boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_camera_details);

		if ( customTitleSupported ) {    
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
			View view = findViewById(R.id.WindowTitle);
			TextView mTitle = (TextView) view.findViewById(R.id.tv_titlebar_title);
			mTitle.setText(R.string.strCameraDetailsTitle);
			// The progress bar is part of the custom title layout.
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			DACustomButton btLeft = (DACustomButton) findViewById(R.id.ib_titlebar_left_button);
			btLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btLeft.setVisibility(View.VISIBLE);
		}

		btIdentify = (DACustomButton) findViewById(R.id.bt_Identify);
		btIdentify.setOnClickListener(new View.OnClickListener() {

			// Calls the identify method when btIdentify is clicked.
			@Override
			public void onClick(final View v) {
				binder.identifyMsg();
			}
		});

		// When the user clicks disconnect button , it will call disconnectFromSocket method of DATCPFvhdBinder
		// and close this activity.
		btDisconnect = (DACustomButton) findViewById(R.id.bt_Disconnect);
		btDisconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				binder.disconnectFromSocket();
				finish();
			}
		});
		
		tvDetailsCameraName = (TextView) findViewById(R.id.tvDetailsCameraName);
		tvDetailsSerialNumber = (TextView) findViewById(R.id.tvDetailsSerialNumber);
		tvDetailsFreeStorage = (TextView) findViewById(R.id.tvDetailsFreeStorage);
		ivBatteryState = (ImageView) findViewById(R.id.ivBatteryState);
		// The battery icon stays hidden until the first diagnostic reply arrives.
		ivBatteryState.setVisibility(View.INVISIBLE);

		// A missing key gives null, which shows as empty text.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("camera_preference", MODE_PRIVATE);
		String currentCameraName = prefs.getString("camera_name", null);
		tvDetailsCameraName.setText(currentCameraName);

		String currentCameraSerialNumber = prefs.getString("camera_serial", null);
		tvDetailsSerialNumber.setText(currentCameraSerialNumber);

		// Bind the Service with activity
		if(binder == null) {
			bindService(new Intent(this, DATCPSocketService.class),
					tcpFVHDconnect, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The binding made in onCreate is released even if the service never connected.
		unbindService(tcpFVHDconnect);
	}

	@Override
	protected void onPause() {
		// This is set before stopTimer so the buttons are not re-enabled while the activity is
		// paused.
		bPause = true;
		super.onPause();
		if( binder != null ){
			// Deregistering stops replies from reaching a paused activity.
			binder.deRegisterCallBack(ACTIVITY_ID);
		}
		// A pending timeout is cancelled; onResume asks again.
		stopTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if( binder != null ){
			binder.registerCallBack(this,ACTIVITY_ID);
			// A request cancelled by the pause is sent again, and its reply enables the buttons.
			if (bPause) {
				binder.getDiagnosticInfo();
				startTimer();
			}
		}
		bPause = false;
	}

	// This method is responsible for response time out using timer
	private void startTimer() {
		socketErrorTimer = new DASocketErrorTimer();
		progressBar.setVisibility(View.VISIBLE);

		progressBar.setKeepScreenOn(true);
		progressBar.setClickable(false);
		progressBar.bringToFront();
		disableAllViews();

		socketErrorTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {

			@Override
			public void timerExpired() {
				// The alert is shown only if a reply has not already hidden the progress bar.
				if (progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
					socketErrorTimer = null;
					showAlert(R.string.strTitleAlert, R.string.strNoResponse);
				}
			}
		});
		socketErrorTimer.startTimer(SOCKET_RESPONSE_TIME_OUT, 0L);
	}

	// This method is used to cancel the timer, once a response arrives from FVHD or the activity pauses.
	private void stopTimer() {
		if (socketErrorTimer != null) {
			socketErrorTimer.stopTimer();
			socketErrorTimer = null;
		}

		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
			socketErrorTimer = null;
		}

		if (bPause == false) {
			enableAllViews();
		}
	}

	/**
	 * This method is to show alert.
	 */
	public void  showAlert(int title, int message) {
		DACustomDialog alertmsg = new DACustomDialog(DACameraDetailsActivity.this, new DADialogInterface() {

			@Override
			public void onButtonClicked(
					boolean isOKButton, String buttonText) {
				//This method is used to finish current DACameraDetailsActivity, 
				//This method is invoked when user clicks ok on alert dialog
				finishActivity();		
			}
		}, false, false, false, 0);
		alertmsg.setTitle(title);
		alertmsg.setMessage(message);
		alertmsg.show();
	}

	/**
	 * This method is responsible for showing diagnostic information on the UI.
	 * @param msg : the coder passed by the service
	 */
	private void handleDiagnosticInfo(DATCPMsgCoder msg) {
		// The cast assumes that DIAGNOSTIC_INFO always carries a DADiagnosticInfo.
		DADiagnosticInfo msgObj = (DADiagnosticInfo) msg.getReceivedObj();
		int memLeft = msgObj.getMemLeftInSeconds();
		int batteryState = msgObj.getBatteryState();
		int cameraState = msgObj.getCameraState();
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("camera_preference", MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The camera state is saved under the same preference file read in onCreate.
		editor.putInt("camera_status", cameraState);
		editor.commit();
		// The camera reports seconds and the formatter takes milliseconds. For example, 5400 s
		// becomes 5,400,000 ms, which is 1 h 30 min. Values above 2,147,483 s overflow the int
		// product.
		tvDetailsFreeStorage.setText(DATimeDateFormatter.formatTimeFromMillis(memLeft*1000, getResources().getString(R.string.strHour), getResources().getString(R.string.strMinutes)));
		ivBatteryState.setVisibility(View.VISIBLE);
		ivBatteryState.setImageDrawable(getResources().getDrawable(DACameraUtility.getBatteryStateResId(batteryState)));
	}

	/**
	 * This method identifies the which message is arrived on the app, depending on the command in the DATCPMsgCoder object passed. And invokes the 
	 * responsible method 
	 */
	@Override
	public void responseArrivedFromFVHD(DATCPMsgCoder msgCoder) {
		// Any reply, including unknown commands, ends the wait and re-enables the buttons unless
		// the activity is paused.
		stopTimer();
		switch (msgCoder.getCommand()) {
		// diagnostic info
		case DACameraSocketInterface.DIAGNOSTIC_INFO:
			handleDiagnosticInfo(msgCoder);
			break;
		default:
			break;
		}
	}
}

/*
 * Lists cameras found nearby and connects to the one the user taps. Discovery data arrives as
 * broadcasts from a UDP listener service, and the inner receiver turns each one into a
 * DACameraDetails and merges it into the adapter on the UI thread. Tapping a row stores that
 * camera's details, asks the bound TCP service binder to connect and starts a timeout. The binder
 * then calls responseArrivedFromFVHD, which requests authentication and, on a successful reply,
 * saves time settings and opens the video list. Cameras removed from the long-press action bar are
 * remembered so later broadcasts for them are ignored until refresh or pause.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DACameraDetails;
import com.norridor.fvhd.businesslayer.DASocketErrorTimer;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPMsgCoder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.businesslayer.socket.DAUDPSocketListenerService;
import com.norridor.fvhd.utils.DACameraUtility;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;

import java.util.ArrayList;

public class DACameraListActivity extends ListActivity implements DATCPFvhdBinder.SocketDataListenerCallBack  {

	/**
	 * The component name string, used as the key for registering with and deregistering from the
	 * binder.
	 */
	private String ACTIVITY_ID;
	
    private ProgressBar progressBar = null;
    private DACustomButton refreshButton, titleLogoutButton;
    private TextView tvConnectedCamera;
    private ListView listView = null;
    private String strCameraIPAddress,strCameraName,strCameraSerial ,noConnectedCameraText = null;
    private int requestSent = 0;
    private int cameraState, totalVideosInFVHD = 0;
    /**
     * Tracks whether the refresh button has been enabled; it is set by the first merged camera and
     * cleared by refresh and resume.
     */
    private boolean isRefreshButtonEnabled = false;
    /**
     * Cameras the user removed; the receiver drops any broadcast whose IP matches one of these.
     */
    private ArrayList<DACameraDetails> deleteCameraList = new ArrayList<DACameraDetails>();
    
    protected Object mActionMode;
    private ActionMode.Callback mActionModeCallback;
    /**
     * The row position that the long-press action mode acts on, or -1 when no mode is open.
     */
    public int selectedItem = -1;
    private DACameraInfoBaseAdapter cameraInfoBaseAdapter = null;
    private BroadcastReceiver mUDPSocketDataBroadcastReceiver;
    
	private DATCPFvhdBinder binder = null;
	
	private DASocketErrorTimer socketErrorTimer = null;
	private DACameraUtility utility = null;
	
	/**
	 * Once the TCP service is bound, the binder is kept and this activity is registered as its
	 * callback under ACTIVITY_ID; both are lost when the service disconnects.
	 */
	private ServiceConnection tcpFVHDconnect = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className,
	    						IBinder service) {
	    	
	        binder = (DATCPFvhdBinder) service;
	        binder.registerCallBack(DACameraListActivity.this, ACTIVITY_ID);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			binder = null;
		}
    };
    
    /**
     * Blocks taps on the list and on logout while a search or connection is pending.
     */
    private void disableAllViews() {
    	listView.setEnabled(false);
    	titleLogoutButton.setEnabled(false);
    }
    
	private void enableAllViews() {
		listView.setEnabled(true);
		titleLogoutButton.setEnabled(true);
	}
	
	/**
	 * The spinner stays visible with the screen kept on until the receiver gets the first camera.
	 */
	private void showNearMeProgressBar()  {
		progressBar.setVisibility(ProgressBar.VISIBLE);
		progressBar.setKeepScreenOn(true);
		progressBar.setClickable(false);
		disableAllViews();
	}
    
	/**
	 * Creates a fresh timer on each call. When it expires while the spinner is still shown, it
	 * hides the spinner, re-enables the views and shows a not-connected alert. If stopTimer
	 * already hid the spinner, a late expiry does nothing.
	 */
	private void startTimer() {

		socketErrorTimer = new DASocketErrorTimer();
		progressBar.setVisibility(ProgressBar.VISIBLE);
		progressBar.setKeepScreenOn(true);
		progressBar.setClickable(false);
		disableAllViews();
		
		socketErrorTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {
			
			@Override
			public void timerExpired() {
				if (progressBar.isShown()) {
					progressBar.setVisibility(ProgressBar.GONE);
					socketErrorTimer = null;
					enableAllViews();
					showAlert(R.string.strTitleAlert, R.string.strCameraNotConnect, null);
				}
			}
		});
		socketErrorTimer.startTimer(DACameraSocketInterface.SOCKET_CONNECT_TIME_OUT, 0);
	}

	/**
	 * Uses the application context so the service is not tied to this activity; any start failure
	 * is only logged.
	 */
	private void startUDPSocketListenerService() {
		Intent intent = new Intent(getApplicationContext(),
				DAUDPSocketListenerService.class);
		try {
			getApplicationContext().startService(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can be called repeatedly: it cancels any pending timer, hides the spinner if it is shown,
	 * and always re-enables the views.
	 */
	private void stopTimer() {

        if (socketErrorTimer != null) {
                socketErrorTimer.stopTimer();
                socketErrorTimer = null;
        }
        
        if (progressBar.isShown()) {
            progressBar.setVisibility(ProgressBar.GONE);
            socketErrorTimer = null;
        }
        
        enableAllViews();
	}

	private void stopUDPSocketListenerService() {
		Intent intent = new Intent(getApplicationContext(),
				DAUDPSocketListenerService.class);
		try {
			getApplicationContext().stopService(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Merges through setItem on the UI thread. Only when setItem reports a change does this enable
     * refresh, notify the list and rewrite the count. For example, a third distinct camera gives
     * "3 " followed by strConnectedCamerasText.
     */
    void addCameraToCameraInfoAdapter(final DACameraDetails item) {

        runOnUiThread(new Runnable()  {
        	
			@Override
			public void run() { // list and views are updated on the UI thread
				
				if (cameraInfoBaseAdapter.setItem(item)) {

					// The flag keeps the button from being enabled again on every later change.
					if (!isRefreshButtonEnabled) {
						refreshButton.setEnabled(true);
					}
					isRefreshButtonEnabled = true;

					cameraInfoBaseAdapter.notifyDataSetChanged();
					String strText = "";
					int itemCount = cameraInfoBaseAdapter.getCount();
	
					// Exactly one camera uses the singular string, which carries its own number.
					if (itemCount == 1) {
						strText = getResources().getString(
								R.string.strSingleCameraConnected);
					} else {
						strText = Integer.toString(itemCount) + " " + getResources().getString(
								R.string.strConnectedCamerasText);
					}
	
					tvConnectedCamera.setText(strText);
				}
			}
		});

    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Derived from the component name, so it stays the same for this screen across its
        // callbacks.
        ACTIVITY_ID = getComponentName().toString();

        // A window feature must be requested before setContentView. The custom title views below
        // exist only when the feature is supported.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_camera_list);
        
        utility = new DACameraUtility(DACameraListActivity.this);

        if ( customTitleSupported ) {
	        progressBar = (ProgressBar) findViewById(R.id.progressBar);
	        // The title layout is installed after setContentView, so its views are only looked up
	        // from this point on.
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar );

	        TextView headingTextView =  (TextView) 	findViewById(R.id.WindowTitle).findViewById(R.id.tv_titlebar_title);
	        headingTextView.setText(R.string.strCameraNearBy);
	        
	        titleLogoutButton = (DACustomButton) findViewById(R.id.ib_titlebar_right_logout_button);
	        titleLogoutButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					DADialogInterface dialogButtonListener = new DADialogInterface() {
						
						@Override
						public void onButtonClicked(boolean isOKButton, String strDialogMessage) {
							
							// Only OK logs out. It sends the "logOff" broadcast, removes the
							// stored password and network keys from "userInfo", and returns to the
							// login screen. commit writes the preferences before the new activity
							// starts.
							if (isOKButton){
								// remove the stored login and network details
								Intent intent = new Intent();  
				                intent.setAction("logOff");
				                sendBroadcast(intent); 
								SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("userInfo", 0).edit();				    
								editor.remove("key_password");
							    editor.remove("key_store_password");
							    editor.remove("key_network_ssid");
							    editor.remove("key_network_password");
							    editor.remove("key_network_security");
							    editor.commit();
							    
							    Intent loginActivityIntent = new Intent(getApplicationContext(), DALoginActivity.class);
								// CLEAR_TOP removes activities above an existing login screen
								// instead of stacking a new one on top.
								loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(loginActivityIntent);
								DACameraListActivity.this.finish();
							}
						}
					};
					
					new DACustomDialog(DACameraListActivity.this, dialogButtonListener, true, true, false, 0).show();
				}
			});
            titleLogoutButton.setVisibility(View.VISIBLE);
            
	        DACustomButton backButton = (DACustomButton) findViewById(R.id.ib_titlebar_left_button);
	        backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
					
				}
			});
	        backButton.setVisibility(View.VISIBLE);
        }
        
        tvConnectedCamera = (TextView)findViewById(R.id.tv_ConnectedCameraText);
        
        noConnectedCameraText = getResources().getString(R.string.strNoConnectedCameraText);
        tvConnectedCamera.setText(noConnectedCameraText);
        
        refreshButton = (DACustomButton) findViewById(R.id.bt_Refresh);
		refreshButton.setEnabled(false);
        
        refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh ends any pending connection wait, empties the list, resets the count
				// text and forgets removed cameras so that the next broadcasts can list them
				// again.
				stopTimer();
				
				cameraInfoBaseAdapter.removeAllItems();
				cameraInfoBaseAdapter.notifyDataSetChanged();

				tvConnectedCamera.setText(noConnectedCameraText);
				refreshButton.setEnabled(false);
				isRefreshButtonEnabled = false;
				deleteCameraList.clear();
			}
		});
        
        cameraInfoBaseAdapter = new DACameraInfoBaseAdapter(this);
        setListAdapter(cameraInfoBaseAdapter);

        listView = getListView();
        
        listView.setDivider(getResources().getDrawable(
						R.drawable.list_item_divider_color));
		listView.setDividerHeight(1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// The position comes from a click on a shown row, so getItem returns an entry
				// here.
				DACameraDetails cameraDetails = cameraInfoBaseAdapter.getItem(position) ;
				
				// These fields are kept until the authentication reply (AUTH_SUCCESS) arrives, then
				// passed on to the video list.
				strCameraIPAddress = cameraDetails.getCameraIp();
				cameraState = cameraDetails.getCameraState();
				strCameraName = cameraDetails.getCameraName();
				strCameraSerial = cameraDetails.getCameraSerialNo();
				utility.setCameraState(cameraState);

				// When the service is not bound yet, the tap does nothing and no timer starts.
				if (binder != null) {
					binder.connectToFvHdSocket(strCameraIPAddress);
					// The timer's spinner disables the list, so no second camera can be tapped
					// during the wait.
					startTimer();
				}
				
			}
		});
		//--------------------------------------------------------------------//
		// Enabling context contextual action bar on long clicking item
		//--------------------------------------------------------------------//
		mActionModeCallback = new ActionMode.Callback() { 	          
	        // Called when the action mode is created; startActionMode() was called
	        @Override
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            // Inflate a menu resource providing context menu items
	        	
	            MenuInflater inflater = mode.getMenuInflater();
	            inflater.inflate(R.menu.layout_camera_context_menu, menu);
	            return true;
	        }
	
	        // Called each time the action mode is shown. Always called after onCreateActionMode, but
	        // may be called multiple times if the mode is invalidated.
	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	            return false; // Return false if nothing is done
	        }
	
	        // Called when the user selects a contextual menu item
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	            switch (item.getItemId()) {
	                case R.id.context_menu_delete:
	                	// selectedItem was set by the long press that opened this action mode.
	                	DACameraDetails cameraDetails = cameraInfoBaseAdapter.getItem(selectedItem);
	                	// The camera is recorded before it is removed so that later discovery
	                	// broadcasts cannot bring it back.
	                	deleteCameraList.add(cameraDetails);
	                	cameraInfoBaseAdapter.removeItemOnDisconnect(selectedItem);
	                	int itemCount = cameraInfoBaseAdapter.getCount();
	                	String itemCountStr = noConnectedCameraText;
	                	// Zero cameras shows noConnectedCameraText. One camera shows the singular
	                	// string, which holds its own number.
	                	if (itemCount == 1) {
							itemCountStr = getResources().getString(R.string.strSingleCameraConnected);
						}else if (itemCount != 0) {
							itemCountStr = Integer.toString(itemCount) + " " + getResources().getString(R.string.strConnectedCamerasText);
						}
	                	
						tvConnectedCamera.setText(itemCountStr);
	                    mode.finish(); // Action picked, so close the CAB
	                    return true;
	                default:
	                    return false;
	            }
	        }
	
	        // Called when the user exits the action mode
	        @Override						
	        public void onDestroyActionMode(ActionMode mode) {
	            mActionMode = null;
	            selectedItem = -1;
	        }
	    };
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false while a mode is open leaves a second long press unconsumed and
				// keeps the first selection.
				if (mActionMode != null) {
			        return false;
			    }

				selectedItem = position;
		        // Start the CAB using the ActionMode.Callback defined above
		        mActionMode = startActionMode(mActionModeCallback);
		        view.setEnabled(true);
		        view.setSelected(true);
				return true;
			}
		});
		//--------------------------------------------------------------------//
		
		startUDPSocketListenerService();
        
        /* Camera near me progress bar operation */
        showNearMeProgressBar();
    }
	
	
	@Override
	protected void onDestroy() {
		// Deregisters from the binder and unbinds only when a binder was ever received.
		stopUDPSocketListenerService();
		if (binder != null) {
			binder.deRegisterCallBack(ACTIVITY_ID);
			unbindService(tcpFVHDconnect);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // This pairs with the registration in onResume, which always runs before onPause.
        unregisterReceiver(mUDPSocketDataBroadcastReceiver);
		if (binder != null) {
			binder.deRegisterCallBack(ACTIVITY_ID);
		}
		stopTimer();
		
		if (cameraInfoBaseAdapter != null) {
			// Cameras are rediscovered from fresh broadcasts after the next resume.
			cameraInfoBaseAdapter.removeAllItems();
		}
		
		if (deleteCameraList != null) {
			// Removing the list's own contents empties it, so removed cameras can show up again
			// after resume.
			deleteCameraList.removeAll(deleteCameraList);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the searching spinner again only when no cameras are listed; onResume, which
		// follows, shows it again regardless.
		if (cameraInfoBaseAdapter != null
				&& cameraInfoBaseAdapter.getCount() == 0) {
			showNearMeProgressBar();
		}
	}

	@Override
	protected void onResume() {
		IntentFilter mStatusIntentFilter = new IntentFilter(
				"com.norridor.firstvu.PROCESS_UDP_DATA_BROADCAST");
		mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		
		mUDPSocketDataBroadcastReceiver = new UDPSocketDataBroadcastReceiver();
		
		// From API 33 the flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
		// from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mUDPSocketDataBroadcastReceiver,
					mStatusIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mUDPSocketDataBroadcastReceiver,
					mStatusIntentFilter);
		}
		
		// The first resume binds, and the connection callback registers this activity. Later
		// resumes re-register directly, because onPause deregistered.
		if(binder == null)
			bindService(new Intent(DACameraListActivity.this, DATCPSocketService.class), 
					tcpFVHDconnect, Context.BIND_AUTO_CREATE);
		else {
			binder.registerCallBack(DACameraListActivity.this, ACTIVITY_ID);
		}
		// Puts the screen back in the searching state, because onPause emptied the list.
		tvConnectedCamera.setText(getResources().getString(R.string.strNoConnectedCameraText));
		refreshButton.setEnabled(false);
		isRefreshButtonEnabled = false;
		showNearMeProgressBar();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// Starting here and stopping in onStop keeps UDP discovery running only while the screen
		// is visible.
		startUDPSocketListenerService();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		stopUDPSocketListenerService();
		super.onStop();
	}
	
	@Override
	public void responseArrivedFromFVHD(DATCPMsgCoder msgCoder) {

		// SOCKET_CONNECT_SUCCESS starts authentication, so the timeout keeps running for it. Any
		// other response ends the wait.
		if (msgCoder.getCommand()!= DACameraSocketInterface.SOCKET_CONNECT_SUCCESS) {
			stopTimer();
		}
		
		switch (msgCoder.getCommand()) {
			
		case DACameraSocketInterface.SOCKET_CONNECT_SUCCESS: // camera asks for authentication
			binder.authenticate();
			// Marks authentication as requested. Only then is an AUTH_SUCCESS reply accepted.
			requestSent = DACameraSocketInterface.AUTHENTICATE;
			break;
			
		case DACameraSocketInterface.AUTH_SUCCESS: // authentication reply
			if (requestSent == DACameraSocketInterface.AUTHENTICATE) {
				if(msgCoder.getMsgType() == DACameraSocketInterface.RESPONSE) {
					Bundle response = (Bundle)msgCoder.getReceivedObj();
					
					// The reply bundle carries the camera's video count, which is passed on to the
					// video list.
					totalVideosInFVHD = response.getInt("camera_number_of_videos");
					
					byte timer_format = response.getByte("timer_format");
					byte dst_enabled 	= response.getByte("dst_enabled");
					int timezone_offset = response.getInt("time_zone_offset");
					
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("camera_preference", 0).edit();
				    // The byte values are widened to int for storage.
				    editor.putInt("timer_format", timer_format);
				    editor.putInt("dst_enabled", dst_enabled);
				    editor.putInt("time_zone_offset", timezone_offset);
				    editor.commit();
					
					Intent videoListIntent = new Intent(DACameraListActivity.this, DAVideoListActivity.class);
					// The camera details are handed over through the utility, not through intent
					// extras.
					utility.setCameraDetails(cameraState, strCameraIPAddress, strCameraName, strCameraSerial, totalVideosInFVHD);
					startActivity(videoListIntent);

				}
			} else {
				// An AUTH_SUCCESS that arrives with no authentication request on record is
				// reported as an authentication error.
				showAlert(R.string.strTitleError, R.string.strErrorAuthFailure, null);
			}
			break;
		
		case DACameraSocketInterface.AUTH_FAILURE: // access denied
			String message = getResources().getString(R.string.strAccessDenied1);
			// The message reads strAccessDenied1, the camera name, then strAccessDenied2; it is
			// passed as text, so the message resource is -1.
			message = message + " " + strCameraName + " " + getResources().getString(R.string.strAccessDenied2);
			showAlert(R.string.strErrorAuthFailure, -1, message);
			break;
		
		case DACameraSocketInterface.SOCKET_CONNECT_FAILED: // camera not connected
			// The timer was already stopped above, so the views are usable again when this toast
			// shows.
			Toast.makeText(this,
					getResources().getString(R.string.strCameraNotConnect),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each broadcast describes one camera by its IP, name, serial and status. Broadcasts for
	 * removed cameras are dropped. The first camera hides the searching spinner, and every
	 * accepted camera is merged through addCameraToCameraInfoAdapter.
	 */
	public class UDPSocketDataBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();

			if (extras != null) {

				String camera_ip = extras
						.getString("camera_ip");
				String camera_name = extras
						.getString("camera_name");
				String camera_serial = extras
						.getString("camera_serial");
				int camera_state = extras
						.getInt("camera_status");
				
				
				if (deleteCameraList.size() != 0) {
					int size = deleteCameraList.size();
					for (int i = 0; i < size; i++) {
						DACameraDetails deleteCamera = deleteCameraList.get(i);
						if (camera_ip.equals(deleteCamera.getCameraIp())) {
							return;
						}
					}
				}
				// Only an empty list hides the spinner, so it ends the search when the first
				// camera appears.
				if (cameraInfoBaseAdapter.getCount() == 0) {
					if (progressBar.isShown()) {
						progressBar.setVisibility(ProgressBar.GONE);
						enableAllViews();
					}
				}
				
				DACameraDetails cameraDetails = new DACameraDetails();
				cameraDetails.setCameraIp(camera_ip);
				cameraDetails.setCameraName(camera_name);
				cameraDetails.setCameraSerialNo(camera_serial);
				cameraDetails.setCameraState(camera_state);

				addCameraToCameraInfoAdapter(cameraDetails);
			}

		}

	}
	
	/**
	 * When messageText is non-null it replaces the message resource, so callers pass -1 as message
	 * in that case.
	 */
	public void showAlert(int title, int message, String messageText) {
		// The listener ignores the button, so the dialog only informs.
		DADialogInterface dialogButtonListener = new DADialogInterface() {
			
			@Override
			public void onButtonClicked(boolean isOKButton, String strDialogMessage) {
				
			}
		};
		DACustomDialog dialog = new DACustomDialog(DACameraListActivity.this, dialogButtonListener, false, false, false, 0);
		dialog.setTitle(title);
		// The message resource is used only when no text is given.
		if(messageText == null)
			dialog.setMessage(message);
		else
			dialog.setMessage(messageText.subSequence(0, messageText.length()));
		dialog.show();
	}
}

/*
 * Shows the details of one recorded camera video and lets the user tag it with metadata, mark it
 * reviewed and optionally attach a GPS position. onCreate reads the video's facts from the intent
 * extras, builds a seven-row list and binds to DATCPSocketService. On connection it requests the
 * video's metadata and starts a response timer. responseArrivedFromFVHD then chains the replies:
 * metadata fills the rows, then large thumbnails are requested if any exist, then diagnostic info,
 * which can raise a low-memory or empty-battery overlay. The row order 0 to 6 is fixed in
 * populateVideoDetailsAdapter and relied on by index in every update method and in
 * SendMetaDataToCamera. A periodic ping timer and the bPause and pingDiag flags detect a camera
 * that stops answering while the screen is in front.
 */
package com.norridor.fvhd.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DADiagnosticInfo;
import com.norridor.fvhd.businesslayer.DALargeThumbnail;
import com.norridor.fvhd.businesslayer.DALargeThumbnailList;
import com.norridor.fvhd.businesslayer.DALocationTracker;
import com.norridor.fvhd.businesslayer.DAMetaData;
import com.norridor.fvhd.businesslayer.DANotificationReceiver;
import com.norridor.fvhd.businesslayer.DASQLiteHelper;
import com.norridor.fvhd.businesslayer.DASocketErrorTimer;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPMsgCoder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.utils.DAByteConversionUtil;
import com.norridor.fvhd.utils.DACameraUtility;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;
import com.norridor.fvhd.utils.DATimeDateFormatter;
import com.norridor.fvhd.utils.DAWeakReferenceHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives camera responses through the socket binder callback and pushed notifications through
 * the broadcast receiver callback. Both are registered under ACTIVITY_ID and dropped again in
 * onPause.
 */
public class DAVideoDetailsActivity extends Activity implements DANotificationReceiver.FvhdNotificationCallBack, DATCPFvhdBinder.SocketDataListenerCallBack {

    /**
     * Size of the bitmaps array, and the count passed to getLargeThumbnailList.
     * handleLargeThumbnails writes one array slot per returned thumbnail.
     */
    private static final int NUM_OF_THUMBNAILS = 1;
    /**
     * Base wait for a camera reply in startTimer. It becomes 40000 + 30000 = 70000 ms while the
     * camera reports recording or pre-event.
     */
    private static int SOCKET_RESPONSE_TIME_OUT = 40 * 1000;
    private static final int REFERENCE_LENGTH = 20;
    /**
     * Passed as the final constructor argument of the edit dialog used for both the incident and
     * the reference rows.
     */
    private static final int INCIDENT_LENGTH = 20;

    private String strVideoLengthDisplayFormat = null;
    private String strRecordedVideoFileName = null;
    private String strVideoCreationTime = null;
    private String strVideoIncidentType = null;
    private String strVideoSizeInMb = null;
    private String strVideoLengthSeconds = null;

    /**
     * Set when the camera reports VIDEO_REVIEWED, or after this screen has sent metadata. Once
     * set, row clicks only show an alert and SendMetaDataToCamera returns at once.
     */
    private boolean bVideoAlreadyReviewed = false;
    /**
     * True when the camera's metadata carries any nonzero reviewed state. The switch listeners are
     * then never installed, and both switch handlers return early.
     */
    private boolean bReviewStateFromFvhd = false;
    /**
     * True from onPause to the next onResume. It makes onResume ping the camera, makes the ping
     * timer skip its ticks and keeps stopTimer from re-enabling the views.
     */
    private boolean bPause = false;
    /**
     * Taken from the "thumbnail_status" extra. Only the exact string "true" sets it, and it
     * decides whether a thumbnail request follows the metadata reply.
     */
    private boolean bTbAvailable = false;
    /**
     * Raised only around updateGPSinfo for unreviewed metadata, so that a switch change caused by
     * the camera's data is swallowed once by handleGPSSwitchChange.
     */
    private boolean bFvhdUpdate = false;
    /**
     * True while a ping is waiting for an answer. Any response clears it. If a ping tick still
     * finds it set, the camera is treated as gone and the screen closes.
     */
    private boolean pingDiag = false;

    /**
     * Adapter index of the last clicked row. The edit dialog's callback reads it when Save is
     * pressed, not when the dialog opens.
     */
    private int metaIdPos = -1;

    private Bitmap bitmaps[] = new Bitmap[NUM_OF_THUMBNAILS];
    private ViewFlipper viewFlipper = null;
    private DAVideoDetailsBaseAdapter videoDetailsBaseAdapter = null;
    /**
     * Component name string used as the key for every register and deregister call on the binder
     * and on the notification receiver.
     */
    private String ACTIVITY_ID = null;
    private ListView listView = null;
    private ProgressBar progressBar = null;
    private DATCPFvhdBinder binder = null;
    private DACustomButton titleBackButton = null;
    private Button btVideoPlay = null;
    /**
     * Read by the dialog callback at click time. Each showAlert call overwrites it, so the newest
     * alert type decides what a button press does.
     */
    private AlertTypes alertType = AlertTypes.APP_ALERT;
    private DACustomDialog customDialog = null;
    private DANotificationReceiver fvhdNotificationReceiver;
    private Switch gpsSwitch;
    private Switch  reviewSwitch;

    /**
     * Non-null only while location tagging is active. It is both started with execute and passed
     * as the listener to requestLocationUpdates, and it is cleared when the switch is turned off.
     */
    private DALocationTracker gpsAsyncTask = null;
    private LocationManager locManager = null;
    private Location location = null;
    /**
     * Last known position, scaled by LOCATION_FLOAT_TO_INT_CONVERT_FACTOR and truncated to int. A
     * value of 0 is treated as having no position.
     */
    private int prevLatitude  = 0;
    private int prevLongitude = 0;
    /**
     * One-shot timer for the reply to a request. socketPingTimer is the repeating liveness timer
     * created on each resume.
     */
    private DASocketErrorTimer socketErrorTimer = null;
    private DASocketErrorTimer socketPingTimer = null;
    private   DACameraUtility utility = null;
    /**
     * Overlay for diagnostic warnings. It starts GONE, and showOverlayDiagnosticMsg only fills it
     * while it is GONE.
     */
    private     View    rlDiagnosticInfo = null;
    /**
     * Routes the delayed fade-out message back to the activity. When getActivity returns null the
     * message is dropped.
     */
    private static class DiagnosticMsgHandler extends DAWeakReferenceHandler<DAVideoDetailsActivity> {
        public DiagnosticMsgHandler(DAVideoDetailsActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            DAVideoDetailsActivity reference = getActivity();
            if (reference == null) {
                return;
            }
            switch (msg.what) {
                // The delayed fade sent by showOverlayDiagnosticMsg.
                case DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG:
                    reference.fadeOutDiagnosticMsg();
                    break;
            }
        }
    }

    /**
     * Carries only FADE_OUT_OVERLAY_DIAGNOSTIC_MSG, scheduled by showOverlayDiagnosticMsg.
     */
    private final Handler mHandler = new DiagnosticMsgHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DAProfileDataPickerListActivity.PROFILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            data.getIntExtra("key_profile_picker_type", -1);
            String  value = data.getStringExtra("key_profile_picker_value");
            int position = data.getIntExtra("key_list_item_position", -1);

            // The position is the adapter index put in the intent by handleListViewClick, with the
            // header already subtracted, so it addresses the same row.
            HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(position);
            map.put("video_details_val", value);
            map.put("video_details_id",    data.getStringExtra("key_profile_picker_id"));
            videoDetailsBaseAdapter.set(position, map);
            videoDetailsBaseAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Loads the cipher libraries before any DASQLiteHelper use, such as the workflow lookup in
        // updateWorkflow.
        DASQLiteHelper.loadCipherLibs(this);
        ACTIVITY_ID = this.getComponentName().toString();
        // Must run before setContentView. The progress bar and the back button are looked up only
        // when the custom title is granted, and startTimer and stopTimer rely on progressBar.
        boolean isCustomTitle = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_video_details_screen);

        if (isCustomTitle) {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Installs the title bar layout after the content view is set.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
            titleBackButton = (DACustomButton) findViewById(R.id.ib_titlebar_left_button);
            titleBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            titleBackButton.setVisibility(View.VISIBLE);
        }

        // The extras stay with the intent, so a recreated screen reads them again.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                strVideoLengthSeconds = null;
                strVideoLengthDisplayFormat = null;
                strRecordedVideoFileName = null;
            } else {
                strRecordedVideoFileName = extras.getString("video_name");
                strVideoLengthSeconds = extras.getString("video_length_seconds");
                strVideoLengthDisplayFormat = extras.getString("video_length_display_format");
                strVideoCreationTime = extras.getString("video_creation_time");
                strVideoIncidentType = extras.getString("video_incident_type");
                strVideoSizeInMb = extras.getString("video_size_in_mb");
                // Anything other than the exact string "true" leaves thumbnails off, so the
                // metadata reply then ends the request chain.
                if (extras.getString("thumbnail_status").equals("true"))
                    bTbAvailable = true;
                else
                    bTbAvailable = false;
            }
        } else {
            Log.d("Error", "Required params missing \n");
        }

        utility = new DACameraUtility(this);
        TextView tvVideoLength = (TextView) findViewById(R.id.tvVideoLength);

        tvVideoLength.setText(strVideoLengthDisplayFormat);

        TextView tvVideoCreationTime = (TextView) findViewById(R.id.tvVideoCreationTimeSize);

        // Chooses the label by whether the creation time contains the strAgo text. A relative time
        // such as "<n> <strAgo>" gets strRecorded; an absolute date gets strRecordedOn. The size
        // string is appended directly after the time.
        int index = -1;
        if (strVideoCreationTime != null)
            index = strVideoCreationTime.indexOf(getResources().getString(R.string.strAgo));
        String strDateTime = (-1 != index)
                ? getResources().getString(R.string.strRecorded) + " " + strVideoCreationTime + strVideoSizeInMb
                : getResources().getString(R.string.strRecordedOn) + " " + strVideoCreationTime + strVideoSizeInMb;

        tvVideoCreationTime.setText(strDateTime);

        //Video incident type.
        TextView tvVideoIncidentType = (TextView) findViewById(R.id.tvVideoIncidentType);
        tvVideoIncidentType.setText(strVideoIncidentType);

        // The adapter must exist before populateVideoDetailsAdapter adds the rows below.
        initListView();
        viewFlipper = (ViewFlipper) findViewById(R.id.player_thumbnail);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        btVideoPlay = (Button) findViewById(R.id.btVideoPlay);
        btVideoPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleRecordedVideoStream();
            }
        });

        // Binding is asynchronous. The first request to the camera and the first response timer
        // are started in onServiceConnected, not here.
        if (binder == null) {
            Intent intent = new Intent(this, DATCPSocketService.class);
            bindService(intent, tcpFVHDconnect, Context.BIND_AUTO_CREATE);
        }

        // Creates the seven rows with placeholder values. The metadata reply later overwrites them
        // by index.
        populateVideoDetailsAdapter();

        gpsSwitch = (Switch) findViewById(R.id.swLocationTracking);
        // Both switches stay disabled until enableButtonClickListeners runs after the first reply,
        // and they remain disabled if the camera reports a reviewed state.
        gpsSwitch.setEnabled(false);

        reviewSwitch = (Switch) findViewById(R.id.swReviewed);
        reviewSwitch.setEnabled(false);

        rlDiagnosticInfo = findViewById(R.id.rlDiagnosticInfo);
        rlDiagnosticInfo.setVisibility(View.GONE);
    }

    /**
     * Creates an empty adapter, adds one header and one footer, and only then attaches the
     * adapter. The header shifts every click position by getHeaderViewsCount, which onItemClick
     * subtracts.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.lvVideo_description);
        videoDetailsBaseAdapter = new DAVideoDetailsBaseAdapter(new ArrayList<HashMap<String, String>>(), DAVideoDetailsActivity.this);
        listView.setDivider(getResources().getDrawable(R.drawable.list_item_divider_color));
        listView.setDividerHeight(1);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.layout_video_details_header, listView, false);
        listView.addHeaderView(header);

        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.layout_video_details_footer, listView, false);
        listView.addFooterView(footer);

        listView.setAdapter(videoDetailsBaseAdapter);
    }

    @Override
    protected void onDestroy() {
        // The binding made in onCreate is released even if the service never connected.
        unbindService(tcpFVHDconnect);
        // Ends location tracking when the screen is destroyed. onPause only removes the location
        // updates.
        if (gpsAsyncTask != null) {
            gpsAsyncTask.stopRunning();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        bPause = true;
        // Clearing it keeps a ping sent before the pause from counting as unanswered after resume.
        pingDiag = false;
        super.onPause();
        if (binder != null) {
            binder.deRegisterCallBack(ACTIVITY_ID);
        }
        if (fvhdNotificationReceiver != null) {
            fvhdNotificationReceiver.unregisterCallBack(ACTIVITY_ID);
            unregisterReceiver(fvhdNotificationReceiver);
        }
        stopTimer();
        if (socketPingTimer != null) {
            socketPingTimer.cancel();
            socketPingTimer = null;
        }
        // onResume registers the tracker again.
        if (gpsAsyncTask != null) {
            locManager.removeUpdates(gpsAsyncTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("fvhd notification");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        fvhdNotificationReceiver = new DANotificationReceiver();
        registerReceiver(fvhdNotificationReceiver, filter);
        fvhdNotificationReceiver.registerCallBack(ACTIVITY_ID, this);

        if (binder != null) {
            if (binder.getSocketState() == DACameraSocketInterface.SOCKET_CLOSED) {
                showAlert(R.string.strTitleAlert, R.string.strNoResponse, AlertTypes.APP_FINISH_ALERT);
                return;
            }
            binder.registerCallBack(this, ACTIVITY_ID);

            // Only on a return from pause: the ping is sent and the response timer started. A
            // DIAGNOSTIC_INFO reply arriving while pingDiag is set stops that timer. On the first
            // resume after onCreate the binder is usually still null.
            if (bPause == true) {
                binder.ping();
                pingDiag = true;
                startTimer();
            }
        }
        this.bPause = false;
        // Replaces the ping timer that onPause cancelled.
        registerPingCallBack();
       // Resumes GPS updates for an active tracker at 1000 ms and 0 m. If the GPS provider is off,
       // unchecking the switch stops and clears the tracker through handleGPSSwitchChange, once
       // that listener is installed.
       if (gpsAsyncTask != null) {
            //Check for GPS availability
            boolean gpsStatus = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsStatus) {
                gpsSwitch.setChecked(false);
                return;
            }

            locManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000L,
                    0.0F, gpsAsyncTask);

        }
    }


    /*** Socket related methods **/
    private ServiceConnection tcpFVHDconnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DATCPFvhdBinder) service;
            binder.registerCallBack(DAVideoDetailsActivity.this, ACTIVITY_ID);
            binder.getVideoMetaData(strRecordedVideoFileName);
            startTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Deregisters from the binder that has gone away and clears the field, so the other
            // null checks skip camera calls.
            binder.deRegisterCallBack(ACTIVITY_ID);
            binder = null;
        }
    };

    @Override
    public void responseArrivedFromFVHD(DATCPMsgCoder result) {

        switch (result.getCommand()) {
            case DACameraSocketInterface.META_DATA_REQ:
                handleMetaDataResponse(result);
                if (bTbAvailable)
                    binder.getLargeThumbnailList(NUM_OF_THUMBNAILS, strRecordedVideoFileName);
                else
                    stopTimer();
                break;

            case DACameraSocketInterface.LIST_LARGE_THUMBNAIL:
                // The timer is stopped before the diagnostic request, so the diagnostic reply is
                // not timed.
                handleLargeThumbnails(result);
                stopTimer();
                binder.getDiagnosticInfo();
                break;
             case DACameraSocketInterface.DIAGNOSTIC_INFO:
                // A diagnostic reply to a resume ping ends the timer started in onResume.
                if (pingDiag == true) {
                    stopTimer();
                }
                handleDiagnosticInfo(result);
                break;

        }
        // Any response at all counts as the answer to a pending ping.
        pingDiag = false;
    }


    /*** Helper methods ****/

    private void fadeOutDiagnosticMsg() {
        if (rlDiagnosticInfo != null) {
            if (rlDiagnosticInfo.getVisibility() == View.VISIBLE) {
                rlDiagnosticInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Warns on low recording memory only when the battery state is -1. Otherwise it looks at the
     * battery state alone, and only BATTERY_STATE_EMPTY raises a warning. For example, if
     * convertSecondsToMinutes turns the remaining seconds into 25, that is at most 30 and the
     * memory warning shows.
     */
    public void handleDiagnosticInfo(DATCPMsgCoder result) {
        DADiagnosticInfo diagInfo = (DADiagnosticInfo) result.getReceivedObj();
        int secs = diagInfo.getMemLeftInSeconds();
        int batteryState = diagInfo.getBatteryState();
        if (batteryState == -1) {
            if (secs != -1) {
                secs = DATimeDateFormatter.convertSecondsToMinutes(secs);
                // The value from convertSecondsToMinutes is compared with 30. At or below that,
                // the memory warning shows for OVERLAY_DIAGNOSTIC_MSG_TIMEOUT.
                if (secs <= 30) {
                    showOverlayDiagnosticMsg(DAVideoActivity.OVERLAY_DIAGNOSTIC_MSG_TIMEOUT, getResources().getString(R.string.strMemoryLow));
                    return;
                }
            }
        } else {
            switch (batteryState) {
                case DACameraSocketInterface.BATTERY_STATE_EMPTY:
                    showOverlayDiagnosticMsg(DAVideoActivity.OVERLAY_DIAGNOSTIC_MSG_TIMEOUT, getResources().getString(R.string.strBatteryVeryLow));
                   break;
            }
        }
    }

    /**
     * Stores each returned thumbnail in bitmaps at its list index. Each one becomes the background
     * of a full-size ImageView added to the flipper in list order.
     */
    private void handleLargeThumbnails(DATCPMsgCoder result) {

        DALargeThumbnailList list = (DALargeThumbnailList) result.getReceivedObj();
        int size = list.getThumbnailList().size();

        for (int i = 0; i < size; i++) {
            DALargeThumbnail thumbnail = list.getThumbnailList().get(i);

            setBitMap(thumbnail.getThumbNail().getBitmap(), i);

            ImageView image = new ImageView(this);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps[i]);
            image.setBackground(drawable);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewFlipper.addView(image, params);
        }
    }

    private void handleMetaDataResponse(DATCPMsgCoder result) {
        // A nonzero reviewed state makes the camera's values authoritative: all seven rows and
        // both switches are set from them, and the switches stay locked. Otherwise only a GPS
        // state, if one is present, is reflected, and bFvhdUpdate keeps that switch change from
        // being handled as a user action.
        DAMetaData object = (DAMetaData) result.getReceivedObj();
        if (object.getReviewedState() != (byte)0x00) {
            bReviewStateFromFvhd = true;
            updateEventId(object);
            updateIncidentId(object);
            updateReferenceNo(object);
            updateEthnicity(object);
            updateGender(object);
            updateGPSinfo(object);
            updateAge(object);
            updateReviewedState(object);
            updateWorkflow(object);
        } else {
            if (object.getGpsInfoAvailable() != (byte)0x00) {
                bFvhdUpdate = true;
                updateGPSinfo(object);
                bFvhdUpdate = false;
            }
        }
        // Usually the response timer is still running here, and stopTimer installs the listeners
        // later. This call covers the case where the progress bar is already hidden.
        if (!(progressBar.isShown())) {
            enableButtonClickListeners();
        }
    }

    private void showOverlayDiagnosticMsg(int timeLimit, String diagnosticMsg) {

        if (rlDiagnosticInfo.getVisibility() == View.GONE) {
            TextView tv  = (TextView) rlDiagnosticInfo.findViewById(R.id.tvDiagnosticInfo);
            tv.setText(diagnosticMsg);
            rlDiagnosticInfo.setVisibility(View.VISIBLE);
            Message msg = mHandler.obtainMessage(DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
            if (timeLimit != 0) {
                mHandler.removeMessages(DAVideoActivity.FADE_OUT_OVERLAY_DIAGNOSTIC_MSG);
                mHandler.sendMessageDelayed(msg, timeLimit);
            }
        }
    }


    /**
     * Decodes a whole encoded image into slot i. BitmapFactory returns null for bytes it cannot
     * decode.
     */
    public void setBitMapArray(byte[] bytearray, int i) {
        bitmaps[i] = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
    }

    public void setBitMap(Bitmap image, int i) {
        bitmaps[i] = image;
    }

    /**
     * Opens playback with the name, length in seconds and creation time. The display-format
     * length, incident type and size are not passed on.
     */
    private void handleRecordedVideoStream() {
        Intent i = new Intent(DAVideoDetailsActivity.this, DAVideoActivity.class);
        i.putExtra("video_name", strRecordedVideoFileName);
        i.putExtra("video_length_seconds", strVideoLengthSeconds);
        i.putExtra("video_creation_time", strVideoCreationTime);
        startActivity(i);
    }

    private void registerPingCallBack() {
        // Repeating liveness check that does nothing while paused. Each tick either sends a ping
        // and sets pingDiag, or, if the last ping was never answered, cancels itself and shows a
        // finishing alert. With a null binder the tick does nothing.
        socketPingTimer = new DASocketErrorTimer();
        socketPingTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {
            @Override
            public void timerExpired() {
                if (bPause == false) {
                    if (pingDiag == true) {
                        socketPingTimer.cancel();
                        showAlert(R.string.strTitleAlert, R.string.strCameraNotConnect, AlertTypes.APP_FINISH_ALERT);
                        socketPingTimer = null;
                    } else {
                        if (binder != null) {
                            binder.ping();
                            pingDiag = true;
                        } else {
                            return;
                        }
                    }
                }
            }
        });

        // The interval is PING_TIME_OUT, or 50000 ms while the camera is recording or in
        // pre-event. It is passed as both arguments, where the response timer passes 0 as the
        // second.
        int time = DACameraSocketInterface.PING_TIME_OUT;
        if ((utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_RECORDING) || (utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_PRE_EVENT)) {
           time = 50000;
        }

        socketPingTimer.startTimer(time, time);
    }

    private void startTimer() {
        // Each call creates a new timer. While it runs, the progress bar blocks the screen and
        // keeps it on, and the play button, list and GPS switch are made unclickable. On expiry,
        // only a still-visible progress bar leads to the finishing alert.
        socketErrorTimer = new DASocketErrorTimer();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setKeepScreenOn(true);
        progressBar.setClickable(false);
        progressBar.bringToFront();
        disableAllViews();
        socketErrorTimer.registerCallBack(new DASocketErrorTimer.TimerExpiredCB() {
            @Override
            public void timerExpired() {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    socketErrorTimer = null;
                    showAlert(R.string.strTitleAlert, R.string.strNoResponse, AlertTypes.APP_FINISH_ALERT);
                }
            }
        });

        int time = SOCKET_RESPONSE_TIME_OUT;
        if ((utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_RECORDING) || (utility.getCameraState() == DACameraSocketInterface.CAMERA_STATE_PRE_EVENT)) {
            time += 30000;
        }
        socketErrorTimer.startTimer(time, 0);
    }

    private void stopTimer() {
        // Ends the response wait. Views and listeners are restored only when the progress bar was
        // actually showing, and views stay unclickable if the screen is paused.
        if (socketErrorTimer != null) {
            socketErrorTimer.stopTimer();
            socketErrorTimer = null;
        }

        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
            socketErrorTimer = null;
            if (!bPause) {
                enableAllViews();
            }
            enableButtonClickListeners();
        }
    }

    /**
     * Touches the play button, list and GPS switch only. The review switch is governed separately
     * through setEnabled.
     */
    private void disableAllViews() {
        btVideoPlay.setClickable(false);
        listView.setClickable(false);
        gpsSwitch.setClickable(false);
    }

    private void enableAllViews() {
        btVideoPlay.setClickable(true);
        listView.setClickable(true);
        gpsSwitch.setClickable(true);
    }

    private void showAlert(int titleAlert, int message, AlertTypes type) {
        // The title argument is never shown as a title; it acts as a selector.
        // R.id.swLocationTracking picks the location prompt with Save and Wait buttons and enables
        // the dialog's first flag, while any other value gives a single OK button. An open dialog
        // is dismissed first, so only one alert is visible at a time.
        boolean enableAlert = false;
        if (titleAlert == R.id.swLocationTracking)
            enableAlert = true;

        alertType = type;

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        customDialog = new DACustomDialog(this,
                (new DADialogInterface() {
                    @Override
                    public void onButtonClicked(boolean positive, String inputText) {
                        switch (alertType) {

                            case APP_FINISH_ALERT:
                                DAVideoDetailsActivity.this.finish();
                                break;

                            case LOCATION_NOT_AVAILABLE:
                                // Compares the returned text with the strSave string. A match
                                // sends the metadata without a position; anything else unchecks
                                // the review switch, which handleReviewSwitchChange ignores.
                                if (inputText.equals(getResources().getString(R.string.strSave))) {
                                    SendMetaDataToCamera();
                                } else {
                                    reviewSwitch.setChecked(false);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }), enableAlert, false, false, 0);

        customDialog.setTitle(R.string.strTitleAlert);
        if (titleAlert == R.id.swLocationTracking) {
            customDialog.setNegativeButtonTitle(R.string.strSave);
            customDialog.setPositiveButtonTitle(R.string.strWait);
        } else {
            customDialog.setPositiveButtonTitle(R.string.strButtonOk);
        }
        customDialog.setMessage(getResources().getString(message));
        customDialog.show();
    }

    /**
     * Opens a text box for row 1 (incident) or, for any other row, the reference title. A
     * placeholder value opens the box empty. Save stores the typed text as both the shown value
     * and the id sent to the camera, in the row at metaIdPos.
     */
    private void launchEditBox(int rowPosition, String incRefVal) {
        int titleId = R.string.strIncidentID;
        if (rowPosition == 1)
            titleId = R.string.strIncidentID;
        else
            titleId = R.string.strReferenceID;

        DACustomDialog editDialog = new DACustomDialog(this,
                (new DADialogInterface() {
                    @Override
                    public void onButtonClicked(boolean positive, String inputText) {
                        int position = metaIdPos;
                        if (positive) {
                            HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(position);
                            map.put("video_details_val", inputText);
                            map.put("video_details_id", inputText);
                            videoDetailsBaseAdapter.set(position, map);
                            videoDetailsBaseAdapter.notifyDataSetInvalidated();

                        }
                    }
                }), true, false, true, INCIDENT_LENGTH);

        editDialog.setTitle(titleId);
        editDialog.setPositiveButtonTitle(R.string.strSave);
        editDialog.setNegativeButtonTitle(R.string.strButtonCancel);
        if (incRefVal.equals(getResources().getString(R.string.strVideoDetailsValNotAdded))) {
            editDialog.setMessage("");
        } else {
            editDialog.setMessage(incRefVal);
        }
        editDialog.show();
    }

    /**
     * Can run more than once, and each call replaces the previous listeners. The switch listeners
     * are installed only when the camera did not report a reviewed state; the list click listener
     * is always installed.
     */
    private void enableButtonClickListeners() {
        if (!bReviewStateFromFvhd) {
            gpsSwitch.setEnabled(true);
            gpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    handleGPSSwitchChange(isChecked);
                }
            });
        }

        if(!bReviewStateFromFvhd) {
            Switch swReviewed = (Switch) findViewById(R.id.swReviewed);
            swReviewed.setEnabled(true);
            swReviewed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    handleReviewSwitchChange(isChecked);
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {

                // Positions include the header and footer views
                int position = pos - listView.getHeaderViewsCount();
                if (position >= 0 && position < videoDetailsBaseAdapter.getCount()) {
                    handleListViewClick(position);
                }
            }
        });
    }

    /**
     * Turning the switch on creates one tracker, and further checks are ignored while it exists.
     * It requests network updates at 1000 ms and 0 m when that provider is on. If GPS is off it
     * opens the location settings and returns with the tracker still alive; otherwise it adds GPS
     * updates at 0 ms and 1000 m. Each available provider's last known position seeds prevLatitude
     * and prevLongitude, with GPS read last.
     */
    private void handleGPSSwitchChange(boolean isChecked) {
        if (bReviewStateFromFvhd)
            return;

        // Switch change caused by the camera's own state, not by the user
        if (bFvhdUpdate) {
            bFvhdUpdate = false;
            return;
        }

        if (isChecked) {

            if (gpsAsyncTask == null) {
                gpsAsyncTask = new DALocationTracker();
                gpsAsyncTask.execute(getBaseContext());
            } else
                return;

            locManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);

            boolean networkStatus = false;
            boolean gpsStatus = false;
            if (locManager != null) {
                networkStatus = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                gpsStatus = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (networkStatus) {
                    locManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000L,
                            0.0F, gpsAsyncTask);
                    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        prevLatitude = (int) (location.getLatitude() * DALocationTracker.LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
                        prevLongitude = (int) (location.getLongitude() * DALocationTracker.LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
                    }
                }
                if (!gpsStatus) {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return;
                }

                locManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0L,
                        1000.0F, gpsAsyncTask);
                location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    prevLatitude = (int) (location.getLatitude() * DALocationTracker.LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
                    prevLongitude = (int) (location.getLongitude() * DALocationTracker.LOCATION_FLOAT_TO_INT_CONVERT_FACTOR);
                }
            }
            return;
        }

        // Turning the switch off stops the tracker, removes its updates and clears it, so the next
        // check starts a new one.
        if (gpsAsyncTask != null) {
            gpsAsyncTask.stopRunning();
            locManager.removeUpdates(gpsAsyncTask);
            gpsAsyncTask = null;
        }
    }

    /**
     * Acts only on checking the switch and asks for confirmation. On OK with tracking active, a
     * current latitude of 0 and no earlier position leads to the location prompt instead of
     * sending. Cancel unchecks the switch again, and unchecking does nothing here.
     */
    private void handleReviewSwitchChange(boolean isChecked) {

        if (bReviewStateFromFvhd)
            return;

        if (isChecked) {
            DACustomDialog reviewDialog = new DACustomDialog(this, new DADialogInterface() {
                @Override
                public void onButtonClicked(boolean positive, String inputText) {
                    if (positive) {
                        if (gpsSwitch.isChecked() && gpsAsyncTask != null) {
                            int latitude = gpsAsyncTask.getLatitude();
                            // The tracker is stopped before its value is judged. A latitude of
                            // exactly 0 is treated as having no position.
                            gpsAsyncTask.stopRunning();

                            if (latitude == 0) {
                                if (prevLatitude != 0) {
                                   SendMetaDataToCamera();
                                } else {
                                    showAlert(R.id.swLocationTracking, R.string.strGpsNotAvailable, AlertTypes.LOCATION_NOT_AVAILABLE);
                                }
                            } else {
                                SendMetaDataToCamera();
                            }
                        } else {
                            SendMetaDataToCamera();
                        }
                    } else {
                        Switch swReviewed = (Switch) findViewById(R.id.swReviewed);
                        swReviewed.setChecked(false);
                    }
                }
            }, true, false, false, 0);

            reviewDialog.setTitle(R.string.strTitleAlert);
            reviewDialog.setPositiveButtonTitle(R.string.strButtonOk);
            reviewDialog.setNegativeButtonTitle(R.string.strButtonCancel);
            reviewDialog.setMessage(R.string.strVideoReviewed);
            reviewDialog.show();
            return;
        }
    }

    private void handleListViewClick(int position) {

        metaIdPos = position;
        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(position);
        String type = map.get("video_details_type");

        if (bVideoAlreadyReviewed) {
            showAlert(R.id.swReviewed, R.string.strVideoReviewedAlert, AlertTypes.VIDEO_REVIWED_ALERT);
            return;
        }
        Intent intent = new Intent(this, DAProfileDataPickerListActivity.class);

        intent.putExtra("key_profile_picker_type", Integer.valueOf(type).intValue());
        intent.putExtra("key_list_item_position", position);
        // Incident and reference numbers are typed in, the other items are picked from a list
        if (position == 1 || position == 2) {
            String incRefVal = map.get("video_details_val");
            launchEditBox(position, incRefVal);
        }
        else {
            startActivityForResult(intent, DAProfileDataPickerListActivity.PROFILE_PICKER_REQUEST_CODE);
        }

    }

    /**
     * Builds the fixed row order: 0 event, 1 incident, 2 reference, 3 ethnicity, 4 gender, 5 age,
     * 6 workflow. Each row holds a picker type, a label, a shown value and an id that is sent to
     * the camera. The first six rows start with a placeholder value and a null id.
     */
    private void populateVideoDetailsAdapter() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_EVENT_ID));
        map.put("video_details_key", getResources().getString(R.string.strEventID));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        String id = null;
        map.put("video_details_id", id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_INCIDENT_ID));
        map.put("video_details_key", getResources().getString(R.string.strIncidentID));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        map.put("video_details_id", id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_REFERENCE_ID));
        map.put("video_details_key", getResources().getString(R.string.strReferenceID));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        map.put("video_details_id", id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_ETHNICITY_ID));
        map.put("video_details_key", getResources().getString(R.string.strEthnicity));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        map.put("video_details_id", id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_GENDER));
        map.put("video_details_key", getResources().getString(R.string.strGender));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        map.put("video_details_id",id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_AGE));
        map.put("video_details_key", getResources().getString(R.string.strAge));
        map.put("video_details_val", getResources().getString(R.string.strVideoDetailsValNotAdded));
        map.put("video_details_id", id);
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

        // The workflow row starts with strWorkflowDefault and a hex id string, which
        // SendMetaDataToCamera turns back into bytes with hexStringToBytes.
        map = new HashMap<String, String>();
        map.put("video_details_type", String.valueOf(DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_WORKFLOW));
        map.put("video_details_key", getResources().getString(R.string.strWorkflowStatus));
        map.put("video_details_val", getResources().getString(R.string.strWorkflowDefault));
        map.put("video_details_id", "0000000000000000000000000000000000000000");
        if (videoDetailsBaseAdapter.setItem(map)) {
            videoDetailsBaseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 0x00 unchecks the switch and 0x01 checks it. Any other value hides the switch and shows the
     * strGeoTagStatus text. A check change here fires the switch listener if it is installed,
     * which is why callers guard with bFvhdUpdate or bReviewStateFromFvhd.
     */
    private void updateGPSinfo(DAMetaData object) {

        if (bVideoAlreadyReviewed)
            gpsSwitch.setEnabled(false);

        if (object.getGpsInfoAvailable() == (byte) 0x00)
            gpsSwitch.setChecked(false);
        else if (object.getGpsInfoAvailable() == (byte) 0x01)
            gpsSwitch.setChecked(true);
        else {
            TextView tvGpsTxt = (TextView) findViewById(R.id.gpsStatus);
            tvGpsTxt.setText(R.string.strGeoTagStatus);
            tvGpsTxt.setVisibility(View.VISIBLE);
            tvGpsTxt.setClickable(false);
            gpsSwitch.setVisibility(View.INVISIBLE);
            gpsSwitch.setEnabled(false);
        }
    }

    /**
     * Maps the camera's codes "1" to "5" to age bands 0 to 4, so "3" gives band 2 and
     * strAge30To39. Any other code leaves the text null. Row 5 receives the display text as both
     * value and id.
     */
    private void updateAge(DAMetaData object) {
        String age_id = object.getAge();
        String ageText = null;
        int ageBand = -1;
        switch (age_id) {
           case "1":
                        ageBand = 0;
                        break;
            case "2":
                        ageBand = 1;
                        break;
            case "3":
                        ageBand = 2;
                        break;
            case "4":
                        ageBand = 3;
                        break;
            case "5":
                        ageBand = 4;
                        break;
        }

        switch (ageBand) {
            case 0:
                ageText = getResources().getString(R.string.strAge0to19);
                break;
            case 1:
                ageText =  getResources().getString(R.string.strAge20To29);
                break;
            case 2:
                ageText =  getResources().getString(R.string.strAge30To39);
                break;
            case 3:
                ageText =  getResources().getString(R.string.strAge40To49);
                break;
            case 4:
                ageText =  getResources().getString(R.string.strAge50AndAbove);
                break;
        }
        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(5);
        map.put("video_details_val", ageText);
        map.put("video_details_id", ageText);
        videoDetailsBaseAdapter.set(5, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();

     }

    /**
     * Only "M" and "F" map to text, and any other code stores null. Row 4 receives the text as
     * both value and id.
     */
    private void updateGender(DAMetaData object) {
        String gender_id = object.getGender();
        String genderText = null;
        switch (gender_id) {
            case "M":
                genderText = getResources().getString(R.string.strGenderMale);
                break;
            case "F":
                genderText = getResources().getString(R.string.strGenderFemale);
                break;
        }

        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(4);
        map.put("video_details_val", genderText);
        map.put("video_details_id", genderText);
        videoDetailsBaseAdapter.set(4, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();
    }

    /**
     * Maps the camera's letter to an index and then to a display string. For example, "L" gives
     * index 2 and strEthnicityLatino. Row 3 receives the text as both value and id.
     */
    private void updateEthnicity(DAMetaData object) {
        String ethnicity_id = object.getEthnicity();
        String ethnicityText = null;
        int ethnicityIndex = -1;
        switch (ethnicity_id) {
            case "A":
                        ethnicityIndex = 4;
                        break;
            case "B":
                        ethnicityIndex = 1;
                        break;
            case "I":
                        ethnicityIndex = 3;
                        break;
            case "L":
                        ethnicityIndex = 2;
                        break;
            case "O":
                        ethnicityIndex = 5;
                        break;
            case "W":
                        ethnicityIndex = 0;
                        break;
        }
        switch (ethnicityIndex) {
            case 0:
                ethnicityText = getResources().getString(R.string.strEthnicityWhite);
                break;
            case 1:
                ethnicityText =  getResources().getString(R.string.strEthnicityBlack);
                break;
            case 2:
                ethnicityText =  getResources().getString(R.string.strEthnicityLatino);
                break;
            case 3:
                ethnicityText =  getResources().getString(R.string.strEthnicityAmericanIndian);
                break;
            case 4:
                ethnicityText =  getResources().getString(R.string.strEthnicityAsian);
                break;
            case 5:
                ethnicityText =  getResources().getString(R.string.strEthnicityOther);
                break;
        }
        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(3);
        map.put("video_details_val", ethnicityText);
        map.put("video_details_id", ethnicityText);
        videoDetailsBaseAdapter.set(3, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();
    }

    /**
     * Row 2 holds the camera's reference as both the shown value and the id.
     */
    private void updateReferenceNo(DAMetaData object) {

        String ref = object.getReferenceNo();
        HashMap<String, String> map;

        map = videoDetailsBaseAdapter.getItemList().get(2);
        map.put("video_details_val", ref);
        map.put("video_details_id", ref);
        videoDetailsBaseAdapter.set(2, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();
    }

    /**
     * Row 1 holds the camera's incident as both the shown value and the id.
     */
    private void updateIncidentId(DAMetaData object) {
        String inc = object.getIncident();
        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(1);
        map.put("video_details_val", inc);
        map.put("video_details_id", inc);
        videoDetailsBaseAdapter.set(1, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();
    }


    /**
     * An empty description shows the placeholder. The id always takes the camera's event id, so
     * row 0 can show a placeholder while still holding an id.
     */
    private void updateEventId(DAMetaData object) {
       String event = object.getEventDesc();

        if (event.isEmpty()) {
            event = getResources().getString(R.string.strVideoDetailsValNotAdded);
        }

        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(0);
        map.put("video_details_val", event);
        map.put("video_details_id", object.getEventId());
        videoDetailsBaseAdapter.set(0, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();

    }

    /**
     * Only VIDEO_REVIEWED locks the switch and sets bVideoAlreadyReviewed. Any other reviewed
     * value leaves it unchecked, while handleMetaDataResponse has still set bReviewStateFromFvhd.
     */
    private void updateReviewedState(DAMetaData object) {
        if (object.getReviewedState() == DACameraSocketInterface.VIDEO_REVIEWED) {
            reviewSwitch.setChecked(true);
            reviewSwitch.setEnabled(false);
            bVideoAlreadyReviewed = true;
        }
        else {
            reviewSwitch.setChecked(false);
        }
    }

    private void updateWorkflow(DAMetaData object) {
        // Looks up the description for the workflow bytes in the local database, falling back to
        // strWorkflowDefault. The bytes are kept as hex in the id so that SendMetaDataToCamera can
        // convert them back unchanged.
        byte[] workflowId = object.getWorkflowState();
        DASQLiteHelper dbhandler = new DASQLiteHelper(DAVideoDetailsActivity.this, null, null, 1);
        String workflowDesc = null;
        String text = null;
        if (dbhandler != null) {
            dbhandler.openDB();
            workflowDesc = dbhandler.getWorkflowDescription(workflowId);
            dbhandler.close();
        }
        text = (workflowDesc != null? workflowDesc : getResources().getString(R.string.strWorkflowDefault));

        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(6);
        map.put("video_details_val", text);
        map.put("video_details_id", DAByteConversionUtil.bytesToHexString(workflowId));
        videoDetailsBaseAdapter.set(6, map);
        videoDetailsBaseAdapter.notifyDataSetInvalidated();
    }


    /**
     * Sends the row ids and switch states to the camera once, then locks review. A nonzero current
     * coordinate replaces the stored one. A position is sent only when both stored values are
     * nonzero; for example, a current latitude of 0 with a nonzero longitude reuses the earlier
     * latitude. Tracking is stopped whenever the switch was on.
     */
    private void SendMetaDataToCamera() {
        DAMetaData object = new DAMetaData();
        if (bVideoAlreadyReviewed) {
            return;
        }
        // Looked up again by id; it is the same view as the reviewSwitch field.
        Switch reviewSwitch = (Switch)findViewById(R.id.swReviewed);
        object.setVideoName(strRecordedVideoFileName);
        if (gpsAsyncTask == null) {
            object.setGpsInfoAvailable((byte)0x00);
        }
        else if (gpsSwitch.isChecked()) {
            int latitude = gpsAsyncTask.getLatitude();
            int longitude = gpsAsyncTask.getLongitude();
            if (latitude != 0) {
                prevLatitude = latitude;
            }
            if (longitude != 0) {
                prevLongitude = longitude;
            }

            gpsAsyncTask.stopRunning();
            locManager.removeUpdates(gpsAsyncTask);
            if (prevLatitude != 0 && prevLongitude != 0) {
                object.setGpsInfoAvailable((byte) 0x01);
                object.setLatitude(prevLatitude);
                object.setLongitude(prevLongitude);
            } else {
                object.setGpsInfoAvailable((byte) 0x00);
            }
        }
        else {
            object.setGpsInfoAvailable((byte)0x00);
        }
        if (reviewSwitch.isChecked()) {
            object.setReviewedState((byte) DACameraSocketInterface.VIDEO_REVIEWED);
        } else {
            object.setReviewedState((byte)0x00);
        }

        // Reads the rows in the order populateVideoDetailsAdapter created them. Reordering the
        // rows would send the values under the wrong fields.
        int position = 0;
        HashMap<String, String> map = videoDetailsBaseAdapter.getItemList().get(position++);
        String text = map.get("video_details_id");
        object.setEventId(text);

        // The event description is sent only when the event row holds an id, so a placeholder text
        // is not sent with a null id.
        if (text != null)
            object.setEventDesc(map.get("video_details_val"));

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setIncident(text);

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setReferenceNo(text);

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setEthnicity(text);

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setGender(text);

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setAge(text);

        map = videoDetailsBaseAdapter.getItemList().get(position++);
        text = map.get("video_details_id");
        object.setWorkflowState(DAByteConversionUtil.hexStringToBytes(text));
        binder.saveMetaData(object);
        reviewSwitch.setEnabled(false);
        bVideoAlreadyReviewed = true;
        // Reflects the GPS state just sent. Unchecking the switch here fires the switch listener,
        // if installed, which clears the tracker.
        updateGPSinfo(object);
    }

    @Override
    public void notificationReceivedFromFVHD() {
        if (binder != null) {

            DATCPMsgCoder result = binder.getNotifierObject();
            switch (result.getCommand()) {
                case DACameraSocketInterface.DIAGNOSTIC_INFO:
                    handleDiagnosticInfo(result);
                    break;
                default:
                    break;
            }
        }
    }

}

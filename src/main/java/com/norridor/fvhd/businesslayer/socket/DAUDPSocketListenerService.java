package com.norridor.fvhd.businesslayer.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.norridor.fvhd.utils.DAWiFiHotSpotUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Service class will run in the background, listening the UDP packets over specific port 
 * received from the HDs. It broadcasts the information received from HDs as an intent
 * so that it can be live-updated on UI
 */
public class DAUDPSocketListenerService extends Service{

	/**
	 * Incoming packets are read into a buffer of this size; a longer datagram is cut short and the
	 * rest of it is lost.
	 */
	private static final Integer MAXIMUM_MSG_SIZE = 263;

	private static final Integer BUFFER_SIZE = MAXIMUM_MSG_SIZE;
	private static final Integer UDP_BROADCAST_PORT = 6000;
	private static final Integer UDP_LISTENER_PORT = 5000;
	/**
	 * Pause in milliseconds between alive broadcasts, so a stop request can take up to four
	 * seconds to be seen.
	 */
	private static final Integer UDP_ALIVE_MSG_SLEEP_TIME = 4000; 

	public static final String PROCESS_UDP_DATA_BROADCAST = "com.norridor.firstvu.PROCESS_UDP_DATA_BROADCAST";

	private DatagramSocket datagramSocket;
	private DatagramSocket senderDatagramSocket;
	private DatagramPacket receivedDatagramPacket,broadcastDatagramPacket,logOffPacket;

	/** RECEIVED BYTE BUFFER of length BUFFER_SIZE */
	private byte[] receivedByteBuffer;
	private byte[] broadcastByteBuffer,logOffByteBuffer;

	private Thread mUDPBroadcastThread,mUDPBroadcastSenderThread;
	private volatile Boolean mRunDatagramSocketListener,mRunDatagramSocketSender;

	private InetAddress mSelfInetAddress = null,mBroadcastAddress = null;

	private UpdateReceiver activityListener;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		activityListener = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("logOff");
		// Registered here and unregistered in onDestroy, so "logOff" is handled only while the
		// service exists.
		registerReceiver(activityListener, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityListener);
		// The sender is stopped first; stopping the listener closes its socket, which ends its wait.
		stopUDPBroadcastSender();
		stopUDPBroadcastListener();
	}

	/**
	 * Receives the "logOff" event and sends the log-off packet over UDP
	 */
	protected class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// onReceive runs on the main thread, and Android forbids network sends there, so the
			// send runs on its own thread.
			final Thread mLogOffThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The sender socket only exists once the sender thread has started
					if (senderDatagramSocket == null || logOffPacket == null) {
						return;
					}
					try {
						senderDatagramSocket.send(logOffPacket);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			mLogOffThread.start();
		}
	}

	/**
	 * Method used to initiate service .
	 */
	public int onStartCommand(Intent intent,  int flags, int startId) {
		// A service already running keeps its threads; a second listener would leave the first one
		// waiting on the port after the service stops.
		if (mUDPBroadcastThread != null && mUDPBroadcastThread.isAlive()) {
			return START_REDELIVER_INTENT;
		}
		// Both flags must be true before the threads start, because each loop exits as soon as its
		// flag is false.
		mRunDatagramSocketSender = true;
		mRunDatagramSocketListener= true;

		mSelfInetAddress = DAWiFiHotSpotUtil.getSelfIpAddress();
		if (mSelfInetAddress != null) {

			receivedByteBuffer = new byte[BUFFER_SIZE];
			broadcastByteBuffer = new byte[BUFFER_SIZE];
			logOffByteBuffer = new byte[BUFFER_SIZE];
			mBroadcastAddress = DAWiFiHotSpotUtil.getBroadcast(mSelfInetAddress);

			startUDPBroadcastListener(UDP_LISTENER_PORT);
			startUDPBroadcastSender(mBroadcastAddress, UDP_BROADCAST_PORT);

		} else {
			Log.e("ServiceNotStarted", "Show popup that selfIPAddress is not known i.e. hotspot not enabled.");
			// Not sticky, so the system does not restart the service when no address is
			// known.
			return START_NOT_STICKY;
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * Method will run a thread which will listen the UDP broadcast packets of HDs.

	 * It is also filtering the self UDP packets and handles the ack packets only.
	 */
	void startUDPBroadcastListener(Integer port) {
		mUDPBroadcastThread = new Thread((new Runnable() {
			Integer mPort;

			public Runnable init(Integer port) {
				mPort = port;
				return this;
			}

			@Override
			public void run() {
				try {
					// Clearing the field first means every run creates and binds a new socket.
					datagramSocket = null;
					if (datagramSocket == null
							|| datagramSocket.isClosed() == true) {
						// The socket is created unbound so that address reuse and broadcast can be
						// set before bind takes effect.
						datagramSocket = new DatagramSocket(null);
						datagramSocket.setReuseAddress(true);
						datagramSocket.setBroadcast(true);
						datagramSocket.bind(new InetSocketAddress(mPort));
					}
					// One packet and its buffer are reused for every receive, so the data is valid
					// only until the next receive. The ack is parsed synchronously before that
					// happens.
					DatagramPacket receivedPacket = new DatagramPacket(receivedByteBuffer, receivedByteBuffer.length);

					while (mRunDatagramSocketListener) {
						// This blocks until a packet arrives or stopUDPBroadcastListener closes the
						// socket.
						datagramSocket.receive(receivedPacket);
						// The listener also ends when the sender has been stopped, even if its own
						// flag is still true.
						if (mRunDatagramSocketSender == false) {
							break;
						}
						InetAddress deviceInetAddress = receivedPacket.getAddress();
						if (deviceInetAddress != null) {
							String cameraIpAddress = deviceInetAddress.getHostAddress();

							if (deviceInetAddress.equals(mSelfInetAddress) == false) {
								// This is the whole shared buffer, so only the first length bytes
								// belong to this packet.
								byte[] packetData = receivedPacket.getData();
								int length = receivedPacket.getLength();
								// 11 marks the camera's ack for the alive message
								if (packetData[0] == DACameraSocketInterface.ACK) {
									handleAckForAliveMessage(cameraIpAddress, packetData, length);
								}
							} else {
								Log.i("listenUDPBroadcast", "selfBroadcast");
							}
						}
					}
					datagramSocket.close();
				} catch (SocketException e) {
					e.printStackTrace();
					Log.w("UDPService", "Error in listening the UDP broadcast "+e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Log.w("UDPService", "Error in listening the UDP broadcast "+e.getMessage());
				}
			}
		}).init(port));
		mUDPBroadcastThread.start();
	}

	/**
	 * Method will send alive packets to the HDs
	 * every four seconds to notify that Android is still alive.
	 */
	void startUDPBroadcastSender(final InetAddress broadcastAddress, final Integer port) {
		mUDPBroadcastSenderThread = new Thread((new Runnable() {
			InetAddress mBroadcastAddress;
			Integer mPort;

			public Runnable init(InetAddress broadcastAddress, Integer port) {
				mBroadcastAddress = broadcastAddress;
				mPort = port;
				return this;
			}

			@Override
			public void run() {
				try {
					senderDatagramSocket = null;

					// 10 is the Android alive message type
					DAAliveMsgProxy msgProxy = new DAAliveMsgProxy((short) DACameraSocketInterface.ALIVE);
					// The log-off packet uses the same message type 10 as the alive message.
					DAAliveMsgProxy logoffMsgProxy = new DAAliveMsgProxy((short) DACameraSocketInterface.ALIVE);
					// These replace the buffers allocated in onStartCommand, so packet lengths
					// follow the proxy bytes and not BUFFER_SIZE.
					broadcastByteBuffer = msgProxy.getBytes();
					logOffByteBuffer = logoffMsgProxy.getBytes();
					// The log-off packet exists before the socket does, which is why
					// UpdateReceiver checks both for null.
					logOffPacket = new DatagramPacket(logOffByteBuffer, logOffByteBuffer.length, mBroadcastAddress, mPort);
					broadcastDatagramPacket = new DatagramPacket(broadcastByteBuffer, broadcastByteBuffer.length, mBroadcastAddress, mPort);

					if (senderDatagramSocket == null || senderDatagramSocket.isClosed() == true) {
						senderDatagramSocket = new DatagramSocket(null);
						senderDatagramSocket.setReuseAddress(true);
						senderDatagramSocket.setBroadcast(true);
						// The sender binds locally to the same port it broadcasts to, which is why
						// address reuse is enabled.
						senderDatagramSocket.bind(new InetSocketAddress(mPort));
					}
					while (mRunDatagramSocketSender) {
						if (mRunDatagramSocketSender) {
							senderDatagramSocket.send(broadcastDatagramPacket);

							// Android waits a little before sending a second broadcast again.
							try {
								Thread.sleep(UDP_ALIVE_MSG_SLEEP_TIME);
							} catch (InterruptedException e) {
								// An interrupt only cuts the pause short; the loop keeps sending
								// while the flag is true.
								e.printStackTrace();
							}
						}
					}
					senderDatagramSocket.close();
				} catch (SocketException e) {
					e.printStackTrace();
					Log.w("UDPService", "Error in  UDP broadcast"+e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Log.w("UDPService", "Error in listening the UDP broadcast"+e.getMessage());
				}
			}
		}).init(broadcastAddress, port));
		mUDPBroadcastSenderThread.start();
	}

	/**
	 * Method will stop the listener thread
	 */
	void stopUDPBroadcastListener() {
		// Closing the socket ends a receive that is waiting, so the thread stops and the port is
		// free.
		mRunDatagramSocketListener = false;
		if (datagramSocket != null) {
			datagramSocket.close();
		}
	}

	/**
	 * Method will stop the sender thread
	 */
	void stopUDPBroadcastSender() {
		mRunDatagramSocketSender = false;
	}

	/**
	 * Method, once get the ack from fvhd, this will broadcast a event
	 * @param cameraIpAddress
	 * @param packetData
	 * @param length
	 */
	private void handleAckForAliveMessage(String cameraIpAddress, byte[] packetData, int length){

		DAAckMsgProxy msgProxy = new DAAckMsgProxy(this);
		msgProxy.parseAckMsg(packetData, length);

		final Intent intent = new Intent(PROCESS_UDP_DATA_BROADCAST);
		// Receivers of PROCESS_UDP_DATA_BROADCAST must read these exact extra keys.
		intent.putExtra("camera_ip", cameraIpAddress);
		intent.putExtra("camera_name", msgProxy.getCameraName());
		intent.putExtra("camera_serial", msgProxy.getSerialNum());
		intent.putExtra("camera_status", msgProxy.getCameraState());

		sendBroadcast(intent);
	}
}

/*
 * Connects the app through DAAppHost to a DACameraStandIn camera and checks five cases: a
 * successful login, a denied user, an absent or silent camera, replies sent in pieces, and the
 * thread on which the TCP binder reports. Each test builds its camera through startCamera, with
 * one account and the settings that the assertions read back. tearDown stops the camera and closes
 * the host, so no socket, timer or thread carries over into the next test.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.socket.DATCPFvhdBinder;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.DACameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class DACameraConnectTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host with the TCP
     * service already bound.
     */
    private final DAAppHost host = new DAAppHost();
    private DACameraStandIn camera;

    /**
     * startCamera copies this into the camera config, so a test must set it before calling
     * startCamera.
     */
    private boolean splitHeaders;

    private void startCamera(String user, String password) throws Exception {
        DACameraStandIn.Config config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
        config.users.put(user, password);
        config.timeFormat = 1;
        config.dst = 1;
        // The formatter reads offsets as minutes east of UTC, so -300 is five hours west.
        // logsInToCamera expects these three values back in the app's preferences.
        config.offsetMinutes = -300;
        config.splitHeaders = splitHeaders;
        camera = new DACameraStandIn(config);
        camera.start();
    }

    @After
    public void tearDown() {
        camera.stop();
        host.close();
    }

    /** Taps the camera's row once it shows. */
    private void tap(String name) {
        assertTrue(host.waitFor(() -> host.cameraRow(name) >= 0, 10000));
        ListView list = ((DACameraListActivity) host.top()).getListView();
        int row = host.cameraRow(name);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        host.step();
    }

    @Test
    public void logsInToCamera() throws Exception {
        startCamera("officer1", "secret1");
        host.cameraList();
        // The default of true makes this check fail when the key was never written.
        assertFalse(host.app.getSharedPreferences("userInfo", 0).getBoolean("key_store_password", true));
        host.connect("CAM-A");

        assertTrue(host.top() instanceof DAVideoListActivity);
        assertEquals("CAM-A", ((TextView) host.top().findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(12, camera.getCommands().get(0)[0]);
        SharedPreferences camPrefs = host.app.getSharedPreferences("camera_preference", 0);
        // Each default differs from the expected value, so a key the app never stored fails the
        // check.
        assertEquals(1, camPrefs.getInt("timer_format", -1));
        assertEquals(1, camPrefs.getInt("dst_enabled", -1));
        assertEquals(-300, camPrefs.getInt("time_zone_offset", 0));
        // The serial 0x1234 from the config is stored as eight zero-padded hex digits.
        assertEquals("00001234", camPrefs.getString("camera_serial", null));
    }

    @Test
    public void cameraDeniesUser() throws Exception {
        startCamera("officer2", "secret2");
        host.cameraList();
        tap("CAM-A");
        assertTrue(host.waitFor(() -> host.dialog() != null, 10000));
        // A denied login keeps the user on the camera list and explains the denial in a dialog.
        assertEquals("Authentication failed", host.dialogText(R.id.dialogTitle));
        assertEquals("Access to camera CAM-A was denied.", host.dialogText(R.id.dialogMessage));
        assertTrue(host.top() instanceof DACameraListActivity);
    }

    @Test
    public void cameraDoesNotConnect() throws Exception {
        startCamera("officer1", "secret1");
        host.cameraList();
        assertTrue(host.waitFor(() -> host.cameraRow("CAM-A") >= 0, 10000));
        // The camera leaves: its row stays, but nothing listens on its port any more.
        camera.stop();
        tap("CAM-A");
        // A refused connection is reported by a toast alone, with no dialog.
        assertTrue(host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("The camera is not connected.", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());

        // A camera that takes the connection but never answers the login.
        try (ServerSocket silent = new ServerSocket(7123, 5, InetAddress.getByName("192.168.43.2"))) {
            tap("CAM-A");
            // Nothing shows in the first 45 seconds and a dialog shows within the next 15, so the
            // app gives up on a silent camera somewhere in that span. waitFor moves the looper
            // clock along with real time, so these waits count on the app's timers.
            assertFalse(host.waitFor(() -> host.dialog() != null, 45000));
            assertTrue(host.waitFor(() -> host.dialog() != null, 15000));
            assertEquals("The camera is not connected.", host.dialogText(R.id.dialogMessage));
        }
    }

    @Test
    public void readsRepliesInPieces() throws Exception {
        // Set before startCamera; the video list is reached only if the app copes with the
        // camera's headers arriving split.
        splitHeaders = true;
        startCamera("officer1", "secret1");
        host.cameraList();
        host.connect("CAM-A");
        assertTrue(host.top() instanceof DAVideoListActivity);
    }

    @Test
    public void tellsConnectionOnMainThread() throws Exception {
        startCamera("officer1", "secret1");
        List<DATCPFvhdBinder> binder = new ArrayList<>();
        // Binds straight to the TCP service without going through any activity. DAAppHost
        // registered the service's binder for this component.
        host.app.bindService(new Intent(host.app, DATCPSocketService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.add((DATCPFvhdBinder) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the main looper so the bind delivers onServiceConnected and binder holds the
        // service before it is used.
        host.step();
        List<Boolean> onMainThread = new ArrayList<>();
        binder.get(0).registerCallBack(data -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()), "test");
        binder.get(0).connectToFvHdSocket("192.168.43.2");
        // waitFor idles the main looper on each round, so a callback posted there gets to run.
        assertTrue(host.waitFor(() -> !onMainThread.isEmpty(), 10000));
        assertTrue(onMainThread.get(0));
    }
}

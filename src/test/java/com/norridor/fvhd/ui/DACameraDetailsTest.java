/*
 * Drives the camera details screen against a DACameraStandIn serving CAM-A on 192.168.43.2. setUp
 * configures the camera before start(), then opens the camera list and connects, so each test
 * begins on the screen whose title-bar right button opens the details. tearDown stops the camera
 * before closing the host. The tests cover the values shown and the Identify and Disconnect
 * commands. They also cover a details request the camera leaves unanswered, which is asked again
 * after leaving and returning, and a camera that has closed its connection.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class DACameraDetailsTest {
    private final DAAppHost host = new DAAppHost();
    private DACameraStandIn camera;
    private DACameraStandIn.Config config;

    @Before
    public void setUp() throws Exception {
        // Serial 0x1234 is expected on screen as 8 zero-padded hex digits, "00001234".
        config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
        config.users.put("officer1", "secret1");
        // 5400 seconds left is expected as "1 hr 30 min": 5400 / 3600 gives 1 hour, and the
        // remaining 1800 s give 30 minutes.
        config.memoryLeftSeconds = 5400;
        config.batteryMillivolts = 3500;
        camera = new DACameraStandIn(config);
        camera.start();
        host.cameraList();
        host.connect("CAM-A");
    }

    @After
    public void tearDown() {
        camera.stop();
        host.close();
    }

    @Test
    public void showsCameraDetails() {
        host.click(R.id.ib_titlebar_right_button);
        assertTrue(host.top() instanceof DACameraDetailsActivity);
        // The values come back from the camera asynchronously, so a non-empty free-storage field
        // is the sign that the details have arrived.
        assertTrue(host.waitFor(() -> host.text(R.id.tvDetailsFreeStorage).length() > 0, 10000));
        assertEquals("CAM-A", host.text(R.id.tvDetailsCameraName));
        assertEquals("00001234", host.text(R.id.tvDetailsSerialNumber));
        assertEquals("1 hr 30 min", host.text(R.id.tvDetailsFreeStorage));
        ImageView battery = host.top().findViewById(R.id.ivBatteryState);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // The test expects the 3500 mV reported by the camera to be drawn with ic_battery_02.
        assertEquals(R.drawable.ic_battery_02, shadowOf(battery.getDrawable()).getCreatedFromResId());

        host.click(R.id.bt_Identify);
        assertTrue(host.waitFor(() -> camera.getIdentifyCount() == 1, 5000));

        // The camera counts the one connection made in setUp; after Disconnect the screen returns
        // to the video list and that count must fall to zero.
        assertEquals(1, camera.getConnectionCount());
        host.click(R.id.bt_Disconnect);
        assertTrue(host.top() instanceof DAVideoListActivity);
        assertTrue(host.waitFor(() -> camera.getConnectionCount() == 0, 5000));
    }

    @Test
    public void asksAgainAfterReturning() {
        // While the camera leaves command 20 unanswered, Identify stays disabled; after leaving
        // and returning, the screen must ask again and get the details.
        config.unanswered.add(20);
        host.click(R.id.ib_titlebar_right_button);
        host.run(500);
        assertFalse(host.top().findViewById(R.id.bt_Identify).isEnabled());
        config.unanswered.remove(20);
        host.leaveAndReturn();
        assertTrue(host.waitFor(() -> host.top().findViewById(R.id.bt_Identify).isEnabled(), 5000));
        assertEquals("1 hr 30 min", host.text(R.id.tvDetailsFreeStorage));
    }

    @Test
    public void cameraDoesNotAnswer() {
        // Reader threads are collected before the stop so the test can tell when the connection
        // from setUp has really ended.
        List<Thread> readers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("TCPReadThread")).collect(Collectors.toList());
        assertFalse(readers.isEmpty());
        camera.stop();
        // The connection's reader ends once the camera has closed it.
        assertTrue(host.waitFor(() -> readers.stream().noneMatch(Thread::isAlive), 3000));
        host.click(R.id.ib_titlebar_right_button);
        // The first wait must time out and the second succeed, so the no-response alert is
        // expected later than 12 s but within 20 s of opening the details.
        assertFalse(host.waitFor(() -> host.dialog() != null, 12000));
        assertTrue(host.waitFor(() -> host.dialog() != null, 8000));
        assertEquals("The camera did not respond.", host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DAVideoListActivity);
    }
}

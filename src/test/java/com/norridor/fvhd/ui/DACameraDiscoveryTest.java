/*
 * Checks how the camera list finds cameras on the hotspot, using two DACameraStandIn cameras
 * started in setUp: CAM-A in standby and CAM-B recording. Each test opens the list through the
 * host and waits for both rows. assertRow then draws a fresh row through the adapter's getView
 * rather than reading the ListView's children. The tests follow a state change, a Refresh,
 * deleting a row through the long-press action mode, and logging out. After logout the saved login
 * data and the UDP listener on port 5000 must be gone.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DACameraDetails;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class DACameraDiscoveryTest {
    private DACameraStandIn camA, camB;
    private final DAAppHost host = new DAAppHost();

    @Before
    public void setUp() throws Exception {
        // Serials are expected as 8 uppercase hex digits, zero padded: 0x1234 as "00001234" and
        // 0xBEEF01 as "00BEEF01".
        camA = new DACameraStandIn(new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234));
        DACameraStandIn.Config b = new DACameraStandIn.Config("192.168.43.3", "CAM-B", 0xBEEF01);
        b.state = DACameraStandIn.RECORDING;
        camB = new DACameraStandIn(b);
        camA.start();
        camB.start();
    }

    @After
    public void tearDown() {
        camA.stop();
        camB.stop();
        host.close();
    }

    private ListView list() {
        return ((DACameraListActivity) host.top()).getListView();
    }

    private int rows() {
        return list().getAdapter().getCount();
    }

    private String countText() {
        return ((TextView) host.top().findViewById(R.id.tv_ConnectedCameraText)).getText().toString();
    }

    /** Checks the row as the list draws it: name, serial, state text, its colour and icon. */
    private void assertRow(String name, String serial, String state, int colour, int icon) {
        // host.cameraRow gives the named camera's adapter position, or -1 when the list has no
        // such row, as the deletion test relies on.
        int row = host.cameraRow(name);
        View v = list().getAdapter().getView(row, null, list());
        assertEquals(name, ((TextView) v.findViewById(R.id.tvCameraID)).getText().toString());
        assertEquals(serial, ((TextView) v.findViewById(R.id.tvCameraSerial)).getText().toString());
        TextView stateText = v.findViewById(R.id.tvCameraStatusText);
        assertEquals(state, stateText.getText().toString());
        // Resolved colour values are compared, since the TextView holds the colour itself and not
        // its resource id.
        assertEquals(host.app.getColor(colour), stateText.getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) v.findViewById(R.id.ivCameraStatusIcon)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void listsCamerasOfTheHotspot() throws Exception {
        host.cameraList();
        assertTrue(host.waitFor(() -> rows() == 2, 10000));
        assertRow("CAM-A", "00001234", "Standby", R.color.orange, R.drawable.ic_camera_standby);
        assertRow("CAM-B", "00BEEF01", "Recording", R.color.green, R.drawable.ic_camera_recording);
        assertEquals("2 cameras connected", countText());

        camB.setState(DACameraStandIn.STANDBY);
        // The wait is on the adapter's data rather than a drawn row, so the assertRow that follows
        // sees the updated state.
        assertTrue(host.waitFor(() -> ((DACameraDetails) list().getAdapter()
                .getItem(host.cameraRow("CAM-B"))).getCameraState() == DACameraStandIn.STANDBY, 10000));
        assertRow("CAM-B", "00BEEF01", "Standby", R.color.orange, R.drawable.ic_camera_standby);

        // checked before the looper runs again, since acks keep arriving
        host.top().findViewById(R.id.bt_Refresh).performClick();
        // Refresh empties the list and resets the count text at once; rows come back only as the
        // cameras answer again.
        assertEquals(0, rows());
        assertEquals("No cameras connected", countText());
        assertTrue(host.waitFor(() -> rows() == 2, 10000));

        host.back();
        // Back from the list returns to the configuration details screen.
        assertTrue(host.top() instanceof DAConfigDetailsActivity);
    }

    @Test
    public void deletesRowAndLogsOut() throws Exception {
        host.cameraList();
        assertTrue(host.waitFor(() -> rows() == 2, 10000));
        DACameraListActivity activity = (DACameraListActivity) host.top();
        int row = host.cameraRow("CAM-A");
        // The long-press listener is called directly with the row's view and id, which starts the
        // action mode kept in mActionMode.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(row), row,
                list().getItemIdAtPosition(row));
        ActionMode mode = (ActionMode) activity.mActionMode;
        assertEquals("Delete", mode.getMenu().findItem(R.id.context_menu_delete).getTitle().toString());
        // performIdentifierAction returns true when the menu item's action ran.
        assertTrue(mode.getMenu().performIdentifierAction(R.id.context_menu_delete, 0));
        assertEquals(-1, host.cameraRow("CAM-A"));
        assertEquals("1 camera connected", countText());
        // Nine seconds of app time pass with both cameras still running, and the deleted camera
        // must not return by itself; only Refresh brings it back.
        host.run(9000);
        assertEquals(-1, host.cameraRow("CAM-A"));
        host.click(R.id.bt_Refresh);
        assertTrue(host.waitFor(() -> host.cameraRow("CAM-A") >= 0, 10000));

        // The alive count is read before logout so the wait below can see it rise after Ok on the
        // log-out dialog.
        int alive = camA.getAliveCount();
        host.click(R.id.ib_titlebar_right_logout_button);
        assertEquals("Do you want to log out?", host.dialogText(R.id.dialogTitle));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DALoginActivity);
        assertEquals("", ((EditText) host.top().findViewById(R.id.et_Password)).getText().toString());
        // Logout must leave an empty password field and no saved password or network SSID in the
        // userInfo preferences.
        SharedPreferences prefs = host.app.getSharedPreferences("userInfo", 0);
        assertFalse(prefs.contains("key_password"));
        assertNull(prefs.getString("key_network_ssid", null));
        assertTrue(host.waitFor(() -> camA.getAliveCount() > alive, 2000));
        // The list has gone, and with it the listener on the ack port.
        assertTrue(host.waitFor(DACameraDiscoveryTest::ackPortFree, 2000));
    }

    private static boolean ackPortFree() {
        // Binding UDP port 5000 succeeds only when no other socket holds it; try-with-resources
        // closes the test socket at once so the check itself does not keep the port.
        try (DatagramSocket socket = new DatagramSocket(5000)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }
}

/*
 * Checks the help screen and the configuration details screen. The help test leaves help by both
 * its Ok button and the title bar's left button. The other tests log in as officer1 through the
 * host and read the network shown for that user. noHotspotAlertAndLogout takes wlan0 down around
 * the Ready press and brings it back in a finally block, so a failing assertion does not leave
 * later tests without a network.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 help and J4 configuration details. */
@RunWith(RobolectricTestRunner.class)
public class DAHelpAndConfigDetailsTest {
    private final DAAppHost host = new DAAppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Sets the hotspot stand-in's wlan0 up or down (the test runs inside its namespace). */
    private static void hotspot(String state) throws Exception {
        // waitFor on the process blocks until ip has finished, so the link state has changed
        // before the next step; inheritIO sends the command's output to the test console.
        new ProcessBuilder("ip", "link", "set", "wlan0", state).inheritIO().start().waitFor();
    }

    @Test
    public void helpOpensFromLoginAndCloses() throws Exception {
        DAAppHost.writeSampleConfig();
        host.start(DASplashActivity.class, new Intent());
        host.waitFor(() -> host.top() instanceof DALoginActivity, 10000);
        host.click(R.id.bt_Help);
        assertTrue(host.top() instanceof DAHelpActivity);
        host.click(R.id.buttonOk);
        assertTrue(host.top() instanceof DALoginActivity);
        host.click(R.id.bt_Help);
        host.click(R.id.ib_titlebar_left_button);
        assertTrue(host.top() instanceof DALoginActivity);
    }

    @Test
    public void readyOpensCameraList() throws Exception {
        host.login("officer1", "secret1");
        // officer1's access point is shown with its SSID, its password and the security type.
        assertEquals("FVHD-Hotspot-1", host.text(R.id.tvNetworkSSID));
        assertEquals("hotspot1pass", host.text(R.id.tvNetworkPassword));
        assertEquals("WPA2 PSK", host.text(R.id.tvNetworkSecurity));
        host.click(R.id.bt_Ready);
        assertTrue(host.top() instanceof DACameraListActivity);
    }

    @Test
    public void noHotspotAlertAndLogout() throws Exception {
        host.login("officer1", "secret1");
        hotspot("down");
        try {
            host.click(R.id.bt_Ready);
            assertEquals(host.app.getString(R.string.strErrorNoNetwork), host.dialogText(R.id.dialogMessage));
            // Cancel on the no-network alert opens the system's wireless settings, which the host
            // records as the first external intent.
            host.clickDialog(R.id.CancelButton);
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, host.external.get(0).getAction());
        } finally {
            hotspot("up");
        }
        host.click(R.id.ib_titlebar_right_logout_button);
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DALoginActivity);
        SharedPreferences prefs = host.app.getSharedPreferences(DALoginActivity.LOGIN_PREF_NAME, 0);
        // Logout must remove both the saved password and the saved SSID.
        assertFalse(prefs.contains(DALoginActivity.KEY_PASSWORD) || prefs.contains(DALoginActivity.KEY_NETWORK_SSID));
    }
}

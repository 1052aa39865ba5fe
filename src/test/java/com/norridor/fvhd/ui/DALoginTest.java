/*
 * Checks login on the screen the splash leads to, with the sample deviceconfig loaded by open().
 * login() fills both fields and the save-password box, then presses Login. It waits for either the
 * configuration details screen or an alert, so callers assert on whichever came. The tests cover
 * each user seeing its own access point, wrong and empty passwords, and when a saved password is
 * filled back in.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.configparser.DAConfigParser;
import com.norridor.fvhd.utils.DACustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: login against the two users of the sample deviceconfig, each on its own access point. */
@RunWith(RobolectricTestRunner.class)
public class DALoginTest {
    private final DAAppHost host = new DAAppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Launches the app with the sample deviceconfig and accepts loading it. */
    private void open() throws Exception {
        DAAppHost.writeSampleConfig();
        host.start(DASplashActivity.class, new Intent());
        // The wait ends only once the login screen shows the new-config alert; Ok loads the file
        // before any login is tried.
        host.waitFor(() -> host.top() instanceof DALoginActivity && host.dialog() != null, 10000);
        host.clickDialog(R.id.OkButton);
        host.waitFor(() -> host.dialog() == null, 10000);
    }

    /** Types the credentials on the login screen, sets "save password" and presses Login. */
    private void login(String user, String password, boolean save) {
        ((EditText) host.top().findViewById(R.id.et_UserName)).setText(user);
        ((EditText) host.top().findViewById(R.id.et_Password)).setText(password);
        ((CheckBox) host.top().findViewById(R.id.bt_savePassword)).setChecked(save);
        host.click(R.id.bt_Login);
        host.waitFor(() -> host.top() instanceof DAConfigDetailsActivity
                || host.dialog() instanceof DACustomDialog, 10000);
    }

    @Test
    public void eachUserGetsItsAccessPoint() throws Exception {
        open();
        login("officer1", "secret1", false);
        assertEquals("FVHD-Hotspot-1", host.text(R.id.tvNetworkSSID));
        // Back returns to the login screen, ready for the next user.
        host.back();
        login("officer2", "secret2", false);
        assertEquals("FVHD-Hotspot-2", host.text(R.id.tvNetworkSSID));
        assertEquals("hotspot2pass", host.text(R.id.tvNetworkPassword));
    }

    @Test
    public void wrongOrEmptyCredentialsAlert() throws Exception {
        open();
        login("officer1", "secret2", false);
        // A wrong password keeps the login screen open and titles the alert with
        // strWrongCredentials.
        assertTrue(host.top() instanceof DALoginActivity);
        assertEquals(host.app.getString(R.string.strWrongCredentials), host.dialogText(R.id.dialogTitle));
        host.clickDialog(R.id.OkButton);
        login("officer1", "", false);
        // An empty password is caught on the screen itself, with strLoginValidation.
        assertEquals(host.app.getString(R.string.strLoginValidation), host.dialogText(R.id.dialogMessage));
        // The check itself turns an empty password down too.
        assertFalse(DAConfigParser.validateUser("officer1", "", "0".repeat(66)));
    }

    @Test
    public void savedPasswordIsRefilledOnlyWhenChecked() throws Exception {
        open();
        login("officer1", "secret1", true);
        host.back();
        // When saved with the box checked, the password is put back in the field on return.
        assertEquals("secret1", host.text(R.id.et_Password));
        login("officer1", "secret1", false);
        host.back();
        // With the box unchecked the field comes back empty, yet the preferences still hold the
        // password saved by the first login.
        assertEquals("", host.text(R.id.et_Password));
        assertEquals("secret1", host.app.getSharedPreferences(DALoginActivity.LOGIN_PREF_NAME, 0)
                .getString(DALoginActivity.KEY_PASSWORD, null));
    }
}

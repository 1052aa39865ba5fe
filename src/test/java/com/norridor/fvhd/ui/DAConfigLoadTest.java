/*
 * Checks how the splash screen loads the deviceconfig file and which alert the login screen then
 * shows. launch() starts the splash, waits for the login screen, lets 300 ms run and returns the
 * alert's message. A file the app has not yet loaded gives strErrNewConfig, and pressing Ok loads
 * it. A file that cannot be used then raises a second alert carrying its error.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DASQLiteHelper;
import com.norridor.fvhd.utils.DACustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DAConfigWriter;

/** J1: the splash loads deviceconfig and the login screen tells the outcome. */
@RunWith(RobolectricTestRunner.class)
public class DAConfigLoadTest {
    private final DAAppHost host = new DAAppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Launches the app and waits for the login screen and the alert it shows, if any. */
    private String launch() {
        host.start(DASplashActivity.class, new Intent());
        host.waitFor(() -> host.top() instanceof DALoginActivity, 10000);
        host.run(300);
        return host.dialogText(R.id.dialogMessage);
    }

    private String text(int id) {
        return host.app.getString(id);
    }

    @Test
    public void newFileIsLoadedOnceAndAChangedOneAgain() throws Exception {
        DAAppHost.writeSampleConfig();
        // A fixed modification time lets the test later change only the file's timestamp and
        // nothing in its content.
        DAAppHost.configFile().setLastModified(1765000000123L);
        assertEquals(text(R.string.strErrNewConfig), launch());
        host.clickDialog(R.id.OkButton);
        assertTrue(host.waitFor(() -> host.dialog() == null, 10000));
        DASQLiteHelper db = new DASQLiteHelper(host.app, null, null, 1);
        db.openDB();
        // The sample file loads three events and two workflows into the database.
        assertEquals(3, db.getEventInfo().size());
        assertEquals(2, db.getWorkflowInfo().size());
        db.close();
        // The file is unchanged, so the second launch is expected to show no alert.
        assertNull(launch());

        ((EditText) host.top().findViewById(R.id.et_UserName)).setText("officer2");
        ((EditText) host.top().findViewById(R.id.et_Password)).setText("secret2");
        host.click(R.id.bt_Login);
        assertTrue(host.waitFor(() -> host.top() instanceof DAConfigDetailsActivity, 10000));

        // A login happens between the launches; a new timestamp alone is then enough to bring the
        // new-file alert back.
        DAAppHost.configFile().setLastModified(1765000060456L);
        assertEquals(text(R.string.strErrNewConfig), launch());
    }

    @Test
    public void missingFileAlertOpensHelp() {
        assertEquals(text(R.string.strErrConfigMissing), launch());
        assertEquals(text(R.string.strButtonOpenHelp), host.dialogText(R.id.OkButton));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DAHelpActivity);
    }

    @Test
    public void badFilesShowTheirErrors() throws Exception {
        // The three files are an empty one, one declaring version 9 with a user and access point,
        // and one with a user but no access point; errors holds the alert each must raise, in the
        // same order.
        DAConfigWriter[] files = {new DAConfigWriter(),
                new DAConfigWriter().version(9).user("AURORA-OFFICER-1", "officer1", "1001", "secret1")
                        .accessPoint("FVHD-Hotspot-1", "hotspot1pass", "AURORA-OFFICER-1"),
                new DAConfigWriter().user("AURORA-OFFICER-1", "officer1", "1001", "secret1")};
        int[] errors = {R.string.strErrInvalidConfig, R.string.strErrVerNotSupported, R.string.strErrNoAP};
        for (int i = 0; i < files.length; i++) {
            files[i].write(DAAppHost.configFile());
            // Each file written here is new to the app, so every launch first offers to load it.
            assertEquals(text(R.string.strErrNewConfig), launch());
            host.clickDialog(R.id.OkButton);
            // Ok starts loading, and the error alert then replaces the new-file one.
            host.waitFor(() -> host.dialog() instanceof DACustomDialog, 10000);
            assertEquals(text(errors[i]), host.dialogText(R.id.dialogMessage));
            host.clickDialog(R.id.OkButton);
        }
    }
}

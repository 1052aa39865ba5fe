/*
 * Checks the video details screen against a DACameraStandIn holding two videos, one with a fixed
 * date and one recorded five minutes before the test runs. open() picks a video from the list and
 * waits until its details, thumbnail and progress bar settle. row, tap, pick and edit reach the
 * seven editable rows by index, past the header at adapter position 0. Marking a video reviewed
 * writes its metadata to the camera, which tests read back with getMetaData, with or without a
 * location from the tracking switch.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class DAVideoDetailsTest {
    private DACameraStandIn camera;
    private DACameraStandIn.Config config;
    private DAAppHost host;

    @Before
    public void setUp() throws Exception {
        config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
        config.users.put("officer1", "secret1");
        config.videos.add(new DACameraStandIn.Video("VID0001.mp4", "Pursuit", "00:01:05", 1500000,
                "01/12/2026", "10:00:00"));
        // Built in UTC from the current time so the screen can show the video as recorded some
        // minutes ago rather than by its date.
        ZonedDateTime recent = ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(5);
        config.videos.add(new DACameraStandIn.Video("VID0002.mp4", "Arrest", "00:00:30", 700000,
                recent.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                recent.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
        camera = new DACameraStandIn(config);
        camera.start();
        host = new DAAppHost();
        host.cameraList();
        host.connect("CAM-A");
    }

    @After
    public void tearDown() {
        camera.stop();
        host.close();
    }

    @Test
    public void reviewsVideoMetadata() {
        open("VID0001.mp4");
        assertEquals("Pursuit", host.text(R.id.tvVideoIncidentType));
        // A length of "00:01:05" is shown as "1 min 5 sec".
        assertEquals("1 min 5 sec", host.text(R.id.tvVideoLength));
        // Only the date and time are fixed here; the size in MB is matched as any number.
        assertTrue(host.text(R.id.tvVideoCreationTimeSize).matches("Recorded on 01/12/2026 10:00:00 \\| [0-9.]+ MB"));
        assertEquals(1, ((ViewFlipper) host.top().findViewById(R.id.player_thumbnail)).getChildCount());
        // The six unset rows read "Not added", and the workflow row starts at "Default".
        assertEquals(Arrays.asList("Not added", "Not added", "Not added", "Not added", "Not added", "Not added",
                "Default"), rows());

        pick(0, "Arrest");
        // The 22-character incident text keeps only its first 20 characters, as chosen shows:
        // "INC-" plus ten digits plus "ABCDEF".
        edit(1, "INC-0123456789ABCDEFGH", R.id.OkButton);
        edit(2, "REF-7", R.id.OkButton);
        pick(3, "Asian");
        pick(4, "Female");
        pick(5, "30 to 39");
        pick(6, "Evidence");
        List<String> chosen = Arrays.asList("Arrest", "INC-0123456789ABCDEF", "REF-7", "Asian", "Female",
                "30 to 39", "Evidence");
        assertEquals(chosen, rows());

        // Switching reviewed on asks first; Ok writes the metadata to the camera.
        reviewed().performClick();
        assertEquals(host.app.getString(R.string.strVideoReviewed), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.waitFor(() -> camera.getMetaData("VID0001.mp4") != null, 5000));
        DACameraStandIn.MetaData m = camera.getMetaData("VID0001.mp4");
        // The camera gets codes rather than names: event 0102 for Arrest, "A" for Asian, "F" for
        // Female and "3" for 30 to 39, with incident and reference as typed.
        assertEquals(Arrays.asList("0102", "Arrest", "INC-0123456789ABCDEF", "REF-7", "A", "F", "3"),
                Arrays.asList(m.eventId, m.eventDesc, m.incident, m.referenceNo, m.ethnicity, m.gender, m.age));
        byte[] evidence = new byte[16];
        Arrays.fill(evidence, (byte) 0x22);
        // The Evidence workflow is sent as its 16-byte id, here sixteen 0x22 bytes.
        assertArrayEquals(evidence, m.workflow);
        // With tracking off, reviewed is 1 and gps, latitude and longitude are all 0.
        assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(m.reviewed, m.gps, m.latitude, m.longitude));
        assertFalse(reviewed().isEnabled());
        // A reviewed video's rows can no longer be changed: a tap brings strVideoReviewedAlert and
        // stays on the screen.
        tap(0);
        assertTrue(host.top() instanceof DAVideoDetailsActivity);
        assertEquals(host.app.getString(R.string.strVideoReviewedAlert), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);

        host.back();
        // Reopening reads the values back from the camera, with both switches locked.
        open("VID0001.mp4");
        assertEquals(chosen, rows());
        assertTrue(reviewed().isChecked());
        assertFalse(reviewed().isEnabled() || gps().isEnabled());
    }

    @Test
    public void cancelsLeaveVideoAsItWas() {
        open("VID0002.mp4");
        // The shown text doubles as the assertion message, so a failure prints what the screen
        // said.
        assertTrue(host.text(R.id.tvVideoCreationTimeSize), host.text(R.id.tvVideoCreationTimeSize)
                .matches("Recorded \\d+ min ago \\| [0-9.]+ MB"));
        edit(1, "INC-1", R.id.OkButton);
        edit(1, "INC-9", R.id.CancelButton);
        // Cancel on the edit dialog keeps the earlier value.
        assertEquals("INC-1", rows().get(1));

        reviewed().performClick();
        // Cancelling the confirmation unchecks the reviewed switch again.
        host.clickDialog(R.id.CancelButton);
        assertFalse(reviewed().isChecked());
        host.run(500);
        // After the cancel, no command whose first value is 30 may reach the camera.
        assertFalse(camera.getCommands().stream().anyMatch(c -> c[0] == 30));

        // The footer under the rows does nothing.
        details().performItemClick(null, details().getCount() - 1, 0);
        host.step();
        assertNull(host.dialog());
        assertTrue(host.top() instanceof DAVideoDetailsActivity);

        // A rotation keeps the video the screen shows and plays.
        host.recreate();
        // After the rotation the screen loads again, and the wait ends once the progress bar is
        // hidden.
        host.waitFor(() -> !host.top().findViewById(R.id.progressBar).isShown(), 15000);
        assertEquals("30 sec", host.text(R.id.tvVideoLength));
        host.top().findViewById(R.id.btVideoPlay).performClick();
        Intent play = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(DAVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("VID0002.mp4", play.getStringExtra("video_name"));
        // The player is started with the name and the length in seconds as a string: "30" for
        // "00:00:30".
        assertEquals("30", play.getStringExtra("video_length_seconds"));
    }

    @Test
    public void sendsGpsFixWithReview() {
        openTracking("VID0001.mp4");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setTime(System.currentTimeMillis());
        // The simulated location reaches the listener registered when openTracking turned tracking
        // on.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.step();
        reviewed().performClick();
        host.clickDialog(R.id.OkButton);
        assertTrue(host.waitFor(() -> camera.getMetaData("VID0001.mp4") != null, 5000));
        DACameraStandIn.MetaData m = camera.getMetaData("VID0001.mp4");
        // Coordinates are sent as degrees times 10^7, so 51.5 gives 515000000 and -0.125 gives
        // -1250000; gps is 1 when a location was known.
        assertEquals(Arrays.asList(1, 1, 515000000, -1250000),
                Arrays.asList(m.reviewed, m.gps, m.latitude, m.longitude));
    }

    @Test
    public void asksToSaveWithoutFix() {
        openTracking("VID0001.mp4");
        reviewed().performClick();
        host.clickDialog(R.id.OkButton);
        // With tracking on but no location yet, the screen asks about saving without one; Ok here
        // drops the change and sends nothing.
        assertEquals(host.app.getString(R.string.strGpsNotAvailable), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        assertFalse(reviewed().isChecked());
        host.run(500);
        assertNull(camera.getMetaData("VID0001.mp4"));

        reviewed().performClick();
        host.clickDialog(R.id.OkButton);
        // The same alert's Cancel button is labelled strSave and saves without location, so gps
        // and both coordinates are 0.
        assertEquals(host.app.getString(R.string.strSave), ((Button) host.dialog().findViewById(R.id.CancelButton))
                .getText().toString());
        host.clickDialog(R.id.CancelButton);
        assertTrue(host.waitFor(() -> camera.getMetaData("VID0001.mp4") != null, 5000));
        DACameraStandIn.MetaData m = camera.getMetaData("VID0001.mp4");
        assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(m.reviewed, m.gps, m.latitude, m.longitude));
    }

    @Test
    public void reviewsVideoTheCameraGeotagged() {
        // Metadata set on the camera's video before opening is what the screen reads; gps 1 shows
        // as a checked tracking switch.
        camera.getVideos().get(0).metaData = new DACameraStandIn.MetaData();
        camera.getVideos().get(0).metaData.gps = 1;
        open("VID0001.mp4");
        assertTrue(gps().isChecked());
        reviewed().performClick();
        host.clickDialog(R.id.OkButton);
        // A video the camera already geotagged can still be marked reviewed.
        assertTrue(host.waitFor(() -> camera.getMetaData("VID0001.mp4").reviewed == 1, 5000));
    }

    @Test
    public void readsMetadataWithoutWorkflow() {
        DACameraStandIn.MetaData m = new DACameraStandIn.MetaData();
        m.reviewed = 1;
        m.eventId = "0102";
        m.eventDesc = "Arrest";
        camera.getVideos().get(0).metaData = m;
        // The camera sends its metadata without the workflow part here, so the workflow row falls
        // back to "Default".
        config.workflowInMetaData = false;
        open("VID0001.mp4");
        assertEquals("Arrest", row(0));
        // the camera's 5-byte id as it came, NUL padded
        assertEquals("0102\0", ((HashMap<?, ?>) details().getAdapter().getItem(1)).get("video_details_id"));
        assertEquals("Default", row(6));
    }

    @Test
    public void stopsTrackingWhenClosed() {
        openTracking("VID0001.mp4");
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        host.back();
        // Leaving the screen must unregister every location listener it added.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Taps the video's row of the video list and waits for its details and thumbnail. */
    private void open(String video) {
        ListView list = ((DAVideoListActivity) host.top()).getListView();
        // The list fills as the camera answers, so the row is looked up again after the wait.
        host.waitFor(() -> videoRow(list, video) >= 0, 15000);
        int row = videoRow(list, video);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // The screen counts as ready once the thumbnail flipper has a child and the progress bar
        // is hidden.
        host.waitFor(() -> host.top() instanceof DAVideoDetailsActivity
                && ((ViewFlipper) host.top().findViewById(R.id.player_thumbnail)).getChildCount() > 0
                && !host.top().findViewById(R.id.progressBar).isShown(), 15000);
    }

    /** Opens the video's details with location permission granted and turns tracking on. */
    private void openTracking(String video) {
        // Permissions are granted before opening so that turning the switch on can start location
        // updates.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        open(video);
        gps().performClick();
        host.step();
    }

    private static int videoRow(ListView list, String video) {
        // The search starts at position 1, so adapter position 0 is never matched.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (video.equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("video_name"))) {
                return i;
            }
        }
        return -1;
    }

    private ListView details() {
        return host.top().findViewById(R.id.lvVideo_description);
    }

    /** The value a details row shows (rows count from the one under the thumbnail header). */
    private String row(int i) {
        ListView list = details();
        // Position i + 1 skips the header, and each call draws a new row view.
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.tvVideoDetailsVal))
                .getText().toString();
    }

    private void tap(int i) {
        // host.step lets the tap's picker or dialog open before the caller uses it.
        details().performItemClick(null, i + 1, 0);
        host.step();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // There are seven rows, indexed 0 to 6 from event to workflow in the order the tests fill
        // them.
        for (int i = 0; i < 7; i++) {
            rows.add(row(i));
        }
        return rows;
    }

    private Switch gps() {
        return host.top().findViewById(R.id.swLocationTracking);
    }

    private Switch reviewed() {
        return host.top().findViewById(R.id.swReviewed);
    }

    /** Taps a details row, taps the picker's row showing name, and saves. */
    private void pick(int i, String name) {
        tap(i);
        ListView list = ((ListActivity) host.top()).getListView();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Every picker row whose picker_data_name matches is clicked; with no match, Save goes
            // ahead with nothing picked.
            if (name.equals(((HashMap<?, ?>) list.getAdapter().getItem(p)).get("picker_data_name"))) {
                list.performItemClick(null, p, 0);
            }
        }
        host.click(R.id.ib_titlebar_right_save_button);
    }

    /** Taps the incident or reference row, types text and presses the button. */
    private void edit(int i, String text, int button) {
        tap(i);
        ((EditText) host.dialog().findViewById(R.id.editBox)).setText(text);
        host.clickDialog(button);
    }
}

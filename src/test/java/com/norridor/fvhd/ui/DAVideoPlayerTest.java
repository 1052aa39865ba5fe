/*
 * Exercises the player screen as a user reaches it: row 0 of the video list for live view, or a
 * video row, then the details screen's Play, for a recorded video. `open` seeds the shared config
 * with one video, starts the camera, connects and navigates, and the tests then drive overlay
 * buttons, the seek bar and the note dialogs. They check what the screen shows and the ordered
 * commands the camera logs. `config` and `host` are instance fields, so each test starts from a
 * new config and host; `camera` is set only by `open`, which every test has to call before `close`
 * runs. Covered cases include playback to the end, recreation, seeking by marks, saving notes,
 * stream failures and the live recording controls.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;
import standin.DACameraStandIn.Mark;
import standin.DACameraStandIn.Video;

/** J11: the player, reached as a person does (row 0 for live, a video's Play for recorded). */
@RunWith(RobolectricTestRunner.class)
public class DAVideoPlayerTest {
    private final DACameraStandIn.Config config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
    private final DAAppHost host = new DAAppHost();
    private DACameraStandIn camera;

    /** Closes the screens left open, so none of their timers or player handlers acts in a later test. */
    @After
    public void close() {
        // The `finally` stops the camera even if closing the host throws, so one failure does not
        // leave a running camera for the next test.
        try {
            host.close();
        } finally {
            camera.stop();
        }
    }

    /** Connects to a camera holding that video, then opens the player from the list's row. */
    private DAVideoActivity open(int row, Video video) throws Exception {
        config.users.put("officer1", "secret1");
        config.videos.add(video);
        camera = new DACameraStandIn(config);
        camera.start();
        host.cameraList();
        host.connect("CAM-A");
        ListView list = ((DAVideoListActivity) host.top()).getListView();
        // More than one row means the status row plus at least the seeded video has loaded. The
        // wait's result is not checked here; a failed wait shows up in the later assertions
        // instead.
        host.waitFor(() -> list.getCount() > 1, 15000);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        host.step();
        // Row 0 goes straight to the live player, while any video row first opens the details
        // screen, where Play still has to be pressed.
        if (row > 0) {
            play();
        }
        return (DAVideoActivity) host.top();
    }

    /** Presses the details screen's Play once it can be pressed. */
    private void play() {
        // Play is pressed only once it is clickable and the progress bar is hidden, that is, once
        // the details screen has finished loading.
        host.waitFor(() -> host.top().findViewById(R.id.btVideoPlay).isClickable()
                && !host.top().findViewById(R.id.progressBar).isShown(), 15000);
        host.click(R.id.btVideoPlay);
    }

    private boolean playing(DAVideoActivity player) {
        return host.waitFor(() -> !player.findViewById(R.id.progressBar).isShown(), 10000);
    }

    /**
     * Reads the elapsed time as minutes:seconds, so "1:05" becomes 65.
     */
    private int seconds() {
        String[] ms = host.text(R.id.player_overlay_time).split(":");
        return Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]);
    }

    /**
     * Counts logged commands by their first value only, for example how many 16s or 29s were sent
     * so far.
     */
    private int count(int command) {
        return (int) commands().stream().filter(c -> c == command).count();
    }

    private List<Integer> commands() {
        return camera.getCommands().stream().map(c -> c[0]).collect(Collectors.toList());
    }

    /** Rows of the notes-list dialog as "time title details colour" (red or yellow). */
    private String notesList() {
        host.click(R.id.ibMarksNotesList);
        ListView list = host.dialog().findViewById(R.id.lvNotesList);
        StringBuilder rows = new StringBuilder();
        // Each row is read as time, title, details and colour, separated by spaces, so a row with
        // an empty title and details reads "00:05   yellow".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tvMarkTime)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvNoteTitle)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvNoteDetails)).getText()).append(' ')
                    .append(((ColorDrawable) row.findViewById(R.id.viewMarkColor).getBackground()).getColor()
                            == host.app.getColor(R.color.red) ? "red" : "yellow").append('\n');
        }
        // Closes the dialog so the next click goes to the player, not the open list.
        host.clickDialog(R.id.btNotesListClose);
        return rows.toString();
    }

    @Test
    public void playsRecordedVideoWithMarksToTheEnd() throws Exception {
        // Each Mark holds a source, a time in seconds, a title and notes. Source 0 is the camera's
        // and shows red; source 1 is the app's and shows yellow.
        DAVideoActivity player = open(1, new Video("VID0001.mp4", "Pursuit", "00:00:06", 3000000, "01/12/2026",
                "10:00:00", new Mark(0, 3, "Stop", "Car stopped"), new Mark(1, 1, "Plate", "AB12")));
        assertTrue(playing(player));
        // 20, 29 with the name (the camera's RTSP answers for that video only after it), then 23
        assertEquals(List.of(20, 29, 23), commands().subList(commands().size() - 3, commands().size()));
        assertTrue(player.findViewById(R.id.player_overlay_play_pause).isEnabled());
        assertTrue(player.findViewById(R.id.player_overlay_seekbar).isEnabled());
        assertTrue(host.waitFor(() -> host.text(R.id.player_overlay_length).equals("0:06"), 3000));
        // one second before the camera's mark its note shows
        assertTrue(host.waitFor(() -> host.text(R.id.note_title).equals("Stop"), 4000));
        assertTrue(player.findViewById(R.id.note_overlay).isShown());
        // The overlay shows the mark's own time, 00:03, even though the note appears a second
        // earlier.
        assertEquals("00:03", host.text(R.id.tvNoteOverlayTime));
        // app marks yellow, camera marks red, in time order
        assertEquals("00:01 Plate AB12 yellow\n00:03 Stop Car stopped red\n", notesList());

        assertTrue(host.waitFor(() -> host.dialog() != null, 10000));
        assertEquals(player.getString(R.string.strPlayEnd), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        // Lets the player shut down so that command 16 reaches the camera before the count is
        // read.
        host.run(300);
        assertTrue(count(16) > 0);
        assertTrue(host.top() instanceof DAVideoDetailsActivity);
    }

    @Test
    public void keepsVideoWhenRecreated() throws Exception {
        assertTrue(playing(open(1, new Video("VID0003.mp4", "Pursuit", "00:00:20", 3000000, "01/12/2026",
                "10:00:00"))));
        host.recreate();
        assertTrue(playing((DAVideoActivity) host.top()));
        assertTrue(host.waitFor(() -> host.text(R.id.player_overlay_length).equals("0:20"), 3000));
        // Recreating the screen sends the video name (29) again, so the count is 2 and not 1.
        assertEquals(2, count(29));
    }

    @Test
    public void jumpsToMarksPausesSeeksAndShrinks() throws Exception {
        DAVideoActivity player = open(1, new Video("VID0002.mp4", "Pursuit", "00:00:30", 15000000, "01/12/2026",
                "10:00:00", new Mark(0, 10, "Stop", "Car stopped"), new Mark(0, 20, "Exit", "Driver out")));
        assertTrue(playing(player));
        // Plays on past the first second, so the first forward has to go to the mark at 10 rather
        // than restarting near 0.
        host.run(1200);
        host.click(R.id.player_overlay_forward);
        // Forward and backward jump between the marks at 10 and 20 seconds. Each check allows up
        // to 2 seconds of playback after the jump.
        assertTrue(host.waitFor(() -> seconds() >= 10 && seconds() <= 12, 2500));
        host.click(R.id.player_overlay_forward);
        assertTrue(host.waitFor(() -> seconds() >= 20 && seconds() <= 22, 2500));
        host.click(R.id.player_overlay_backward);
        assertTrue(host.waitFor(() -> seconds() >= 10 && seconds() <= 12, 2500));
        host.run(1500);

        host.click(R.id.player_overlay_play_pause);
        int paused = seconds();
        host.run(2000);
        // While paused, the time must not move across 2 seconds of run time.
        assertEquals(paused, seconds());
        host.click(R.id.player_overlay_play_pause);
        assertTrue(host.waitFor(() -> seconds() > paused, 2500));

        // a touch at three quarters of the seek bar moves playback there
        View bar = player.findViewById(R.id.player_overlay_seekbar);
        // Targets three quarters of the track between the paddings, which on a 30-second video is
        // 22.5 s, hence the 22 to 25 window.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        host.step();
        assertTrue(host.waitFor(() -> seconds() >= 22 && seconds() <= 25, 2500));

        host.click(R.id.ibShrink);
        host.run(300);
        assertTrue(count(16) > 0);
        assertTrue(host.top() instanceof DAVideoDetailsActivity);
    }

    @Test
    public void notesAndMarkModeSaveMarksToTheCamera() throws Exception {
        DAVideoActivity player = open(1, new Video("VID0003.mp4", "Pursuit", "00:00:30", 15000000, "01/12/2026",
                "10:00:00", new Mark(0, 2, "Stop", "Car stopped"), new Mark(1, 5, "", "")));
        assertTrue(playing(player));
        // the more button of a shown note opens it in the note dialog and pauses
        assertTrue(host.waitFor(() -> host.text(R.id.note_title).equals("Stop"), 3000));
        host.click(R.id.ibMoreNote);
        assertEquals("Car stopped", ((EditText) host.dialog().findViewById(R.id.etNoteDialogDetails)).getText().toString());
        int paused = seconds();
        // Opening a note pauses playback, so the time stays put while the dialog is open.
        host.run(1500);
        assertEquals(paused, seconds());
        // an edited note stays one row
        ((EditText) host.dialog().findViewById(R.id.etNoteDialogDetails)).setText("Driver out");
        host.clickDialog(R.id.btNoteDialogSave);
        // a blank note
        assertTrue(host.waitFor(() -> host.text(R.id.note_title).equals(player.getString(R.string.strBlankNoteDetails)), 6000));

        host.click(R.id.ibMarkMode);
        assertTrue(player.findViewById(R.id.ibMarkModeNext).isShown());
        int shown = seconds();
        host.run(1500);
        // Mark mode stops playback, so the time does not advance.
        assertEquals(shown, seconds());
        // Next opens the note dialog at the time playback stopped
        host.click(R.id.ibMarkModeNext);
        String at = host.dialogText(R.id.tvNoteDialogTime);
        ((EditText) host.dialog().findViewById(R.id.etNoteDialogTitle)).setText("Arrest");
        ((EditText) host.dialog().findViewById(R.id.etNoteDialogDetails)).setText("Suspect held");
        host.clickDialog(R.id.btNoteDialogSave);
        host.run(300);
        // Saving a note sends command 31 as the camera's last logged command.
        assertEquals(31, (int) commands().get(commands().size() - 1));
        Mark saved = camera.getMarks("VID0003.mp4").stream().filter(m -> m.title.equals("Arrest")).findFirst().get();
        // The saved mark has to carry source 1 and the very time shown in the dialog, compared as
        // "00:ss".
        assertEquals(List.of(1, at, "Arrest", "Suspect held"),
                List.of(saved.source, String.format("00:%02d", saved.time), saved.title, saved.notes));
        // The edited camera note keeps its single red row with the new details, and the rows stay
        // in time order.
        assertEquals("00:02 Stop Driver out red\n" + at + " Arrest Suspect held yellow\n00:05   yellow\n", notesList());
    }

    @Test
    public void streamErrorsAlertAndCloseThePlayer() throws Exception {
        // The camera never answers the video-name request (29), so the player has to give up with
        // the no-response alert within 45 seconds.
        config.unanswered.add(29);
        open(1, new Video("VID0004.mp4", "Pursuit", "00:00:30", 15000000, "01/12/2026", "10:00:00"));
        assertTrue(host.waitFor(() -> host.dialog() != null, 45000));
        assertEquals(host.app.getString(R.string.strNoResponse), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        host.run(300);
        assertTrue(count(16) > 0);
        assertTrue(host.top() instanceof DAVideoDetailsActivity);

        // the camera answers, but nothing answers at the RTSP address
        config.unanswered.clear();
        // Command 29 is answered this time, but no stream is served, so the connect-failed alert
        // has to follow.
        config.rtsp = false;
        play();
        assertTrue(host.waitFor(() -> host.dialog() != null, 10000));
        assertEquals(host.app.getString(R.string.strConnectFailed), host.dialogText(R.id.dialogMessage));
        // Counted before OK, so the check after it proves that dismissing the alert sends another
        // 16.
        int stops = count(16);
        host.clickDialog(R.id.OkButton);
        host.run(300);
        assertTrue(count(16) > stops);
        assertTrue(host.top() instanceof DAVideoDetailsActivity);
    }

    @Test
    public void livePlayerRecordsGeotagsAndCloses() throws Exception {
        // 3500 mV has to show the second battery icon.
        config.batteryMillivolts = 3500;
        DAVideoActivity player = open(0, new Video("VID0001.mp4", "Pursuit", "00:00:06", 3000000, "01/12/2026",
                "10:00:00"));
        // playing: the live URL on 8554 answered, which the camera does only after 28
        assertTrue(playing(player));
        assertEquals(28, (int) commands().get(commands().size() - 1));
        assertEquals(player.getString(R.string.strLiveStreamingTitle), host.text(R.id.tvHeaderOverlayTitleTime));
        assertEquals(R.drawable.ic_battery_02, shadowOf(player.findViewById(R.id.ibBattery).getBackground())
                .getCreatedFromResId());

        host.click(R.id.btVideoRecord);
        assertTrue(host.waitFor(() -> player.findViewById(R.id.btVideoStop).isShown(), 3000));
        assertEquals(player.getString(R.string.strVideoRecording), host.text(R.id.tvHeaderOverlayTitleTime));
        assertEquals(DACameraStandIn.RECORDING, camera.getState());

        host.click(R.id.ibLocation);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setTime(System.currentTimeMillis());
        // The fix has to reach the camera scaled by 10^7: 51.5 becomes 515000000 and -0.125
        // becomes -1250000.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(host.waitFor(() -> camera.getLastGpsFix() != null, 3000));
        assertArrayEquals(new int[] {515000000, -1250000}, camera.getLastGpsFix());

        host.run(1000);
        host.click(R.id.btVideoStop);
        assertTrue(host.waitFor(() -> player.findViewById(R.id.btVideoRecord).isShown(), 3000));
        assertFalse(player.findViewById(R.id.btVideoStop).isShown());
        // Stopping the recording leaves a second video on the camera.
        assertEquals(2, camera.getVideos().size());

        host.back();
        host.run(300);
        // Backing out of live view sends 17, and the list then shows the status row plus both
        // videos.
        assertTrue(count(17) > 0);
        ListView list = ((DAVideoListActivity) host.top()).getListView();
        assertTrue(host.waitFor(() -> list.getCount() == 3, 10000));
    }
}

/*
 * Drives the video-list screen end to end against a local camera object, reached by connecting
 * from the camera list. Each test builds a camera config, and `open` starts the camera, walks the
 * app host to the list and hands back its `ListView`. The tests then read rows through the adapter
 * and check the ordered command log the camera records. `host` and `camera` are shared fields
 * filled by `open`, so `open` has to run before `stopCamera` tears them down. The tests cover
 * paging and row text, the battery and state overlay, the ping timing, a recording that finishes,
 * and the connection-lost dialog.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;
import standin.DACameraStandIn.Config;
import standin.DACameraStandIn.Video;

/** J7: the camera's video list, from the camera list's connect on. */
@RunWith(RobolectricTestRunner.class)
public class DAVideoListTest {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private DAAppHost host;
    private DACameraStandIn camera;

    @After
    public void stopCamera() {
        camera.stop();
        host.close();
    }

    /**
     * Registers the one login the connect step uses, then starts the camera before the host
     * reaches the camera list, so the camera is already listening when `connect` runs. The cast
     * assumes the connect left the video list as the top screen.
     */
    private ListView open(Config config) throws Exception {
        config.users.put("officer1", "secret1");
        camera = new DACameraStandIn(config);
        camera.start();
        host = new DAAppHost();
        host.cameraList();
        host.connect(config.name);
        return ((DAVideoListActivity) host.top()).getListView();
    }

    /**
     * Asks the adapter for a fresh view each time, passing no view to reuse, so the text read back
     * reflects the adapter's current data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Row 0 is the camera's status row and carries only its status text; every video row adds " /
     * " and the incident type, for example "1 min 5 sec | 10 min ago / Pursuit".
     */
    private static String text(ListView list, int i) {
        View row = row(list, i);
        String status = ((TextView) row.findViewById(R.id.tvVideoItemLengthTimeStatus)).getText().toString();
        return i == 0 ? status : status + " / " + ((TextView) row.findViewById(R.id.tvIncidentType)).getText();
    }

    private static Bitmap thumbnail(ListView list, int i) {
        return ((BitmapDrawable) ((ImageView) row(list, i).findViewById(R.id.iv_VideoThumbnail)).getDrawable())
                .getBitmap();
    }

    /**
     * A ping is taken to be a logged command whose first value is 20 and second is -1; the first
     * command sequence also starts with a 20, which the separate list assertions check directly.
     */
    private boolean pinged() {
        return camera.getCommands().stream().anyMatch(c -> c[0] == 20 && c[1] == -1);
    }

    @Test
    public void listsVideosInPagesAndOpensThem() throws Exception {
        Config config = new Config("192.168.43.2", "CAM-A", 0x1234);
        config.timeFormat = 1;
        config.dst = 1;
        // keeps the camera's clock between 07:00 and 20:00, so videos of the last two hours are today's
        config.offsetMinutes = OffsetDateTime.now(ZoneOffset.UTC).getHour() < 12 ? 300 : -300;
        // The extra 60 minutes matches the camera's `dst = 1`. For example, at 03:00 UTC the
        // offset is 300+60 minutes, which gives a camera clock of 09:00; at 23:00 UTC it is
        // -300+60, which gives 19:00.
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.ofTotalSeconds((config.offsetMinutes + 60) * 60));
        OffsetDateTime recent = now.minusMinutes(10);
        OffsetDateTime earlier = now.minusHours(2);
        config.videos.add(new Video("VID0001.mp4", "Pursuit", "00:01:05", 1500000, DATE.format(recent),
                TIME.format(recent)));
        config.videos.add(new Video("VID0002.mp4", "Traffic stop", "01:02:03", 15200000, DATE.format(earlier),
                TIME.format(earlier)));
        // Adds six more videos (VID0003 to VID0008), so eight in all. With the status row that
        // makes nine rows, and eight videos also force two fetch pages. Length "00:00:4i" shows as
        // "4i sec", and size is 500000 times i.
        for (int i = 3; i <= 8; i++) {
            config.videos.add(new Video("VID000" + i + ".mp4", "Event " + i, "00:00:4" + i, 500000 * i,
                    "0" + i + "/02/2025", "21:14:2" + i));
        }
        // Index 6 is VID0007, which appears as row 7 because row 0 is the status row. An empty
        // thumbnail there has to fall back to the default icon checked below.
        config.videos.get(6).thumbnail = new byte[0];
        ListView list = open(config);

        assertTrue(host.waitFor(() -> list.getCount() == 9, 10000));
        assertEquals(Arrays.asList(12, 20, 14, 14),
                camera.getCommands().stream().map(c -> c[0]).collect(Collectors.toList()));
        // A first page of 6 from offset 0, then the remaining 2 from offset 6, covers the eight
        // videos.
        assertEquals(Arrays.asList("6 from 0", "2 from 6"), camera.getCommands().stream()
                .filter(c -> c[0] == 14).map(c -> c[2] + " from " + c[3]).collect(Collectors.toList()));
        assertEquals("Standby", text(list, 0));
        // Recent videos show their age, while the February 2025 videos further down show their
        // full date and time.
        assertEquals("1 min 5 sec | 10 min ago / Pursuit", text(list, 1));
        assertEquals("1 hr 2 min 3 sec | 2 hr ago / Traffic stop", text(list, 2));
        for (int i = 3; i <= 8; i++) {
            assertEquals("4" + i + " sec | 0" + i + "/02/2025 21:14:2" + i + " / Event " + i, text(list, i));
        }
        byte[] sent = camera.getVideos().get(0).thumbnail;
        assertTrue(thumbnail(list, 1).sameAs(BitmapFactory.decodeByteArray(sent, 0, sent.length)));
        assertTrue(thumbnail(list, 7).sameAs(
                BitmapFactory.decodeResource(host.app.getResources(), R.drawable.ic_thumbnail)));

        list.performItemClick(null, 0, 0);
        Intent live = shadowOf(host.app).getNextStartedActivityForResult().intent;
        assertEquals(DAVideoActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("live_streaming_mode", false));
        list.performItemClick(null, 7, 0);
        Intent details = shadowOf(host.app).getNextStartedActivityForResult().intent;
        assertEquals(DAVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // VID0007 has size 7 × 500000 = 3,500,000, which shows as " | 3.5 MB". Its "00:00:47"
        // gives 47 seconds, and the empty thumbnail gives a status of "false".
        assertEquals(Arrays.asList("VID0007.mp4", "47", "47 sec", "Event 7", "07/02/2025 21:14:27", " | 3.5 MB",
                "false"), Arrays.asList(details.getStringExtra("video_name"),
                details.getStringExtra("video_length_seconds"),
                details.getStringExtra("video_length_display_format"),
                details.getStringExtra("video_incident_type"), details.getStringExtra("video_creation_time"),
                details.getStringExtra("video_size_in_mb"), details.getStringExtra("thumbnail_status")));

        host.back();
        // Leaving the list has to send a command 13 to the camera before the camera list is back
        // on top.
        assertTrue(host.waitFor(() -> camera.getCommands().stream().anyMatch(c -> c[0] == 13), 5000));
        assertTrue(host.top() instanceof DACameraListActivity);
    }

    @Test
    public void showsBatteryAndStateAndClosesOnUnansweredPing() throws Exception {
        Config config = new Config("192.168.43.2", "CAM-A", 0x1234);
        // 3400 mV has to map to the very-low battery text in the overlay.
        config.batteryMillivolts = 3400;
        ListView list = open(config);
        long opened = System.currentTimeMillis();
        View overlay = host.top().findViewById(R.id.rlDiagnosticInfo);

        assertTrue(host.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 5000));
        assertEquals(host.app.getString(R.string.strBatteryVeryLow),
                ((TextView) overlay.findViewById(R.id.tvDiagnosticInfo)).getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("Standby", text(list, 0));
        // Idling the main looper by six seconds has to hide the overlay, so it is shown for less
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, overlay.getVisibility());

        camera.setState(2);
        assertTrue(host.waitFor(this::pinged, 25000));
        // The ping after the state change comes more than 15 seconds after opening, and within the
        // 25-second wait.
        assertTrue(System.currentTimeMillis() - opened > 15000);
        assertTrue(host.waitFor(() -> "Pre-event".equals(text(list, 0)), 2000));

        // the next ping goes out unanswered, the one after finds no reply
        config.unanswered.add(20);
        // With pings going unanswered, the lost-connection dialog has to show up more than 55
        // seconds after opening.
        assertTrue(host.waitFor(() -> host.dialog() != null, 45000));
        assertTrue(System.currentTimeMillis() - opened > 55000);
        assertEquals(host.app.getString(R.string.strCameraNotConnect), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DACameraListActivity);
    }

    @Test
    public void addsStoppedRecordingAndPingsEvery50sWhileRecording() throws Exception {
        Config config = new Config("192.168.43.2", "CAM-A", 0x1234);
        config.state = DACameraStandIn.RECORDING;
        config.videos.add(new Video("VID0001.mp4", "Pursuit", "00:01:05", 1500000, "03/02/2025", "09:14:27"));
        ListView list = open(config);
        long opened = System.currentTimeMillis();

        assertTrue(host.waitFor(() -> list.getCount() == 2, 10000));
        assertEquals("Recording", text(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivRecordingIcon).getVisibility());

        // Ending the recording returns the status row to "Standby" but does not add a row at once;
        // the new video arrives after about four more seconds of looper time.
        camera.finishRecording();
        assertTrue(host.waitFor(() -> "Standby".equals(text(list, 0)), 5000));
        assertEquals(2, list.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(host.waitFor(() -> list.getCount() == 3, 5000));
        List<int[]> commands = camera.getCommands();
        int[] fetch = commands.get(commands.size() - 1);
        // The last command fetches exactly one video from offset 1, the newly finished recording,
        // not the whole list again.
        assertEquals("14: 1 from 1", fetch[0] + ": " + fetch[2] + " from " + fetch[3]);
        // The new video's length and age vary with timing, and its incident type is empty, so the
        // text ends with " / ".
        assertTrue(text(list, 2), text(list, 2).matches("(1 min )?\\d+ sec \\| \\d+ (sec|min) ago / "));

        assertTrue(host.waitFor(this::pinged, 60000));
        // During recording the first ping comes later than 40 seconds after opening, longer than
        // the idle case's 15.
        assertTrue(System.currentTimeMillis() - opened > 40000);
    }

    @Test
    public void failedWriteClosesList() throws Exception {
        ListView list = open(new Config("192.168.43.2", "CAM-A", 0x1234));
        assertTrue(host.waitFor(() -> list.getCount() == 1, 5000));

        // the camera closes the connection, so the next ping cannot be written
        camera.stop();
        assertTrue(host.waitFor(() -> host.dialog() != null, 25000));
        assertEquals(host.app.getString(R.string.strCameraNotConnect), host.dialogText(R.id.dialogMessage));
        host.clickDialog(R.id.OkButton);
        assertTrue(host.top() instanceof DACameraListActivity);
    }
}

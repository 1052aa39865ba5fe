/*
 * Checks the profile data picker, started directly with the extras the video details screen
 * passes: a picker type and the list position it answers for. Each test first logs in with a
 * DAConfigWriter configuration, then opens pickers and reads their rows through the adapter.
 * assertResult presses Save and checks the finished picker's result code and its four extras, so
 * each pick is judged by what it hands back. In emptyListsAndNoChoice, types 2 and 3 come up
 * empty.
 */
package com.norridor.fvhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.DAAppHost;
import com.norridor.fvhd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DAConfigWriter;

@RunWith(RobolectricTestRunner.class)
public class DAProfilePickerTest {
    private final DAAppHost host = new DAAppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void picksFromEachList() throws Exception {
        // Sixteen 0xa1 bytes make the workflow id, read back later as the 32-character lowercase
        // hex string "a1" repeated 16 times.
        byte[] arrest = new byte[16];
        Arrays.fill(arrest, (byte) 0xa1);
        // Events are given out of id order, and the picker is expected to list them sorted by id:
        // 0101, 0102, 0203.
        login(new DAConfigWriter().event("0203", "Interview").event("0101", "Pursuit").event("0102", "Arrest")
                .workflow(arrest, "Arrest report"));

        ListView list = picker(1, 0);
        assertEquals(Arrays.asList("0101 Pursuit", "0102 Arrest", "0203 Interview"), rows(list));
        // Position 1 is "0102 Arrest", and the result carries the name "Arrest" and the id "0102"
        // as separate extras.
        list.performItemClick(null, 1, 0);
        assertResult(Activity.RESULT_OK, 1, 0, "Arrest", "0102");

        assertEquals(Arrays.asList("White", "Black", "Latino", "American Indian", "Asian", "Other"),
                rows(picker(4, 3)));
        assertEquals(Arrays.asList("Male", "Female"), rows(picker(5, 4)));
        assertEquals(Arrays.asList("0 to 19", "20 to 29", "30 to 39", "40 to 49", "50 and above"),
                rows(picker(6, 5)));

        list = picker(7, 6);
        // The workflow list puts "Default" ahead of the configured workflow.
        assertEquals(Arrays.asList("Default", "Arrest report"), rows(list));
        // Workflow rows are chosen through the row's radio button rather than an item click.
        list.getAdapter().getView(1, null, list).findViewById(R.id.radioButtonDataPicker).performClick();
        assertResult(Activity.RESULT_OK, 7, 6, "Arrest report", "a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1");
    }

    @Test
    public void emptyListsAndNoChoice() throws Exception {
        login(new DAConfigWriter());
        // With no events written, the type-1 list still shows five numbered events.
        assertEquals(Arrays.asList("001 Traffic stop", "002 DUI", "003 Accident", "004 Pursuit", "005 Warning"),
                rows(picker(1, 0)));
        // Saving with nothing picked gives RESULT_CANCELED but still returns type and position,
        // with null value and id.
        assertResult(Activity.RESULT_CANCELED, 1, 0, null, null);
        assertTrue(rows(picker(2, 1)).isEmpty());
        assertTrue(rows(picker(3, 2)).isEmpty());
        Activity picker = host.top();
        host.back();
        // Leaving with Back also gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void keepsListWhenRecreated() throws Exception {
        login(new DAConfigWriter());
        picker(5, 4);
        // After recreate the list is still there and picking still works; "Female" comes back with
        // the id "F".
        host.recreate();
        ListView list = ((DAProfileDataPickerListActivity) host.top()).getListView();
        assertEquals(Arrays.asList("Male", "Female"), rows(list));
        list.performItemClick(null, 1, 0);
        assertResult(Activity.RESULT_OK, 5, 4, "Female", "F");
    }

    /** Logs in with a configuration holding officer1 and what the writer was given. */
    private void login(DAConfigWriter config) throws Exception {
        // The writer gets officer1 and an access point for that user added, so host.login can
        // succeed whatever else the configuration holds.
        config.user("AURORA-OFFICER-1", "officer1", "1001", "secret1")
                .accessPoint("FVHD-Hotspot-1", "hotspot1pass", "AURORA-OFFICER-1").write(DAAppHost.configFile());
        host.login("officer1", "secret1");
    }

    /** Opens the picker as the video details screen does for its row. */
    private ListView picker(int type, int position) {
        Intent intent = new Intent(host.app, DAProfileDataPickerListActivity.class)
                .putExtra("key_profile_picker_type", type).putExtra("key_list_item_position", position);
        host.start(DAProfileDataPickerListActivity.class, intent);
        // host.step is run before the list is read so the new picker has finished setting itself
        // up.
        host.step();
        return ((DAProfileDataPickerListActivity) host.top()).getListView();
    }

    /** Each row as shown: its id text (when shown) and name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView id = row.findViewById(R.id.tvPickerDataID);
            // A row whose id view is hidden gives just the name, as "Male"; otherwise id and name
            // are joined, as "0101 Pursuit".
            rows.add((id.getVisibility() == View.VISIBLE ? id.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tvPickerDataName)).getText());
        }
        return rows;
    }

    /** Presses Save and checks what the picker handed back. */
    private void assertResult(int code, int type, int position, String value, String id) {
        Activity picker = host.top();
        host.click(R.id.ib_titlebar_right_save_button);
        // Save must finish the picker, leaving another activity on top; the result is then read
        // from the finished picker.
        assertFalse(host.top() == picker);
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(code, shadowOf(picker).getResultCode());
        // Comparing all four as one list shows every wrong extra in a single failure; -1 stands
        // for a missing int extra.
        assertEquals(Arrays.asList(type, position, value, id),
                Arrays.asList(data.getIntExtra("key_profile_picker_type", -1),
                        data.getIntExtra("key_list_item_position", -1),
                        data.getStringExtra("key_profile_picker_value"),
                        data.getStringExtra("key_profile_picker_id")));
    }
}

/*
 * Takes shots by hand and from receiver messages, and checks the data log they build on screen 2
 * and in the saved tDataLog of the Default project. Readings come in through boxSends. The shot
 * form, screen 6, shows them for confirmation before Yes adds a row. Rows are checked by column
 * through cells and against the file reloaded with saved. receiverProject switches the open
 * project to the receiver and degrees, and shot builds checksummed shot messages for those tests.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

public class ShotsTest extends AppTestBase {

    @Override
    protected void beforeStart() {
        // the readings a shot takes are static: no probe seen yet in this run
        MainActivity.fGlobalIncline = 0;
        MainActivity.fGlobalDepth = 0;
    }

    // ---- take a shot by hand (the default project has the tablet as main device)

    @Test
    public void shotByHandAddsARowStartingWithTheStartRod() throws Exception {
        // A start rod of 3.00 is set on the project form; the default project keeps the tablet as
        // main device.
        click(R.id.tvProjectName);
        type(R.id.editproject_startrodlength_value, "3.00");
        click(R.id.btn_yes_button);
        // Back on screen 1, one incline reading and one depth reading give the shot its values.
        click(R.id.btn_swipe_right);
        boxSends("I+05.00%");
        boxSends("H001.50 002.00");
        idle(500);

        click(R.id.btn_take_a_shot);
        assertEquals(6, UserInterface.iScreen);
        assertEquals("5.00", text(R.id.new_shot_incline_value));
        assertEquals("1.50", text(R.id.new_shot_depth_value));
        // The calculated depth is minus rod times incline: 3.00 × 5 % = 0.15, shown as -0.15.
        assertEquals("-0.15", text(R.id.new_shot_calcdepth_value));
        assertEquals("3.00", text(R.id.new_shot_rod_value));
        click(R.id.btn_no_button);
        // No takes no shot, and screen 1 shows a rod count of 0.
        assertEquals(1, UserInterface.iScreen);
        assertEquals("0", text(R.id.window_location_rod));

        click(R.id.btn_take_a_shot);
        click(R.id.btn_yes_button);
        assertEquals(2, UserInterface.iScreen);
        assertEquals(1, rows());
        // Columns 0, 1, 2, 4 and 6 are number, rod, incline, total length and depth. The first row
        // is named Bit and takes the start rod.
        assertEquals("Bit 3.00 5.00% 3.0 1.50", cells(0, 0, 1, 2, 4, 6));

        click(R.id.btn_swipe_left);
        click(R.id.btn_take_a_shot);
        // The second shot offers 5.00, the project's rod length, instead of the start rod, and its
        // total is 3.0 + 5.00 = 8.0.
        assertEquals("5.00", text(R.id.new_shot_rod_value));
        click(R.id.btn_yes_button);
        assertEquals("1 5.00 5.00% 8.0 1.50", cells(1, 0, 1, 2, 4, 6));
        // The first saved note keeps the 3.0 start rod.
        DataLog saved = saved("Default", "tDataLog");
        assertEquals(2, saved.getNotesCount());
        assertEquals(3.0, saved.lDataLog.get(0).getRodLength(), 1e-9);
    }

    @Test
    public void editingTheShotFormKeepsTheReadingsAndMarksOnlyAnEditedIncline() throws Exception {
        boxSends("I+05.00%");
        boxSends("H001.50 002.00");
        idle(500);
        click(R.id.btn_take_a_shot);
        type(R.id.new_shot_rod_value, "4.00");
        // 4 m at 5 % climbs 0.20 m above the land line
        assertEquals("-0.20", text(R.id.new_shot_calcdepth_value));
        click(R.id.btn_yes_button);
        assertEquals("Bit 4.00 5.00% 1.50", cells(0, 0, 1, 2, 6));
        // The incline cell in column 2 stays black when the incline was not typed over.
        assertEquals(android.graphics.Color.BLACK, ((TextView) ((LinearLayout) table().getChildAt(0)).getChildAt(2)).getCurrentTextColor());

        click(R.id.btn_swipe_left);
        click(R.id.btn_take_a_shot);
        // an emptied incline keeps the form open
        type(R.id.new_shot_incline_value, "");
        click(R.id.btn_yes_button);
        assertEquals(6, UserInterface.iScreen);
        type(R.id.new_shot_incline_value, "6.00");
        click(R.id.btn_yes_button);
        assertEquals("1 6.00%", cells(1, 0, 2));
        // A typed incline turns its cell red.
        assertEquals(android.graphics.Color.RED, ((TextView) ((LinearLayout) table().getChildAt(1)).getChildAt(2)).getCurrentTextColor());
        // what is saved is what screen 2 shows: the recalculated row and the hand-edit mark
        assertEquals("-0.20", cells(0, 5));
        DataLog saved = saved("Default", "tDataLog");
        // The stored elevation has the opposite sign to the shown value: -0.20 on screen and 0.20
        // in the note.
        assertEquals(0.20, saved.lDataLog.get(0).getElevation(), 0.005);
        assertTrue(saved.lDataLog.get(1).getManuallyChanged());
    }

    // ---- shots from the receiver

    @Test
    public void receiverShotsFillTheLogAndSynchronise() throws Exception {
        // Shots come from N and M messages, not from the button.
        receiverProject();
        boxSends(shot('N', "001", "00120", "+0200"));
        idle(500);
        boxSends(shot('N', "003", "00140", "+0100"));
        idle(500);
        // N shots 1 and 3 leave number 2 missing; M for 2 fills it, and the informer shows
        // Synchronizing.
        boxSends(shot('M', "002", "00130", "+0150"));
        idle(500);
        assertEquals("Synchronizing", text(R.id.tvInformer));

        click(R.id.btn_swipe_right);
        assertEquals(4, rows());
        // The Bit row takes the first shot's incline and has no depth. +0200 shows as 2.00° and
        // 00120 as 1.20.
        assertEquals("Bit 5.00 2.00° ", cells(0, 0, 1, 2, 6));
        assertEquals("1 5.00 2.00° 1.20", cells(1, 0, 1, 2, 6));
        assertEquals("2 5.00 1.50° 1.30", cells(2, 0, 1, 2, 6));
        assertEquals("3 5.00 1.00° 1.40", cells(3, 0, 1, 2, 6));
        DataLog saved = saved("Default", "tDataLog");
        assertEquals(4, saved.getNotesCount());
        // the synchronised row is saved where the log shows it
        assertEquals(DrillProject.tabletDataLog.lDataLog.get(2).getElevation(), saved.lDataLog.get(2).getElevation(), 1e-9);
    }

    @Test
    public void receiverSyncOnANewProjectAddsTheShot() throws Exception {
        receiverProject();
        // On a log with no shots, an M shot is added after a Bit row just as an N shot would be.
        boxSends(shot('M', "001", "00120", "+0200"));
        idle(500);
        click(R.id.btn_swipe_right);
        assertEquals(2, rows());
        assertEquals("1 5.00 2.00° 1.20", cells(1, 0, 1, 2, 6));
    }

    @Test
    public void receiverShotsReportMissedRowsAndRedoFromAnEarlierNumber() throws Exception {
        receiverProject();
        boxSends(shot('N', "001", "00120", "+0200"));
        idle(500);
        boxSends(shot('N', "003", "00140", "+0100"));
        idle(500);
        click(R.id.btn_swipe_right);
        // Column 7 of the missing row 2 reports the gap.
        assertEquals("2 Telemetry error", cells(2, 0, 7));

        click(R.id.btn_swipe_left);
        // Sending number 2 again redoes the log from that row. Three rows show, the new row 2 has
        // -0.50° and 1.10, and the saved log keeps five notes, three of them visible.
        boxSends(shot('N', "002", "00110", "-0050"));
        idle(500);
        click(R.id.btn_swipe_right);
        assertEquals(3, rows());
        assertEquals("2 -0.50° 1.10", cells(2, 0, 2, 6));
        DataLog saved = saved("Default", "tDataLog");
        assertEquals(5, saved.getNotesCount());
        assertEquals(3, saved.getVisibleNotesCount());
    }

    // ---- the data log, screen 2

    @Test
    public void dataLogEditsRollsBackAndShowsHiddenRows() throws Exception {
        // Three shots are taken by hand, each returning to screen 1 before the next.
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_take_a_shot);
            click(R.id.btn_yes_button);
            click(R.id.btn_swipe_left);
        }
        click(R.id.btn_swipe_right);
        // a shot taken at 14:05 shows its time on the 24-hour clock
        DrillProject.tabletDataLog.lDataLog.get(1).setTime(new GregorianCalendar(2026, 0, 5, 14, 5).getTime());

        click(R.id.btn_edit_table);
        tapRow(1);
        assertEquals(7, UserInterface.iScreen);
        // The time shows as day, month and two-digit year, then the time on a 24-hour clock.
        assertEquals("05.01.26 14:05", text(R.id.editnote_time_value));
        type(R.id.editnote_rodlength_value, "4.00");
        type(R.id.editnote_comment_value, "joint");
        click(R.id.btn_yes_button);
        assertEquals(2, UserInterface.iScreen);
        // Totals add up the rods: row 0 is 5.0, row 1 is 5.0 + 4.00 = 9.0, and row 2 is 9.0 + 5.00
        // = 14.0.
        assertEquals("1 4.00 9.0 joint", cells(1, 0, 1, 4, 8));
        assertEquals("2 14.0", cells(2, 0, 4));
        DataNote edited = saved("Default", "tDataLog").lDataLog.get(1);
        assertEquals("joint", edited.getComment());
        // the measured length follows the edited rod
        assertEquals(9.0, edited.getTotalLength(), 1e-9);

        // Rolling back from row 1 asks on screen 11, and Yes leaves one visible row, both on
        // screen and in the file.
        click(R.id.btn_rollback);
        tapRow(1);
        assertEquals(11, UserInterface.iScreen);
        click(R.id.btn_yes_button);
        assertEquals(2, UserInterface.iScreen);
        assertEquals(1, rows());
        assertEquals(1, saved("Default", "tDataLog").getVisibleNotesCount());
        // The rolled-back rows are hidden, not removed: the toggle shows all three and then hides
        // them again.
        click(R.id.btn_hide_rows);
        assertEquals(3, rows());
        click(R.id.btn_hide_rows);
        assertEquals(1, rows());
    }

    /** Screen 8: the receiver is the main device, inclines in degrees; then back to screen 1. */
    private void receiverProject() {
        // Confirming the form returns to screen 3, and the right swipe then goes back to screen 1.
        click(R.id.tvProjectName);
        click(R.id.editproject_maindevice_receiver);
        click(R.id.editproject_angle_type_degree);
        click(R.id.btn_yes_button);
        click(R.id.btn_swipe_right);
        assertEquals(1, UserInterface.iScreen);
    }

    /** A shot message as the box sends it: type, number, depth, incline and the checksum byte. */
    private byte[] shot(char type, String number, String depth, String incline) {
        // Fifteen bytes: type, a three-digit number, a five-digit depth, a five-character signed
        // incline, and a trailing space that the checksum overwrites.
        byte[] b = (type + number + depth + incline + " ").getBytes(StandardCharsets.ISO_8859_1);
        byte sum = 0;
        for (int i = 0; i < 14; i++) sum += b[i];
        // For N, 001, 00120 and +0200 the bytes sum to 703, which wraps to 191 in a byte. Its low
        // seven bits give 63, and setting the high bit makes 0xBF.
        b[14] = (byte) (sum & 0x7F | 0x80);
        return b;
    }

    /** The texts of the given cells of a row on screen 2, joined by spaces. */
    private String cells(int row, int... columns) {
        // Columns are the row layout's child views by index, each one a TextView.
        LinearLayout line = (LinearLayout) table().getChildAt(row);
        StringBuilder s = new StringBuilder();
        for (int c : columns) s.append(s.length() > 0 ? " " : "").append(((TextView) line.getChildAt(c)).getText());
        return s.toString();
    }
}

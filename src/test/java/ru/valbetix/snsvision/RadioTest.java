/*
 * Sends messages the way the box would and checks what the live locator screen, screen 1, makes of
 * them. The checks cover value fields, images, the gauge bitmap, sounds, the saved project info
 * and the receiver threads. Most tests send a message, let the app run for about 500 ms, and then
 * read views. Gauge changes are found by comparing Bitmap.sameAs snapshots taken before and after.
 * radioThreads finds receiver threads by looking for the class of activity.runnableRadioReceiver
 * in live stack traces.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The radio box link and the live locator screen (screen 1). */
public class RadioTest extends AppTestBase {

    @Test
    public void depthAndDistanceReadingsShow() throws Exception {
        // H carries depth and then distance. value4 keeps its dashes until a depth marked with F
        // arrives.
        boxSends("H  1.25M  3.40");
        idle(500);
        assertEquals("1.25", text(R.id.value5));
        // The text size check below works out to 640 × 0.05 / 1.6 = 20 px.
        assertEquals("3.40", text(R.id.value6));
        assertEquals("------", text(R.id.value4));
        // values take 5 % of the 640 px window height over the 1280x800 side ratio of 1.6
        assertEquals(640 * 0.05f / 1.6f, ((TextView) view(R.id.value5)).getTextSize(), 0.01f);
        // 'F' marks the depth at the current target: it shows as the next depth too
        boxSends("H  1.30F  3.45");
        idle(500);
        assertEquals("1.30", text(R.id.value4));
        // W carries depth, distance and the future depth
        boxSends("W001500035000180");
        idle(500);
        // Each W field is five digits with two decimals, shown zero-padded: 00150 gives 001.50,
        // 00350 gives 003.50 and 00180 gives 001.80.
        assertEquals("001.50", text(R.id.value5));
        assertEquals("003.50", text(R.id.value6));
        assertEquals("001.80", text(R.id.value4));
    }

    @Test
    public void readingWithABadSymbolShowsTheMarker() throws Exception {
        // A non-digit marks only its own field with X; the distance in the same H message still
        // shows.
        boxSends("H  1.2xM  3.40");
        boxSends("I  2.x0%");
        idle(500);
        assertEquals("XX.XX", text(R.id.value5));
        assertEquals("3.40", text(R.id.value6));
        // The incline marker has one more X before the point than the depth marker.
        assertEquals("XXX.XX", text(R.id.value3));
    }

    @Test
    public void inclineShowsInPercentOrDegrees() throws Exception {
        // With % the value is shown in percent. With g it is shown in degrees, and the * sign byte
        // shows as a minus.
        boxSends("I  2.50%");
        idle(500);
        assertEquals("2.50%", text(R.id.value3));
        boxSends("I*10.00g");
        idle(500);
        assertEquals("-10.00°", text(R.id.value3));
    }

    @Test
    public void probeBatteryAndTemperatureShow() throws Exception {
        // battery level 6 (0x26), temperature (0x2B - 0x20) * 4 - 20 = 24 °C
        boxSends("T&+");
        idle(500);
        assertEquals("24°C", text(R.id.value1));
        assertEquals(R.drawable.battery_probe_6, imageOf(R.id.battery_probe));
        // screen 1 drawn again (DAY/NIGHT): the same level shows again
        click(R.id.btn_inverse_button);
        // The same message sent after the redraw must set the battery image again on the new
        // screen.
        boxSends("T&+");
        idle(500);
        assertEquals(R.drawable.battery_probe_6, imageOf(R.id.battery_probe));
    }

    @Test
    public void oneRadioThreadTakesEachMessageOnce() throws Exception {
        // Exactly one receiver thread is running after the start.
        assertEquals(1, radioThreads());
        List<String> series = new ArrayList<>();
        // Twenty H messages carry depths from 1.10 to 1.29. The CALC log must list each of them
        // once and in the order sent, so none is dropped or handled twice.
        for (int i = 10; i < 30; i++) series.add("H  1." + i + "M  3.40");
        for (String message : series) boxSends(message);
        idle(500);
        List<String> taken = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CALC")) taken.add(item.msg.trim());
        assertEquals(series, taken);
    }

    @Test
    public void leavingTheAppStopsTheRadioAndReturningStartsItOnce() throws Exception {
        // Pausing and stopping the activity ends the receiver thread. Restarting brings back one
        // thread, not a second beside an old one, and readings still arrive.
        controller.pause().stop();
        assertEquals(0, radioThreads());
        controller.restart().start().resume();
        assertEquals(1, radioThreads());
        boxSends("H  1.25M  3.40");
        idle(500);
        assertEquals("1.25", text(R.id.value5));
    }

    private long radioThreads() {
        // A thread counts as a receiver thread if any frame of its stack belongs to the runnable's
        // class.
        String radio = activity.runnableRadioReceiver.getClass().getName();
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(radio))).count();
    }

    @Test
    public void rollTurnsTheClock() throws Exception {
        Bitmap before = gauge();
        // The first R message changes the gauge, and the same roll sent again draws the same
        // picture.
        boxSends("R(");
        idle(500);
        assertFalse(before.sameAs(gauge()));
        Bitmap atEight = gauge();
        boxSends("R(");
        idle(500);
        assertTrue(atEight.sameAs(gauge()));
    }

    @Test
    public void crossShowsOffsetsZoneAndTarget() throws Exception {
        Bitmap before = gauge();
        // offsets +5 and -5 (high bit set), zone 0x21, target depth 1.50 at 12.5
        boxSends("X\u0085\u00FA!  1.50 12.5");
        idle(500);
        // The zone byte shows as R, and the target depth and angle show as sent.
        assertEquals("R", text(R.id.window_location_point));
        assertEquals("1.50", text(R.id.window_location_target_depth));
        assertEquals("12.5", text(R.id.window_location_target_angle));
        assertFalse(before.sameAs(gauge()));
        // J updates the target depth and angle without a cross message.
        boxSends("J  2.10  5.0");
        idle(500);
        assertEquals("2.10", text(R.id.window_location_target_depth));
        assertEquals("5.0", text(R.id.window_location_target_angle));
    }

    @Test
    public void readingsResetWhenTheBoxFallsSilent() throws Exception {
        idle(5500);     // past the cable box's timeout, which resets once after the start
        boxSends("H  1.25M  3.40");
        boxSends("I  2.50%");
        idle(500);
        assertEquals("1.25", text(R.id.value5));
        // The readings still show 4.5 s after they arrived and are gone by 6 s, so the silence
        // timeout falls between the two.
        idle(4000);
        assertEquals("1.25", text(R.id.value5));
        idle(1500);
        assertEquals("", text(R.id.value5));
        assertEquals("", text(R.id.value3));
    }

    @Test
    public void receiverTypeAndSerialNumberAreKeptInTheProject() throws Exception {
        // The message is 18 bytes. Bytes 0 to 15 are summed with byte wrap-around, and the sum's
        // low seven bits with the high bit set replace the ? at index 16. copyOf(17) then drops
        // the newline.
        byte[] message = "P0012345678SNS-R?\n".getBytes("ISO-8859-1");
        byte checksum = message[0];
        for (int i = 1; i < 16; i++) checksum += message[i];
        message[16] = (byte) ((checksum & 0x7F) | 0x80);
        boxSends(java.util.Arrays.copyOf(message, 17));
        idle(500);
        ProjectInfo stored = new ProjectInfo(new File(app.getApplicationInfo().dataDir, "Projects/Default/ProjectInfo"));
        // load must return 0, and the serial number and system type are then read from the stored
        // project info.
        assertEquals(0, stored.load());
        assertEquals("0012345678", stored.getSerialNumber());
        assertEquals("SNS-R", stored.getSystemType());
    }

    @Test
    public void channelButtonSwitchesTheBoxChannel() throws Exception {
        // At start the box has received R04, the command for channel 0.
        assertTrue(boxReceived().contains("R04"));
        click(R.id.btn_switch_channel);
        idle(300);
        // Each press sends one command and moves on one channel: R2C, R54, R7C and back to R04.
        // There are four channels, and the index wraps from 3 to 0.
        assertEquals(java.util.List.of("R2C"), boxReceived());
        assertEquals(R.drawable.signal_1, imageOf(R.id.btn_switch_channel));
        click(R.id.btn_switch_channel);
        click(R.id.btn_switch_channel);
        click(R.id.btn_switch_channel);
        assertEquals(java.util.List.of("R54", "R7C", "R04"), boxReceived());
        // iChannel is saved on each switch: 0 after the wrap and 1 after one more press.
        assertEquals(0, app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE).getInt("iChannel", -1));
        click(R.id.btn_switch_channel);
        assertEquals(1, app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE).getInt("iChannel", -1));
    }

    @Test
    public void overTemperatureSoundsTheAlarmUntilATouch() throws Exception {
        boxSends("T&1");    // (0x31 - 0x20) * 4 - 20 = 48 °C
        idle(1500);
        assertEquals("48°C", text(R.id.value1));
        // 48 °C plays alarm_t through the shared sound pool.
        assertTrue(shadowOf(UserInterface.sPool).wasResourcePlayed(R.raw.alarm_t));
        int green = UserInterface.uiSizer.pGreenValue.getColor();
        int orange = UserInterface.uiSizer.pOrangeValue.getColor();
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Four samples taken 250 ms apart must catch both the green and the orange value colour,
        // so the reading blinks between the two.
        for (int i = 0; i < 4; i++) {
            idle(250);
            colours.add(((android.widget.TextView) view(R.id.value1)).getCurrentTextColor());
        }
        assertEquals(java.util.Set.of(green, orange), colours);
        long now = SystemClock.uptimeMillis();
        view(R.id.ivTouchScreen).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // The played list is cleared after the touch, so the check below sees only sounds played
        // after it.
        shadowOf(UserInterface.sPool).clearPlayed();
        idle(1500);
        assertFalse(shadowOf(UserInterface.sPool).wasResourcePlayed(R.raw.alarm_t));
    }

    @Test
    public void crossOrBibButtonRedrawsTheGaugeAndKeepsTheChoice() throws Exception {
        // The gauge starts with the bib image. A click shows the cross image, redraws the gauge
        // and stores bCross as false; read with a default of true, false can only come from a
        // stored value.
        assertEquals(R.drawable.bib, imageOf(R.id.bib));
        Bitmap before = gauge();
        click(R.id.bib);
        assertEquals(R.drawable.cross, imageOf(R.id.bib));
        assertFalse(before.sameAs(gauge()));
        assertFalse(app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE).getBoolean("bCross", true));
    }
}

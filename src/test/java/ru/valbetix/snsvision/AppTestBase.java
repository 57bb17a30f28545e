package ru.valbetix.snsvision;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity on a landscape tablet the way the device does, and drives it as a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTestBase {

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The test plays the radio box: it takes the app's commands on 7777 and sends to its 8888. */
    protected DatagramSocket box;
    private int sent;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RunApp.host(app, boxNetwork());
        box = new DatagramSocket(7777, InetAddress.getLoopbackAddress());
        box.setSoTimeout(50);
        beforeStart();
        // the app keeps its screen, readings and timeouts in static fields, which outlive one test's
        // activity: each test starts with them as a new process does
        UserInterface.iScreen = 1;
        UserInterface.alPrevScreen.clear();
        UserInterface.fProbeBat = 0;
        UserInterface.fTabBat = 0;
        MainActivity.iTimeout = 50;
        MainActivity.iCableTimeout = 50;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(200);
    }

    /** The Wi-Fi network of the box: "RBox-…" for a radio box, "CBox-…" for a cable box. */
    protected String boxNetwork() {
        return "RBox-0001";
    }

    /** Settings, files and system state a test gives before the app starts. */
    protected void beforeStart() throws Exception {
    }

    @After
    public void stopApp() {
        activity.stopMultiThread();
        MainActivity.radio.SNSc.RBox.ResetConnection();
        controller.pause().stop().destroy();
        box.close();
    }

    /** Sends one message as the box does: the ASCII hex of its bytes and LF, then a 0 byte. */
    protected void boxSends(byte[] message) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : message) hex.append(String.format("%02X", b & 0xFF));
        byte[] frame = (hex + "0A\0").getBytes(StandardCharsets.US_ASCII);
        box.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), 8888));
        sent++;
    }

    protected void boxSends(String message) throws Exception {
        boxSends(message.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The commands the app sent to the box so far. */
    protected List<String> boxReceived() throws Exception {
        List<String> commands = new ArrayList<>();
        byte[] buffer = new byte[1000];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                box.receive(packet);
            } catch (SocketTimeoutException ex) {
                return commands;
            }
            commands.add(new String(buffer, 0, packet.getLength(), StandardCharsets.ISO_8859_1).replace("\0", ""));
        }
    }

    /**
     * Lets the app's timers and handlers run for the given time, and on until the app has taken
     * each message the box sent (its radio thread runs in real time).
     */
    protected void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis || (t < 5000 && ShadowLog.getLogsForTag("CALC").size() < sent); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A table of a project as the app saved it (tDataLog, projectChart, landChart, gpsPoints…). */
    protected DataLog saved(String project, String table) {
        DataLog log = new DataLog(new java.io.File(app.getApplicationInfo().dataDir, "Projects/" + project + "/" + table));
        log.load();
        return log;
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    /** The drawable resource an image view shows. */
    protected int imageOf(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** A copy of the locator's gauge layer as it is drawn now. */
    protected Bitmap gauge() {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(R.id.window_location_test)).getDrawable()).getBitmap();
        return bitmap.copy(bitmap.getConfig(), false);
    }

    protected void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The table of the current screen: menus, lists and the app's tables. */
    protected LinearLayout table() {
        return (LinearLayout) view(R.id.window_table);
    }

    protected int rows() {
        return table().getChildCount();
    }

    /** The texts of a row's text cells, joined by spaces. */
    protected String row(int row) {
        LinearLayout line = (LinearLayout) table().getChildAt(row);
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < line.getChildCount(); c++)
            if (line.getChildAt(c) instanceof TextView)
                s.append(s.length() > 0 ? " " : "").append(((TextView) line.getChildAt(c)).getText());
        return s.toString();
    }

    protected void tapRow(int row) {
        assertTrue(table().getChildAt(row).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row that shows the given text (menus, file lists). */
    protected void tapRow(String shown) {
        for (int r = 0; r < rows(); r++)
            if (row(r).equals(shown)) {
                tapRow(r);
                return;
            }
        throw new AssertionError("no row " + shown);
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

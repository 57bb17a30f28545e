/*
 * Robolectric tests of navigation and the screens around the measurement: swipes, the main menu
 * and back, inverse colours kept in shared preferences, the screen lock, WebView information
 * pages, the frequency selectors and the update check. The selector tests play the box through
 * AppTestBase, sending roll positions while the main looper advances so the app's hold timers can
 * run out. The update test serves a version file from a local HttpServer and runs
 * MainActivity.UpdateTask against it.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Menus, display settings, information, frequency selectors, update check and exit. */
public class MenusTest extends AppTestBase {

    private String str(int id) {
        return activity.getString(id);
    }

    @Test
    public void swipesMenusAndBackNavigate() {
        // Right swipes cycle through screens 1, 2 and 3 and back to 1; left swipes walk the same
        // cycle in reverse.
        click(R.id.btn_swipe_right);
        assertEquals(2, UserInterface.iScreen);
        click(R.id.btn_swipe_right);
        assertEquals(3, UserInterface.iScreen);
        click(R.id.btn_swipe_right);
        assertEquals(1, UserInterface.iScreen);
        click(R.id.btn_swipe_left);
        assertEquals(3, UserInterface.iScreen);
        click(R.id.btn_swipe_left);
        assertEquals(2, UserInterface.iScreen);
        click(R.id.btn_swipe_left);
        assertEquals(1, UserInterface.iScreen);

        click(R.id.btn_apps_button);
        assertEquals(18, UserInterface.iScreen);
        assertEquals(str(R.string.sMainMenuS), text(R.id.tvInformer));
        tapRow(str(R.string.sInformation));
        assertEquals(39, UserInterface.iScreen);
        back();
        assertEquals(18, UserInterface.iScreen);
        back();
        assertEquals(1, UserInterface.iScreen);
        back();
        // Back on the start screen asks on screen 21 before leaving.
        assertEquals(21, UserInterface.iScreen);
        click(R.id.btn_no_button);
        assertEquals(1, UserInterface.iScreen);
        // No returns to screen 1 without ending the process; yes ends it, as ShadowProcess
        // records.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back();
        click(R.id.btn_yes_button);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void inverseButtonSwitchesTheColoursAndKeepsThem() {
        // The day colour is kept to check that the second tap restores it.
        int day = ((ColorDrawable) view(R.id.window).getBackground()).getColor();
        click(R.id.btn_inverse_button);
        assertEquals(Color.BLACK, ((ColorDrawable) view(R.id.window).getBackground()).getColor());
        assertEquals(R.drawable.hmainscreen1i, imageOf(R.id.window_location_background_iv));
        assertEquals(R.drawable.zoomin_i, imageOf(R.id.window_chart_zoom_in));
        // With false as the default, this passes only if the app wrote true.
        assertTrue(app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE).getBoolean("bInverse", false));
        click(R.id.btn_inverse_button);
        assertEquals(day, ((ColorDrawable) view(R.id.window).getBackground()).getColor());
        // With true as the default, this passes only if false was written, not just left missing.
        assertFalse(app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE).getBoolean("bInverse", true));
    }

    @Test
    public void lockCoversTheScreenUntilALongPress() throws Exception {
        click(R.id.btn_lock);
        assertEquals(View.VISIBLE, view(R.id.flLocker).getVisibility());
        assertEquals(R.drawable.lock, imageOf(R.id.btn_lock));
        click(R.id.flLocker);
        // A tap on the cover only shows the lock icon; it hides again after a few seconds.
        assertEquals(View.VISIBLE, view(R.id.ivLocker).getVisibility());
        idle(3000);
        assertEquals(View.INVISIBLE, view(R.id.ivLocker).getVisibility());
        click(R.id.flLocker);
        // Only a long press on the icon removes the cover and switches the button back to unlock.
        assertTrue(view(R.id.ivLocker).performLongClick());
        assertEquals(View.INVISIBLE, view(R.id.flLocker).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ivLocker).getVisibility());
        assertEquals(R.drawable.unlock, imageOf(R.id.btn_lock));
    }

    @Test
    public void informationOpensManualAboutThanksAndLinks() {
        click(R.id.btn_faq);
        assertEquals(43, UserInterface.iScreen);
        // On the start screen the help button opens the manual at its location section, and a
        // second press returns to screen 1.
        assertEquals(str(R.string.sUserManualLink) + "#Location",
                shadowOf((WebView) view(R.id.web_browser)).getLastLoadedUrl());
        click(R.id.btn_faq);
        assertEquals(1, UserInterface.iScreen);

        click(R.id.btn_apps_button);
        tapRow(str(R.string.sInformation));
        tapRow(str(R.string.sUserManual));
        assertEquals(str(R.string.sUserManualLink) + "#Information",
                shadowOf((WebView) view(R.id.web_browser)).getLastLoadedUrl());
        back();
        tapRow(str(R.string.sAboutThisProgram));
        assertEquals(42, UserInterface.iScreen);
        assertEquals(str(R.string.sAboutLink), shadowOf((WebView) view(R.id.web_browser)).getLastLoadedUrl());
        back();
        tapRow(str(R.string.sThanks));
        assertEquals(40, UserInterface.iScreen);
        // The thanks page is a local asset, not a web page.
        assertEquals("file:///android_asset/ThanksTo.html", shadowOf((WebView) view(R.id.web_browser)).getLastLoadedUrl());
        back();
        // the documentation, manuals and video links are kept encoded: opened, they are web pages
        for (int label : new int[] {R.string.sDocumentation, R.string.sManuals, R.string.sVideoManual}) {
            tapRow(str(label));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https", intent.getData().getScheme());
        }
        // The outside links leave the app on the information menu.
        assertEquals(39, UserInterface.iScreen);
    }

    /** The probe rests at a roll position, as the box reports it, for the given seconds. */
    private void hold(int clock, int seconds) throws Exception {
        for (int s = 0; s < seconds; s += 2) {
            // The roll byte is 0x20 plus the position.
            boxSends(new byte[] {'R', (byte) (0x20 + clock)});
            idle(300);
            // Each pass moves the app's clock 300 ms in idle plus 1700 ms here, 2 s per message,
            // so hold(20, 24) sends 12 messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        }
    }

    @Test
    public void frequencySelectorWalksTheRollSequenceToTheChosenFrequency() throws Exception {
        click(R.id.btn_apps_button);
        tapRow(str(R.string.sFqSelector));
        // With a radio box the selector first shows screen 57 and waits for yes.
        assertEquals(57, UserInterface.iScreen);
        click(R.id.btn_yes_button);
        assertEquals(36, UserInterface.iScreen);
        hold(20, 24);       // 10 o'clock (the readings reset 5 s after the start, which begins the wait again)
        hold(4, 16);        // 2 o'clock
        hold(14, 16);       // 7 o'clock
        hold(2, 6);         // 1 o'clock picks the second frequency
        // The second frequency is shown while the selection is still unconfirmed.
        assertEquals("8 kHz", text(R.id.value4));
        hold(2, 10);
        assertEquals(36, UserInterface.iScreen);
        hold(18, 16);       // 9 o'clock confirms
        assertEquals(37, UserInterface.iScreen);
    }

    @Test
    public void newVisionSelectorTimesOutWhenTheRollStays() throws Exception {
        click(R.id.btn_apps_button);
        tapRow(str(R.string.sFqSelectorNewVision));
        click(R.id.btn_yes_button);
        assertEquals(54, UserInterface.iScreen);
        hold(12, 38);       // sector 5 is not the expected 2
        // The roll never reaches the expected sector, so the selector ends on its timeout screen,
        // 38.
        assertEquals(38, UserInterface.iScreen);
    }

    @Test
    public void updateCheckOffersTheVendorPage() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.ver", exchange -> {
            // A version number line, then a text line, each ended by CRLF.
            byte[] page = "952\r\nnew version\r\n".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            // A new task is made because an AsyncTask can be executed only once.
            MainActivity.updateTask = new MainActivity.UpdateTask();
            MainActivity.updateTask.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/app.ver");
            // Polls up to 50 times 100 ms for the flag; the extra 200 ms lets the UI switch to
            // screen 61.
            for (int i = 0; i < 50 && !MainActivity.updateTask.bIsUpdateAvailable; i++) idle(100);
            idle(200);
        } finally {
            // The server stops in finally even when waiting or idling fails.
            server.stop(0);
        }
        assertEquals(61, UserInterface.iScreen);
        assertEquals(str(R.string.sUpdateAvailable), text(R.id.exit_message));
        click(R.id.btn_yes_button);
        // Yes starts a view intent on the vendor's page and returns the app to screen 1.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vendor.example", intent.getData().getHost());
        assertEquals(1, UserInterface.iScreen);
    }
}

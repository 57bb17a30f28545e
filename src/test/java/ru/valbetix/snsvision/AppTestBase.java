package ru.valbetix.snsvision;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Starts MainActivity on a landscape tablet the way the device does, and drives it as a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTestBase {

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        beforeStart();
        // the UI keeps its screen in static fields, which outlive one test's activity
        UserInterface.iScreen = 1;
        UserInterface.alPrevScreen.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(200);
    }

    /** Settings, files and system state a test gives before the app starts. */
    protected void beforeStart() throws Exception {
    }

    @After
    public void stopApp() {
        activity.stopMultiThread();
        MainActivity.radio.SNSc.RBox.ResetConnection();
        controller.pause().stop().destroy();
    }

    /** Lets the app's timers and handlers run for the given time. */
    protected void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks the app right after launch: it shows screen 1 with the locator window, names the Default
 * project, has created that project's tDataLog file, and after a pause shows the fifth battery
 * image.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheLocatorScreenOfTheDefaultProject() throws Exception {
        assertEquals(1, UserInterface.iScreen);
        assertNotNull(view(R.id.window_location_test));
        assertTrue(text(R.id.tvProjectName).endsWith("Default"));
        // The path is resolved against the app's private data directory, so the test passes only
        // if start-up itself created the project folder.
        assertTrue(new java.io.File(app.getApplicationInfo().dataDir, "Projects/Default/tDataLog").exists());
        idle(300);
        assertEquals(R.drawable.battery_comp_5, imageOf(R.id.battery_comp));
    }
}

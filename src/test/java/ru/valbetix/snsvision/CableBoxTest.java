package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.List;

/** A cable box relays the probe's messages wrapped in 'C'; its switch picks cable or radio. */
public class CableBoxTest extends AppTestBase {

    @Override
    protected String boxNetwork() {
        return "CBox-0001";
    }

    @Test
    public void wrappedProbeReadingsShowAndTheSwitchPicksTheSource() throws Exception {
        android.graphics.Bitmap before = gauge();
        boxSends("CI100");      // 0x100 * 180 / 4096 = 11.25 degrees, shown in the project's percent
        boxSends("CT&+");
        boxSends("CR(");
        idle(600);
        assertEquals("19.9%", text(R.id.value3));
        assertEquals("24°C", text(R.id.value1));
        assertFalse(before.sameAs(gauge()));
        // on the cable the unwrapped incline is not the probe's
        boxSends("I  2.50%");
        idle(500);
        assertEquals("19.9%", text(R.id.value3));

        boxReceived();
        click(R.id.bib);
        assertEquals(R.drawable.rfm, imageOf(R.id.bib));
        click(R.id.bib);
        assertEquals(R.drawable.wire, imageOf(R.id.bib));
        assertEquals(List.of("PR1", "PR0"), boxReceived());
    }

    @Test
    public void frequencySelectorListsTheChoicesAndSendsTheTappedOne() throws Exception {
        click(R.id.btn_apps_button);
        tapRow(activity.getString(R.string.sFqSelector));
        assertEquals(59, UserInterface.iScreen);
        boxReceived();
        tapRow("8 kHz");
        assertEquals(List.of("Q02"), boxReceived());
        assertEquals(18, UserInterface.iScreen);
    }
}

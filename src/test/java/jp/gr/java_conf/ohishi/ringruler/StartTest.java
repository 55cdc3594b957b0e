/*
 * On a first launch, with nothing stored, the main screen shows size 1: 13.00 mm across, with 13π
 * ≈ 40.8 mm around. It also queues the calibration screen as its next activity, which startMain
 * does not open.
 */
package jp.gr.java_conf.ohishi.ringruler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class StartTest extends RunningApp {

    @Test
    public void firstLaunchShowsNo1AndAsksForCalibration() {
        MainActivity main = startMain();

        assertEquals("1 (JP size)", text(main, R.id.textViewSize));
        assertEquals("Diameter 13.00 mm (0.512 in)", text(main, R.id.textViewDiameter));
        assertEquals("Circumference 40.8 mm (1.606 in)", text(main, R.id.textViewCircumference));
        assertEquals(CalibrationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

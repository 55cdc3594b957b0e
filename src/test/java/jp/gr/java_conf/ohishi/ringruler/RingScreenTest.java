/*
 * Robolectric tests of the main ring screen: the vertical slider, the up and down buttons, the
 * ring drawn in real millimetres, keeping the chosen size across a restart, the settings button
 * and the ad banner. Each test starts the main screen through startMain. The calibration screen it
 * queues on a first launch is not opened. Touches go through the activity's window, so a finger
 * can begin on one view and then reach another.
 */
package jp.gr.java_conf.ohishi.ringruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

public class RingScreenTest extends RunningApp {

    @Test
    public void dragOnTheSliderSetsTheNumberFromTheFingersHeight() {
        MainActivity main = startMain();
        View slider = main.verticalSeekBar;

        // The points sit 1% inside the slider's ends so they stay within its visible rectangle.
        // The move to the top must give the largest size, 30.
        touch(main, MotionEvent.ACTION_DOWN, at(slider, 0.5f, 0.99f));
        touch(main, MotionEvent.ACTION_MOVE, at(slider, 0.5f, 0.01f));
        assertEquals("30 (JP size)", text(main, R.id.textViewSize));
        // The inch figures are millimetres divided by 25.4: 22.67 / 25.4 = 0.8925, shown as 0.893.
        // The circumference 71.2 is π × 22.67 = 71.22, rounded.
        assertEquals("Diameter 22.67 mm (0.893 in)", text(main, R.id.textViewDiameter));
        assertEquals("Circumference 71.2 mm (2.803 in)", text(main, R.id.textViewCircumference));
        assertEquals(22.67, main.viewRing.diameter, 0);
        assertEquals(71.2, main.viewRing.circumference, 0);

        touch(main, MotionEvent.ACTION_MOVE, at(slider, 0.5f, 0.5f));
        // The middle of the slider must map to half of max, within one step.
        assertEquals(main.verticalSeekBar.getMax() / 2.0, main.verticalSeekBar.getProgress(), 1);
        // Lifting the finger at the bottom also sets the value, back to size 1.
        touch(main, MotionEvent.ACTION_UP, at(slider, 0.5f, 0.99f));
        assertEquals("1 (JP size)", text(main, R.id.textViewSize));
    }

    @Test
    public void dragThatBeganElsewhereReachesTheSlider() {
        MainActivity main = startMain();

        touch(main, MotionEvent.ACTION_DOWN, at(main.viewRing, 0.5f, 0.5f));
        touch(main, MotionEvent.ACTION_MOVE, at(main.verticalSeekBar, 0.5f, 0.01f));
        // Progress 29 shows as size 30, so the size shown is progress plus one.
        assertEquals(29, main.verticalSeekBar.getProgress());
        assertEquals("30 (JP size)", text(main, R.id.textViewSize));
    }

    @Test
    public void upAndDownStepByOneAndStopAtTheEnds() {
        MainActivity main = startMain();

        // Down at size 1 goes no lower, and progress stays 0.
        press(main.buttonDown, 1);
        assertEquals("1 (JP size)", text(main, R.id.textViewSize));
        assertEquals(0, main.verticalSeekBar.getProgress());

        press(main.buttonUp, 9);
        assertEquals("10 (JP size)", text(main, R.id.textViewSize));
        // Size 10 is 16.00 mm across, and 16.00 / 25.4 = 0.630 in.
        assertEquals("Diameter 16.00 mm (0.630 in)", text(main, R.id.textViewDiameter));
        assertEquals("Circumference 50.3 mm (1.980 in)", text(main, R.id.textViewCircumference));
        assertEquals(9, main.verticalSeekBar.getProgress());

        // Twenty-five more steps from progress 9 would pass 29, so up stops at the top.
        press(main.buttonUp, 25);
        assertEquals("30 (JP size)", text(main, R.id.textViewSize));
        assertEquals(29, main.verticalSeekBar.getProgress());
    }

    @Test
    public void fingerSlidingOntoUpPressesIt() {
        MainActivity main = startMain();

        touch(main, MotionEvent.ACTION_DOWN, at(main.viewRing, 0.5f, 0.5f));
        // A finger that went down on the ring, slid onto up and lifted there counts as one press:
        // size 1 becomes 2.
        touch(main, MotionEvent.ACTION_MOVE, at(main.buttonUp, 0.5f, 0.5f));
        touch(main, MotionEvent.ACTION_UP, at(main.buttonUp, 0.5f, 0.5f));
        assertEquals("2 (JP size)", text(main, R.id.textViewSize));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringIsDrawnInRealMillimetres() {
        MainActivity main = startMain();
        press(main.buttonUp, 9);
        ViewRing ring = main.viewRing;
        Bitmap bitmap = StartApp.picture(ring);

        // The red guides above and below the circle, in a column clear of the vertical guides.
        int x = ring.getWidth() * 7 / 8;
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < ring.getHeight(); y++) {
            if (isRed(bitmap.getPixel(x, y))) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        double pixelsPerMm = ring.getResources().getDisplayMetrics().densityDpi / 25.4;
        // With no calibration stored, size 10's 16.00 mm must span 16 × dpi / 25.4 pixels, within
        // 2.
        assertEquals(16.00 * pixelsPerMm, bottom - top, 2);
    }

    @Test
    public void numberIsKeptOnRefocusAndReadBackAfterARestart() {
        ActivityController<?> first = StartApp.launch(StartApp.launcherIntent());
        press(((MainActivity) first.get()).buttonUp, 4);
        first.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("5 (JP size)", text(first.get(), R.id.textViewSize));
        first.pause().stop().destroy();

        // Clearing Common.iniOK makes the next launch load from storage again, as a fresh process
        // would, so progress 4 (size 5) must come back.
        newProcess();
        MainActivity main = startMain();
        assertEquals(4, main.verticalSeekBar.getProgress());
        assertEquals("5 (JP size)", text(main, R.id.textViewSize));
    }

    @Test
    public void settingsButtonIsRedUntilCalibratedAndOpensCalibration() {
        MainActivity main = startMain();
        View buttonSet = main.findViewById(R.id.buttonSet);
        assertEquals(main.getDrawable(R.drawable.button_backcolor_setting_red).getConstantState(),
                buttonSet.getBackground().getConstantState());

        // This first call drains the calibration intent queued at launch, so the next call sees
        // only what the click started.
        shadowOf(main).getNextStartedActivity();
        buttonSet.performClick();
        assertEquals(CalibrationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adBannerShowsWhileCanViewAdIsSet() {
        ActivityController<?> controller = StartApp.launch(StartApp.launcherIntent());
        View adView = ((MainActivity) controller.get()).adView;
        assertTrue(Common.canViewAd);
        assertEquals(View.VISIBLE, adView.getVisibility());

        Common.canViewAd = false;
        // Visibility follows Common.canViewAd when the window regains focus, so clearing the flag
        // and refocusing hides the banner.
        controller.windowFocusChanged(true);
        assertEquals(View.GONE, adView.getVisibility());
    }
}

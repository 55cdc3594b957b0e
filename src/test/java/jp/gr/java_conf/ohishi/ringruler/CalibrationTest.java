/*
 * Robolectric tests of the calibration screen, built on RunningApp's helpers. Each test starts the
 * app as StartApp does, then launches the activity the main screen queued, which on a first launch
 * is CalibrationActivity. The tests press buttons with performClick or send raw touch events
 * through the activity's window. After each step they idle the main looper, then read the
 * calibration view's setScale and setTarget, the pixels it draws, or what was written to
 * SharedPreferences. RunningApp.newProcess runs before every test, so Common starts each one
 * unloaded.
 */
package jp.gr.java_conf.ohishi.ringruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CalibrationTest extends RunningApp {

    /** The calibration screen as the first launch opens it. */
    private static CalibrationActivity firstCalibration() {
        // The cast holds only while nothing is stored, because only then does the main screen ask
        // for calibration.
        return (CalibrationActivity) next(startMain());
    }

    private static SharedPreferences stored() {
        // These are the default preferences of the Robolectric application, where the tests find
        // the keys CALIBRATION, CALIBRATION_DOING and CALIBRATION_DATE.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the repeat run for a while and returns the scale that it reached. */
    private static float repeatFor(CalibrationActivity calibration, long millis) throws InterruptedException {
        // The sleep is in wall-clock time, so work driven by real time can go on. idle() then runs
        // whatever has been posted to the main looper, so setScale shows every step taken so far.
        Thread.sleep(millis);
        idle();
        return calibration.viewCalibration.setScale;
    }

    /** Holds a pressed +1 until it repeats, then releases it and checks that the repeat stops. */
    private static void holdThenRelease(CalibrationActivity calibration, Runnable release)
            throws InterruptedException {
        float start = calibration.viewCalibration.setScale;
        // Advancing the looper's clock by one second makes any delayed start of the repeat come
        // due before the real-time wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Within half a second at least two more +1 steps must land, for example from 100 to 102
        // or beyond.
        assertTrue(repeatFor(calibration, 500) >= start + 2);
        release.run();
        // The 250 ms lets steps already under way finish. After that, a further 400 ms must leave
        // the scale exactly unchanged, since the tolerance is 0.
        float released = repeatFor(calibration, 250);
        assertEquals(released, repeatFor(calibration, 400), 0);
    }

    @Test
    public void firstLaunchShowsPrecautionsAndNoDate() {
        CalibrationActivity calibration = firstCalibration();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Precautions", shadowOf(dialog).getTitle().toString());
        assertEquals(calibration.getString(R.string.Message_PRECAUTIONS), shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With no stored date, the label shows the placeholder "- - -".
        assertEquals("Calibrated: - - -", text(calibration, R.id.textViewDate));
    }

    @Test
    public void spinnerListsTheTargetsInOrderAndSetsTheTarget() {
        CalibrationActivity calibration = firstCalibration();
        Spinner spinner = calibration.spinnerTarget;
        String[] items = {"Ruler", "Credit card", "1 yen coin", "10 yen coin", "100 yen coin", "500 yen coin"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], spinner.getAdapter().getItem(i));
        }

        // Index 3 is "10 yen coin", so setTarget holds the spinner position as is.
        spinner.setSelection(3);
        idle();
        assertEquals(3, calibration.viewCalibration.setTarget);
    }

    /** Rows of the target's fill in one column of the calibration view, and whether red shows. */
    private static int[] drawnTarget(CalibrationActivity calibration, int position) {
        // Selecting and then idling lets the view take the new target and redraw before it is
        // captured.
        calibration.spinnerTarget.setSelection(position);
        idle();
        View view = calibration.viewCalibration;
        Bitmap bitmap = StartApp.picture(view);
        int fill = calibration.getColor(R.color.colorCal3);
        int rows = 0;
        int red = 0;
        for (int y = 0; y < view.getHeight(); y++) {
            // This column is just left of centre. Only exact matches of colorCal3 count, so edge
            // pixels of another shade are not counted as fill.
            rows += bitmap.getPixel(view.getWidth() / 2 - 3, y) == fill ? 1 : 0;
            for (int x = 0; x < view.getWidth() / 2 - 4; x++) {
                red += isRed(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return new int[] {rows, red};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void targetIsDrawnAtTheScaleOrTheCautionWhenItDoesNotFit() {
        CalibrationActivity calibration = firstCalibration();
        // Pixels per millimetre are the dots per inch divided by 25.4. At 160 dpi that is about
        // 6.30, so a 20 mm coin spans about 126 rows.
        double pixelsPerMm = calibration.getResources().getDisplayMetrics().densityDpi / 25.4;

        // At the starting scale of 100, the 1 yen coin (index 2) must be drawn 20.00 mm tall, give
        // or take 3 rows.
        int[] coin = drawnTarget(calibration, 2);
        assertEquals(20.00 * pixelsPerMm, coin[0], 3);
        // Twenty-five +1 presses take the scale from 100 to 125, and the coin must then shrink by
        // that factor: 20 mm / 1.25 = 16 mm on screen.
        press(calibration.buttonPluse2, 25);
        assertEquals(20.00 * pixelsPerMm / 1.25, drawnTarget(calibration, 2)[0], 3);

        // The credit card (index 1) leaves no fill in the column, and red shows in the left part
        // of the view instead.
        int[] card = drawnTarget(calibration, 1);
        assertEquals(0, card[0]);
        assertTrue(card[1] > 0);
    }

    @Test
    public void scaleButtonsStepAndStayWithin50To150() {
        CalibrationActivity calibration = firstCalibration();
        press(calibration.buttonPluse, 1);
        // The tolerance of 1e-4 absorbs float rounding of the 0.1 steps. The four buttons step by
        // +0.1, +1, −0.1 and −1.
        assertEquals(100.1, calibration.viewCalibration.setScale, 1e-4);
        press(calibration.buttonPluse2, 1);
        assertEquals(101.1, calibration.viewCalibration.setScale, 1e-4);
        press(calibration.buttonMinus, 1);
        assertEquals(101.0, calibration.viewCalibration.setScale, 1e-4);
        press(calibration.buttonMinus2, 1);
        assertEquals(100.0, calibration.viewCalibration.setScale, 1e-4);

        // Sixty −1 steps from 100 would reach 40, but the scale stops at exactly 50.
        press(calibration.buttonMinus2, 60);
        assertEquals(50, calibration.viewCalibration.setScale, 0);
        // One hundred ten +1 steps from 50 would reach 160, and a further +0.1 is also refused, so
        // the scale stays at exactly 150.
        press(calibration.buttonPluse2, 110);
        press(calibration.buttonPluse, 1);
        assertEquals(150, calibration.viewCalibration.setScale, 0);
    }

    @Test
    public void longPressRepeatsUntilTheFingerIsLifted() throws InterruptedException {
        CalibrationActivity calibration = firstCalibration();
        // The point is the centre of +1 in window coordinates, so the DOWN reaches the button
        // through the window's own dispatch, not through performClick.
        float[] plus = at(calibration.buttonPluse2, 0.5f, 0.5f);

        touch(calibration, MotionEvent.ACTION_DOWN, plus);
        holdThenRelease(calibration, () -> touch(calibration, MotionEvent.ACTION_UP, plus));
    }

    @Test
    public void severalFingersReachTheButtonsThroughTheScreen() throws InterruptedException {
        CalibrationActivity calibration = firstCalibration();
        float[] ruler = at(calibration.viewCalibration, 0.5f, 0.5f);
        float[] plus = at(calibration.buttonPluse, 0.5f, 0.5f);
        float[] plus2 = at(calibration.buttonPluse2, 0.5f, 0.5f);

        // A second finger taps +0.1 while the first rests on the ruler.
        touch(calibration, MotionEvent.ACTION_DOWN, ruler);
        // The pointer index 1, shifted into the action bits, marks the second finger (id 1, on
        // +0.1) as the one going down and up. One tap must add exactly 0.1.
        touch(calibration, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ruler, plus);
        touch(calibration, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ruler, plus);
        touch(calibration, MotionEvent.ACTION_UP, ruler);
        assertEquals(100.1, calibration.viewCalibration.setScale, 1e-4);

        // A finger that slides onto +1 and holds it repeats, and sliding off releases it.
        touch(calibration, MotionEvent.ACTION_DOWN, ruler);
        // The pressed state comes from a move, not a DOWN. Moving back onto the ruler must release
        // it.
        touch(calibration, MotionEvent.ACTION_MOVE, plus2);
        holdThenRelease(calibration, () -> touch(calibration, MotionEvent.ACTION_MOVE, ruler));

        // Lifted on the button, it stops as well.
        touch(calibration, MotionEvent.ACTION_MOVE, plus2);
        // The finger is on +1 again, and this time lifting it ends the hold.
        holdThenRelease(calibration, () -> touch(calibration, MotionEvent.ACTION_UP, plus2));
    }

    @Test
    public void resetPutsTheScaleBackTo100() {
        CalibrationActivity calibration = firstCalibration();
        // Seven −1 presses take the scale to 93. Reset must restore exactly 100, not step back.
        press(calibration.buttonMinus2, 7);
        press(calibration.findViewById(R.id.buttonReset), 1);
        assertEquals(100, calibration.viewCalibration.setScale, 0);
    }

    @Test
    public void saveStoresTheScaleAndDateAndTheRingScreenUsesThem() {
        // The main controller is kept so its lifecycle can be driven: stopped while calibration
        // covers it, then restarted. The first precautions dialog is saved to compare later.
        ActivityController<?> mainController = StartApp.launch(StartApp.launcherIntent());
        MainActivity main = (MainActivity) mainController.get();
        CalibrationActivity calibration = (CalibrationActivity) next(main);
        mainController.pause().stop();
        AlertDialog precautions = ShadowAlertDialog.getLatestAlertDialog();

        // Ten +1 presses give 110, and saving must store that value, the doing flag and the date
        // held in Common.
        press(calibration.buttonPluse2, 10);
        press(calibration.findViewById(R.id.buttonCalibration), 1);
        assertEquals(110, stored().getFloat("CALIBRATION", 0), 0);
        assertTrue(stored().getBoolean("CALIBRATION_DOING", false));
        assertEquals(Common.calibrationDate, stored().getString("CALIBRATION_DATE", ""));
        assertNotEquals("- - -", Common.calibrationDate);
        assertEquals("The calibration is saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(calibration.isFinishing());

        mainController.restart().resume().windowFocusChanged(true);
        // Millimetres per pixel (25.4 / dpi) are scaled by 110 / 100. At 160 dpi that is 0.15875 ×
        // 1.1 = 0.174625.
        assertEquals(25.4 / main.getResources().getDisplayMetrics().densityDpi * 1.1, main.viewRing.pointInmm, 1e-6);
        assertEquals(main.getDrawable(R.drawable.button_backcolor_setting).getConstantState(),
                main.findViewById(R.id.buttonSet).getBackground().getConstantState());

        main.findViewById(R.id.buttonSet).performClick();
        CalibrationActivity again = (CalibrationActivity) next(main);
        assertEquals(110, again.viewCalibration.setScale, 0);
        assertEquals("Calibrated: " + Common.calibrationDate, text(again, R.id.textViewDate));
        // The reopened screen must not raise a new precautions dialog, so the latest dialog is
        // still the first one.
        assertSame(precautions, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelClosesAndStoresNothing() {
        CalibrationActivity calibration = firstCalibration();
        press(calibration.buttonPluse2, 5);
        press(calibration.findViewById(R.id.buttonCancel), 1);

        assertTrue(calibration.isFinishing());
        // Cancel finishes the screen, writes no CALIBRATION key, and leaves
        // Common.calibrationDoing false.
        assertFalse(stored().contains("CALIBRATION"));
        assertFalse(Common.calibrationDoing);
    }
}

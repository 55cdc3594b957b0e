package jp.gr.java_conf.ohishi.ringruler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the tests share: the app started as StartApp starts it, and fingers on its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    /** Common's fields outlive a test; load() resets all but this one, as a new process would. */
    @Before
    public void newProcess() {
        Common.iniOK = false;
    }

    static MainActivity startMain() {
        return (MainActivity) StartApp.launch(StartApp.launcherIntent()).get();
    }

    /** Launches the activity that the given one asked to start last. */
    static Activity next(Activity from) {
        return StartApp.launch(shadowOf(from).getNextStartedActivity()).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View button, int times) {
        for (int i = 0; i < times; i++) {
            button.performClick();
        }
    }

    static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.green(color) < 80 && Color.blue(color) < 80;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The point at the fractions fx, fy of the view's width and height, in window coordinates. */
    static float[] at(View view, float fx, float fy) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return new float[] {rect.left + fx * rect.width(), rect.top + fy * rect.height()};
    }

    /** Sends one touch event with a finger at each point to the activity's window. */
    static void touch(Activity activity, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }
}

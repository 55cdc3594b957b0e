/*
 * Shows a ring-size ruler: a vertical seek bar holds a zero-based index, RingSizeJapan turns it
 * into a Japanese size number with diameter and circumference, and viewRingSize writes those
 * values to the labels and hands them to ViewRing to draw. The up and down buttons change the same
 * index, and onTouchEvent routes touches from anywhere on the screen to those buttons and to the
 * seek bar. The index is stored one-based in Common.ringNumber: it is loaded in onCreate and saved
 * in onStart and onPause. On first launch the calibration activity is opened, and the
 * layout-dependent setup waits for onWindowFocusChanged.
 */
package jp.gr.java_conf.ohishi.ringruler;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/*
 * Ruler app for ring
 */
public class MainActivity extends Activity {
    Button        buttonUp,buttonDown;
    TextView      textViewSize;
    TextView      textViewDiameter;
    TextView      textViewCircumference;
    ViewRing viewRing;
    VerticalSeekBar       verticalSeekBar;
    RingSizeJapan ringSizeJapan;
    AdView adView;
    boolean iniStart = true;
    /**
     * Index 0 is the up button and index 1 the down button; a flag is true while the previous
     * touch event was forwarded to that button, so it can be sent an UP when the touch leaves it.
     */
    boolean onbutton[] = {false,false};
    boolean onSeekBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initial Google-ad
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // Load saved Parameter
        Common.load(this);

        // Make Class
        viewRing        = (ViewRing) findViewById(R.id.viewRing);
        ringSizeJapan   = new RingSizeJapan();

        // Set TextView
        textViewSize            = (TextView) findViewById(R.id.textViewSize);
        textViewDiameter        = (TextView) findViewById(R.id.textViewDiameter);
        textViewCircumference   = (TextView) findViewById(R.id.textViewCircumference);

        // Set Button
        buttonUp        = (Button) findViewById(R.id.buttonUp);
        buttonDown      = (Button) findViewById(R.id.buttonDown);
        buttonUp.setOnClickListener(
                buttonUpDownListener
        );
        buttonDown.setOnClickListener(
                buttonUpDownListener
        );

        // Set SeekBar for size
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.vertical_seek_bar);
        // Progress runs from 0 to maxNo-1 (0..29) because settingSize adds one, giving sizes
        // 1..30.
        verticalSeekBar.setMax(ringSizeJapan.maxNo-1);
        verticalSeekBar.setProgress(0);
        // The secondary progress is set to the maximum, so it covers the whole track.
        verticalSeekBar.setSecondaryProgress(verticalSeekBar.getMax());
        // Common.ringNumber is one-based, so saved size 12 restores progress 11.
        verticalSeekBar.setProgress(Common.ringNumber - 1);
        verticalSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener(){
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
                        // Progress is the zero-based index that settingSize expects; every change,
                        // whether from a drag or from code, refreshes the labels and the ring.
                        ringSizeJapan.settingSize(progress);
                        viewRingSize();
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar){
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar){
                    }
                }
        );

        // AdMob
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Start calibration on first launch
        if( ! Common.iniOK) {
            if (!Common.calibrationDoing) {
                viewStateCalibration();
            }
            Common.iniOK = true;
        }

        viewRing.setEnabled(false);
    }

    /**
     * View positions such as getBottom are only valid once the layout has run, so the sizing and
     * the first refresh happen here rather than in onCreate; this runs again on every focus
     * change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        // Set screen size
        Common.setScreenInfo(this);

        // The ad visibility is decided only while Common.firstStartApp is false; after that the
        // stored Common.canViewAd is reused.
        if( ! Common.firstStartApp) {
            if (530.0 < Common.dpHeight) {
                Common.canViewAd = true;
            } else {
                Common.canViewAd = false;
            }
            Common.canViewAd = true;
            Common.firstStartApp = true;
        }

        // Enable and disable AdMob
        if( Common.canViewAd ){
            adView.setVisibility(View.VISIBLE);
        }else {
            adView.setVisibility(View.GONE);
        }

        // Set size of Ring View
        if( Common.dpHeight < 530.0 ){
            viewRing.centerYmm = 20.0;
        }else if( Common.dpHeight < 600.0 ){
            viewRing.centerYmm = 20.0;
        }else if( Common.dpHeight < 700.0 ){
            viewRing.centerYmm = 30.0;
        }else {
            viewRing.centerYmm = 40.0;
        }

        // Set current value
        verticalSeekBar.setProgressAndThumb(verticalSeekBar.getProgress());
        // Pixel bottom edge of the circumference label, relative to its parent, handed to
        // ViewRing.
        viewRing.labelUnder = textViewCircumference.getBottom();
        // Same index as the SeekBar, so the text and the ring match its position.
        ringSizeJapan.settingSize(verticalSeekBar.getProgress());
        viewRingSize();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Save current value
        SaveParam();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();

        // Redraw ring
        viewRing.invalidate();

        // Set button background
        Button button = (Button) findViewById(R.id.buttonSet);
        // The settings button turns red only when no calibration is in progress.
        if( Common.calibrationDoing){
            button.setBackgroundResource(R.drawable.button_backcolor_setting);
        }else{
            button.setBackgroundResource(R.drawable.button_backcolor_setting_red);
        }
    }

    @Override
    public void onPause(){
        adView.pause();
        super.onPause();
        // Save current value
        SaveParam();
    }

    @Override
    protected void onDestroy(){
        adView.destroy();
        super.onDestroy();
    }

    /**
     * SeekBarに全画面のタッチを反映させる
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Masking removes the pointer index bits, so multi-touch actions compare equal to the
        // constants below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean setAction = false;

        // Buttons are sent a MOVE as a DOWN so they stay pressed, and setAction records that it
        // was a MOVE so the seek bar later gets MOVE back; secondary pointers going down or up
        // become plain DOWN or UP.
        switch( action ) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                setAction = true;
                event.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                event.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                event.setAction(MotionEvent.ACTION_UP);
                break;
        }

        // Get Display-rectangle of buttons
        Rect[] rectButtonUpDown = new Rect[2];
        for( int i=0 ; i<2 ; i++ ){
            rectButtonUpDown[i]     = new Rect();
        }

        boolean inButtonUpDown[] = {false,false};
        Button[] button = {buttonUp,buttonDown};

        // Check whether touch-point is in the button-rectangle
        for( int i=0 ; i<2 ; i++ ){
            button[i].getGlobalVisibleRect(rectButtonUpDown[i]);
            // View touches
            for( int j=0 ; j<event.getPointerCount() ; j++ ) {
                // The OR across all pointers marks a button as touched if any finger lies inside
                // its on-screen rectangle.
                inButtonUpDown[i] |= rectButtonUpDown[i].contains((int) event.getX(j), (int) event.getY(j));
            }
        }
        // Change state of buttons and Send actions to buttons
        for( int i=0 ; i<2 ; i++ ){
            // A touched button gets the event; a button that was touched before but is no longer
            // touched gets a single UP so it drops its pressed state, then its flag is cleared.
            if( inButtonUpDown[i] ){
                // Send actions
                button[i].onTouchEvent(event);
                // Make ON-Button flag
                onbutton[i] = true;
            }else if( onbutton[i] ){
                // The shared event is set back afterwards, so the second button and the SeekBar
                // below still see the real action.
                int sent = event.getAction();
                event.setAction(MotionEvent.ACTION_UP);
                // Send actions
                button[i].onTouchEvent(event);
                event.setAction(sent);
                // Make OFF-Button flag
                onbutton[i] = false;
            }
        }

        // Get SeekBar-rectangle
        Rect rectSeekBar = new Rect();
        verticalSeekBar.getGlobalVisibleRect(rectSeekBar);

        boolean inSeekBar = false;
        // View touches in SeekBar
        for( int i=0 ; i<event.getPointerCount() ; i++ ){
            // Only the first pointer inside the seek bar is used, and the break keeps inSeekBar
            // true for it; if no pointer is inside, inSeekBar ends false and the seek bar gets
            // nothing.
            inSeekBar = rectSeekBar.contains((int) event.getX(i), (int) event.getY(i));
            // Check touch-point
            if( inSeekBar ){
                // Move touch-coordinates
                event.setLocation( event.getX(i) - rectSeekBar.left , event.getY(i) - rectSeekBar.top );
                break;
            }
        }
        // Send actions to SeekBar
        if( inSeekBar ) {
            if( setAction ){
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            verticalSeekBar.onTouchEvent(event);
        }

        // Always returns true, so every touch that reaches the activity is treated as consumed.
        return true;
    }

    /**
     * View for calibrating the value
     */
    public void viewStateCalibration(){
        // View sub-activity for calibration
        Intent intent = new Intent( getApplication() , CalibrationActivity.class);
        startActivity(intent);
    }

    /**
     * Save parameter
     */
    private void SaveParam(){
        // Records the main screen as the current activity before Common.save writes the shared
        // values.
        Common.activityNo = Common.MAIN_ACTIVITY;
        // Stored one-based: progress 0 is saved as size 1.
        Common.ringNumber = verticalSeekBar.getProgress() + 1;
        Common.save(this);
    }

    /**
     * View calibration setting
     */
    public void onClickSetting(View v){
        viewStateCalibration();
    }

    /**
     * Event of button-click
     */
    View.OnClickListener buttonUpDownListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // The index is zero-based; down stops at 0, and up is left for settingSize, which
            // clamps to maxNo.
            int size = verticalSeekBar.getProgress();
            int id = v.getId();
            if( id == R.id.buttonDown ){
                size = size - 1;
                if( size < 0 ){
                    size = 0;
                }
            }else if( id == R.id.buttonUp ){
                size = size + 1;
            }
            verticalSeekBar.setProgressAndThumb(size);
            ringSizeJapan.settingSize(size);
            viewRingSize();
        }
    };


    /**
     * View for refresh size-data
     */
    void viewRingSize(){
        Resources resource = getResources();
        String buf;
        // Size of NO.
        buf = String.valueOf(ringSizeJapan.number)+resource.getString(R.string.gou);
        textViewSize.setText(buf);
        // Size of Diameter
        buf = resource.getString(R.string.Diameter)+String.format(" %.2f mm ",ringSizeJapan.diameterMm)+String.format("(%.3f in)",ringSizeJapan.diameterInch);
        textViewDiameter.setText(buf);
        // Size of Circumference
        buf = resource.getString(R.string.Circumference)+String.format(" %.1f mm ",ringSizeJapan.circumferenceMm)+String.format("(%.3f in)",ringSizeJapan.circumferenceInch);
        textViewCircumference.setText(buf);
        // Set ring size
        viewRing.diameter = ringSizeJapan.diameterMm;
        viewRing.circumference = ringSizeJapan.circumferenceMm;
        // View circle on display
        viewRing.invalidate();
    }
}

/*
 * A screen where the user tunes the calibration scale held in viewCalibration.setScale, which
 * starts from Common.calibration. Four buttons step it by ±0.1 or ±1, always clamped to
 * MinScale..MaxScale. Holding a ±1 button starts a background thread that posts a step to the
 * main-thread handler every 100 ms until isRepeat is cleared by a touch up or cancel. The spinner
 * picks which target the view uses, and Calibrate copies the scale into Common, persists it with a
 * date stamp and closes. onTouchEvent hit-tests every pointer against the four buttons so several
 * fingers can press them.
 */
package jp.gr.java_conf.ohishi.ringruler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class CalibrationActivity extends Activity {
	
	// 倍率調整の幅
	final double MinScale = 50;
	/**
	 * Both scale setters clamp into this range; around the default of 100 it allows from half to
	 * one and a half.
	 */
	final double MaxScale = 150;

	// 描画ビュー
	ViewCalibration viewCalibration;
	Spinner spinnerTarget;
	String[] calibrationTarget;
	
	/**
	 * Pluse and Minus step by 0.1; Pluse2 and Minus2 step by 1 and also repeat while held.
	 */
	Button buttonPluse, buttonMinus, buttonPluse2, buttonMinus2;
	int intCount = 0;
	/**
	 * Holds the latest repeat thread; each long press creates a new one.
	 */
	Thread cntThread;
	/**
	 * Loop condition read by the repeat threads; set true on a long click and false on up, cancel
	 * or pointer up.
	 */
	boolean isRepeat = false;
	/**
	 * Per button, in the order of the buttons array in onTouchEvent: whether it was under a
	 * pointer on the previous event, so a button a finger left can be sent an up.
	 */
	boolean[] onbutton = {false,false,false,false};

	
	// ボタン・タッチリスナー
	public void onClick(View v) {
		switch (v.getId()) {
		// キャンセル
		case R.id.buttonCancel:
			// アクティビティを終了
			finish();
			break;
		// Reset only changes the view; nothing is stored until Calibrate is pressed.
		case R.id.buttonReset:
			viewCalibration.setScale = Common.calibrationDefault;
			viewCalibration.invalidate();
			break;
		case R.id.buttonCalibration:
			// Setting calibrationDoing makes Common.load restore the saved scale and date instead
			// of the defaults.
			Common.calibration = viewCalibration.setScale;
			Common.calibrationDoing = true;
			// Besides the scale, this stamps the current date into Common.calibrationDate and the
			// preferences.
			Common.saveCalibration(this);
			Toast.makeText(this, getResources().getString(R.string.CalibrationOK), Toast.LENGTH_LONG)
				.show();
			finish();
			break;
		}
		
		System.out.println("view.getId"+ v.getId());
	}
	
	// タッチリスナー
	 View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 // Lifting the finger, or a cancel, ends the repeat loop. Returning false keeps normal
			 // click and long-click handling.
			 int action = event.getAction();
			 if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				 isRepeat = false;
			 }
			System.out.println("btn onTouch = "+ action);
			return false;
		}
	};
	
	// 長押しで連続変更を開始
	View.OnLongClickListener buttonLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Only the two ±1 buttons start repeating. Returning true consumes the long press, so
			// releasing the button does not also fire its click listener.
			switch (v.getId()) {
			case R.id.buttonPluse2:
				isRepeat = true;
				cntThread = new Thread(repeatPlus);
				cntThread.start();
				break;
			case R.id.buttonMinus2:
				isRepeat = true;
				cntThread = new Thread(repeatMinus);
				cntThread.start();
				break;
			}
			return true;
		}
	};
		
	// 長押しPlus
	private Runnable repeatPlus = new Runnable() {
		public void run() {
			// Each pass sleeps 100 ms and then posts one +1 step to the main thread, where the
			// view may be changed, so holding gives about ten steps a second. The flag is checked
			// only before the sleep, so one more step can arrive after release.
			while (isRepeat) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						cntPlus();
					}
				});
			}
		}
	};

	// 長押しMinus
	private Runnable repeatMinus = new Runnable() {
		public void run() {
			while (isRepeat) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						cntMinus();
					}
				});
			}
		}
	};
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper and the posted steps
	 * run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (cntThread != null) {
				cntThread = null;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.activity_calibration);
		
		// ビュー
		viewCalibration = (ViewCalibration) findViewById(R.id.viewRuler);
		spinnerTarget = (Spinner) findViewById(R.id.spinnerTarget);
		
		// ボタン設定
		buttonPluse = (Button)this.findViewById(R.id.buttonPluse);
		buttonMinus = (Button)this.findViewById(R.id.buttonMinus);
		buttonPluse2 = (Button)this.findViewById(R.id.buttonPluse2);
		buttonMinus2 = (Button)this.findViewById(R.id.buttonMinus2);

		// ボタン押下リスナーの設定
		buttonPluse.setOnClickListener(buttonPluseListener);
		buttonMinus.setOnClickListener(buttonMinusListener);
		buttonPluse2.setOnClickListener(buttonPluseListener2);
		buttonMinus2.setOnClickListener(buttonMinusListener2);
		
		// The touch listener only ends repeating; the long-click listener starts it.
		buttonPluse2.setOnTouchListener(buttonTouchListener);
		buttonMinus2.setOnTouchListener(buttonTouchListener);
		
		buttonPluse2.setOnLongClickListener(buttonLongClick);
		buttonMinus2.setOnLongClickListener(buttonLongClick);
		
		// Starts from the stored scale, which is the default 100 unless a saved calibration was
		// loaded.
		viewCalibration.setScale = Common.calibration;
		viewCalibration.setEnabled(false);
		findViewById(R.id.LinearLayoutButton).setEnabled(false);

		// スピナーの設定
		makeSpinnerTarget();
		setupSpinnerTarget();
		
		// The precautions dialog appears on every visit until a calibration has been saved.
		if (!Common.calibrationDoing) {
			notesOnUse();
		}
		
		setCalibrationDate();
	}

	// 倍率設定のPlusボタン
	View.OnClickListener buttonPluseListener = new View.OnClickListener(){
		public void onClick(View v) {
			setScaleView2(0.1);
		}
	};
	// 倍率設定のPlusBUTTONのリスナ-
	View.OnClickListener buttonPluseListener2 = new View.OnClickListener(){
		public void onClick(View v) {
			setScaleView2(1);
		}
	};
	
	// 倍率設定のMinusボタン
	View.OnClickListener buttonMinusListener = new View.OnClickListener(){
		public void onClick(View v) {
			setScaleView2(-0.1);
		}
	};
	
	// 倍率設定のMinusボタン2
	View.OnClickListener buttonMinusListener2 = new View.OnClickListener(){
		public void onClick(View v) {
			setScaleView2(-1);
		}
	};
	
	// spinnerの設定
	private void setupSpinnerTarget(){
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, calibrationTarget);
		// ドロップダウンのレイアウトを設定
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// スピナーに設定
		Spinner spinner = (Spinner) findViewById(R.id.spinnerTarget);
		spinner.setAdapter(adapter);
		// The spinner also reports its initial selection, so the view's target is set once at
		// start.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 選択時
				SetRulerParam();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	// 校正対象の設定
	private void SetRulerParam() {
		// The position indexes the items in makeSpinnerTarget order: ruler, credit card, then the
		// 1, 10, 100 and 500 yen coins.
		viewCalibration.setTarget = spinnerTarget.getSelectedItemPosition();
		viewCalibration.invalidate();
	}
	
	// 使用上の注意
	void notesOnUse(){
		Resources res = getResources();
		String title = res.getString(R.string.Title_PRECAUTIONS);
		String message = res.getString(R.string.Message_PRECAUTIONS);
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		// Not cancelable, so only OK closes it; the null listener just dismisses.
		alertDlg.setTitle(title).setMessage(message).setPositiveButton("OK", null).setCancelable(false).show();
	}

	// 校正日付を表示
	void setCalibrationDate() {
		String str = getResources().getString(R.string.Calibration_Date);
		TextView textView = (TextView) findViewById(R.id.textViewDate);
		// Shows "- - -" until a calibration has been saved, as set by Common.load.
		textView.setText(str + Common.calibrationDate);
	}
	
	// アクティビティを生成（初回はonCreateメソッドの後に実行）
	@Override
	protected void onResume() {
		super.onResume();
		viewCalibration.invalidate();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Marks this screen as the last one shown.
		Common.activityNo = Common.CALI_ACTIVITY;
		Common.save(this);
	}
	
	// 画面情報（1ptのmm数など）を取得
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recomputes the density-derived values in Common each time focus changes.
		Common.setScreenInfo(this);
	}
	
	// 画面タッチ時
	@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			// Masking off the pointer-index bits makes second-finger down and up events match the
			// POINTER cases.
			int action2 = action & MotionEvent.ACTION_MASK;
			switch ( action2 ) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Lifting the last finger, or a cancel, stops the repeat loop, as the buttons' touch
					// listener does.
					isRepeat = false;
					break;
				case MotionEvent.ACTION_MOVE:
				   // MOVE and POINTER_DOWN are rewritten to DOWN, so a button a finger slides
				   // onto, or a second finger presses, receives a press; POINTER_UP becomes UP.
				   event.setAction(MotionEvent.ACTION_DOWN);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					event.setAction(MotionEvent.ACTION_DOWN);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					event.setAction(MotionEvent.ACTION_UP);
					isRepeat = false;
					break;
			}
			// Local変数
			Rect[] rects = {
					new Rect(),
					new Rect(),
					new Rect(),
					new Rect()
			};
			boolean[] onbuttonThis = {false,false,false,false};
			Button[] buttons = {
					buttonPluse,buttonMinus,buttonPluse2,buttonMinus2};

			// ４ボタンの場所計算
			for (int i = 0; i < 4; i++) {
				 buttons[i].getGlobalVisibleRect(rects[i]);
				for (int index = 0; index < event.getPointerCount(); index++) {
					x = (int) event.getX(index);
					y = (int) event.getY(index);
					onbuttonThis[i] |= rects[i].contains(x, y);
				}
			}
			// マルチタッチのボタン処理
			for (int i = 0; i < 4; i++) {
				// Example: a finger goes down on Pluse2 and slides off. While it is over the
				// button, onbutton[2] becomes true. On the first move outside, the button gets a
				// copy of the event as UP and onbutton[2] is cleared, ending any repeat.
				if (onbuttonThis[i] == true) {
					buttons[i].onTouchEvent(event);
					onbutton[i] = true;
				} else if (onbutton[i] == true) {
					// The action is set back so that a later button still held gets its own.
					int sent = event.getAction();
					event.setAction(MotionEvent.ACTION_UP);
					buttons[i].onTouchEvent(event);
					event.setAction(sent);
					onbutton[i] = false;
					isRepeat = false;
				}
			}
		// Reports the event as not consumed.
		return false;
	}

	private void cntPlus(){
		setScaleView2(1);
	}
	private void cntMinus(){
		setScaleView2(-1);
	}
	
	// X方向の移動量から倍率を設定
	private void setScaleView(final double scaleOld, final double diffX){
		// Shrinks the scale by the fraction of the screen width dragged. For example, scaleOld 100
		// and diffX 108 on a 1080-pixel-wide screen give 100 − 10 = 90; a negative diffX grows it.
		// The result is clamped.
		double screenWidth = Common.getRealSize(this).x;
		double scale = scaleOld - (diffX / screenWidth * scaleOld);
	
		if (scale < MinScale) scale = MinScale;
		if (MaxScale < scale) scale = MaxScale;
		viewCalibration.setScale = (float) scale;
		viewCalibration.invalidate();
	}

	// 倍率を変更
	private void setScaleView2(final double diff){
		// Adds diff and clamps. For example, 149.95 + 0.1 = 150.05 is stored as 150, and 50.05 − 1
		// is stored as 50.
		double scale = viewCalibration.setScale + diff;
		if (scale < MinScale) scale = MinScale;
		if (MaxScale < scale) scale = MaxScale;
		viewCalibration.setScale = (float) scale;
		viewCalibration.invalidate();
	}

     // spinnerTargetの項目を定義
	private void makeSpinnerTarget(){
		// The order of this array fixes the target index passed to the view.
		Resources res = getResources();
		String str1 = res.getString(R.string.SpinnerItem_Ruler);
		String str2 = res.getString(R.string.SpinnerItem_CreditCard);
		String str3 = res.getString(R.string.SpinnerItem_1Yen);
		String str4 = res.getString(R.string.SpinnerItem_10Yen);
		String str5 = res.getString(R.string.SpinnerItem_100Yen);
		String str6 = res.getString(R.string.SpinnerItem_500Yen);
		calibrationTarget = new String[] {
				str1,str2,str3,str4,str5,str6
		};
	}
}

/*
 * Keeps app-wide state in static fields shared by the activities: the calibration scale and date,
 * screen-density conversion values and flags. load restores two groups from the default
 * SharedPreferences. The general group counts only once save has written SAVE, and the calibration
 * group only when CALIBRATION_DOING is true. save and saveCalibration each write one group. The
 * conversion fields stay 0 until setScreenInfo runs.
 */
package jp.gr.java_conf.ohishi.ringruler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Calendar;

public class Common extends Application{

	//アクティビティ番号
	public final static int NON_ACTIVITY = -1;
	/**
	 * Values stored under ACTIVITY_NO to record which screen was last paused.
	 */
	public final static int MAIN_ACTIVITY = 0;
	public final static int CALI_ACTIVITY = 1;
	
	// 校正の基準
	public final static float calibrationDefault = 100;
	public static float calibration = calibrationDefault;

	// Display
	static double devicePPI;
	static double dpWidth;
	static double dpHeight;

	//ユニット変換
	public final static double INCH = 25.4;
	/**
	 * Millimetres per pixel, from the density bucket; at 480 dpi, 25.4 / 480 ≈ 0.0529 mm.
	 * pointInmm uses the same value, and pointIninch is 1/dpi.
	 */
	static double pixelInmm;
	static double pointInmm;
	static double pointIninch;
	static double scale;

	// Display採寸の目盛りの大きさ
	public final static double MARK_NUMBER_HEIGHT  = 8.0f;
	public final static double SCALE_MARK_HEIGHT0 = 2.0f;
	public final static double SCALE_MARK_HEIGHT1 = 3.0f;
	public final static double SCALE_MARK_HEIGHT2 = 5.0f;
	public final static double SCALE_MARK_HEIGHT3 = 7.0f;
	public final static double FONTSIZE = 22.0;
	
	// フラグ
	public static boolean iniOK = false;
	public static boolean iniScreenSize = false;
	public static boolean canViewAd = false;
	public static boolean firstStartApp = false;
	
	//　number of ring
	public static int ringNumber = 1;
	
	// 校正日付
	public static String calibrationDate = "";
	public static boolean calibrationDoing = false;

	// stop activity
	public static int activityNo;
	
	// 画面情報（1ptのmm数など）を取得
	public static void setScreenInfo(Activity activity) {
		// 画面サイズの取得
		Display disp = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		disp.getMetrics(dm);
		
		System.out.println("densityDpi" +  String.valueOf(dm.densityDpi));
		System.out.println("widthPixels" +  String.valueOf(dm.widthPixels));
		System.out.println("heightPixels" +  String.valueOf(dm.heightPixels));
		System.out.println("xdpi" +  String.valueOf(dm.xdpi));
		System.out.println("ydpi" +  String.valueOf(dm.ydpi));
		System.out.println("density" + String.valueOf(dm.density));
		System.out.println("scaledDensity" + String.valueOf(dm.scaledDensity));

	    // The bucket densityDpi is used; xdpi and ydpi are only printed.
	    devicePPI = dm.densityDpi;
		pixelInmm = INCH / devicePPI;
		pointInmm = pixelInmm;
		pointIninch = 1.0f / devicePPI;
		scale = dm.density;// ディフォルドが１
		// Size in density-independent units; for example, 1080 px at density 3.0 gives 360.
		dpWidth = (dm.widthPixels / dm.density);
		dpHeight = (dm.heightPixels / dm.density);
	}
	
	// Gets the real size of the display
	@SuppressLint("NewApi")
	public static Point getRealSize(Activity activity) {
		Display disp = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point(0, 0);
		// API 17 and later use getRealSize. API 13–16 call getRawWidth and getRawHeight through
		// reflection. Older versions, or a reflection failure, return (0, 0).
		if (Build.VERSION.SDK_INT >= 17) {
			disp.getRealSize(point);
			return point;
		} else if (Build.VERSION.SDK_INT >= 13) {
			try {
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				point.set((Integer) mGetRawW.invoke(disp),
						(Integer) mGetRawH.invoke(disp));
				return point;
			} catch (Exception e) {
				e.printStackTrace();
				return point;
			}
		}
		return point;
	}

	public static void load(Activity activity){
		SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// SAVE is written only by save, so until then the defaults below are used.
		if(dataStore.getBoolean("SAVE", false)){
			activityNo = dataStore.getInt("ACTIVITY_NO", MAIN_ACTIVITY);
			canViewAd =  dataStore.getBoolean("CANVIEW_AD", false);
			firstStartApp = dataStore.getBoolean("FIRST_START", false);
			ringNumber = dataStore.getInt("RING_NUMBER", 1);
		}else{
			activityNo = MAIN_ACTIVITY;
			canViewAd = false;
			firstStartApp = false;
			ringNumber = 1;
		}

		calibrationDoing = dataStore.getBoolean("CALIBRATION_DOING", false);
		// The calibration group is read independently of SAVE, because saveCalibration does not
		// write SAVE.
		if (calibrationDoing) {
			calibrationDate = dataStore.getString("CALIBRATION_DATE", "- - -");
			calibration = dataStore.getFloat("CALIBRATION", calibrationDefault);
		}else{
			calibrationDate = "- - -";
			calibration = calibrationDefault;
			calibrationDoing = false;
			// This also clears firstStartApp, overriding the value just read.
			firstStartApp = false;
		}
	}
	
	public static void save (Activity activity){
		// SharedPreferencesに設定値を保存
		SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor e = dataStore.edit();
		e.putInt("ACTIVITY_NO", activityNo);
		e.putBoolean("CANVIEW_AD", canViewAd);
		e.putBoolean("FIRST_START", firstStartApp);
		e.putInt("RING_NUMBER", ringNumber);
		
		e.putBoolean("SAVE", true);
		// commit writes synchronously before returning.
		e.commit();
	}
	
	// 校正の設定を保存
		public static void saveCalibration (Activity activity){
			// SharedPreferencesに設定値を保存
			SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor e = dataStore.edit();
			// Writes only the calibration keys; the general settings are left to save.
			e.putFloat("CALIBRATION", calibration);
			e.putBoolean("CALIBRATION_DOING", calibrationDoing);
			saveDate(activity,e);
			e.commit();
			
			System.out.println("MODEL " + Build.MODEL);
	}
		
	// 校正日を保存
	private static void saveDate(Activity activity,SharedPreferences.Editor e){
		// Combines the locale's date format with an hours:minutes:seconds time, each from its own
		// Calendar instance. It also updates calibrationDate in memory, so the screen shows it
		// without reloading.
		String dateTime = DateFormat.getDateFormat(activity.getApplicationContext()).format(Calendar.getInstance().getTime())
				+ " "
				+ DateFormat.format("kk:mm:ss", Calendar.getInstance()).toString();
		e.putString("CALIBRATION_DATE", dateTime);
		calibrationDate = dateTime;
	}
}

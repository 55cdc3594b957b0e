/*
 * Draws a calibration screen: a vertical millimetre ruler running up the centre of the view from a
 * zero line near the bottom, with a reference object of known size (a credit card's short side or
 * one of four Japanese coins) drawn against it so its on-screen size can be compared with the real
 * object. setDistance turns the shared scale values in Common and the current view size into the
 * axis position, tick and label x positions and the bottom offset, and runs on each size or focus
 * change. onDraw saves the canvas into a field, then drawRulerMM draws the target and the ticks
 * and drawGridXY draws the zero line and axis. Every helper draws on that saved canvas.
 */
package jp.gr.java_conf.ohishi.ringruler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class ViewCalibration extends View {

    double viewheight,viewWidth;    //画面の縦横サイズ(ポイント単位)
    double pointIninch;             //1インチあたりのポイント数
    double pointInmm;               //1mmのあたりのポイント数
    double pixelInmm;               //1mmのあたりのピクセル数

    /**
     * Both offsets hold 5 mm in view units once setDistance has run; ofsetY lifts the ruler's zero
     * line above the bottom edge.
     */
    double ofsetX = 0;
    double ofsetY = 0;
    /**
     * x of the ruler axis, half the view width; every tick ends here.
     */
    double endPoint;
    /**
     * pich and startPoint are scratch values reused by the tick loop; scaleMarkPoint0..3 and
     * MarkNumberTop are x positions to the right of the axis.
     */
    double startPoint,pich,scaleMarkPoint0,scaleMarkPoint1,scaleMarkPoint2,scaleMarkPoint3,MarkNumberTop;
    /**
     * drawRulerMM uses 100 / setScale as markMultiple, so 100 gives a factor of 1, and 1000 or
     * more switches the ruler to steps of ten.
     */
    public  float setScale;
    /**
     * Extra factor applied to every tick spacing; starts at 1.00.
     */
    public  double setBairitsu;
    double devicePPI;
    private Canvas canvas;
    /**
     * Remainders of the tick index by 1, 2, 5, 10, 50 and 100 times the order, refreshed for each
     * index.
     */
    int pichCheck0,pichCheck1,pichCheck2,pichCheck3,pichCheck4,pichCheck5,pichCheck6;

    /**
     * Any other value draws no target, only the ruler.
     */
    public  int setTarget;          //キャリブレーション対象（1:クレジットカード、2-5:硬貨）


    Context myContext;


    /**
     * Reference sizes in millimetres: card edge lengths and coin diameters.
     */
    static final double CreditCardLong = 85.60;
    static final double CreditCardShort = 53.98;
    static final double JPY500 = 26.50;
    static final double JPY100 = 22.60;
    static final double JPY10 = 23.50;
    static final double JPY1 = 20.00;


    public ViewCalibration(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout: keeps the context for strings and colours and starts at
     * factor 1.00 and scale 1.0.
     */
    public ViewCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        setBairitsu = 1.00;
        setScale = 1.0f;
    }


    /**
     * Both callbacks refresh the cached geometry, so a change in Common's values is taken up the
     * next time either fires.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        System.out.println("onWindowFocusChanged");
        setDistance();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("onSizeChanged");
        setDistance();
    }

    /**
     * Caches Common's unit values and the view size, then converts millimetre heights to view
     * units by dividing by pointInmm and adds them to the axis x. Example: with pointInmm 0.1, the
     * 5 mm offset becomes 50 units. onDraw reads all of these, so this must have run before the
     * first draw.
     */
    private void setDistance() {

        pixelInmm = Common.pixelInmm;
        pointInmm = Common.pointInmm;
        pointIninch = Common.pointIninch;
        viewheight = getHeight();
        viewWidth =getWidth();


        endPoint = (viewWidth / 2);

        scaleMarkPoint0 = endPoint + (Common.SCALE_MARK_HEIGHT0/pointInmm);
        scaleMarkPoint1 = endPoint + (Common.SCALE_MARK_HEIGHT1/pointInmm);
        scaleMarkPoint2 = endPoint + (Common.SCALE_MARK_HEIGHT2/pointInmm);
        scaleMarkPoint3 = endPoint + (Common.SCALE_MARK_HEIGHT3/pointInmm);
        MarkNumberTop = endPoint + (Common.MARK_NUMBER_HEIGHT/pointInmm);
        ofsetX = 5.0/pointInmm;
        ofsetY = 5.0/pointInmm;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept in a field so the helpers can draw without a canvas parameter; they must only be
        // called from here.
        this.canvas = canvas;

        drawRulerMM();
        drawGridXY();

    }

    private void drawRulerMM() {
        Resources res = myContext.getResources();
        // Factor on every length: setScale 100 gives 1, setScale 50 gives 2.
        double markMultiple = 100.0 / setScale;

        // The target is drawn before the ruler, so ticks and numbers paint over it.
        switch (setTarget){
            case 1:
                //クレジットカード
                this.drawCalibration(markMultiple, CreditCardShort,R.color.colorCal3, res.getString(R.string.CreditCardShort));
                break;
            case 2:
                //1円硬貨
                this.drawCalibrationCoin(markMultiple, JPY1,R.color.colorCal3, res.getString(R.string.JapaneseCoin1));
                break;
            case 3:
                //10円硬貨
                this.drawCalibrationCoin(markMultiple, JPY10,R.color.colorCal3, res.getString(R.string.JapaneseCoin10));
                break;
            case 4:
                //100円硬貨
                this.drawCalibrationCoin(markMultiple, JPY100,R.color.colorCal3, res.getString(R.string.JapaneseCoin100));
                break;
            case 5:
                //500円硬貨
                this.drawCalibrationCoin(markMultiple, JPY500,R.color.colorCal3, res.getString(R.string.JapaneseCoin500));
                break;
            default:
                break;
        }


        // From setScale 1000 upward markMultiple is 0.1 or less, so ticks are grouped by ten to
        // keep them apart.
        if (setScale < 1000) {
            this.drawRulerMM(100.0 / setScale, 1);
        }else{
            this.drawRulerMM(100.0 / setScale, 10);
        }
    }

    /**
     * Draws the card edge as a bar from the left edge to the axis, its bottom on the zero line and
     * its height the target length in view units. Example: setScale 100 gives markMultiple 1, so
     * the bar is 53.98 divided by pointInmm tall. If the bar would not fit between the offset and
     * the top, no bar is drawn and the label turns red and switches to the caution string.
     */
    public void drawCalibration(double markMultiple, double calTarget, int color, String name) {
        Paint p = new Paint();

        // ターゲットの長さをポイント数に換算
        float drawCal = (float) ((calTarget / pointInmm) * markMultiple);

        boolean check=false;
        if (ofsetY + drawCal < viewheight) {
            p.setColor(ContextCompat.getColor(myContext, color));  //設定ターゲットの色
            p.setAntiAlias(true);
            canvas.drawRect(0, (float) (viewheight - ofsetY - drawCal), (float) endPoint,  (float) (viewheight -ofsetY), p);
            check = true;
        }


        Paint pText = new Paint();
        pText.setTextSize((float) (Common.FONTSIZE * Common.scale));	// 表示する文字サイズを設定
        pText.setColor(ContextCompat.getColor(myContext, R.color.colorCalText));

        Paint.FontMetrics fontMetrics = pText.getFontMetrics();

        pText.setAntiAlias(true);	// アンチエイリアスを有効にする

        if (!check) {
            pText.setColor(Color.RED);
            name = myContext.getResources().getString(R.string.CautionForm);
        }

        // The baseline is raised by the font's bottom metric so descenders stay inside the view; x
        // is a fixed 22.
        canvas.drawText(name, 22.0f, (float) (viewheight - fontMetrics.bottom), pText);	// ターゲットを表示する

    }

    /**
     * Uses the same fit test and label handling as drawCalibration, but the target is a disc
     * centred on the axis with its lowest point on the zero line. A red line across its top
     * reaches to scaleMarkPoint3, so the diameter can be read off the scale.
     */
    public void drawCalibrationCoin(double markMultiple, double calTarget, int color, String name) {
        Paint p = new Paint();

        // コインの直径 = 半径 * 2
        float drawCal = (float) (((calTarget/2)/ pointInmm) * markMultiple);

        boolean check=false;
        if (ofsetY + drawCal*2 < viewheight) {
            p.setColor(ContextCompat.getColor(myContext, color));  //設定ターゲットの色
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);   //エリアを塗りつぶす
            canvas.drawCircle((float) endPoint, (float) (viewheight - ofsetY - drawCal), (float) (drawCal), p);

            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            p.setColor(Color.RED);
            p.setAntiAlias(false);

            float y2 = (float) (viewheight - ofsetY - (drawCal * 2));
            canvas.drawLine(0, y2, (float) scaleMarkPoint3, y2, p);

            check = true;
        }


        Paint pText = new Paint();
        pText.setTextSize((float) (Common.FONTSIZE * Common.scale));	// 表示する文字サイズを設定
        pText.setColor(ContextCompat.getColor(myContext, R.color.colorCalText));

        Paint.FontMetrics fontMetrics = pText.getFontMetrics();

        pText.setAntiAlias(true);	// アンチエイリアスを有効にする

        if (!check) {
            pText.setColor(Color.RED);
            name = myContext.getResources().getString(R.string.CautionForm);
        }


        canvas.drawText(name, 22.0f, (float) (viewheight - fontMetrics.bottom), pText);	// ターゲットを表示する

    }


    /**
     * Writes label sc at x MarkNumberTop, with its baseline pushed down by the font's bottom
     * metric from the tick at height theP so the digits sit beside it. A label whose right end
     * would pass the view width is skipped rather than clipped.
     */
    private void drawNumber(int sc, double theP){

        Paint  paint = new Paint();
        // 文字サイズ設定
        paint.setTextSize((float) (Common.FONTSIZE * Common.scale));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        String text = String.valueOf(sc);
        float fontLength = paint.measureText(text);

        float x = (float)MarkNumberTop;
        float x2 = x + (fontLength);

        float y = (float)(viewheight - ofsetY - theP + fontMetrics.bottom);

        // 文字列表示
        if(x2 < viewWidth){
            paint.setAntiAlias(true);   // アンチエイリアスを有効にする
            canvas.drawText(text, x, y, paint);
        }
    }



    /**
     * Draws the zero line from the left edge to the axis, and the axis from the zero line up to
     * the top of the view.
     */
    private void drawGridXY(){

        //ｘ軸・ｙ軸のガイドライン
        Paint paintXY_Axis = new Paint();
        paintXY_Axis.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintXY_Axis.setColor(Color.BLACK);
        paintXY_Axis.setStrokeWidth(1);
        paintXY_Axis.setStrokeCap(Paint.Cap.BUTT);
        paintXY_Axis.setAntiAlias(false);  // アンチエイリアスを無効
        float xh2 = (float) (viewheight - ofsetY);
        canvas.drawLine(0,xh2,(float)endPoint,xh2, paintXY_Axis);
        canvas.drawLine((float)endPoint,xh2,(float)endPoint, 0, paintXY_Axis);
    }


    /**
     * Draws one tick pich units above the zero line, from startPoint to endPoint; the endPoint
     * parameter hides the field of the same name. A tick that would land above the view top is
     * skipped.
     */
    private void drawScaleMark(double pich, double startPoint, double endPoint){

        //目盛り
        Paint paintMark = new Paint();
        paintMark.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintMark.setColor(Color.BLACK);
        paintMark.setStrokeWidth(1);
        paintMark.setStrokeCap(Paint.Cap.BUTT);
        paintMark.setAntiAlias(false);  // アンチエイリアスを無効
        float ph = (float) (viewheight - ofsetY - pich);
        if(0 <= ph) {
            canvas.drawLine((float) startPoint, ph, (float) endPoint, ph, paintMark);
        }
    }


    /**
     * Returns how many tick indexes fit in the view height, plus one for index 0. The caller
     * passes setBairitsu and markMultiple in that order, so the divisor is
     * markMultiple*setBairitsu/pointInmm, the same step the tick loop uses. Example: height 1000
     * and step 5 give 201 indexes, the last at 1000.
     */
    private int getMarkCount(double markMultiple,double tekiyou,double pointInmm){

        int ret = (int)((viewheight * pointInmm)/(tekiyou * markMultiple)) + 1;
        return ret;
    }

    /**
     * Walks tick index i upward from 0, each index one step of markMultiple*setBairitsu/pointInmm
     * above the zero line, and uses the density to choose which indexes get ticks and numbers.
     * tekiyou is 1 or 10 from drawRulerMM and scales every interval.
     */
    private void drawRulerMM(double markMultiple, double tekiyou){

        int iOrder = (int)tekiyou;
        int num = getMarkCount(setBairitsu, markMultiple, pointInmm);
        // Spacing factor per iOrder indexes, taken without the pointInmm division used for pich;
        // its multiples decide the tick and label intervals.
        double deltaPch = markMultiple * setBairitsu * iOrder;


        double deltaPch2 = deltaPch * 2.0;
        double deltaPch5 = deltaPch * 5.0;
        double deltaPch10 = deltaPch * 10.0;
        double deltaPch50 = deltaPch * 50.0;
        double deltaPch100 = deltaPch * 100.0;
        double deltaPch500 = deltaPch * 500.0;

        int iMode;
        double dControl, boundaryPich;

        // The first multiple of deltaPch above 0.5 picks the mode. Mode 1 marks every iOrder
        // indexes with coarser marks at 5 and 10; mode 2 uses 2/10/50, mode 3 uses 5/10/50 and
        // mode 4 uses 10/50/100. Example: markMultiple 1, setBairitsu 1 and iOrder 1 give deltaPch
        // 1 and mode 1.
        if(0.5 < deltaPch){
            iMode=1;
        }else if(0.5 < deltaPch2){
            iMode=2;
        }else if(0.5 < deltaPch5){
            iMode=3;
        }else{
            iMode=4;
        }

        // The spread a labelled interval must exceed; it grows with iOrder.
        if(iOrder == 1){
            dControl = 7.5f;       //0.5cm
        }else if(iOrder == 10){
            dControl = 10.0f;      //1cm
        }else{
            dControl = 14.0f;      //1cm
        }

        // 数字を表示する間隔
        if(dControl < deltaPch10) {
            boundaryPich = iOrder*10;
        }else if (dControl < deltaPch50){
            boundaryPich = iOrder*50;
        }else if (dControl < deltaPch100){
            boundaryPich = iOrder*100;
        }else if (dControl < deltaPch500){
            boundaryPich = iOrder*500;
        }else {
            boundaryPich = iOrder*1000;
        }

        for (int i = 0; i < num; i++) {

            // Offset of index i above the zero line, in view units.
            pich = i * markMultiple / pointInmm * setBairitsu;

            pichCheck0 = i % (iOrder * 1);
            pichCheck1 = i % (iOrder * 2);
            pichCheck2 = i % (iOrder * 5);
            pichCheck3 = i % (iOrder * 10);
            pichCheck4 = i % (iOrder * 50);
            pichCheck5 = i % (iOrder * 100);


            //i = 0の時は、数字だけ。
            if(i != 0) {
                // Labels show i/10, so index 10 reads 1 and index 20 reads 2; integer division
                // drops any remainder.
                if (i % boundaryPich == 0) {
                    drawNumber(i/10, pich);
                }
            } else {
                drawNumber(0, 0);
            }


            // Within each mode the three tests run from finest to coarsest, and each match
            // overwrites startPoint, so a coarser interval wins: scaleMarkPoint3 over 2 over 1. An
            // index matching none draws no tick. With iOrder 1 in mode 1, index 10 starts at
            // scaleMarkPoint3, index 5 at scaleMarkPoint2 and the rest at scaleMarkPoint1.
            if(iMode == 1){

                if(pichCheck0 == 0) {
                    startPoint = scaleMarkPoint1;
                }
                if(pichCheck2 == 0) {
                    startPoint = scaleMarkPoint2;
                }
                if(pichCheck3 == 0) {
                    startPoint = scaleMarkPoint3;
                }
                if(pichCheck0 == 0 || pichCheck2 == 0 || pichCheck3 == 0) {
                    drawScaleMark(pich, startPoint, endPoint);
                }

            }else if(iMode == 2){

                if(pichCheck1 == 0) {
                    startPoint = scaleMarkPoint1;
                }
                if(pichCheck3 == 0) {
                    startPoint = scaleMarkPoint2;
                }
                if(pichCheck4 == 0) {
                    startPoint = scaleMarkPoint3;
                }
                if(pichCheck1 == 0 || pichCheck3 == 0 || pichCheck4 == 0) {
                    drawScaleMark(pich, startPoint, endPoint);
                }

            }else if(iMode == 3){

                if(pichCheck2 == 0) {
                    startPoint = scaleMarkPoint1;
                }
                if(pichCheck3 == 0) {
                    startPoint = scaleMarkPoint2;
                }
                if(pichCheck4 == 0) {
                    startPoint = scaleMarkPoint3;
                }
                if(pichCheck2 == 0 || pichCheck3 == 0 || pichCheck4 == 0) {
                    drawScaleMark(pich, startPoint, endPoint);
                }

            }else if(iMode == 4){

                if(pichCheck3 == 0) {
                    startPoint = scaleMarkPoint1;
                }
                if(pichCheck4 == 0) {
                    startPoint = scaleMarkPoint2;
                }
                if(pichCheck5 == 0) {
                    startPoint = scaleMarkPoint3;
                }
                if(pichCheck3 == 0 || pichCheck4 == 0 || pichCheck5 == 0) {
                    drawScaleMark(pich, startPoint, endPoint);
                }

            }

        }


    }

}

/*
 * Draws a ring-sizing screen: a millimetre grid, dashed red axes through a point a fixed distance
 * above the bottom edge, a translucent disc of the current diameter with red tangent guide lines,
 * and a strip at the left edge as tall as the current circumference. setDistance scales Common's
 * unit values by Common.calibration, read as a percentage, and caches the view size. onDraw then
 * stores the canvas and draws the layers in order. drawGridY must run before drawCenter and
 * drawRing, because it sets guideLineStartY, the top of their vertical lines.
 */
package jp.gr.java_conf.ohishi.ringruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewRing extends View {

    double viewheight, viewWidth;   //画面の縦横サイズ(ポイント単位)
    double viewCenterX,viewCenterY; //画面のセンターｘｙ(ポイント単位)
    /**
     * setDistance replaces these with calibrated values; dividing a millimetre length by pointInmm
     * gives view units.
     */
    double pointInmm = 30.0;               //1mmのあたりのポイント数
    double pixelInmm = 30.0;               //1mmのあたりのピクセル数
    double pointIninch = 30.0;             //1インチあたりのポイント数

    /**
     * labelUnder is compared against grid y positions in drawGridY; guideLineStartY is where the
     * vertical guides start.
     */
    double labelUnder;
    double guideLineStartY;
    /**
     * Distance in mm from the bottom edge up to the ring centre.
     */
    double centerYmm = 30.0;
    double centerLineY;				//円の中心点のY位置

    float thick1=1.0f;				//目盛り線の幅1倍
    float thick2=2.0f;  			//目盛り線の幅2倍
    float thick3=3.0f;  			//目盛り線の幅3倍
    double devicePPI = 30;
    /**
     * Both start at 12 mm in the inflation constructor; drawRing and drawcircumferenceLine read
     * them on each draw.
     */
    double diameter;  		//円環の直径mm
    double circumference; //円環の周囲mm
    private Canvas canvas;

    public ViewRing(Context context) {
        super(context);
    }

    public ViewRing(Context context, AttributeSet attrs) {
        super(context, attrs);

        diameter = 12.0;
        circumference = 12.0;
    }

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
     * Example: Common.calibration 102 gives f 1.02, so every unit value grows by 2 percent and
     * each millimetre length drawn later becomes 1/1.02 as many view units.
     */
    private void setDistance() {

        float f = Common.calibration / 100.0f ;
        pixelInmm = Common.pixelInmm * f;
        pointInmm = Common.pointInmm * f;
        pointIninch = Common.pointIninch *f;

        viewheight = getHeight();
        viewWidth = getWidth();

        viewCenterX = viewWidth / 2.0;
        viewCenterY = viewheight / 2.0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept in a field for the helpers; later layers paint over earlier ones.
        this.canvas = canvas;

        drawGridX();    //グリッド（ｙ軸と平行の線）
        drawGridY();    //グリッド（ｘ軸と平行の線）
        drawCenter();   //ｘ軸とｙ軸
        drawRing();     //指輪
        drawcircumferenceLine();

        System.out.println("drawRect");
    }

    /**
     * Draws a vertical line at x sc from y sp to y ep.
     */
    private void drawScaleMark(double sc, double sp, double ep){
        Paint paintMark = new Paint();
        paintMark.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintMark.setColor(Color.BLACK);
        paintMark.setStrokeWidth(1);
        paintMark.setStrokeCap(Paint.Cap.BUTT);
        paintMark.setAntiAlias(true);  // アンチエイリアスを有効
        canvas.drawLine((float) sc, (float) sp, (float) sc, (float) ep, paintMark);
    }

    /**
     * Draws vertical grid lines one millimetre apart, first from the centre rightward and then
     * from the centre leftward. i counts from the centre in each pass, so every fifth line is
     * thick2 and every tenth thick3; the centre line is drawn by both passes.
     */
    private void drawGridX(){

        double left = viewCenterX;
        double right = viewWidth;
        double top = 0;
        double bottom = viewheight;

        double scale = 1.0/pointInmm;

        //グリッド（ｙ軸と平行の線）
        Paint paintXY_Axis = new Paint();
        paintXY_Axis.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintXY_Axis.setColor(Color.LTGRAY);
        paintXY_Axis.setStrokeCap(Paint.Cap.BUTT);
        paintXY_Axis.setAntiAlias(false);  // アンチエイリアスを無効

        double sc = left;
        for(int i=0;sc<right;sc+=(float)scale,i++) {
            if (0 < sc) {
                if((i % 10) == 0){      //10の倍数
                    paintXY_Axis.setStrokeWidth(thick3);
                }else if((i % 5) == 0){   //5の倍数
                    paintXY_Axis.setStrokeWidth(thick2);
                }else {                 //それ以外
                    paintXY_Axis.setStrokeWidth(thick1);
                }
                canvas.drawLine((float)sc, (float)top, (float)sc, (float)bottom, paintXY_Axis);
            }
        }

        sc = left;
        for(int i=0;0<sc;sc-=(float)scale,i++) {
            if (0 < sc) {
                if((i % 10) == 0){      //10の倍数
                    paintXY_Axis.setStrokeWidth(thick3);
                }else if((i % 5) == 0){   //5の倍数
                    paintXY_Axis.setStrokeWidth(thick2);
                }else {                 //それ以外
                    paintXY_Axis.setStrokeWidth(thick1);
                }
                canvas.drawLine((float)sc, (float)top, (float)sc, (float)bottom, paintXY_Axis);
            }
        }
    }

    /**
     * Draws horizontal grid lines one millimetre apart from the bottom edge upward, weighted by
     * their count from the bottom as in drawGridX. At the first tenth line whose y is no greater
     * than labelUnder, guideLineStartY becomes that y plus ten steps, which is the tenth line just
     * below it. If no line qualifies, it stays 0 and the vertical guides run from the top.
     */
    private void drawGridY(){

        double left = 0;
        double right = viewWidth;
        double top = viewheight;
        double bottom = 0;

        double scale = 1.0/pointInmm;
        // Reset on each draw so the first qualifying line is found again.
        guideLineStartY = 0;
        centerLineY = 0;

        //グリッド（ｘ軸と平行の線）
        Paint paintXY_Axis = new Paint();
        paintXY_Axis.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintXY_Axis.setColor(Color.LTGRAY);
        paintXY_Axis.setStrokeCap(Paint.Cap.BUTT);
        paintXY_Axis.setAntiAlias(false);  // アンチエイリアスを無効

        double sc = top;
        for (int i=0; bottom < sc; sc-=(float)scale, i++) {
            if (bottom < sc) {
                if((i % 10) == 0){      //10の倍数
                    paintXY_Axis.setStrokeWidth(thick3);
                    if(sc <= labelUnder){
                        if(guideLineStartY == 0){
                            guideLineStartY = sc + (scale * 10);
                        }
                    }
                }else if((i % 5) == 0){   //5の倍数
                    paintXY_Axis.setStrokeWidth(thick2);
                }else {                 //それ以外
                    paintXY_Axis.setStrokeWidth(thick1);
                }
                canvas.drawLine((float)left, (float)sc, (float)right, (float)sc, paintXY_Axis);
            }
        }
    }

    private void drawCenter(){
        double left = 0;
        double right = viewWidth;
        double bottom = viewheight;

        //ｘ軸・ｙ軸のガイドライン
        Paint paintXY_Axis = new Paint();
        paintXY_Axis.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintXY_Axis.setColor(Color.RED);
        paintXY_Axis.setStrokeCap(Paint.Cap.BUTT);
        paintXY_Axis.setAntiAlias(false);  // アンチエイリアスを無効
        paintXY_Axis.setStrokeWidth(thick2);

        //中心線の描画（ｘ軸、ｙ軸として）
        CGPoint pCenterPoint = new CGPoint();
        pCenterPoint.x = viewWidth/2;   //viewWidth/2 =viewCenterX;指輪を通す面の断面の中心のＸ位置
        pCenterPoint.y = viewheight - (centerYmm/pointInmm);

        // Dash lengths use Common.pixelInmm without the calibration factor: dashes of 4/pixelInmm
        // alternate with gaps and dots of 1/pixelInmm.
        float ra1 = (float) (4.0/Common.pixelInmm);
        float ra2 = (float) (1.0/Common.pixelInmm);
        paintXY_Axis.setPathEffect(new DashPathEffect(new float[]{ra1, ra2, ra2, ra2}, 0));


        // The horizontal axis spans the full width; the vertical axis runs from guideLineStartY
        // down to the bottom.
        canvas.drawLine((float)left, (float)pCenterPoint.y, (float)right, (float)pCenterPoint.y, paintXY_Axis);
        canvas.drawLine((float)pCenterPoint.x, (float)guideLineStartY, (float)pCenterPoint.x, (float)bottom, paintXY_Axis);

    }

    /**
     * Fills a translucent disc of the current diameter around the centre point, then draws four
     * red lines tangent to it. Two are horizontal across the full width, and two are vertical from
     * guideLineStartY to the bottom, so the ring's extent can be matched against the grid.
     * Example: with pointInmm 0.05, diameter 12 gives 240 view units, so each guide sits 120 units
     * from the centre.
     */
    private void drawRing(){

        double right = viewWidth;
        double bottom = viewheight;

        double circleDiameter = diameter / pointInmm;

        //指輪
        Paint paintKiritsuPath = new Paint();
        paintKiritsuPath.setStyle(Paint.Style.STROKE);
        paintKiritsuPath.setColor(Color.BLACK);
        paintKiritsuPath.setStrokeCap(Paint.Cap.BUTT);
        paintKiritsuPath.setAntiAlias(true);

        CGPoint pCenterPoint2 = new CGPoint();
        pCenterPoint2.x = viewWidth/2;   //viewWidth/2 =viewCenterX;指輪を通す面の断面の中心のＸ位置
        pCenterPoint2.y = viewheight - (centerYmm/pointInmm);

        // Alpha 127 lets the grid show through the disc.
        paintKiritsuPath.setARGB(127, 128, 195, 255);
        paintKiritsuPath.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pCenterPoint2.getfX(), pCenterPoint2.getfY(), (float) (circleDiameter / 2.0), paintKiritsuPath);

        paintKiritsuPath.setStyle(Paint.Style.STROKE); // 線を引く
        paintKiritsuPath.setStrokeWidth(thick2);
        paintKiritsuPath.setColor(Color.RED);
        paintKiritsuPath.setAntiAlias(false);    //アンチエイリアスを無効

        //ガイド線
        //ガイド線1
        double ringUpY = pCenterPoint2.y + circleDiameter / 2.0f;
        canvas.drawLine(0, (float) ringUpY, (float) right, (float) ringUpY, paintKiritsuPath);

        //ガイド線2
        double ringDownY = pCenterPoint2.y - circleDiameter / 2.0f;
        canvas.drawLine(0, (float) ringDownY, (float) right, (float) ringDownY, paintKiritsuPath);

        //ガイド線3
        double ringSideX1 = pCenterPoint2.x + circleDiameter / 2.0f;
        canvas.drawLine((float) ringSideX1, (float) guideLineStartY, (float) ringSideX1, (float) bottom, paintKiritsuPath);

        //ガイド線4
        double ringSideX2 = pCenterPoint2.x - circleDiameter / 2.0f;
        canvas.drawLine((float) ringSideX2, (float) guideLineStartY, (float) ringSideX2, (float) bottom, paintKiritsuPath);

    }

    /**
     * Draws a strip 3 mm wide at the left edge, from the bottom up to the circumference length,
     * with a red line marking its top so the circumference reads as a height. Example:
     * circumference 12 with pointInmm 0.05 gives a strip 240 units tall and 60 units wide.
     */
    private void drawcircumferenceLine() {

        double checkY0 = circumference / pointInmm;

        float rx = 0.0f;
        float ry = (float) (viewheight - checkY0);
        float stripWidth = (float) (3.0/pointInmm);

        float rx2 = stripWidth;
        float ry2 = (float) (viewheight);

        //エリアを塗りつぶすR
        Paint KiritsuPath = new Paint();
        KiritsuPath.setStyle(Paint.Style.FILL); // 塗り潰しあり
        KiritsuPath.setStrokeCap(Paint.Cap.BUTT);
        KiritsuPath.setAntiAlias(true);
        KiritsuPath.setColor(0x9f80c3ff);
        canvas.drawRect(rx, ry, rx2, ry2, KiritsuPath);

        Paint paintKiritsu = new Paint();
        paintKiritsu.setStyle(Paint.Style.STROKE); // 塗り潰し無し
        paintKiritsu.setStrokeWidth(thick2);
        paintKiritsu.setColor(Color.RED);
        paintKiritsu.setAntiAlias(false);    //アンチエイリアスを無効
        canvas.drawLine(0, ry, stripWidth, ry, paintKiritsu);

    }
}

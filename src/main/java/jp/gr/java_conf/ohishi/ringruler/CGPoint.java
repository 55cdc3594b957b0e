/*
 * Holds a mutable 2-D point as two public doubles. setValues copies another point in and returns
 * this, so calls can be chained, and getfX/getfY narrow each coordinate to float.
 */
package jp.gr.java_conf.ohishi.ringruler;

/*------------------------------------
	CGPoint
		座標
------------------------------------*/

public class CGPoint {
 
    public double x;	//!< X座標
    public double y;	//!< Y座標
 
    public CGPoint(){
        x = 0;
        y = 0;
    }
    public CGPoint(final double inx, final double iny){
        x = inx;
        y = iny;
    }
    /**
     * point must not be null; both fields are copied, so later changes to point do not affect this
     * one.
     */
    public CGPoint setValues(final CGPoint point){
        x = point.x;
        y = point.y;
        return this;
    }
    public double getX(){
        return x;
    }
    public double getY(){
        return y;
    }
    public float getfX(){
        return (float) x;
    }
    public float getfY(){
        return (float) y;
    }
    
}

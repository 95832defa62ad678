/*
 * Draws a filled radar-style shape on the same width-based pentagon geometry as PentagonView. Each
 * of the five vertices is pulled toward the centre by its own scale. The resulting polygon is
 * filled in translucent orange, and a solid dot of radius 6 marks each vertex. A scale of 1.0 puts
 * a point on the full outline and 0.2 on the smallest ring, so at equal widths the points line up
 * with PentagonView's rings. Paint and Path are created fresh on each draw, so no drawing state
 * carries over between frames.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PentagonView2 extends View{

    private float originX;//正五边形中心点x位置
    private float originY;//正五边形中心点y位置
    private float x0,y0;//正五边形顶点最上0号
    private float x1,y1;//正五边形顶点右上1号
    private float x2,y2;//正五边形顶点右下2号
    private float x3,y3;//正五边形顶点左下3号
    private float x4,y4;//正五边形顶点左上4号
    private int  width;
    private float scale = 0.8f;//正五边形外圈缩放比例
    private float middleRingScale = 0.6f;//正五边形中圈缩放比例
    private float innerRingScale = 0.4f;//正五边形内圈缩放比例
    private float innermostRingScale = 0.2f;//正五边形最内圈缩放比例

    /**
     * Per-vertex distance from the centre as a fraction of the full outline, vertex 0 at the top,
     * then clockwise on screen; the defaults step from 0.2 up to 1.0.
     */
    private float vertexScale0 = 0.2f;
    private float vertexScale1 = 0.4f;
    private float vertexScale2 = 0.6f;
    private float vertexScale3 = 0.8f;
    private float vertexScale4= 1.0f;

    public PentagonView2(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PentagonView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();

         originX = width/2;
         // Same circumradius formula as PentagonView; for width 400 the centre is at (200, 210.3).
         originY = (float) (width/2*(1/ Math.tan(54 * Math.PI / 180) + 1/ Math.tan(72 * Math.PI / 180)));

        //各个顶点的坐标
        x0 = width/2; y0 =0;
        x1 = width; y1 = (float) (width * Math.tan(36* Math.PI/180)/2);
        x2 = (float) (width/2+(width/4)/Math.cos(36*Math.PI/180));y2 = (float) ((width/4)/(Math.cos(36*Math.PI/180)*Math.tan(18*Math.PI/180)));
        x3 = (float) (width/2-(width/4)/Math.cos(36*Math.PI/180));y3 = (float) ((width/4)/(Math.cos(36*Math.PI/180)*Math.tan(18*Math.PI/180)));
        x4 = 0;y4 = (float) ((width * Math.tan(36*Math.PI/180)))/2;

        Paint mPaint = new Paint();
        Path mPath = new Path();
        //画底部多边形
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The leading 66 is the alpha byte of this ARGB string, so the fill is partly transparent.
        mPaint.setColor(Color.parseColor("#66ffaa00"));
        mPaint.setStrokeWidth(5);
        // With width 400 and the default 0.2, vertex 0 lands at (200, (0 − 210.3) × 0.2 + 210.3) ≈
        // (200, 168.2).
        mPath.moveTo((x0-originX)*vertexScale0 +originX ,(y0-originY)*vertexScale0+originY);
        mPath.lineTo((x1-originX)*vertexScale1 +originX,(y1-originY)*vertexScale1 +originY);

        mPath.lineTo((x2-originX)*vertexScale2+originX,(y2-originY)*vertexScale2+originY);
        mPath.lineTo((x3-originX)*vertexScale3+originX,(y3-originY)*vertexScale3+originY);
        // The default 1.0 leaves vertex 4 exactly on the outline at (0, y4).
        mPath.lineTo((x4-originX)*vertexScale4+originX,(y4-originY)*vertexScale4+originY);
        // Returning to vertex 0 completes the contour; FILL style fills the enclosed area.
        mPath.lineTo((x0-originX)*vertexScale0 +originX,(y0-originY)*vertexScale0+originY);

        canvas.drawPath(mPath, mPaint);

        //绘制各拐点处的实心圆
        mPaint.setColor(Color.parseColor("#ffaa00"));
        canvas.drawCircle((x0-originX)*vertexScale0 +originX ,(y0-originY)*vertexScale0+originY,6,mPaint);
        canvas.drawCircle((x1-originX)*vertexScale1 +originX,(y1-originY)*vertexScale1 +originY,6,mPaint);
        canvas.drawCircle((x2-originX)*vertexScale2+originX,(y2-originY)*vertexScale2+originY,6,mPaint);
        canvas.drawCircle((x3-originX)*vertexScale3+originX,(y3-originY)*vertexScale3+originY,6,mPaint);
        canvas.drawCircle((x4-originX)*vertexScale4+originX,(y4-originY)*vertexScale4+originY,6,mPaint);
    }

    public float getS() {
        return scale;
    }
    public float getP0() {
        return vertexScale0;
    }
    public float getP1() {
        return vertexScale1;
    }
    public float getP2() {
        return vertexScale2;
    }
    public float getP3() {
        return vertexScale3;
    }
    public float getP4() {
        return vertexScale4;
    }

    public void setS(float s) {
        this.scale = s;
    }
    /**
     * Setters only store the value; nothing here requests a redraw, so a new value appears on the
     * next onDraw. A value above 1 places the point outside the outline, and a negative one moves
     * it past the centre.
     */
    public void setP0 (float P0) {
        this.vertexScale0 = P0;
    }
    public void setP1 (float P1){
        this.vertexScale1 = P1;
    }
    public void setP2 (float P2){
        this.vertexScale2 = P2;
    }
    public void setP3 (float P3){
        this.vertexScale3 = P3;
    }
    public void setP4 (float P4){
        this.vertexScale4 = P4;
    }


}

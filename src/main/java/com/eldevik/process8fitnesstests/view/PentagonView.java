/*
 * Draws a dashed regular-pentagon grid: the outline, five spokes from the centre to the vertices,
 * and four smaller copies of the outline at 0.8, 0.6, 0.4 and 0.2 of its size. All geometry is
 * computed from the view width on each onDraw. The top vertex sits at y = 0 and the bottom edge at
 * about 0.951 × width, so the view must be at least that tall to show the whole shape. init
 * prepares the single orange paint, and onDraw puts the dash effect on it every time.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.densityutils.DensityUtils;

public class PentagonView extends View{

    /**
     * Single paint for every line. onDraw sets the dash effect on it, so a paint passed to
     * setmPaint gets that effect too.
     */
    private Paint mPaint;
    private float originX;//正五边形中心点x位置
    private float originY;//正五边形中心点y位置
    private float x0,y0;//正五边形顶点最上0号
    private float x1,y1;//正五边形顶点右上1号
    private float x2,y2;//正五边形顶点右下2号
    private float x3,y3;//正五边形顶点左下3号
    private float x4,y4;//正五边形顶点左上4号
    private int sMargin ;
    private int topMargin;
    private int  width;
    /**
     * Each ring moves every vertex toward the centre: a point p becomes (p − origin) × scale +
     * origin.
     */
    private float outerRingScale = 0.8f;//正五边形外圈缩放比例
    private float middleRingScale = 0.6f;//正五边形中圈缩放比例
    private float innerRingScale = 0.4f;//正五边形内圈缩放比例
    private float innermostRingScale = 0.2f;//正五边形最内圈缩放比例

    private float vertexScale0 = 0.2f;
    private float vertexScale1 = 0.4f;
    private float vertexScale2 = 0.6f;
    private float vertexScale3 = 0.8f;
    private float vertexScale4= 1.0f;

    public PentagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PentagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();

         // width/2 is integer division, so an odd width such as 401 puts the centre at x = 200.
         originX = width/2;
         // Distance from the top vertex to the centre, which is the circumradius: width/2 × (cot
         // 54° + cot 72°). For width 400 this is 200 × (0.7265 + 0.3249) ≈ 210.3.
         originY = (float) (width/2*(1/ Math.tan(54 * Math.PI / 180) + 1/ Math.tan(72 * Math.PI / 180)));//正五边形中心点Y位置

        //各个顶点的坐标
        x0 = width/2; y0 =0;
        // The side vertices lie a full width apart, on the level the top triangle reaches with its
        // 36° base angles: width × tan 36° / 2, about 145.3 for width 400.
        x1 = width; y1 = (float) (width * Math.tan(36* Math.PI/180)/2);
        // Half a side is (width/4)/cos 36°, with width/4 truncated, so for width 400 the bottom
        // vertices sit at x ≈ 323.6 and 76.4. Their y is half a side over tan 18°, the pentagon's
        // full height, about 380.4.
        x2 = (float) (width/2+(width/4)/Math.cos(36*Math.PI/180));y2 = (float) ((width/4)/(Math.cos(36*Math.PI/180)*Math.tan(18*Math.PI/180)));
        x3 = (float) (width/2-(width/4)/Math.cos(36*Math.PI/180));y3 = (float) ((width/4)/(Math.cos(36*Math.PI/180)*Math.tan(18*Math.PI/180)));
        x4 = 0;y4 = (float) ((width * Math.tan(36*Math.PI/180)))/2;

        //画边线
        Path p = new Path();
        // Each edge is its own moveTo/lineTo segment, so the outline is a set of separate lines
        // rather than one closed contour.
        p.moveTo(x0,y0);
        p.lineTo(x1,y1);
        p.moveTo(x1,y1);
        p.lineTo(x2,y2);
        p.moveTo(x2,y2);
        p.lineTo(x3,y3);
        p.moveTo(x3,y3);
        p.lineTo(x4,y4);
        p.moveTo(x4,y4);
        p.lineTo(x0,y0);
        // 设置画笔虚线样式
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        // Dashes of 5 px on and 5 px off. The effect stays on mPaint, so the spokes and every ring
        // below are dashed too.
        mPaint.setPathEffect(effects);
        canvas.drawPath(p, mPaint);

        //画中心到各顶点的连线
        Path m = new Path();
        // Spokes start at the circumcentre computed above, so all five have the same length.
        m.moveTo(originX,originY);
        m.lineTo(x0,y0);
        m.moveTo(originX,originY);
        m.lineTo(x1,y1);
        m.moveTo(originX,originY);
        m.lineTo(x2,y2);
        m.moveTo(originX,originY);
        m.lineTo(x3,y3);
        m.moveTo(originX,originY);
        m.lineTo(x4,y4);
        canvas.drawPath(m, mPaint);

        //外圈线
        p.moveTo((x0-originX)*outerRingScale +originX ,(y0-originY)*outerRingScale+originY);
        // Ring segments are appended to p, which still holds the outline, so each drawPath below
        // redraws everything added before it along with the new ring. For width 400 the outer
        // ring's top point is (200, (0 − 210.3) × 0.8 + 210.3) ≈ (200, 42.1).
        p.lineTo((x1-originX)*outerRingScale +originX,(y1-originY)*outerRingScale +originY);
        p.moveTo((x1-originX)*outerRingScale+originX,(y1-originY)*outerRingScale +originY);
        p.lineTo((x2-originX)*outerRingScale +originX,(y2-originY)*outerRingScale +originY);
        p.moveTo((x2-originX)*outerRingScale +originX,(y2-originY)*outerRingScale +originY);
        p.lineTo((x3-originX)*outerRingScale +originX,(y3-originY)*outerRingScale +originY);
        p.moveTo((x3-originX)*outerRingScale +originX,(y3-originY)*outerRingScale +originY);
        p.lineTo((x4-originX)*outerRingScale +originX,(y4-originY)*outerRingScale +originY);
        p.moveTo((x4-originX)*outerRingScale +originX,(y4-originY)*outerRingScale +originY);
        p.lineTo((x0-originX)*outerRingScale +originX,(y0-originY)*outerRingScale +originY);
        //画线
        canvas.drawPath(p, mPaint);

        //中圈线
        p.moveTo((x0-originX)*middleRingScale +originX ,(y0-originY)*middleRingScale+originY);
        // Same scaling at 0.6; for width 400 the top point lands at about (200, 84.1).
        p.lineTo((x1-originX)*middleRingScale +originX,(y1-originY)*middleRingScale +originY);
        p.moveTo((x1-originX)*middleRingScale+originX,(y1-originY)*middleRingScale +originY);
        p.lineTo((x2-originX)*middleRingScale +originX,(y2-originY)*middleRingScale +originY);
        p.moveTo((x2-originX)*middleRingScale +originX,(y2-originY)*middleRingScale +originY);
        p.lineTo((x3-originX)*middleRingScale +originX,(y3-originY)*middleRingScale +originY);
        p.moveTo((x3-originX)*middleRingScale +originX,(y3-originY)*middleRingScale +originY);
        p.lineTo((x4-originX)*middleRingScale +originX,(y4-originY)*middleRingScale +originY);
        p.moveTo((x4-originX)*middleRingScale +originX,(y4-originY)*middleRingScale +originY);
        p.lineTo((x0-originX)*middleRingScale +originX,(y0-originY)*middleRingScale +originY);
        //画线
        canvas.drawPath(p, mPaint);

        //内圈线
        p.moveTo((x0-originX)*innerRingScale +originX ,(y0-originY)*innerRingScale+originY);
        p.lineTo((x1-originX)*innerRingScale +originX,(y1-originY)*innerRingScale +originY);
        p.moveTo((x1-originX)*innerRingScale+originX,(y1-originY)*innerRingScale +originY);
        p.lineTo((x2-originX)*innerRingScale +originX,(y2-originY)*innerRingScale +originY);
        p.moveTo((x2-originX)*innerRingScale +originX,(y2-originY)*innerRingScale +originY);
        p.lineTo((x3-originX)*innerRingScale +originX,(y3-originY)*innerRingScale +originY);
        p.moveTo((x3-originX)*innerRingScale +originX,(y3-originY)*innerRingScale +originY);
        p.lineTo((x4-originX)*innerRingScale +originX,(y4-originY)*innerRingScale +originY);
        p.moveTo((x4-originX)*innerRingScale +originX,(y4-originY)*innerRingScale +originY);
        p.lineTo((x0-originX)*innerRingScale +originX,(y0-originY)*innerRingScale +originY);
        //画线
        canvas.drawPath(p, mPaint);

        //最内圈线
        p.moveTo((x0-originX)*innermostRingScale +originX ,(y0-originY)*innermostRingScale+originY);
        // At 0.2 the smallest ring's top point is about (200, 168.2) for width 400.
        p.lineTo((x1-originX)*innermostRingScale +originX,(y1-originY)*innermostRingScale +originY);
        p.moveTo((x1-originX)*innermostRingScale+originX,(y1-originY)*innermostRingScale +originY);
        p.lineTo((x2-originX)*innermostRingScale +originX,(y2-originY)*innermostRingScale +originY);
        p.moveTo((x2-originX)*innermostRingScale +originX,(y2-originY)*innermostRingScale +originY);
        p.lineTo((x3-originX)*innermostRingScale +originX,(y3-originY)*innermostRingScale +originY);
        p.moveTo((x3-originX)*innermostRingScale +originX,(y3-originY)*innermostRingScale +originY);
        p.lineTo((x4-originX)*innermostRingScale +originX,(y4-originY)*innermostRingScale +originY);
        p.moveTo((x4-originX)*innermostRingScale +originX,(y4-originY)*innermostRingScale +originY);
        p.lineTo((x0-originX)*innermostRingScale +originX,(y0-originY)*innermostRingScale +originY);

        //画线
        canvas.drawPath(p, mPaint);
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffaa00"));
        mPaint.setStrokeWidth(2);
        topMargin = DensityUtils.dip2px(MyApp.get().getApplicationContext(), 8);
    }

    /**
     * Replaces the line paint; nothing here requests a redraw, so the change shows on the next
     * onDraw.
     */
    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }
    public void setP0(float P0) {
        this.vertexScale0 = P0;
    }
    public void setP1(float P1) {
        this.vertexScale1 = P1;
    }

    public void setP2(float P2) {
        this.vertexScale2 = P2;
    }

    public void setP3(float P3) {
        this.vertexScale3 = P3;
    }

    public void setP4(float P4) {
        this.vertexScale4 = P4;
    }


}

/*
 * Draws a circular progress ring in four layers. A grey disk comes first, then a red wedge swept
 * clockwise from the top by the progress angle. A white disk then hides the wedge's inside,
 * leaving a rim-wide band, and an optional bitmap marker sits at the end of the progress. Geometry
 * comes from radius, rim and margin, which init sets from dp sizes and zoom scales; these fields
 * are static, so every instance shares them. Progress is in degrees and shows on the next draw.
 */
package com.eldevik.customizedwidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.library.sdk.utils.ScreenUtils;
import com.eldevik.strength.R;

/**
 * 运动界面的环形进度视图
 */

public class CircularProgressView extends View {
    private static final double PI = 3.1415926;
    // 外圆半径
    private static int radius = 500;
    // 外圆边框与内容的距离
    private static int margin = 15;
    // 外圆边框宽度
    private static int rim = 15;

    private RectF arcRect;

    // 是否需要绘制坐标
    private boolean drawIndicator = true;

    // 坐标图标
    private Bitmap indicator;
    // 画笔
    private Paint paint;
    // 进度值，单位为角度
    private float progress;

    /**
     * 设置是否需要绘制坐标
     * @param drawIndicator 是否绘制
     */
    public void setDrawIndicator(boolean drawIndicator) {
        this.drawIndicator = drawIndicator;
    }

    /**
     * 设置进度值，单位是角度
     * @param progress 进度值
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 缩放视图
     * @param zoom 缩放系数，大于1表示放大，小于1表示缩小，1表示不变
     */
    public void zoom(float zoom) {
        radius *= zoom;
        rim *= zoom;
        margin *= zoom;
        // Compound assignment on an int truncates: radius 190 with zoom 1.5 becomes 285, and rim
        // 15 with zoom 0.5 becomes 7. The rectangle is rebuilt so the arc follows the new sizes.
        arcRect = new RectF(margin, margin, radius * 2 + margin + rim * 2, radius * 2 + margin + rim * 2);
    }

    @SuppressLint("unused")
    public CircularProgressView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("unused")
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    @SuppressLint("unused")
    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化设置
     * @param context 视图上下文
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        indicator = BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_heart_rate_circle);

        this.radius = ScreenUtils.dip2px(context, 95);
        this.rim = ScreenUtils.dip2px(context, 10);
        this.margin = ScreenUtils.dip2px(context, 10);

        // The rectangle is 2 × (radius + rim) on each side and starts at margin, so its centre is
        // radius + margin + rim, the same centre every circle and the marker use.
        arcRect = new RectF(margin, margin, radius * 2 + margin + rim * 2, radius * 2 + margin + rim * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制底圆
        drawBackgroundCircle(canvas);
        // 绘制圆弧
        drawArc(canvas);
        // 绘制圆弧顶部的圆点
        drawIndicator(canvas);
    }

    /**
     * 绘制底圆
     * @param canvas 画布
     */
    private void drawBackgroundCircle(Canvas canvas) {
        paint.setColor(Color.parseColor("#EBEBEB"));
        canvas.drawCircle(radius + margin + rim, radius + margin + rim, radius + rim, paint);
    }

    /**
     * 绘制圆弧
     * @param canvas 画布
     */
    private void drawArc(Canvas canvas) {
        paint.setColor(Color.parseColor("#FF3B23"));
        // With useCenter true the arc is drawn as a filled wedge; starting at -90 puts zero at 12
        // o'clock, and a progress of 360 fills the whole ring.
        canvas.drawArc(arcRect, -90, progress, true, paint);

        paint.setColor(Color.WHITE);
        // Must come after the wedge: this disk paints over everything inside radius, leaving only
        // the rim-wide band coloured.
        canvas.drawCircle(radius + margin + rim, radius + margin + rim, radius, paint);
    }

    /**
     * 绘制当前进度值的坐标
     * @param canvas 画布
     */
    private void drawIndicator(Canvas canvas) {
        int indicatorWidth = indicator.getWidth();
        int indicatorHeight = indicator.getHeight();

        double angle = progress * 2 * PI / 360;

        if (drawIndicator) {
            // The marker is centred on the ring's midline at distance radius + rim / 2. With
            // progress 90 the angle is π/2, sin is 1 and cos is 0, so the marker lands at 3
            // o'clock.
            canvas.drawBitmap(indicator, radius + margin + rim + (int)(Math.sin(angle) * (radius + rim / 2)) - indicatorWidth / 2, radius + margin + rim - indicatorHeight / 2 - (int)(Math.cos(angle) * (radius + rim / 2)), paint);
        }
    }
}

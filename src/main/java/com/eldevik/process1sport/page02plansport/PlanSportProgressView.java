/*
 * Draws a horizontal progress bar with one cell per group inside each action and a blank strip
 * between actions, and computes where the pause button should sit over the current cell. Callers
 * load data with either setData overload, which stores a PlanSportProgressModel and the current
 * action and group indices. updateProgress later changes a cell's state, moves the indices and
 * requests a redraw. onDraw and getPauseButtonX use the same cell-width formula, so the button
 * lines up with the painted cells only while both see the same width. Each cell's color comes from
 * its segment's getState value, which is passed to drawRect.
 */
package com.eldevik.process1sport.page02plansport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageMo;

import java.util.ArrayList;
import java.util.List;

public class PlanSportProgressView extends View {

    /**
     * Static and public, so changing it affects the layout of every instance; both onDraw and
     * getPauseButtonX subtract it twice from the width.
     */
    public static float _bigBlankWidth = 0;// 横向开头大空白的宽度 padding
    public static float _blankWidth = 2;// 两个动作间的空白区域的宽度

    private Paint mPaint;
    private PlanSportProgressModel sportProgressModel;
    /**
     * Current action index, read only by getPauseButtonX; set by setData, setindex0 and
     * updateProgress.
     */
    private int index0;
    /**
     * Current group index within that action, read only by getPauseButtonX.
     */
    private int index1;

    /**
     * Corner radius for the rounded drawRect states; states 1 and 2 hide one side's corners by
     * overdrawing a square rectangle inset by this amount.
     */
    private static float _radius = 10;
    private static int _passColor = Color.rgb(255, 255, 255);
    /**
     * Alpha 30 of 255, so cells not yet passed show as faint white, while passed cells and the
     * separator strips are both opaque white.
     */
    private static int _normalColor = Color.argb(30, 255, 255, 255);
    private static int _blankColor = Color.rgb(255, 255, 255);


    public PlanSportProgressView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);

        // One Paint is reused for every rectangle and drawRect changes only its color, so the FILL
        // style set here applies to all cells.
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStrokeWidth(2);
        this.mPaint.setAntiAlias(true);
    }

    /**
     * Stores a prebuilt model and the indices without calling invalidate, so the bar repaints only
     * when the framework or updateProgress triggers a draw.
     */
    public void setData(PlanSportProgressModel aPlanSportProgressModel, int index0, int index1, int index2) {
        this.sportProgressModel = aPlanSportProgressModel;
        this.index0 = index0;
        this.index1 = index1;
    }

    /**
     * Builds the model from a plan package through getProgressSegmentListList; like the other
     * overload, it does not request a redraw.
     */
    public void setData(PlanPackageMo planPackageMo, int index0, int index1, int index2) {
        this.sportProgressModel = new PlanSportProgressModel(getProgressSegmentListList(planPackageMo));
        this.index0 = index0;
        this.index1 = index1;
    }

    //将动作和组的集合转变为到进度条
    public ArrayList<ArrayList<PlanSportProgressSegment>> getProgressSegmentListList(PlanPackageMo planPackageMo) {
        // Produces one inner list per action, in plan order, holding one segment per action group,
        // each built from planPackageActionGroupNum with 0 as the second argument. Neither
        // PlanPackageAction nor any PlanPackageActionGroup list may be null, since size() is
        // called on each.
        ArrayList<ArrayList<PlanSportProgressSegment>> aPlanSportProgressSegmentListList = new ArrayList<ArrayList<PlanSportProgressSegment>>();

        List<PlanPackageActionMo> aPlanPackageActionList = planPackageMo.PlanPackageAction;
        for (int num1 = 0; num1 < aPlanPackageActionList.size(); num1++) {
            PlanPackageActionMo aPlanPackageAction = aPlanPackageActionList.get(num1);
            List<PlanPackageActionGroupMo> aPlanPackageActionGroupList = aPlanPackageAction.PlanPackageActionGroup;
            ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList = new ArrayList<PlanSportProgressSegment>();
            for (int num2 = 0; num2 < aPlanPackageActionGroupList.size(); num2++) {
                PlanSportProgressSegment PlanSportProgressSegment = new PlanSportProgressSegment(aPlanPackageActionGroupList.get(num2).planPackageActionGroupNum, 0);
                aPlanSportProgressSegmentList.add(PlanSportProgressSegment);// 把某个动作的组的数量的统计结果返回
            }
            aPlanSportProgressSegmentListList.add(aPlanSportProgressSegmentList);// 把相同动作组的结果反馈集合
        }

        return aPlanSportProgressSegmentListList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a model is set and its isValid returns true.
        if (null == sportProgressModel || !sportProgressModel.isValid()) {
            return;
        }
        // 动作总数
        int groupNum = sportProgressModel.getGroupNum();
        // 组总数
        int segmentNum = sportProgressModel.getSegmentNum();
        // 开始
        float startx = 0;
        // y开始
        float startY = 0;
        // 控件宽度
        int widthDensity = this.getWidth();
        // 控件高度
        int highDensity = this.getHeight();
        // highRect makes every cell fill the full view height. The cell width below removes one
        // blank strip per gap between actions and the outer padding on both sides, then divides by
        // getSegmentNum; for example, width 300, getGroupNum 3 and getSegmentNum 9 give (300 - 2*2
        // - 0) / 9 ≈ 32.9 px.
        int highRect = highDensity;
        // 每组的宽度
        float gapWidth = (widthDensity - (_blankWidth * (groupNum - 1) + _bigBlankWidth
                * 2))
                / segmentNum;

        // With a single action, only that action's first segment is read, and its state colors one
        // rectangle spanning the whole width between the outer paddings.
        if (groupNum == 1) {
            // 如果只有一个动作的,就不用标记是否悬停.
            PlanSportProgressSegment aPlanSportProgressSegment;
            aPlanSportProgressSegment = sportProgressModel
                    .getaPlanSportProgressSegmentListList().get(0).get(0);
            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                    _bigBlankWidth, 0, widthDensity - _bigBlankWidth,
                    highRect);
        } else {
            // startx is the running left edge: each branch draws a cell at startx and then
            // advances it, so loop order fixes the horizontal order of actions and groups.
            startx = _bigBlankWidth;
            ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList = new ArrayList<PlanSportProgressSegment>();
            PlanSportProgressSegment aPlanSportProgressSegment;
            for (int i = 0; i < groupNum; i++) {
                if (i == 0) {
                    aPlanSportProgressSegmentList = sportProgressModel
                            .getaPlanSportProgressSegmentListList().get(i);
                    // 绘制第一个动作的组
                    for (int j = 0; j < aPlanSportProgressSegmentList.size(); j++) {
                        // For the first action, a single-segment list takes this j == 0 branch
                        // rather than the last-segment branch, so startx advances by gapWidth only
                        // and no blank width is added.
                        if (j == 0) {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth;
                        } else if (j == aPlanSportProgressSegmentList.size() - 1) {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            // The extra _blankWidth here reserves the gap before the next action.
                            startx = startx + gapWidth + _blankWidth;
                        } else {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth;
                        }
                    }
                    // isPass 2 selects _blankColor; the strip is painted at startx after the loop
                    // has already advanced it.
                    drawRect(canvas, 2, 0, startx,
                            startY, startx + _blankWidth, startY + highRect);
                } else if (i == groupNum - 1) {

                    aPlanSportProgressSegmentList = sportProgressModel
                            .getaPlanSportProgressSegmentListList().get(i);
                    // 绘制最后一个动作的组
                    for (int j = 0; j < aPlanSportProgressSegmentList.size(); j++) {

                        // In the last action both branches advance by gapWidth alone, so no gap is
                        // reserved and the strip drawn after the loop sits directly after the
                        // final cell.
                        if (j == aPlanSportProgressSegmentList.size() - 1) {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth;
                        } else {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth;
                        }
                    }
                    drawRect(canvas, 2, 0, startx,
                            startY, startx + _blankWidth, startY + highRect);
                } else {
                    // 绘制中间的组
                    aPlanSportProgressSegmentList = sportProgressModel
                            .getaPlanSportProgressSegmentListList().get(i);
                    for (int j = 0; j < aPlanSportProgressSegmentList.size(); j++) {

                        // Middle actions add _blankWidth only after their last cell, matching the
                        // first action's rule for lists of two or more segments.
                        if (j == aPlanSportProgressSegmentList.size() - 1) {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth + _blankWidth;
                        } else {
                            aPlanSportProgressSegment = aPlanSportProgressSegmentList
                                    .get(j);
                            drawRect(canvas, aPlanSportProgressSegment.getState(), 0,
                                    startx, 0, startx + gapWidth, highRect);
                            startx = startx + gapWidth;
                        }
                    }
                    drawRect(canvas, 2, 0, startx,
                            startY, startx + _blankWidth, startY + highRect);

                }
            }
        }
    }

    /*
     * drawRect 画矩形 参数 Canvas 画布 isPass: 0表示未过的矩形,1表示已经过得矩形,2为空白区域矩形
     * state: 表示是否悬停状态0为正常,1为左端悬停,2为右端悬停,3为全悬停
     */
    private void drawRect(Canvas canvas, int isPass, int state, float startx,
                          float starty, float finishx, float finishy) {

        // isPass picks the color: 0 is faint, while 1 and 2 are opaque white. Any other value
        // keeps the color left by the previous call.
        if (isPass == 0) {
            this.mPaint.setColor(_normalColor);
        } else if (isPass == 1) {
            this.mPaint.setColor(_passColor);
        } else if (isPass == 2) {
            this.mPaint.setColor(_blankColor);
        }

        RectF rect;
        // state picks the shape, and every call in onDraw passes 0, which draws a plain rectangle.
        // For state 1, a rounded rectangle is drawn and then a square one from startx + _radius
        // covers the right corners, so only the left corners stay round; with startx 0 and finishx
        // 40, the square part spans 10 to 40. States outside 0 to 3 draw nothing.
        if (state == 0) {
            rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRect(rect, mPaint);
        } else if (state == 1) {
            // 左端悬停
            rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);

            rect = new RectF(startx + _radius, starty, finishx, finishy);
            canvas.drawRect(rect, mPaint);

        } else if (state == 2) {
            // 右端悬停
            rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);

            // Mirror of state 1: the square part stops _radius short of finishx, so only the right
            // corners stay round.
            rect = new RectF(startx, starty, finishx - _radius, finishy);
            canvas.drawRect(rect, mPaint);
        } else if (state == 3) {
            rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
        }
    }

    /**
     * 获得当前动画位置
     * param Pwidth 暂停图标的宽度
     */
    public float getPauseButtonX(float width, int PWidth) {
        // Returns 0 when the model is not valid. Otherwise the result is the left padding, plus
        // one strip per action before index0, plus one cell width per cell before the current
        // group, minus half the button width, which centers the button on the current cell's left
        // edge.
        float startX = 0;
        if (!sportProgressModel.isValid()) {
            return startX;
        }
        int groupNum = sportProgressModel.getGroupNum();
        int segmentNum = sportProgressModel.getSegmentNum();

        // Same cell-width formula as onDraw, but it uses the width argument instead of getWidth().
        float gapWidth = (width - (_blankWidth * (groupNum - 1) + _bigBlankWidth * 2)) / segmentNum;

        startX = _bigBlankWidth + index0 * _blankWidth;

        // At the first group of any action after the first, the button is pulled back by half a
        // strip so it centers on the gap between actions.
        if (index1 == 0) {
            if (index0 != 0) {
                startX = startX + -1 * _blankWidth / 2;
            }
        }

        int tempSegment = 0;
        // Counts the cells of every action before index0, which must not exceed the number of
        // inner lists.
        for (int j = 0; j < index0; j++) {
            ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList;
            aPlanSportProgressSegmentList = sportProgressModel
                    .getaPlanSportProgressSegmentListList().get(j);
            tempSegment += aPlanSportProgressSegmentList.size();
        }
        // Worked example with gapWidth 32.9, index0 1, index1 0, a first action of 3 cells and
        // PWidth 40: 0 + 2 - 1 + 3 * 32.9 - 20 ≈ 79.7.
        startX = startX + (tempSegment + index1) * gapWidth;
        //减去暂停按钮的宽度
        startX = startX - PWidth / 2.0f;

        return startX;
    }

    /**
     * Plain setters; unlike updateProgress, they do not request a redraw.
     */
    public void setindex0(int index0) {
        this.index0 = index0;
    }

    public void setindex1(int index1) {
        this.index1 = index1;
    }

    public void setindex2(int index2) {
    }

    /*
     * updateProgress 更新进度条方法
     * 参数:    preStatus: 前面设置的组的状态值
     *         actionOrder: 当前组行号,第几个动作 groupOrder: 当前列号 第几组
     */
    public void updateProgress(int preStatus, int actionOrder, int groupOrder) {

        // The action bound comes from analyseGroupNum and the group bound from the inner list
        // size. An out-of-range pair skips the state change but still moves the indices and
        // repaints through the two-argument overload.
        int total = sportProgressModel.analyseGroupNum();

        if (actionOrder >= 0 && actionOrder < total) {
            ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList;
            aPlanSportProgressSegmentList = sportProgressModel
                    .getaPlanSportProgressSegmentListList().get(actionOrder);
            int size = aPlanSportProgressSegmentList.size();
            if (groupOrder >= 0 && groupOrder < size) {
                // 更新动作完成的状态，バーの着色
                aPlanSportProgressSegmentList.get(groupOrder).setState(
                        preStatus);
            }

        }

        updateProgress(actionOrder, groupOrder);
    }

    public void updateProgress(int actionOrder, int groupOrder) {
        // Stores the position read by getPauseButtonX, and invalidate schedules onDraw; onDraw
        // itself reads neither index.
        this.index0 = actionOrder;
        this.index1 = groupOrder;
        this.invalidate();
    }

}

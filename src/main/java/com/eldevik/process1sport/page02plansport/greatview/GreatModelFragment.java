/*
 * Hosts one screen of workout results: it inflates the layout, binds the chart, bar and label
 * views, and pushes the fields of a GreatModelData into them. Both public update methods first
 * fill the labels and bars through updateGreatModelData. They then choose which curves go to the
 * three line charts and whether the two lower charts animate. Every setter checks isAttach, which
 * is true only between onCreateView and onDestroyView, so data that arrives while no view exists
 * is dropped, not stored. isInit, cleared by resetInit, makes the first count-based update after a
 * reset behave differently from later ones.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevik.strength.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class GreatModelFragment extends Fragment {

    // UI
    private ProgressBar view_0_0_5;
    private TextView view_0_0_6;

    private GreatLabelView2 maxVelocityView;
    private GreatLabelView2 durationView;

    private GreatLabelView view_2_0;
    private GreatLabelView view_2_1;
    private GreatLabelView view_2_2;

    private GreatProgressView view_1_1;
    private GreatProgressView view_1_3;
    private GreatProgressView view_1_5;

    private GreatLinechartView view_0_1;
    private GreatLinechartView3 view_0_1_1;
    private GreatLinechartView4 view_0_2_1;

    private ObjectAnimator anim_0_1_1;
    private ObjectAnimator anim_0_2_1;
    private Animation scaleAnimation;

    // States
    private boolean isAttach = false; // Fragment的视图是否已创建
    /**
     * Set to true by getAndSet in updateGreatModelDataForCount; resetInit makes the next count
     * update count as the first again.
     */
    private AtomicBoolean isInit = new AtomicBoolean(); // 是否已完成首次刷新

    ////////////////////////////////////////////////////////////////////////
    //
    // Fragment的生命周期回调方法
    //
    ////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_greatmodel, container, false);

        view_0_0_5 = rootView.findViewById(R.id.view_0_0_5);
        view_0_0_6 = rootView.findViewById(R.id.view_0_0_6);
        maxVelocityView = rootView.findViewById(R.id.maxVelocityView);
        durationView = rootView.findViewById(R.id.durationView);

        view_2_0 = rootView.findViewById(R.id.view_2_0);
        view_2_1 = rootView.findViewById(R.id.view_2_1);
        view_2_2 = rootView.findViewById(R.id.view_2_2);
        view_1_1 = rootView.findViewById(R.id.view_1_1);
        view_1_3 = rootView.findViewById(R.id.view_1_3);
        view_1_5 = rootView.findViewById(R.id.view_1_5);
        view_0_1 = rootView.findViewById(R.id.view_0_1);
        view_0_1_1 = rootView.findViewById(R.id.view_0_1_1);
        view_0_2_1 = rootView.findViewById(R.id.view_0_2_1);

        // 动画
        anim_0_1_1 = ObjectAnimator.ofFloat(view_0_1_1, "percentage", 0.0f, 1.0f);
        anim_0_1_1.setDuration(1000);
        anim_0_1_1.setInterpolator(new LinearInterpolator());

        anim_0_2_1 = ObjectAnimator.ofFloat(view_0_2_1, "percentage", 0.0f, 1.0f);
        anim_0_2_1.setDuration(1000);
        anim_0_2_1.setInterpolator(new LinearInterpolator());

        // Scales horizontally from zero to full width over one second while the height stays full.
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        scaleAnimation.setDuration(1000);

        // Set only after all views are bound, so a setter called earlier returns early.
        isAttach = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go away; the references remain, but the setters stop touching
        // them.
        isAttach = false;
        super.onDestroyView();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // UI绑定数据方法
    // 注意：要考虑生命周期问题
    //
    ////////////////////////////////////////////////////////////////////////

    // 数据可靠标志为0时显示提示
    public void setView_0_0_5(int count) {
        if (!isAttach || view_0_0_5 == null || view_0_0_6 == null) {
            return;
        }

        // A count of 0 shows both hint views. Any other value, negatives included, hides them with
        // INVISIBLE, which keeps their layout space.
        if (count == 0) {
            view_0_0_5.setVisibility(View.VISIBLE);
            view_0_0_6.setVisibility(View.VISIBLE);
        } else {
            view_0_0_5.setVisibility(View.INVISIBLE);
            view_0_0_6.setVisibility(View.INVISIBLE);
        }
    }

    // 最大速度
    public void setView_0_0_2(Float value) {
        if (!isAttach || maxVelocityView == null) {
            return;
        }

        maxVelocityView.setTextFloat(value);
        maxVelocityView.invalidate();
    }

    // 运动时长
    public void setView_0_0_4(Float value) {
        if (!isAttach || durationView == null) {
            return;
        }

        durationView.setTextFloat(value);
        durationView.invalidate();
    }

    // 第一个条形图及右侧指标
    public void setView_1_1(Float buffer, Float refTotal, Float refMin, Float refMax) {
        if (!isAttach) {
            return;
        }

        // The bar's range runs from 0 to refTotal, its filled band covers refMin to refMax, and
        // its marker sits at buffer.
        if (view_1_1 != null) {
            view_1_1.setData(0.0f, refTotal, refMin, refMax, buffer);
            view_1_1.invalidate();
        }

        // isRight becomes false only when buffer lies outside [refMin, refMax]; for example,
        // refMin 1, refMax 2 and buffer 2.5 give false. These Float arguments are unboxed here, so
        // they must not be null.
        boolean isRight = true;
        if (buffer < refMin || buffer > refMax) {
            isRight = false;
        }
        if (view_2_0 != null) {
            view_2_0.setTextFloat(buffer);
            view_2_0.setRight(isRight);
            view_2_0.invalidate();
        }
    }

    /**
     * Same mapping as setView_1_1, applied to the second bar and its label.
     */
    public void setView_1_3(Float buffer, Float refTotal, Float refMin, Float refMax) {
        if (!isAttach) {
            return;
        }

        if (view_1_3 != null) {
            view_1_3.setData(0.0f, refTotal, refMin, refMax, buffer);
            view_1_3.invalidate();
        }

        boolean isRight = true;
        if (buffer < refMin || buffer > refMax) {
            isRight = false;
        }
        if (view_2_1 != null) {
            view_2_1.setRight(isRight);

            view_2_1.setTextFloat(buffer);
            view_2_1.invalidate();
        }
    }

    /**
     * Same mapping again, applied to the third bar and its label.
     */
    public void setView_1_5(Float buffer, Float refTotal, Float refMin, Float refMax) {
        if (!isAttach) {
            return;
        }

        if (view_1_5 != null) {
            view_1_5.invalidate();
            view_1_5.setData(0.0f, refTotal, refMin, refMax, buffer);
            view_1_5.invalidate();
        }

        boolean isRight = true;
        if (buffer < refMin || buffer > refMax) {
            isRight = false;
        }
        if (view_2_2 != null) {
            view_2_2.setRight(isRight);

            view_2_2.setTextFloat(buffer);
            view_2_2.invalidate();
        }
    }

    /**
     * Receives the reference curve and never animates it.
     */
    public void setView_0_1(ArrayList<Float> curvePPerfect) {
        if (!isAttach || view_0_1 == null) {
            return;
        }

        view_0_2_1.invalidate();
        view_0_1.setData(curvePPerfect);
        view_0_1.invalidate();
    }

    /**
     * Same pattern as setView_0_2_1, applied to the middle chart and its own animator.
     */
    public void setView_0_1_1(ArrayList<Float> curveP, boolean needAnim) {
        if (!isAttach || view_0_1_1 == null) {
            return;
        }

        view_0_1_1.setData(curveP);
        view_0_1_1.setIsAnimate(needAnim);
        view_0_1_1.invalidate();

        if (needAnim)
            anim_0_1_1.start();
    }

    /**
     * With needAnim true, the chart is set to draw only its Progress fraction and the animator
     * restarts from 0 to 1, so the new curve grows over one second. With needAnim false, the chart
     * draws the whole path at once.
     */
    public void setView_0_2_1(ArrayList<Float> curveAH, boolean needAnim) {
        if (!isAttach || view_0_2_1 == null) {
            return;
        }

        view_0_2_1.setData(curveAH);
        view_0_2_1.setIsAnimate(needAnim);
        view_0_2_1.invalidate();

        if (needAnim)
            anim_0_2_1.start();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // if-else语句在Fragment中显示那个View
    //
    ////////////////////////////////////////////////////////////////////////


    public void resetInit() {
        isInit.set(false);
    }

    /**
     * Labels and bars always update first. getAndSet returns false only on the first call after
     * creation or after resetInit: that call shows the reference curve and starts both animated
     * charts on empty lists. Later calls feed the measured curves, with animation.
     */
    public void updateGreatModelDataForCount(GreatModelData data) {
        updateGreatModelData(data);

        if (!isInit.getAndSet(true)) {
            ArrayList<Float> curvePPerfect = data.getCurvePPerfect();
            setView_0_1(curvePPerfect);
            ArrayList<Float> curveEmpty = new ArrayList<>();
            setView_0_1_1(curveEmpty, true);
            ArrayList<Float> curveAHEmpty = new ArrayList<>();
            setView_0_2_1(curveAHEmpty, true);
        } else {
            ArrayList<Float> curveP = data.getCurveP();
            ArrayList<Float> curveAH = data.getCurveAH();
            setView_0_1_1(curveP, true);
            setView_0_2_1(curveAH, true);
        }
    }

    /**
     * Clears the reference chart with an empty list and shows both measured curves at once,
     * without animation; isInit is left unchanged.
     */
    public void updateGreatModelDataForDuration(GreatModelData data) {
        updateGreatModelData(data);

        ArrayList<Float> curveP = data.getCurveP();
        ArrayList<Float> curveAH = data.getCurveAH();
        ArrayList<Float> curvePEmpty = new ArrayList<>();
        setView_0_1(curvePEmpty);
        setView_0_1_1(curveP, false);
        setView_0_2_1(curveAH, false);
    }

    /**
     * Reads every field of data and fans it out to the setters, each of which returns early when
     * the view is not attached.
     */
    private void updateGreatModelData(GreatModelData data) {
        float exerFallTimeRefTotal = data.getExerFallTimeRefTotal();
        float peakARefTotal = data.getPeakARefTotal();

        float exerFallTimeBuf = data.getExerFallTimeBuf();
        float exerFallTimeRefMin = data.getExerFallTimeRefMin();
        float exerFallTimeRefMax = data.getExerFallTimeRefMax();

        float exerRaiseTimeBuf = data.getExerRaiseTimeBuf();
        float exerRaiseTimeRefMin = data.getExerRaiseTimeRefMin();
        float exerRaiseTimeRefMax = data.getExerRaiseTimeRefMax();

        float peakVBuf = data.getPeakVBuf();
        float peakABuf = data.getPeakABuf();
        float peakARefMin = data.getPeakARefMin();
        float peakARefMax = data.getPeakARefMax();

        float exerDurationBuf = data.getExerDurationBuf();

        int highEndDataRealiable = data.getHighEndDataRealiable();
        setView_0_0_5(highEndDataRealiable);

        setView_0_0_2(peakVBuf);
        setView_0_0_4(exerDurationBuf);

        setView_1_1(exerFallTimeBuf, exerFallTimeRefTotal, exerFallTimeRefMin, exerFallTimeRefMax);
        setView_1_3(exerRaiseTimeBuf, exerFallTimeRefTotal, exerRaiseTimeRefMin, exerRaiseTimeRefMax);
        setView_1_5(peakABuf, peakARefTotal, peakARefMin, peakARefMax);
    }
}

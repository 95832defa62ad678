/*
 * Holds one analysis result as values that cannot be changed after construction. The getters
 * return them as given, except for two full-scale values derived from the reference maxima. The
 * three curves come back as fresh lists, trimmed to their stated lengths.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import java.util.ArrayList;

/**
 * 优秀模式一次的算法输出：下放/上举时间、峰值速度/加速度及参考区间、动作时长、曲线。
 */
public class GreatModelData {

    private float exerFallTimeBuf;
    private float exerFallTimeRefMin;
    private float exerFallTimeRefMax;
    private float exerRaiseTimeBuf;
    private float exerRaiseTimeRefMin;
    private float exerRaiseTimeRefMax;
    private float peakVBuf;
    private float peakABuf;
    private float peakARefMin;
    private float peakARefMax;
    private float exerDurationBuf;
    /**
     * Stored and returned unchanged; this class puts no range on it.
     */
    private int highEndDataRealiable;
    /**
     * These are the stated point counts of the three curves. They may differ from the array
     * lengths, and toList uses whichever is shorter.
     */
    private int lenCurveP;
    private int lenCurvePPerfect;
    private int lenCurveAH;
    private float[] curveP;
    private float[] curvePPerfect;
    private float[] curveAH;

    /**
     * The arrays are kept by reference, not copied, so a later change by the caller shows up in
     * the curve getters.
     */
    public GreatModelData(float exerFallTimeBuf, float exerFallTimeRefMin, float exerFallTimeRefMax,
                          float exerRaiseTimeBuf, float exerRaiseTimeRefMin, float exerRaiseTimeRefMax,
                          float peakVBuf, float peakABuf, float peakARefMin, float peakARefMax,
                          float exerDurationBuf, int highEndDataRealiable,
                          int lenCurveP, int lenCurvePPerfect, int lenCurveAH,
                          float[] curveP, float[] curvePPerfect, float[] curveAH) {
        this.exerFallTimeBuf = exerFallTimeBuf;
        this.exerFallTimeRefMin = exerFallTimeRefMin;
        this.exerFallTimeRefMax = exerFallTimeRefMax;
        this.exerRaiseTimeBuf = exerRaiseTimeBuf;
        this.exerRaiseTimeRefMin = exerRaiseTimeRefMin;
        this.exerRaiseTimeRefMax = exerRaiseTimeRefMax;
        this.peakVBuf = peakVBuf;
        this.peakABuf = peakABuf;
        this.peakARefMin = peakARefMin;
        this.peakARefMax = peakARefMax;
        this.exerDurationBuf = exerDurationBuf;
        this.highEndDataRealiable = highEndDataRealiable;
        this.lenCurveP = lenCurveP;
        this.lenCurvePPerfect = lenCurvePPerfect;
        this.lenCurveAH = lenCurveAH;
        this.curveP = curveP;
        this.curvePPerfect = curvePPerfect;
        this.curveAH = curveAH;
    }

    /**
     * 曲线的前len个点；数组为null时为空
     */
    private static ArrayList<Float> toList(float[] curve, int len) {
        // A new list is built on every call, so changing it leaves the stored array untouched.
        ArrayList<Float> list = new ArrayList<Float>();
        if (curve != null) {
            // Stops at len or at the array length, whichever comes first. A len of 5 on a
            // 3-element array gives 3 points, and a len of 0 or below gives an empty list.
            for (int i = 0; i < len && i < curve.length; i++) {
                list.add(curve[i]);
            }
        }
        return list;
    }

    public float getExerFallTimeBuf() {
        return exerFallTimeBuf;
    }

    public float getExerFallTimeRefMin() {
        return exerFallTimeRefMin;
    }

    public float getExerFallTimeRefMax() {
        return exerFallTimeRefMax;
    }

    /**
     * 时间条的满刻度：参考上限的5/4
     */
    public float getExerFallTimeRefTotal() {
        // Divides before multiplying. A max of 2.0 gives 2.0 / 4 * 5 = 2.5, so the reference max
        // sits at 80% of the bar.
        return exerFallTimeRefMax / 4 * 5;
    }

    public float getExerRaiseTimeBuf() {
        return exerRaiseTimeBuf;
    }

    public float getExerRaiseTimeRefMin() {
        return exerRaiseTimeRefMin;
    }

    public float getExerRaiseTimeRefMax() {
        return exerRaiseTimeRefMax;
    }

    public float getPeakVBuf() {
        return peakVBuf;
    }

    public float getPeakABuf() {
        return peakABuf;
    }

    public float getPeakARefMin() {
        return peakARefMin;
    }

    public float getPeakARefMax() {
        return peakARefMax;
    }

    /**
     * 加速度条的满刻度：参考上限的5/4
     */
    public float getPeakARefTotal() {
        // Same scaling as the fall time: a max of 8 gives a full scale of 10.
        return peakARefMax / 4 * 5;
    }

    public float getExerDurationBuf() {
        return exerDurationBuf;
    }

    public int getHighEndDataRealiable() {
        return highEndDataRealiable;
    }

    /**
     * Each call copies at most lenCurveP points from curveP.
     */
    public ArrayList<Float> getCurveP() {
        return toList(curveP, lenCurveP);
    }

    public ArrayList<Float> getCurvePPerfect() {
        return toList(curvePPerfect, lenCurvePPerfect);
    }

    public ArrayList<Float> getCurveAH() {
        return toList(curveAH, lenCurveAH);
    }
}

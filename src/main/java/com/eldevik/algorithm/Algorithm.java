/*
 * Exposes native routines from the five JNI libraries loaded when the class initialises, grouped
 * by name prefix into universal, heart, balance and a selectable core set. Callers feed int sample
 * buffers through the translate methods, then read counts, timings, curves and scores through
 * getters. The public wrappers mostly forward straight to the native calls. They add three things:
 * a lock around algorithm selection, a read-then-clear step for the suggestion value, and an
 * API-level flag passed to the curve getters.
 */
package com.eldevik.algorithm;

import android.os.Build;

/**
 * This class is used for algorithm interface
 */
public class Algorithm {
    /**
     * Created on first call to getAlgLock rather than at class initialisation. In the shown code
     * only setAlgorithm synchronizes on it.
     */
    private static Object algLock;
    private static final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Computed once from the device API level: 1 when SDK_INT is 19 or lower (for example 19 gives
     * 1), otherwise 0 (21 gives 0). It is forwarded to every native array getter below.
     */
    private static final int isRelease = (currentapiVersion <= 19) ? 1 : 0;

    /**
     * Lazily creates the shared lock object on the first call and returns that same instance on
     * later calls.
     */
    public static Object getAlgLock() {
        if (algLock == null) {
            algLock = new Object();
        }
        return algLock;
    }

    static {

        // Runs once when the class is first used. Every native method here needs its library
        // loaded first, and a library that cannot be found throws UnsatisfiedLinkError, leaving
        // the class unusable.
        System.loadLibrary("WeCoachJni");

        // heart rate check library
        System.loadLibrary("WeCoachHeartrate");
        System.loadLibrary("WeCoachHeartrate2");
        System.loadLibrary("WeCoachUniversalAlg");
        System.loadLibrary("WeCoachBalance");
    }

    public static native int universalGetExerTimes();

    public static native int universalGetAlarmOutput();

    public static native void universalSetAlarmPara(int pos2, int pos1, int th);

    public static native void universalInitAlg();

    public static native void universalTranslate(int[] buf);

    public static native void heartInitAlg();

    public static native void heartTranslate(int[] buf);

    public static native float heartGetHeartRateOutput();

    public static native void heartInitAlg2();

    public static native void heartTranslate2(int[] buf);

    public static native float heartGetHeartRateOutput2();

    public static native float heartGetCadanceOutput();

    public static native float heartGetCadanceOutput2();

    public static native void setAlg(int group);

    public static native int translate(int[] data);

    public static native int getCexerTimes();

    public static native int getCsuggestOutput();

    public static native void clearCsuggestOutput();

    public static native float getCExerFallTime();

    public static native float getCExerFallTimeRefMax();

    public static native float getCExerFallTimeRefMin();

    public static native float getCExerRaiseTime();

    public static native float getCExerRaiseTimeRefMax();

    public static native float getCExerRaiseTimeRefMin();

    public static native float getCPeakV();

    public static native float getCPeakA();

    public static native float getCPeakARefMax();

    public static native float getCPeakARefMin();

    public static native float getCExerDurationBuf();

    public static native int getCHighEndDataRealiable();

    // heart rate
    public static native float[] heartGetHrSigRawTimeDomain(int isRelease);

    public static native float[] heartGetHrSigRawTimeDomain2(int isRelease);

    public static native float[] getCCurveP(int isRelease);

    public static native float[] getCCurvePPerfect(int isRelease);

    public static native float[] getCCurveAH(int isRelease);

    public static native int getCCurvePLength();

    public static native int getCCurvePPerfectLength();

    public static native int getCCurveAHLength();

    // balance
    public static native void balanceInitAlg();

    public static native void balanceTranslate(int[] buf, int len);

    public static native float balanceGetScore();

    public static native int balanceGetExerTimes();

    public static native int balanceGetBalanceTestStatus();

    //--------------------
    // public API
    //---------------------
    public static void setAlgorithm(int actionID) {
        // Selection goes through the shared lock, so two callers switching the algorithm at once
        // are serialised. The getters and translate calls do not take this lock.
        synchronized (getAlgLock()) {
            setAlg(actionID);
        }
    }

    public static int getExerTimes() {
        return getCexerTimes();
    }

    /**
     * Returns the current suggestion and then clears it on the native side, so each value is
     * delivered once. A repeat call gets whatever the native side reports after clearing.
     */
    public static int getSuggestOutput() {
        int result = getCsuggestOutput();
        clearCsuggestOutput();
        return result;
    }

    public static float getExerFallTime() {
        return getCExerFallTime();
    }

    public static float getExerFallTimeRefMax() {
        return getCExerFallTimeRefMax();
    }

    public static float getExerFallTimeRefMin() {
        return getCExerFallTimeRefMin();
    }

    public static float getExerRaiseTime() {
        return getCExerRaiseTime();
    }

    public static float getExerRaiseTimeRefMax() {
        return getCExerRaiseTimeRefMax();
    }

    public static float getExerRaiseTimeRefMin() {
        return getCExerRaiseTimeRefMin();
    }

    public static float getPeakV() {
        return getCPeakV();
    }

    public static float getPeakA() {
        return getCPeakA();
    }

    public static float getPeakARefMax() {
        return getCPeakARefMax();
    }

    public static float getPeakARefMin() {
        return getCPeakARefMin();
    }

    public static float getExerDurationBuf() {
        return getCExerDurationBuf();
    }

    public static int getHighEndDataRealiable() {
        return getCHighEndDataRealiable();
    }

    public static float[] getCurveP() {
        // Every curve getter passes the same API-level flag, so the native code receives the same
        // value on a given device.
        return getCCurveP(isRelease);
    }

    public static float[] getCurvePPerfect() {
        return getCCurvePPerfect(isRelease);
    }

    public static float[] getCurveAH() {
        return getCCurveAH(isRelease);
    }

    /**
     * Lengths come from separate native calls, not from the returned arrays.
     */
    public static int getCurvePLength() {
        return getCCurvePLength();
    }

    public static int getCurvePPerfectLength() {
        return getCCurvePPerfectLength();
    }

    public static int getCurveAHLength() {
        return getCCurveAHLength();
    }

    public static float[] algHeartGetHrSigRawTimeDomain() {
        return heartGetHrSigRawTimeDomain(isRelease);

    }

    public static float[] algHeartGetHrSigRawTimeDomain2() {
        return heartGetHrSigRawTimeDomain2(isRelease);

    }

}

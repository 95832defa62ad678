/*
 * Routes each heart-rate algorithm call to one of two Algorithm variants: the "2" set when
 * isNewOAD is true, and the original set otherwise. It exposes an init call, data translation, and
 * getters for step frequency, heart rate and the raw time-domain signal.
 */
package com.eldevik.process7newsport.page02newactiondetails;

import com.eldevik.algorithm.Algorithm;

public class StrengthBleCallback {

    /**
     * Defaults to false, so the original variants are used until setIsNewOAD(true). Each method
     * reads the flag at call time, so changing it between calls switches later calls to the other
     * variant.
     */
    private boolean isNewOAD;

    public void translate(int[] heartFinalBytes) {
        if (isNewOAD) {
            Algorithm.heartTranslate2(heartFinalBytes);
        } else {
            Algorithm.heartTranslate(heartFinalBytes);
        }
    }

    public void heartInitAlg() {
        if (isNewOAD) {
            Algorithm.heartInitAlg2();
        } else {
            Algorithm.heartInitAlg();
        }
    }

    public float calculateStepFrequency() {
        float stepFrequency = 0;
        if (isNewOAD) {
            stepFrequency = Algorithm.heartGetCadanceOutput2();// 步频
        } else {
            stepFrequency = Algorithm.heartGetCadanceOutput();// 步频
        }
        return stepFrequency;
    }

    public float calculateHeartRate() {
        float heartRate = 0;
        if (isNewOAD) {
            heartRate = Algorithm.heartGetHeartRateOutput2();// 心率
        } else {
            heartRate = Algorithm.heartGetHeartRateOutput();// 心率
        }
        return heartRate;
    }

    public float[] algHeartGet() {
        float[] heartPower = null;
        if (isNewOAD) {
            heartPower = Algorithm.algHeartGetHrSigRawTimeDomain2();// 功率曲线
        } else {
            heartPower = Algorithm.algHeartGetHrSigRawTimeDomain();// 功率曲线
        }
        return heartPower;
    }

    /**
     * @param isNewOAD 传入是否为newOAD升级
     */
    public void setIsNewOAD(boolean isNewOAD) {
        this.isNewOAD = isNewOAD;
    }

}

/*
 * Stand-in for libWeCoachJni (the repetition algorithm behind Algorithm.setAlg/translate/getC*).
 * Rule: setAlg(action) clears everything. A frame whose sport byte 0 is 1 is one repetition (a second held
 * for timed actions): the count rises by 1, the suggestion becomes sport byte 1 (until clearCsuggestOutput
 * sets it to 0), and the repetition's figures come from the same packet: fall and raise time from bytes
 * 2 and 3, peak speed and acceleration from bytes 4 and 5 (all in tenths), duration = fall + raise.
 * Every frame adds bytes 6 and 7 as one point of the position and acceleration curves of the repetition in
 * progress (at most MAX_CURVE points; the frame after a repetition starts new curves). The data is reliable
 * (1) unless the last repetition's curve had fewer than 3 points. Reference ranges are fixed: fall and raise
 * 1.0-2.0 s, peak acceleration 1.0-3.0; the perfect curve is a half sine of PERFECT_LEN points up to 255.
 * The isRelease argument of the curve getters is not used.
 */
#include <math.h>
#include "frame.h"

#define NAME(fn) Java_com_eldevik_algorithm_Algorithm_##fn
#define MAX_CURVE 128
#define PERFECT_LEN 50

static int exer_times, suggest, reliable = 1, rep_done;
static float fall_time, raise_time, peak_v, peak_a;
static float curve_p[MAX_CURVE], curve_ah[MAX_CURVE];
static int curve_len;

JNIEXPORT void JNICALL NAME(setAlg)(JNIEnv *env, jclass cls, jint group)
{
    exer_times = suggest = rep_done = curve_len = 0;
    reliable = 1;
    fall_time = raise_time = peak_v = peak_a = 0;
}

JNIEXPORT jint JNICALL NAME(translate)(JNIEnv *env, jclass cls, jintArray data)
{
    jint frame[FRAME_LEN];
    read_frame(env, data, frame);
    if (rep_done) {
        rep_done = 0;
        curve_len = 0;
    }
    if (curve_len < MAX_CURVE) {
        curve_p[curve_len] = SPORT(frame, 6);
        curve_ah[curve_len] = SPORT(frame, 7);
        curve_len++;
    }
    if (SPORT(frame, 0) == 1) {
        rep_done = 1;
        exer_times++;
        suggest = SPORT(frame, 1);
        fall_time = SPORT(frame, 2) / 10.0f;
        raise_time = SPORT(frame, 3) / 10.0f;
        peak_v = SPORT(frame, 4) / 10.0f;
        peak_a = SPORT(frame, 5) / 10.0f;
        reliable = curve_len >= 3;
    }
    return exer_times;
}

JNIEXPORT jint JNICALL NAME(getCexerTimes)(JNIEnv *env, jclass cls) { return exer_times; }
JNIEXPORT jint JNICALL NAME(getCsuggestOutput)(JNIEnv *env, jclass cls) { return suggest; }
JNIEXPORT void JNICALL NAME(clearCsuggestOutput)(JNIEnv *env, jclass cls) { suggest = 0; }
JNIEXPORT jfloat JNICALL NAME(getCExerFallTime)(JNIEnv *env, jclass cls) { return fall_time; }
JNIEXPORT jfloat JNICALL NAME(getCExerFallTimeRefMin)(JNIEnv *env, jclass cls) { return 1.0f; }
JNIEXPORT jfloat JNICALL NAME(getCExerFallTimeRefMax)(JNIEnv *env, jclass cls) { return 2.0f; }
JNIEXPORT jfloat JNICALL NAME(getCExerRaiseTime)(JNIEnv *env, jclass cls) { return raise_time; }
JNIEXPORT jfloat JNICALL NAME(getCExerRaiseTimeRefMin)(JNIEnv *env, jclass cls) { return 1.0f; }
JNIEXPORT jfloat JNICALL NAME(getCExerRaiseTimeRefMax)(JNIEnv *env, jclass cls) { return 2.0f; }
JNIEXPORT jfloat JNICALL NAME(getCPeakV)(JNIEnv *env, jclass cls) { return peak_v; }
JNIEXPORT jfloat JNICALL NAME(getCPeakA)(JNIEnv *env, jclass cls) { return peak_a; }
JNIEXPORT jfloat JNICALL NAME(getCPeakARefMin)(JNIEnv *env, jclass cls) { return 1.0f; }
JNIEXPORT jfloat JNICALL NAME(getCPeakARefMax)(JNIEnv *env, jclass cls) { return 3.0f; }
JNIEXPORT jfloat JNICALL NAME(getCExerDurationBuf)(JNIEnv *env, jclass cls) { return fall_time + raise_time; }
JNIEXPORT jint JNICALL NAME(getCHighEndDataRealiable)(JNIEnv *env, jclass cls) { return reliable; }
JNIEXPORT jint JNICALL NAME(getCCurvePLength)(JNIEnv *env, jclass cls) { return curve_len; }
JNIEXPORT jint JNICALL NAME(getCCurveAHLength)(JNIEnv *env, jclass cls) { return curve_len; }
JNIEXPORT jint JNICALL NAME(getCCurvePPerfectLength)(JNIEnv *env, jclass cls) { return PERFECT_LEN; }

JNIEXPORT jfloatArray JNICALL NAME(getCCurveP)(JNIEnv *env, jclass cls, jint isRelease)
{
    return to_float_array(env, curve_p, curve_len);
}

JNIEXPORT jfloatArray JNICALL NAME(getCCurveAH)(JNIEnv *env, jclass cls, jint isRelease)
{
    return to_float_array(env, curve_ah, curve_len);
}

JNIEXPORT jfloatArray JNICALL NAME(getCCurvePPerfect)(JNIEnv *env, jclass cls, jint isRelease)
{
    float perfect[PERFECT_LEN];
    int i;
    for (i = 0; i < PERFECT_LEN; i++)
        perfect[i] = 255.0f * (float) sin(M_PI * i / (PERFECT_LEN - 1));
    return to_float_array(env, perfect, PERFECT_LEN);
}

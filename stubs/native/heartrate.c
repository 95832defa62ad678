/*
 * Stand-in for libWeCoachHeartrate and, built with -DHR_SUFFIX=2, libWeCoachHeartrate2 (the heart-rate
 * algorithms for old and new firmware; both read the heart packet the same way).
 * Rule: heartInitAlg clears everything. Each frame's heart byte 0 is the heart rate output (bpm, 0 = none)
 * and heart byte 1 the cadence output; heart bytes 2..9 are appended as 8 raw samples to a window of the
 * last WINDOW samples, which heartGetHrSigRawTimeDomain returns oldest first (zeros until filled).
 * Its isRelease argument is not used.
 */
#include "frame.h"

#ifndef HR_SUFFIX
#define HR_SUFFIX
#endif
#define PASTE(a, b) a##b
#define JOIN(a, b) PASTE(a, b)
#define NAME(fn) JOIN(Java_com_eldevik_algorithm_Algorithm_##fn, HR_SUFFIX)
#define WINDOW 514

static float heart_rate, cadence;
static float window[WINDOW];
static int next;

JNIEXPORT void JNICALL NAME(heartInitAlg)(JNIEnv *env, jclass cls)
{
    int i;
    heart_rate = cadence = 0;
    next = 0;
    for (i = 0; i < WINDOW; i++)
        window[i] = 0;
}

JNIEXPORT void JNICALL NAME(heartTranslate)(JNIEnv *env, jclass cls, jintArray buf)
{
    jint frame[FRAME_LEN];
    int i;
    read_frame(env, buf, frame);
    heart_rate = HEART(frame, 0);
    cadence = HEART(frame, 1);
    for (i = 2; i < 10; i++) {
        window[next] = HEART(frame, i);
        next = (next + 1) % WINDOW;
    }
}

JNIEXPORT jfloat JNICALL NAME(heartGetHeartRateOutput)(JNIEnv *env, jclass cls) { return heart_rate; }
JNIEXPORT jfloat JNICALL NAME(heartGetCadanceOutput)(JNIEnv *env, jclass cls) { return cadence; }

JNIEXPORT jfloatArray JNICALL NAME(heartGetHrSigRawTimeDomain)(JNIEnv *env, jclass cls, jint isRelease)
{
    float ordered[WINDOW];
    int i;
    for (i = 0; i < WINDOW; i++)
        ordered[i] = window[(next + i) % WINDOW];
    return to_float_array(env, ordered, WINDOW);
}

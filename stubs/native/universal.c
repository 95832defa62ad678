/*
 * Stand-in for libWeCoachUniversalAlg (the counter for any action, and the "action not recognised" alarm).
 * Rule: universalInitAlg clears everything. A frame whose sport byte 0 is 1 counts one repetition
 * (universalGetExerTimes) and ends a run of unrecognised movements; a frame whose byte 0 is 2 lengthens
 * that run. universalGetAlarmOutput is 1 while the run is at least the threshold th given last to
 * universalSetAlarmPara, else 0 (its other two arguments are not used).
 */
#include "frame.h"

#define NAME(fn) Java_com_eldevik_algorithm_Algorithm_##fn

static int exer_times, unrecognised, threshold = 1 << 30;

JNIEXPORT void JNICALL NAME(universalInitAlg)(JNIEnv *env, jclass cls)
{
    exer_times = unrecognised = 0;
}

JNIEXPORT void JNICALL NAME(universalSetAlarmPara)(JNIEnv *env, jclass cls, jint pos2, jint pos1, jint th)
{
    threshold = th;
}

JNIEXPORT void JNICALL NAME(universalTranslate)(JNIEnv *env, jclass cls, jintArray buf)
{
    jint frame[FRAME_LEN];
    read_frame(env, buf, frame);
    if (SPORT(frame, 0) == 1) {
        exer_times++;
        unrecognised = 0;
    } else if (SPORT(frame, 0) == 2) {
        unrecognised++;
    }
}

JNIEXPORT jint JNICALL NAME(universalGetExerTimes)(JNIEnv *env, jclass cls) { return exer_times; }
JNIEXPORT jint JNICALL NAME(universalGetAlarmOutput)(JNIEnv *env, jclass cls) { return unrecognised >= threshold; }

/*
 * Stand-in for libWeCoachBalance (the balance hold test).
 * Rule: balanceInitAlg clears everything; status is then 1 (holding). Each frame is a tenth of a second
 * held (the device sends 10 packets a second), so balanceGetExerTimes is frames / 10, until a frame whose
 * sport byte 0 is 3 (the dumbbell put down) sets status 2 (finished); later frames change nothing.
 * The score (lower is steadier) is 10 times the mean distance of acceleration byte 7 from 128 (still).
 * The len argument of balanceTranslate is not used.
 */
#include <stdlib.h>
#include "frame.h"

#define NAME(fn) Java_com_eldevik_algorithm_Algorithm_##fn

static int frames, status = 1;
static long shake;

JNIEXPORT void JNICALL NAME(balanceInitAlg)(JNIEnv *env, jclass cls)
{
    frames = 0;
    shake = 0;
    status = 1;
}

JNIEXPORT void JNICALL NAME(balanceTranslate)(JNIEnv *env, jclass cls, jintArray buf, jint len)
{
    jint frame[FRAME_LEN];
    if (status == 2)
        return;
    read_frame(env, buf, frame);
    if (SPORT(frame, 0) == 3) {
        status = 2;
        return;
    }
    frames++;
    shake += abs(SPORT(frame, 7) - 128);
}

JNIEXPORT jint JNICALL NAME(balanceGetExerTimes)(JNIEnv *env, jclass cls) { return frames / 10; }
JNIEXPORT jint JNICALL NAME(balanceGetBalanceTestStatus)(JNIEnv *env, jclass cls) { return status; }
JNIEXPORT jfloat JNICALL NAME(balanceGetScore)(JNIEnv *env, jclass cls)
{
    return frames == 0 ? 0 : 10.0f * shake / frames;
}

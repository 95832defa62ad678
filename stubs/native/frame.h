/*
 * Stand-in device data format shared by the Algorithm stand-ins (see each .c file for its rule).
 *
 * The app builds a 29-int frame for every packet (SportBleController):
 *   {0xaa, 0x55, sport packet bytes 0..14, heart packet bytes 0..9, 0x88, 0x88}, packet bytes unsigned.
 * Sport packet (15 bytes, 10 a second):
 *   0      event: 1 = a repetition done (timed actions: a second held), 2 = a movement not recognised
 *          as a repetition, 3 = the dumbbell put down (ends a balance hold), 0 = nothing
 *   1      rating of that repetition: 101 good, 0 normal, any other value an ActionError id
 *   2, 3   fall time, raise time of that repetition (tenths of a second)
 *   4, 5   peak speed, peak acceleration of that repetition (tenths)
 *   6, 7   position sample, acceleration sample (128 = still)
 *   12, 13 raw battery value, big-endian (read by the app itself)
 * Heart packet (10 bytes): 0 heart rate (bpm, 0 = none), 1 cadence (per minute), 2..9 raw pulse samples.
 */
#ifndef FRAME_H
#define FRAME_H

#include <jni.h>

#define FRAME_LEN 29
#define SPORT(frame, i) ((frame)[2 + (i)])
#define HEART(frame, i) ((frame)[17 + (i)])

/* Copies the Java frame into frame[FRAME_LEN]; missing entries stay 0. */
static void read_frame(JNIEnv *env, jintArray buf, jint *frame)
{
    jsize len = (*env)->GetArrayLength(env, buf);
    int i;
    for (i = 0; i < FRAME_LEN; i++)
        frame[i] = 0;
    (*env)->GetIntArrayRegion(env, buf, 0, len < FRAME_LEN ? len : FRAME_LEN, frame);
}

static jfloatArray to_float_array(JNIEnv *env, const float *values, int len)
{
    jfloatArray array = (*env)->NewFloatArray(env, len);
    (*env)->SetFloatArrayRegion(env, array, 0, len, values);
    return array;
}

#endif

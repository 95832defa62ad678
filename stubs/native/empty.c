/*
 * Stand-in for libgnustl_shared, libbd_etts and libbdtts (native parts of the speech SDK that
 * library/tts/EldevikSpeaker loads): they only need to load; the Java stand-in of the SDK does the work.
 */

/*
 * Stand-in for the native library "ffmpeg" of the video core, which can't be had here.
 * com.baidu.searchbox.video.VideoTrigger only loads it to see that the core is present and
 * declares no native method, so the library holds nothing but its load hook.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}

/*
 * Stand-in for the native barcode library "rabjni" (loaded by com.baidu.android.barcode), which
 * can't be had here. Its one JNI function hands the pixels on to the Java class rabjni.QrDecoder
 * (stubs/), which decodes QR codes with the served ZXing core.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_baidu_android_barcode_decode(JNIEnv *env, jclass clazz, jintArray data, jint width, jint height)
{
    jclass decoder = (*env)->FindClass(env, "rabjni/QrDecoder");
    if (decoder == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID decode = (*env)->GetStaticMethodID(env, decoder, "decode", "([III)[B");
    if (decode == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject result = (*env)->CallStaticObjectMethod(env, decoder, decode, data, width, height);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (jbyteArray) result;
}

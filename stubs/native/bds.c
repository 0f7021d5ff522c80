/*
 * Stand-in for the native library "bds" (NativeBds), which can't be had here.
 * A plain pass-through: no cryptography is done.
 *   ae0(text, key)  returns the UTF-8 bytes of text; the key is ignored.
 *   dae1(key, data) returns a copy of data; the key is ignored.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_com_baidu_searchbox_NativeBds_ae0(JNIEnv *env, jclass cls, jstring from, jstring to)
{
    const char *text;
    jsize len;
    jbyteArray out;

    (void) cls;
    (void) to;
    if (from == NULL) {
        return NULL;
    }
    text = (*env)->GetStringUTFChars(env, from, NULL);
    if (text == NULL) {
        return NULL;
    }
    len = (jsize) strlen(text);
    out = (*env)->NewByteArray(env, len);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) text);
    }
    (*env)->ReleaseStringUTFChars(env, from, text);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_baidu_searchbox_NativeBds_dae1(JNIEnv *env, jclass cls, jstring action, jbyteArray data)
{
    jsize len;
    jbyte *bytes;
    jbyteArray out;

    (void) cls;
    (void) action;
    if (data == NULL) {
        return NULL;
    }
    len = (*env)->GetArrayLength(env, data);
    out = (*env)->NewByteArray(env, len);
    if (out == NULL) {
        return NULL;
    }
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (bytes == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return out;
}

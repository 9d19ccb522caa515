/*
 * Stand-in for the native library BatePapoNative (libBatePapoNative.so) that
 * br.com.obnelia.batepapo.nativewrapper.NativeWrapper loads. The real library is not in the tree
 * and its computation is hidden; this one returns plain bytes made from its inputs: the UTF-8
 * texts of the arguments joined by ':'. Nothing is decoded and no secret is added.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jbyteArray join_args(JNIEnv *env, jstring *args, int count) {
    const char *texts[3];
    size_t total = 0;
    int i;

    for (i = 0; i < count; i++) {
        texts[i] = args[i] != NULL ? (*env)->GetStringUTFChars(env, args[i], NULL) : "";
        total += strlen(texts[i]) + (i > 0 ? 1 : 0);
    }

    char *joined = malloc(total + 1);
    size_t pos = 0;
    for (i = 0; i < count; i++) {
        size_t len = strlen(texts[i]);
        if (i > 0) {
            joined[pos++] = ':';
        }
        memcpy(joined + pos, texts[i], len);
        pos += len;
    }

    jbyteArray result = (*env)->NewByteArray(env, (jsize) total);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) total, (const jbyte *) joined);
    }
    free(joined);

    for (i = 0; i < count; i++) {
        if (args[i] != NULL) {
            (*env)->ReleaseStringUTFChars(env, args[i], texts[i]);
        }
    }
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_br_com_obnelia_batepapo_nativewrapper_NativeWrapper_getUniqueId(
        JNIEnv *env, jclass clazz, jstring param1, jstring param2, jstring param3) {
    jstring args[3] = {param1, param2, param3};
    return join_args(env, args, 3);
}

JNIEXPORT jbyteArray JNICALL
Java_br_com_obnelia_batepapo_nativewrapper_NativeWrapper_getTicket(
        JNIEnv *env, jclass clazz, jstring param1, jstring param2) {
    jstring args[2] = {param1, param2};
    return join_args(env, args, 2);
}

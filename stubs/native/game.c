/*
 * Stand-in for the game engine, libgame (not rebuilt here). It implements each native method
 * that the Java side declares and does nothing but report each call, with its arguments,
 * through android.util.Log under the tag "libgame", so that a run or a test sees what reached
 * the engine. No game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libgame"),
                                (*env)->NewStringUTF(env, message));
}

/* Reports a call with one string argument. */
static void reportString(JNIEnv *env, const char *call, jstring value, const char *rest) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    report(env, "%s(%s%s)", call, chars, rest);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define NAME(cls, method) Java_com_##cls##_##method

/* A call without arguments. */
#define PLAIN(cls, method, label) \
    JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self) { report(env, label); }

PLAIN(lanmerix_game_ActivityControl, nativeInit, "ActivityControl.nativeInit")
PLAIN(lanmerix_sound_SoundManager, nativeShutdown, "SoundManager.nativeShutdown")

PLAIN(prilelor_tracktrick_Game, nativeOnPause, "Game.nativeOnPause")
PLAIN(prilelor_tracktrick_Game, nativeOnResume, "Game.nativeOnResume")
PLAIN(prilelor_tracktrick_Game, nativeSaveGame, "Game.nativeSaveGame")
PLAIN(prilelor_tracktrick_Game, nativeRemoveSavedGame, "Game.nativeRemoveSavedGame")
JNIEXPORT void JNICALL NAME(prilelor_tracktrick_Game, nativeOnKeyDown)(JNIEnv *env, jobject self, jint keyCode) {
    report(env, "Game.nativeOnKeyDown(%d)", keyCode);
}

/* The renderer */
JNIEXPORT jboolean JNICALL NAME(lanmerix_video_MainRenderer, nativeInit)(JNIEnv *env, jobject self,
                                                                jstring apkFilePath, jstring expansionFilePath) {
    const char *expansion = (*env)->GetStringUTFChars(env, expansionFilePath, NULL);
    char rest[512];
    snprintf(rest, sizeof rest, ", %s", expansion);
    (*env)->ReleaseStringUTFChars(env, expansionFilePath, expansion);
    reportString(env, "MainRenderer.nativeInit", apkFilePath, rest);
    return JNI_TRUE;
}
PLAIN(lanmerix_video_MainRenderer, nativeDone, "MainRenderer.nativeDone")
PLAIN(lanmerix_video_MainRenderer, nativeRender, "MainRenderer.nativeRender")
PLAIN(lanmerix_video_MainRenderer, nativeSurfaceCreated, "MainRenderer.nativeSurfaceCreated")
PLAIN(lanmerix_video_MainRenderer, nativePauseRenderer, "MainRenderer.nativePauseRenderer")
PLAIN(lanmerix_video_MainRenderer, nativeResumeRenderer, "MainRenderer.nativeResumeRenderer")
JNIEXPORT void JNICALL NAME(lanmerix_video_MainRenderer, nativeResize)(JNIEnv *env, jobject self, jint width, jint height) {
    report(env, "MainRenderer.nativeResize(%d, %d)", width, height);
}

/* Touch and keys */
#define TOUCH(method) \
    JNIEXPORT void JNICALL NAME(lanmerix_game_TouchHandler, method)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint id) { \
        report(env, "TouchHandler." #method "(%.1f, %.1f, %d)", x, y, id); \
    }
TOUCH(screenClickedNative)
TOUCH(screenMovedNative)
TOUCH(screenReleasedNative)
JNIEXPORT void JNICALL NAME(lanmerix_game_TouchHandler, setMultitouchSupport)(JNIEnv *env, jobject self, jboolean supported) {
    report(env, "TouchHandler.setMultitouchSupport(%s)", supported ? "true" : "false");
}
JNIEXPORT void JNICALL NAME(lanmerix_game_TouchHandler, setBackButtonState)(JNIEnv *env, jobject self, jboolean pressed) {
    report(env, "TouchHandler.setBackButtonState(%s)", pressed ? "true" : "false");
}
JNIEXPORT void JNICALL NAME(lanmerix_game_KeyboardControl, nativeKeyEvent)(JNIEnv *env, jclass cls, jint keyCode, jint state) {
    report(env, "KeyboardControl.nativeKeyEvent(%d, %d)", keyCode, state);
}

/* Ads */
PLAIN(lanmerix_game_Ads, onLoadedCB, "Ads.onLoadedCB")
PLAIN(lanmerix_game_Ads, onClickedCB, "Ads.onClickedCB")
PLAIN(lanmerix_game_Ads, onDismissCB, "Ads.onDismissCB")
PLAIN(lanmerix_game_Ads, onPresentCB, "Ads.onPresentCB")
JNIEXPORT void JNICALL NAME(lanmerix_game_Ads, onFailedCB)(JNIEnv *env, jobject self, jint error) {
    report(env, "Ads.onFailedCB(%d)", error);
}

/* The store */
JNIEXPORT void JNICALL NAME(lanmerix_store_Store, nativePurchaseRestored)(JNIEnv *env, jobject self, jstring gameId) {
    reportString(env, "Store.nativePurchaseRestored", gameId, "");
}
JNIEXPORT void JNICALL NAME(lanmerix_store_Store, nativePurchaseSuccess)(JNIEnv *env, jobject self, jstring gameId) {
    reportString(env, "Store.nativePurchaseSuccess", gameId, "");
}
JNIEXPORT void JNICALL NAME(lanmerix_store_Store, nativePurchaseFailed)(JNIEnv *env, jobject self, jstring gameId, jint reason) {
    char rest[32];
    snprintf(rest, sizeof rest, ", %d", reason);
    reportString(env, "Store.nativePurchaseFailed", gameId, rest);
}

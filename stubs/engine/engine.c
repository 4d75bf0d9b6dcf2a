/*
 * Stand-in for the game's native engine (libeuropean-war-6.so), which is not rebuilt here.
 * Every native of com.lanmerix.ew6.ecNativeLib prints its call and arguments as one line
 * through Java's System.out, e.g. "engine: nativeGameLoginSuccess(wx0a1b, )";
 * nativeGetLocalText returns its key. It does nothing else.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LINE 2048
#define FN(name) JNICALL Java_com_lanmerix_ew6_ecNativeLib_##name

static void print(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outId = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outId);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
}

/* appends String.valueOf(obj) to the line, with ", " before all but the first argument */
static void add(JNIEnv *env, char *line, jobject obj) {
    const char *sep = line[strlen(line) - 1] == '(' ? "" : ", ";
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, obj);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    strncat(line, sep, LINE - strlen(line) - 1);
    strncat(line, chars, LINE - strlen(line) - 1);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void addNumber(char *line, const char *format, double value) {
    char number[64];
    const char *sep = line[strlen(line) - 1] == '(' ? "" : ", ";
    snprintf(number, sizeof number, format, value);
    strncat(line, sep, LINE - strlen(line) - 1);
    strncat(line, number, LINE - strlen(line) - 1);
}

static void addInt(char *line, jint value) { addNumber(line, "%.0f", value); }
static void addFloat(char *line, jfloat value) { addNumber(line, "%g", value); }

static void finish(JNIEnv *env, char *line) {
    strncat(line, ")", LINE - strlen(line) - 1);
    print(env, line);
}

#define BEGIN(name) char line[LINE] = "engine: " #name "(";

void FN(nativeSetPaths)(JNIEnv *env, jclass c, jobject context, jobject assets, jstring dataDir, jstring language) {
    BEGIN(nativeSetPaths) add(env, line, context); add(env, line, assets);
    add(env, line, dataDir); add(env, line, language); finish(env, line);
}
void FN(nativeInit)(JNIEnv *env, jclass c, jint width, jint height) {
    BEGIN(nativeInit) addInt(line, width); addInt(line, height); finish(env, line);
}
void FN(nativeRender)(JNIEnv *env, jclass c) { BEGIN(nativeRender) finish(env, line); }
void FN(nativePause)(JNIEnv *env, jclass c) { BEGIN(nativePause) finish(env, line); }
void FN(nativeResume)(JNIEnv *env, jclass c) { BEGIN(nativeResume) finish(env, line); }
void FN(nativeDeviceBackKey)(JNIEnv *env, jclass c) { BEGIN(nativeDeviceBackKey) finish(env, line); }
void FN(nativeMouseScrollWheel)(JNIEnv *env, jclass c, jfloat scroll) {
    BEGIN(nativeMouseScrollWheel) addFloat(line, scroll); finish(env, line);
}
void FN(nativeTouchesBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {
    BEGIN(nativeTouchesBegin) addInt(line, id); addFloat(line, x); addFloat(line, y); finish(env, line);
}
void FN(nativeTouchesMove)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {
    BEGIN(nativeTouchesMove) addInt(line, id); addFloat(line, x); addFloat(line, y); finish(env, line);
}
void FN(nativeTouchesEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {
    BEGIN(nativeTouchesEnd) addInt(line, id); addFloat(line, x); addFloat(line, y); finish(env, line);
}
void FN(nativeEditBoxChanged)(JNIEnv *env, jclass c, jstring text) {
    BEGIN(nativeEditBoxChanged) add(env, line, text); finish(env, line);
}
void FN(nativeGameLoginSuccess)(JNIEnv *env, jclass c, jstring playerId, jstring playerName) {
    BEGIN(nativeGameLoginSuccess) add(env, line, playerId); add(env, line, playerName); finish(env, line);
}
void FN(nativePurchaseSuccess)(JNIEnv *env, jclass c, jint resultCode, jstring orderNo) {
    BEGIN(nativePurchaseSuccess) addInt(line, resultCode); add(env, line, orderNo); finish(env, line);
}
void FN(nativeXsollaPurchaseResult)(JNIEnv *env, jclass c, jint productId, jstring orderNo) {
    BEGIN(nativeXsollaPurchaseResult) addInt(line, productId); add(env, line, orderNo); finish(env, line);
}
void FN(nativeIabEventResult)(JNIEnv *env, jclass c, jboolean isPurchase, jstring orderNum, jint productId, jstring event) {
    BEGIN(nativeIabEventResult) strncat(line, isPurchase ? "true" : "false", LINE - strlen(line) - 1);
    add(env, line, orderNum); addInt(line, productId); add(env, line, event); finish(env, line);
}
void FN(nativeShowMessageBox)(JNIEnv *env, jclass c, jstring title, jstring message) {
    BEGIN(nativeShowMessageBox) add(env, line, title); add(env, line, message); finish(env, line);
}
jstring FN(nativeGetLocalText)(JNIEnv *env, jclass c, jstring key) {
    BEGIN(nativeGetLocalText) add(env, line, key); finish(env, line);
    return key;
}
void FN(nativeBluetoothFoundDevice)(JNIEnv *env, jclass c, jstring name, jstring address) {
    BEGIN(nativeBluetoothFoundDevice) add(env, line, name); add(env, line, address); finish(env, line);
}
void FN(nativeBluetoothConnected)(JNIEnv *env, jclass c, jstring address) {
    BEGIN(nativeBluetoothConnected) add(env, line, address); finish(env, line);
}
void FN(nativeBluetoothReceivePacket)(JNIEnv *env, jclass c, jstring address, jint place, jstring packet) {
    BEGIN(nativeBluetoothReceivePacket) add(env, line, address); addInt(line, place); add(env, line, packet); finish(env, line);
}
void FN(nativeBluetoothDisconnected)(JNIEnv *env, jclass c, jstring address) {
    BEGIN(nativeBluetoothDisconnected) add(env, line, address); finish(env, line);
}

// Stand-in for the game's native engine libgg_lostGuardian.so: keeps a tiny game state in statics.
// Save format: "GGSV", soulstones (int32 LE), checksum = sum of the 8 bytes before (int32 LE).
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(r, n) JNIEXPORT r JNICALL Java_isword_gg_lostGuardianGlb_MyJNI_##n
#define TF(b) ((b) ? "true" : "false")

static struct
{
    int w, h, frame, mode, stones, loaded;
    char price[256];
} s;
static const int products[9] = {100, 300, 550, 1200, 2500, 6500, 1000, 3000, 8000};

static void lg(JNIEnv *env, const char *fmt, ...)
{
    char msg[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    jclass c = (*env)->FindClass(env, "android/util/Log");
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (!m)
    {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallStaticIntMethod(env, c, m, (*env)->NewStringUTF(env, "gg_engine"), (*env)->NewStringUTF(env, msg));
}

static const char *str(JNIEnv *env, jstring js, char *t, int n)
{
    if (!js)
        return "null";
    const char *u = (*env)->GetStringUTFChars(env, js, NULL);
    snprintf(t, n, "%s", u);
    (*env)->ReleaseStringUTFChars(env, js, u);
    return t;
}

static const char *bs(JNIEnv *env, jbyteArray b, char *t)
{
    if (!b)
        return "null";
    sprintf(t, "%d bytes", (int)(*env)->GetArrayLength(env, b));
    return t;
}

static unsigned sum8(const unsigned char *d)
{
    unsigned r = 0;
    for (int i = 0; i < 8; i++)
        r += d[i];
    return r;
}

static unsigned le(const unsigned char *d)
{
    return d[0] | d[1] << 8 | d[2] << 16 | (unsigned)d[3] << 24;
}

static int valid(JNIEnv *env, jbyteArray b, unsigned char *d)
{
    if (!b || (*env)->GetArrayLength(env, b) != 12)
        return 0;
    (*env)->GetByteArrayRegion(env, b, 0, 12, (jbyte *)d);
    return !memcmp(d, "GGSV", 4) && le(d + 8) == sum8(d);
}

FN(void, ggStartGame)(JNIEnv *env, jobject thiz, jint w, jint h, jstring fileDir, jstring cachedDir)
{
    char a[256], b[256];
    memset(&s, 0, sizeof s);
    s.w = w;
    s.h = h;
    lg(env, "ggStartGame(%d, %d, %s, %s)", w, h, str(env, fileDir, a, 256), str(env, cachedDir, b, 256));
}

FN(jint, ggMainProcess)(JNIEnv *env, jobject thiz, jobject bmp)
{
    int r = 1 | s.mode << 8;
    if (!bmp)
    {
        lg(env, "ggMainProcess(null) = %d", r);
        return r;
    }
    jclass c = (*env)->GetObjectClass(env, bmp);
    s.frame++;
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "eraseColor", "(I)V"),
            (jint)(0xff000000u | ((s.frame * 0x030507u) & 0xffffffu)));
    int w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    lg(env, "ggMainProcess(%dx%d) = %d", w, h, r);
    return r;
}

FN(void, ggTouchDown)(JNIEnv *env, jobject thiz, jint pid, jint x, jint y)
{
    if (s.mode)
        s.mode = s.mode % 4 + 1;
    lg(env, "ggTouchDown(%d, %d, %d)", pid, x, y);
}

FN(void, ggTouchMove)(JNIEnv *env, jobject thiz, jint pid, jint x, jint y)
{
    lg(env, "ggTouchMove(%d, %d, %d)", pid, x, y);
}

FN(void, ggTouchUp)(JNIEnv *env, jobject thiz, jint pid, jint x, jint y)
{
    lg(env, "ggTouchUp(%d, %d, %d)", pid, x, y);
}

FN(void, ggPauseGame)(JNIEnv *env, jobject thiz)
{
    unsigned char d[12] = "GGSV";
    for (int i = 0; i < 4; i++)
        d[4 + i] = (unsigned)s.stones >> 8 * i;
    unsigned k = sum8(d);
    for (int i = 0; i < 4; i++)
        d[8 + i] = k >> 8 * i;
    lg(env, "ggPauseGame()");
    jbyteArray b = (*env)->NewByteArray(env, 12);
    (*env)->SetByteArrayRegion(env, b, 0, 12, (jbyte *)d);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "cbWriteSaveData", "([B)V");
    if (m)
        (*env)->CallVoidMethod(env, thiz, m, b);
}

FN(jboolean, ggLoadData)(JNIEnv *env, jobject thiz, jbyteArray buf)
{
    unsigned char d[12];
    char t[32];
    int ok = !buf || valid(env, buf, d);
    if (ok)
    {
        s.stones = buf ? (int)le(d + 4) : 0;
        s.loaded = buf != NULL;
    }
    lg(env, "ggLoadData(%s) = %s", bs(env, buf, t), TF(ok));
    return ok;
}

FN(jboolean, ggCheckSaveData)(JNIEnv *env, jobject thiz, jbyteArray buf, jboolean bPaid)
{
    unsigned char d[12];
    char t[32];
    int ok = valid(env, buf, d);
    lg(env, "ggCheckSaveData(%s, %s) = %s", bs(env, buf, t), TF(bPaid), TF(ok));
    return ok;
}

FN(void, ggSendLeaderBoardScore)(JNIEnv *env, jobject thiz, jint score)
{
    lg(env, "ggSendLeaderBoardScore(%d)", score);
}

FN(jint, ggChargeCash)(JNIEnv *env, jobject thiz, jint cash, jint tid)
{
    int add = cash < 0 ? (tid > 0 ? tid : 0) : (tid >= 0 && tid < 9 ? products[tid] : 0);
    s.stones += add;
    lg(env, "ggChargeCash(%d, %d) = %d", cash, tid, add);
    return add;
}

FN(void, ggSendCashItemPrice)(JNIEnv *env, jobject thiz, jstring args)
{
    str(env, args, s.price, sizeof s.price);
    s.mode = 1;
    lg(env, "ggSendCashItemPrice(%s)", args ? s.price : "null");
}

FN(void, ggReleaseGame)(JNIEnv *env, jobject thiz)
{
    memset(&s, 0, sizeof s);
    lg(env, "ggReleaseGame()");
}

FN(jboolean, ggBackPressed)(JNIEnv *env, jobject thiz)
{
    int r = s.mode != 0;
    s.mode = 0;
    lg(env, "ggBackPressed() = %s", TF(r));
    return r;
}

FN(void, ggSuccessShowMovieAd)(JNIEnv *env, jobject thiz, jint itemType)
{
    lg(env, "ggSuccessShowMovieAd(%d)", itemType);
}

FN(void, ggSuccessShowPopupAd)(JNIEnv *env, jobject thiz)
{
    lg(env, "ggSuccessShowPopupAd()");
}

/*
 * Stand-in for libKKMediaLibrary.so, the native part of com.selnolix.media.library (RTSP/SRT/P2P
 * streaming, MediaCodec encode/decode, GL rendering). That library can't be had, so this plain JNI
 * file gives the Java side something to run against: no video, no network.
 *
 * - every create* returns a non-zero handle; start/stop/pause/resume/release only keep its state;
 * - ScreenSink: initRtspClient reports onSetup("srt/udp", back control, port, 0, 48000) at once;
 *   the back-control port is the system property yms.medialib.backControlPort (none: no back
 *   control); startStream reports to the flow's player listener: onPrepared,
 *   onVideoSizeChanged(1920, 1080) and onInfo(7000) ("stream ready");
 * - P2PScreenSink: startFlow reports the same to its player listener;
 * - P2P flows (sink and source) whose peer can't be reached: with the system property
 *   yms.medialib.p2pError set to an error code, startFlow reports onError(code) to the flow's
 *   listener instead (the source then fails to start);
 * - ScreenSource: startRtspServer reports onStart(sinkInfo) as if a sink had connected at once
 *   (sink ip: system property yms.medialib.sinkIp, default 127.0.0.1; protocol srt);
 * - P2PScreenSource: startFlow returns true.
 * Callbacks run on the calling thread. Built by the pom (exec-maven-plugin, gcc) into
 * target/native/libKKMediaLibrary.so for the tests.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum kind { SINK = 1, P2P_SINK, SOURCE, P2P_SOURCE, RENDERER };

struct flow {
    int kind;
    int started;
    int paused;
    jobject listener; /* global ref: PlayerListener or SourceListener */
};

struct rtsp_client {
    jobject listener; /* global ref: ScreenSink.RtspClientListener */
    int streaming;
};

#define FLOW(p) ((struct flow *) (intptr_t) (p))
#define FN(cls, name) JNICALL Java_com_selnolix_media_library_##cls##_##name

static jlong new_flow(int kind) {
    struct flow *f = calloc(1, sizeof(struct flow));
    f->kind = kind;
    return (jlong) (intptr_t) f;
}

static void call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if (obj == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m == NULL) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
}

static jstring property(JNIEnv *env, const char *key) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, key));
}

static int int_property(JNIEnv *env, const char *key) {
    jstring value = property(env, key);
    if (value == NULL) return 0;
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    int n = atoi(s);
    (*env)->ReleaseStringUTFChars(env, value, s);
    return n;
}

static void report_stream_ready(JNIEnv *env, struct flow *f) {
    call_void(env, f->listener, "onPrepared", "()V");
    call_void(env, f->listener, "onVideoSizeChanged", "(II)V", 1920, 1080);
    call_void(env, f->listener, "onInfo", "(I)V", 7000);
}

static void set_listener(JNIEnv *env, struct flow *f, jobject listener) {
    if (f == NULL) return;
    if (f->listener != NULL) (*env)->DeleteGlobalRef(env, f->listener);
    f->listener = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
}

/* ---- Flow */
void FN(Flow, setAssetManager)(JNIEnv *env, jobject self, jobject assets) {}

jboolean FN(Flow, startFlow)(JNIEnv *env, jobject self, jlong p) {
    struct flow *f = FLOW(p);
    if (f == NULL) return JNI_FALSE;
    if (f->kind == P2P_SINK || f->kind == P2P_SOURCE) {
        int error = int_property(env, "yms.medialib.p2pError");
        if (error != 0) {
            call_void(env, f->listener, "onError", "(I)V", error);
            return f->kind == P2P_SINK ? JNI_TRUE : JNI_FALSE;
        }
    }
    f->started = 1;
    f->paused = 0;
    if (f->kind == P2P_SINK) report_stream_ready(env, f);
    return JNI_TRUE;
}

void FN(Flow, stopFlow)(JNIEnv *env, jobject self, jlong p) { if (p) FLOW(p)->started = 0; }
void FN(Flow, pauseFlow)(JNIEnv *env, jobject self, jlong p) { if (p) FLOW(p)->paused = 1; }
void FN(Flow, resumeFlow)(JNIEnv *env, jobject self, jlong p) { if (p) FLOW(p)->paused = 0; }

void FN(Flow, releaseFlow)(JNIEnv *env, jobject self, jlong p) {
    struct flow *f = FLOW(p);
    if (f == NULL) return;
    set_listener(env, f, NULL);
    free(f);
}

/* ---- BasePlayerFlow */
void FN(BasePlayerFlow, setPlayerListener)(JNIEnv *env, jobject self, jlong p, jobject l) {
    set_listener(env, FLOW(p), l);
}
void FN(BasePlayerFlow, setFlowSurface)(JNIEnv *env, jobject self, jlong p, jobject surface) {}

/* ---- ScreenSink (RTSP client) */
jlong FN(ScreenSink, createScreenSinkFlow)(JNIEnv *env, jobject self, jobject surface,
        jstring protocol, jboolean gl, jint mediaType, jint sampleRate) {
    return new_flow(SINK);
}

jlong FN(ScreenSink, initRtspClient)(JNIEnv *env, jobject self, jstring peerIp, jobject listener) {
    struct rtsp_client *c = calloc(1, sizeof(struct rtsp_client));
    c->listener = (*env)->NewGlobalRef(env, listener);
    int port = 0;
    jstring value = property(env, "yms.medialib.backControlPort");
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        port = atoi(s);
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    call_void(env, c->listener, "onSetup", "(Ljava/lang/String;ZIII)V",
              (*env)->NewStringUTF(env, "srt/udp"), port > 0 ? JNI_TRUE : JNI_FALSE, port, 0, 48000);
    return (jlong) (intptr_t) c;
}

void FN(ScreenSink, startStream)(JNIEnv *env, jobject self, jlong client, jlong p,
        jstring protocol, jint band) {
    struct rtsp_client *c = (struct rtsp_client *) (intptr_t) client;
    if (c == NULL) return;
    c->streaming = 1;
    if (p) report_stream_ready(env, FLOW(p));
}

void FN(ScreenSink, pauseStream)(JNIEnv *env, jobject self, jlong client) {}
void FN(ScreenSink, resumeStream)(JNIEnv *env, jobject self, jlong client) {}

void FN(ScreenSink, stopStream)(JNIEnv *env, jobject self, jlong client) {
    if (client) ((struct rtsp_client *) (intptr_t) client)->streaming = 0;
}

void FN(ScreenSink, releaseRtspClient)(JNIEnv *env, jobject self, jlong client) {
    struct rtsp_client *c = (struct rtsp_client *) (intptr_t) client;
    if (c == NULL) return;
    (*env)->DeleteGlobalRef(env, c->listener);
    free(c);
}

/* ---- P2PScreenSink */
jlong FN(P2PScreenSink, createP2PScreenSinkFlow)(JNIEnv *env, jobject self, jobject surface,
        jstring did, jstring init, jstring license, jstring key, jstring crc, jboolean gl) {
    return new_flow(P2P_SINK);
}

/* ---- BaseSourceFlow */
void FN(BaseSourceFlow, enableDynamicLatency)(JNIEnv *env, jobject self, jlong p, jboolean on) {}
void FN(BaseSourceFlow, onScreenOrientationChanged)(JNIEnv *env, jobject self, jlong p, jint w, jint h) {}
void FN(BaseSourceFlow, nativeOnFrameAvailable)(JNIEnv *env, jobject self, jlong p) {}
void FN(BaseSourceFlow, enableFrameRateControl)(JNIEnv *env, jobject self, jlong p, jboolean on) {}
jobject FN(BaseSourceFlow, getVideoEncoderInputSurface)(JNIEnv *env, jobject self, jlong p) { return NULL; }
jint FN(BaseSourceFlow, getGLTexture)(JNIEnv *env, jobject self, jlong p) { return 1; }

void FN(BaseSourceFlow, setSourceListener__JLcom_selnolix_media_library_SourceListener_2)(
        JNIEnv *env, jobject self, jlong p, jobject l) {
    set_listener(env, FLOW(p), l);
}

/* ---- ScreenSource (RTSP server) */
jboolean FN(ScreenSource, startRtspServer)(JNIEnv *env, jobject self, jobject listener,
        jobject sinkInfo, jint eventPort, jint sampleRate, jboolean hevc) {
    jclass cls = (*env)->GetObjectClass(env, sinkInfo);
    jstring ip = property(env, "yms.medialib.sinkIp");
    if (ip == NULL) ip = (*env)->NewStringUTF(env, "127.0.0.1");
    (*env)->SetObjectField(env, sinkInfo, (*env)->GetFieldID(env, cls, "protocol", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, "srt"));
    (*env)->SetObjectField(env, sinkInfo, (*env)->GetFieldID(env, cls, "sinkIp", "Ljava/lang/String;"), ip);
    (*env)->SetIntField(env, sinkInfo, (*env)->GetFieldID(env, cls, "sinkVideoPort", "I"), 0);
    (*env)->SetIntField(env, sinkInfo, (*env)->GetFieldID(env, cls, "sinkAudioPort", "I"), 0);
    (*env)->SetIntField(env, sinkInfo, (*env)->GetFieldID(env, cls, "wifiFrequencyBand", "I"), 0);
    call_void(env, listener, "onStart", "(Lcom/selnolix/media/library/ScreenSource$SinkInfo;)V", sinkInfo);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

void FN(ScreenSource, stopRtspServer)(JNIEnv *env, jobject self) {}

jlong FN(ScreenSource, createScreenSourceFlow)(JNIEnv *env, jobject self, jint w, jint h, jint fps,
        jboolean audio, jboolean high, jstring protocol, jboolean hevc) {
    return new_flow(SOURCE);
}

void FN(ScreenSource, buildSourceFlow)(JNIEnv *env, jobject self, jlong p, jstring ip) {}
void FN(ScreenSource, startSourceFlow)(JNIEnv *env, jobject self, jlong p, jstring ip, jint v, jint a) {
    if (p) FLOW(p)->started = 1;
}
void FN(ScreenSource, stopSourceFlow)(JNIEnv *env, jobject self, jlong p, jstring ip) {
    if (p) FLOW(p)->started = 0;
}
void FN(ScreenSource, pauseSourceFlow)(JNIEnv *env, jobject self, jlong p, jstring ip) { if (p) FLOW(p)->paused = 1; }
void FN(ScreenSource, resumeSourceFlow)(JNIEnv *env, jobject self, jlong p, jstring ip) { if (p) FLOW(p)->paused = 0; }

/* ---- P2PScreenSource */
jlong FN(P2PScreenSource, createP2PScreenSourceFlow)(JNIEnv *env, jobject self, jstring did,
        jstring init, jstring key, jint w, jint h, jint fps, jboolean high, jboolean hevc) {
    return new_flow(P2P_SOURCE);
}

/* ---- KKMediaLibrary */
void FN(KKMediaLibrary, nativeSetLogHandler)(JNIEnv *env, jclass cls, jobject handler) {}
jint FN(KKMediaLibrary, nativeStartHdcpServer)(JNIEnv *env, jobject self, jint type) { return 0; }
void FN(KKMediaLibrary, nativeStopHdcpServer)(JNIEnv *env, jobject self) {}

/* ---- GLRenderer (no GL: keeps nothing) */
jlong FN(GLRenderer, createGLRenderer)(JNIEnv *env, jobject self) { return new_flow(RENDERER); }
void FN(GLRenderer, releaseGLRenderer)(JNIEnv *env, jobject self, jlong p) { free(FLOW(p)); }
jint FN(GLRenderer, getGLTexture)(JNIEnv *env, jobject self, jlong p) { return 1; }
jintArray FN(GLRenderer, getPixels)(JNIEnv *env, jobject self, jlong p) { return (*env)->NewIntArray(env, 0); }
void FN(GLRenderer, clearWithColor)(JNIEnv *env, jobject self, jlong p, jfloat r, jfloat g, jfloat b, jfloat a) {}
void FN(GLRenderer, onFrameAvailable)(JNIEnv *env, jobject self, jlong p) {}
void FN(GLRenderer, setRoundedCornersRadius)(JNIEnv *env, jobject self, jlong p, jint r) {}
void FN(GLRenderer, setBrightness)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setContrast)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setSaturation)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setSharpen)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setTemperature)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setTint)(JNIEnv *env, jobject self, jlong p, jfloat v) {}
void FN(GLRenderer, setCrop)(JNIEnv *env, jobject self, jlong p, jint l, jint t, jint r, jint b) {}
void FN(GLRenderer, setFrameSize)(JNIEnv *env, jobject self, jlong p, jint w, jint h) {}
void FN(GLRenderer, setSurface)(JNIEnv *env, jobject self, jlong p, jobject surface) {}
void FN(GLRenderer, setSurfaceSize)(JNIEnv *env, jobject self, jlong p, jint w, jint h) {}
void FN(GLRenderer, startGLRenderer)(JNIEnv *env, jobject self, jlong p) {}
void FN(GLRenderer, stopGLRenderer)(JNIEnv *env, jobject self, jlong p) {}

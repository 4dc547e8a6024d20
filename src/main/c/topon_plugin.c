/*
 * The bodies of com.lanvadex.plugin.ToponAdManager's external methods, registered by
 * np.dcc.protect.EntryPoint.stub(3). ToponAdManager is a Kotlin object: its external methods are
 * instance methods of its INSTANCE, and its properties are static fields of its class.
 * After each call into Java a pending exception returns at once, to be thrown in the caller.
 */
#include <jni.h>
#include <stdarg.h>
#include <stddef.h>

#define MANAGER "com/lanvadex/plugin/ToponAdManager"
#define RETURN_IF_FAILED(...) if ((*env)->ExceptionCheck(env)) return __VA_ARGS__

/* GET_META_DATA of android.content.pm.PackageManager */
#define GET_META_DATA 128
/* ViewGroup.LayoutParams.MATCH_PARENT */
#define MATCH_PARENT (-1)

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static jobject callObject(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jmethodID id = method(env, obj, name, sig);
    if (id == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->CallObjectMethodV(env, obj, id, args);
    va_end(args);
    return result;
}

static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jmethodID id = method(env, obj, name, sig);
    if (id == NULL) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, id, args);
    va_end(args);
}

static jboolean callBoolean(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jmethodID id = method(env, obj, name, sig);
    if (id == NULL) return JNI_FALSE;
    va_list args;
    va_start(args, sig);
    jboolean result = (*env)->CallBooleanMethodV(env, obj, id, args);
    va_end(args);
    return result;
}

static jobject callStatic(JNIEnv *env, const char *clsName, const char *name, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, clsName);
    if (cls == NULL) return NULL;
    jmethodID id = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (id == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->CallStaticObjectMethodV(env, cls, id, args);
    va_end(args);
    return result;
}

static jobject newObject(JNIEnv *env, const char *clsName, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, clsName);
    if (cls == NULL) return NULL;
    jmethodID id = (*env)->GetMethodID(env, cls, "<init>", sig);
    if (id == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->NewObjectV(env, cls, id, args);
    va_end(args);
    return result;
}

/* A property of ToponAdManager. */
static jobject getStatic(JNIEnv *env, jobject manager, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, manager);
    jfieldID id = (*env)->GetStaticFieldID(env, cls, name, sig);
    return id == NULL ? NULL : (*env)->GetStaticObjectField(env, cls, id);
}

static void setStatic(JNIEnv *env, jobject manager, const char *name, const char *sig, jobject value) {
    jclass cls = (*env)->GetObjectClass(env, manager);
    jfieldID id = (*env)->GetStaticFieldID(env, cls, name, sig);
    if (id != NULL) (*env)->SetStaticObjectField(env, cls, id, value);
}

static void put(JNIEnv *env, jobject map, jobject key, jobject value) {
    jobject old = callObject(env, map, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", key, value);
    if (old != NULL) (*env)->DeleteLocalRef(env, old);
}

static void putNamed(JNIEnv *env, jobject map, const char *key, jobject value) {
    jstring name = (*env)->NewStringUTF(env, key);
    if (name == NULL) return;
    put(env, map, name, value);
    (*env)->DeleteLocalRef(env, name);
}

/* Keeps an ad in one of ToponAdManager's maps under its viewId, then starts its load. */
static void keepAndLoad(JNIEnv *env, jobject manager, const char *mapName, jstring viewId, jobject ad,
                        const char *loadMethod) {
    jobject map = getStatic(env, manager, mapName, "Ljava/util/Map;");
    RETURN_IF_FAILED();
    put(env, map, viewId, ad);
    RETURN_IF_FAILED();
    callVoid(env, ad, loadMethod, "()V");
}

static void sendCallbackInternal(JNIEnv *env, jobject thiz, jobject data) {
    jobject channel = getStatic(env, thiz, "callbackChannel", "Lio/flutter/plugin/common/MethodChannel;");
    RETURN_IF_FAILED();
    if (channel == NULL) {
        jobject tag = getStatic(env, thiz, "TAG", "Ljava/lang/String;");
        RETURN_IF_FAILED();
        jstring message = (*env)->NewStringUTF(env, "callback channel is not set up; event dropped");
        if (message == NULL) return;
        jclass log = (*env)->FindClass(env, "android/util/Log");
        if (log == NULL) return;
        jmethodID w = (*env)->GetStaticMethodID(env, log, "w", "(Ljava/lang/String;Ljava/lang/String;)I");
        if (w != NULL) (*env)->CallStaticIntMethod(env, log, w, tag, message);
        return;
    }
    jobject runnable = newObject(env, MANAGER "$sendCallbackInternal$1",
                                 "(Lio/flutter/plugin/common/MethodChannel;Ljava/util/HashMap;)V", channel, data);
    RETURN_IF_FAILED();
    jobject looper = callStatic(env, "android/os/Looper", "getMainLooper", "()Landroid/os/Looper;");
    RETURN_IF_FAILED();
    jobject handler = newObject(env, "android/os/Handler", "(Landroid/os/Looper;)V", looper);
    RETURN_IF_FAILED();
    callBoolean(env, handler, "post", "(Ljava/lang/Runnable;)Z", runnable);
}

/* The event's map: viewId, eventType, eventName when named, then every entry of extra. */
static void sendEvent(JNIEnv *env, jobject thiz, jstring viewId, jstring eventType,
                      jboolean named, jstring eventName, jobject extra) {
    jobject data = newObject(env, "java/util/HashMap", "()V");
    RETURN_IF_FAILED();
    putNamed(env, data, "viewId", viewId);
    RETURN_IF_FAILED();
    putNamed(env, data, "eventType", eventType);
    RETURN_IF_FAILED();
    if (named) {
        putNamed(env, data, "eventName", eventName);
        RETURN_IF_FAILED();
    }
    callVoid(env, data, "putAll", "(Ljava/util/Map;)V", extra);
    RETURN_IF_FAILED();
    sendCallbackInternal(env, thiz, data);
}

static void sendCallback(JNIEnv *env, jobject thiz, jstring viewId, jstring eventType, jobject eventData) {
    sendEvent(env, thiz, viewId, eventType, JNI_FALSE, NULL, eventData);
}

static void sendNamedCallback(JNIEnv *env, jobject thiz, jstring viewId, jstring eventType,
                              jstring eventName, jobject extraData) {
    sendEvent(env, thiz, viewId, eventType, JNI_TRUE, eventName, extraData);
}

static void setupChannel(JNIEnv *env, jobject thiz, jobject messenger) {
    jobject name = getStatic(env, thiz, "CALLBACK_CHANNEL", "Ljava/lang/String;");
    RETURN_IF_FAILED();
    jobject channel = newObject(env, "io/flutter/plugin/common/MethodChannel",
                                "(Lio/flutter/plugin/common/BinaryMessenger;Ljava/lang/String;)V", messenger, name);
    RETURN_IF_FAILED();
    setStatic(env, thiz, "callbackChannel", "Lio/flutter/plugin/common/MethodChannel;", channel);
}

/* Reports initSdk's outcome to viewId as an onInit event. */
static void reportInit(JNIEnv *env, jobject thiz, jstring viewId, const char *eventName,
                       jboolean success, const char *message) {
    jobject extra = newObject(env, "java/util/HashMap", "()V");
    RETURN_IF_FAILED();
    jobject boxed = callStatic(env, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", success);
    RETURN_IF_FAILED();
    putNamed(env, extra, "success", boxed);
    RETURN_IF_FAILED();
    if (message != NULL) {
        putNamed(env, extra, "message", (*env)->NewStringUTF(env, message));
        RETURN_IF_FAILED();
    }
    jstring type = (*env)->NewStringUTF(env, "onInit");
    jstring name = (*env)->NewStringUTF(env, eventName);
    RETURN_IF_FAILED();
    sendEvent(env, thiz, viewId, type, JNI_TRUE, name, extra);
}

/* The host app's manifest meta-data, or NULL when it has none. */
static jobject metaData(JNIEnv *env, jobject context) {
    jobject packageManager = callObject(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    RETURN_IF_FAILED(NULL);
    jobject packageName = callObject(env, context, "getPackageName", "()Ljava/lang/String;");
    RETURN_IF_FAILED(NULL);
    jobject info = callObject(env, packageManager, "getApplicationInfo",
                              "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;", packageName, GET_META_DATA);
    RETURN_IF_FAILED(NULL);
    jclass infoClass = (*env)->GetObjectClass(env, info);
    jfieldID field = (*env)->GetFieldID(env, infoClass, "metaData", "Landroid/os/Bundle;");
    return field == NULL ? NULL : (*env)->GetObjectField(env, info, field);
}

/* The string under key in bundle, or NULL. */
static jobject getString(JNIEnv *env, jobject bundle, const char *key) {
    if (bundle == NULL) return NULL;
    jstring name = (*env)->NewStringUTF(env, key);
    if (name == NULL) return NULL;
    return callObject(env, bundle, "getString", "(Ljava/lang/String;)Ljava/lang/String;", name);
}

static jboolean initSdk(JNIEnv *env, jobject thiz, jobject context, jstring viewId) {
    if (context == NULL) {
        reportInit(env, thiz, viewId, "initFailed", JNI_FALSE, "context is null");
        return JNI_FALSE;
    }
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID initialized = (*env)->GetStaticFieldID(env, cls, "isInitialized", "Z");
    if (initialized == NULL) return JNI_FALSE;
    if ((*env)->GetStaticBooleanField(env, cls, initialized)) {
        reportInit(env, thiz, viewId, "alreadyInitialized", JNI_TRUE, NULL);
        return JNI_TRUE;
    }
    jobject meta = metaData(env, context);
    RETURN_IF_FAILED(JNI_FALSE);
    jobject appId = getString(env, meta, "topon_app_id");
    RETURN_IF_FAILED(JNI_FALSE);
    jobject appKey = getString(env, meta, "topon_app_key");
    RETURN_IF_FAILED(JNI_FALSE);
    jclass sdk = (*env)->FindClass(env, "com/anythink/core/api/ATSDK");
    if (sdk == NULL) return JNI_FALSE;
    jmethodID init = (*env)->GetStaticMethodID(env, sdk, "init",
                                               "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V");
    if (init == NULL) return JNI_FALSE;
    (*env)->CallStaticVoidMethod(env, sdk, init, context, appId, appKey);
    RETURN_IF_FAILED(JNI_FALSE);
    (*env)->SetStaticBooleanField(env, cls, initialized, JNI_TRUE);
    reportInit(env, thiz, viewId, "initSuccess", JNI_TRUE, NULL);
    return JNI_TRUE;
}

static void loadRewardAd(JNIEnv *env, jobject thiz, jobject activity, jstring viewId, jstring unitId,
                         jstring userId, jstring extraData) {
    jobject ad = newObject(env, "com/anythink/rewardvideo/api/ATRewardVideoAd",
                           "(Landroid/content/Context;Ljava/lang/String;)V", activity, unitId);
    RETURN_IF_FAILED();
    jobject extra = newObject(env, "java/util/HashMap", "()V");
    RETURN_IF_FAILED();
    putNamed(env, extra, "user_id", userId);
    RETURN_IF_FAILED();
    putNamed(env, extra, "user_custom_data", extraData);
    RETURN_IF_FAILED();
    callVoid(env, ad, "setLocalExtra", "(Ljava/util/Map;)V", extra);
    RETURN_IF_FAILED();
    jobject listener = newObject(env, MANAGER "$loadRewardAd$rewardVideoAd$1$1",
                                 "(Ljava/lang/String;Lcom/anythink/rewardvideo/api/ATRewardVideoAd;Landroid/app/Activity;)V",
                                 viewId, ad, activity);
    RETURN_IF_FAILED();
    callVoid(env, ad, "setAdListener", "(Lcom/anythink/rewardvideo/api/ATRewardVideoListener;)V", listener);
    RETURN_IF_FAILED();
    keepAndLoad(env, thiz, "rewardVideoAds", viewId, ad, "load");
}

static void loadInterstitialAd(JNIEnv *env, jobject thiz, jobject activity, jstring viewId, jstring unitId) {
    jobject ad = newObject(env, "com/anythink/interstitial/api/ATInterstitial",
                           "(Landroid/content/Context;Ljava/lang/String;)V", activity, unitId);
    RETURN_IF_FAILED();
    jobject listener = newObject(env, MANAGER "$loadInterstitialAd$interstitialAd$1$1",
                                 "(Ljava/lang/String;Lcom/anythink/interstitial/api/ATInterstitial;Landroid/app/Activity;)V",
                                 viewId, ad, activity);
    RETURN_IF_FAILED();
    callVoid(env, ad, "setAdListener", "(Lcom/anythink/interstitial/api/ATInterstitialListener;)V", listener);
    RETURN_IF_FAILED();
    keepAndLoad(env, thiz, "interstitialAds", viewId, ad, "load");
}

static void loadSplashAd(JNIEnv *env, jobject thiz, jobject activity, jstring viewId, jstring unitId) {
    jobject listener = newObject(env, MANAGER "$loadSplashAd$splashAd$1",
                                 "(Ljava/lang/String;Landroid/app/Activity;)V", viewId, activity);
    RETURN_IF_FAILED();
    jobject ad = newObject(env, "com/anythink/splashad/api/ATSplashAd",
                           "(Landroid/content/Context;Ljava/lang/String;Lcom/anythink/splashad/api/ATSplashAdListener;)V",
                           activity, unitId, listener);
    RETURN_IF_FAILED();
    keepAndLoad(env, thiz, "splashAds", viewId, ad, "loadAd");
}

static void loadNativeAdIntoView(JNIEnv *env, jobject thiz, jobject activity, jstring viewId, jstring unitId,
                                 jobject container, jint width, jint height) {
    jobject atNative = newObject(env, "kotlin/jvm/internal/Ref$ObjectRef", "()V");
    RETURN_IF_FAILED();
    jobject renderingCompleted = newObject(env, "kotlin/jvm/internal/Ref$BooleanRef", "()V");
    RETURN_IF_FAILED();
    jobject listener = newObject(env, MANAGER "$loadNativeAdIntoView$1",
                                 "(Ljava/lang/String;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/app/Activity;"
                                 "Landroid/widget/FrameLayout;Lkotlin/jvm/internal/Ref$BooleanRef;)V",
                                 viewId, atNative, activity, container, renderingCompleted);
    RETURN_IF_FAILED();
    jobject ad = newObject(env, "com/anythink/nativead/api/ATNative",
                           "(Landroid/content/Context;Ljava/lang/String;Lcom/anythink/nativead/api/ATNativeNetworkListener;)V",
                           activity, unitId, listener);
    RETURN_IF_FAILED();
    jclass refClass = (*env)->GetObjectClass(env, atNative);
    jfieldID element = (*env)->GetFieldID(env, refClass, "element", "Ljava/lang/Object;");
    if (element == NULL) return;
    (*env)->SetObjectField(env, atNative, element, ad);
    jobject extra = newObject(env, "java/util/HashMap", "()V");
    RETURN_IF_FAILED();
    putNamed(env, extra, "key_width", callStatic(env, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", width));
    RETURN_IF_FAILED();
    putNamed(env, extra, "key_height", callStatic(env, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", height));
    RETURN_IF_FAILED();
    callVoid(env, ad, "setLocalExtra", "(Ljava/util/Map;)V", extra);
    RETURN_IF_FAILED();
    callVoid(env, ad, "makeAdRequest", "()V");
}

/* Shows the newest ready splash ad in a full-size container laid over the activity. */
static void showSplashAd(JNIEnv *env, jobject thiz, jobject activity) {
    jobject ads = getStatic(env, thiz, "splashAds", "Ljava/util/Map;");
    RETURN_IF_FAILED();
    jobject values = callObject(env, ads, "values", "()Ljava/util/Collection;");
    RETURN_IF_FAILED();
    jobject iterator = callObject(env, values, "iterator", "()Ljava/util/Iterator;");
    RETURN_IF_FAILED();
    jobject ready = NULL;
    while (callBoolean(env, iterator, "hasNext", "()Z")) {
        jobject ad = callObject(env, iterator, "next", "()Ljava/lang/Object;");
        RETURN_IF_FAILED();
        jboolean isReady = callBoolean(env, ad, "isAdReady", "()Z");
        RETURN_IF_FAILED();
        if (isReady) {
            if (ready != NULL) (*env)->DeleteLocalRef(env, ready);
            ready = ad;
        } else {
            (*env)->DeleteLocalRef(env, ad);
        }
    }
    RETURN_IF_FAILED();
    if (ready == NULL) return;
    jobject container = newObject(env, "android/widget/FrameLayout", "(Landroid/content/Context;)V", activity);
    RETURN_IF_FAILED();
    jobject params = newObject(env, "android/view/ViewGroup$LayoutParams", "(II)V", MATCH_PARENT, MATCH_PARENT);
    RETURN_IF_FAILED();
    callVoid(env, activity, "addContentView", "(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V",
             container, params);
    RETURN_IF_FAILED();
    setStatic(env, thiz, "splashContainer", "Landroid/widget/FrameLayout;", container);
    callVoid(env, ready, "show", "(Landroid/app/Activity;Landroid/view/ViewGroup;)V", activity, container);
}

static void cleanup(JNIEnv *env, jobject thiz) {
    static const char *const kept[][2] = {
        {"rewardVideoAds", "Ljava/util/Map;"},
        {"interstitialAds", "Ljava/util/Map;"},
        {"splashAds", "Ljava/util/Map;"},
        {"rewardSentViewIds", "Ljava/util/Set;"},
        {"shownViewIds", "Ljava/util/Set;"},
    };
    for (size_t i = 0; i < sizeof kept / sizeof kept[0]; i++) {
        jobject collection = getStatic(env, thiz, kept[i][0], kept[i][1]);
        RETURN_IF_FAILED();
        callVoid(env, collection, "clear", "()V");
        RETURN_IF_FAILED();
    }
    jobject container = getStatic(env, thiz, "splashContainer", "Landroid/widget/FrameLayout;");
    RETURN_IF_FAILED();
    if (container == NULL) return;
    jobject parent = callObject(env, container, "getParent", "()Landroid/view/ViewParent;");
    RETURN_IF_FAILED();
    jclass viewGroup = (*env)->FindClass(env, "android/view/ViewGroup");
    if (viewGroup == NULL) return;
    if (parent != NULL && (*env)->IsInstanceOf(env, parent, viewGroup)) {
        callVoid(env, parent, "removeView", "(Landroid/view/View;)V", container);
        RETURN_IF_FAILED();
    }
    setStatic(env, thiz, "splashContainer", "Landroid/widget/FrameLayout;", NULL);
}

static const JNINativeMethod METHODS[] = {
    {"setupChannel", "(Lio/flutter/plugin/common/BinaryMessenger;)V", (void *) setupChannel},
    {"sendCallback", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", (void *) sendCallback},
    {"sendCallback", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V",
     (void *) sendNamedCallback},
    {"sendCallbackInternal", "(Ljava/util/HashMap;)V", (void *) sendCallbackInternal},
    {"initSdk", "(Landroid/content/Context;Ljava/lang/String;)Z", (void *) initSdk},
    {"loadRewardAd",
     "(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
     (void *) loadRewardAd},
    {"loadInterstitialAd", "(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;)V",
     (void *) loadInterstitialAd},
    {"loadNativeAdIntoView",
     "(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;Landroid/widget/FrameLayout;II)V",
     (void *) loadNativeAdIntoView},
    {"loadSplashAd", "(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;)V", (void *) loadSplashAd},
    {"showSplashAd", "(Landroid/app/Activity;)V", (void *) showSplashAd},
    {"cleanup", "()V", (void *) cleanup},
};

JNIEXPORT void JNICALL Java_np_dcc_protect_EntryPoint_stub(JNIEnv *env, jclass entryPoint, jint id) {
    if (id != 3) return;
    jclass manager = (*env)->FindClass(env, MANAGER);
    if (manager == NULL) return;
    (*env)->RegisterNatives(env, manager, METHODS, sizeof METHODS / sizeof METHODS[0]);
}

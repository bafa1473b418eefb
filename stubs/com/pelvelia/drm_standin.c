/*
 * Stand-in for the native DRM libraries of com.pelvelia's five DRM managers (a device's DRM work,
 * which no package serves). The build compiles this one file into each of the five library names.
 * Each init takes the licence URL and answers 0 when it is an http or https URL with a host part,
 * -1 when it is missing or is not; no licence server is contacted and no content is descrambled.
 */
#include <jni.h>
#include <string.h>

static jint init_manager(JNIEnv *env, jstring licenseURL)
{
    const char *url;
    jint answer = -1;

    if (licenseURL == NULL || (url = (*env)->GetStringUTFChars(env, licenseURL, NULL)) == NULL)
        return -1;
    if ((strncmp(url, "https://", 8) == 0 && url[8] != '\0' && url[8] != '/')
        || (strncmp(url, "http://", 7) == 0 && url[7] != '\0' && url[7] != '/'))
        answer = 0;
    (*env)->ReleaseStringUTFChars(env, licenseURL, url);
    return answer;
}

#define MANAGER(name) \
    JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jclass cls, jstring licenseURL) \
    { return init_manager(env, licenseURL); }

MANAGER(com_pelvelia_registerdlapiexsample_RegisterDLAPIExManager_initDLAPIExManager)
MANAGER(com_pelvelia_smoothstreamplayreadydescramblesample_SmoothStreamPlayReadyDRMManager_initDRMManager)
MANAGER(com_pelvelia_smoothstreampiffdescramblesample_SmoothStreamPiffDRMManager_initDRMManager)
MANAGER(com_pelvelia_smoothstreamfragmentdescramblesample_SmoothStreamFragmentDRMManager_initDRMManager)
MANAGER(com_pelvelia_piffplayreadydescramblesample_PiffPlayReadyDRMManager_initDRMManager)

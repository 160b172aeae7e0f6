/* native-lib: hands SplashActivity the chat stand-in's token and URL as "token,url".
   Both come from build settings (pom.xml: chat.token, chat.url), which point at this machine. */
#include <jni.h>

#ifndef CHAT_TOKEN
#error "CHAT_TOKEN must be given by the build"
#endif
#ifndef CHAT_URL
#error "CHAT_URL must be given by the build"
#endif

JNIEXPORT jstring JNICALL
Java_com_obbetro_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, CHAT_TOKEN "," CHAT_URL);
}

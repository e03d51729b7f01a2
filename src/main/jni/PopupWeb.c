/*
 * The native library "PopupWeb" that SmartDialTW loads. It implements only the natives that the
 * app calls: file reading and writing, the licence server's address, and the licence code. The
 * maker's licence code is not rebuilt here: getCode gives none, so the licence check stays refused.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The whole file as a string, or NULL when it can't be read. */
JNIEXPORT jstring JNICALL Java_gpc_myweb_hinet_net_SmartDialTW_SmartDialTW_fRead(
		JNIEnv *env, jclass cls, jstring file) {
	const char *path;
	FILE *f;
	char *buffer;
	long size;
	jstring result = NULL;

	if (file == NULL)
		return NULL;
	path = (*env)->GetStringUTFChars(env, file, NULL);
	f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, file, path);
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	fseek(f, 0, SEEK_SET);
	buffer = malloc(size + 1);
	if (buffer != NULL && size >= 0 && fread(buffer, 1, size, f) == (size_t) size) {
		buffer[size] = '\0';
		result = (*env)->NewStringUTF(env, buffer);
	}
	free(buffer);
	fclose(f);
	return result;
}

/* Writes the text to the file; size 0 writes all of it. Returns the bytes written, -1 on failure. */
JNIEXPORT jint JNICALL Java_gpc_myweb_hinet_net_SmartDialTW_SmartDialTW_fWrite(
		JNIEnv *env, jclass cls, jstring file, jstring text, jlong size) {
	const char *path;
	const char *chars;
	FILE *f;
	size_t length, written;

	if (file == NULL || text == NULL)
		return -1;
	path = (*env)->GetStringUTFChars(env, file, NULL);
	f = fopen(path, "wb");
	(*env)->ReleaseStringUTFChars(env, file, path);
	if (f == NULL)
		return -1;
	chars = (*env)->GetStringUTFChars(env, text, NULL);
	length = strlen(chars);
	if (size > 0 && (size_t) size < length)
		length = (size_t) size;
	written = fwrite(chars, 1, length, f);
	(*env)->ReleaseStringUTFChars(env, text, chars);
	fclose(f);
	return written == length ? (jint) written : -1;
}

/* 16 is the licence server's address, read from the system property popupweb.licence.url. */
JNIEXPORT jstring JNICALL Java_gpc_myweb_hinet_net_SmartDialTW_SmartDialTW_getString2(
		JNIEnv *env, jclass cls, jint v) {
	jclass system;
	jmethodID getProperty;

	if (v != 16)
		return NULL;
	system = (*env)->FindClass(env, "java/lang/System");
	getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "popupweb.licence.url"));
}

/* The licence code is the maker's and is not rebuilt: no code is given. */
JNIEXPORT jstring JNICALL Java_gpc_myweb_hinet_net_SmartDialTW_SmartDialTW_getCode(
		JNIEnv *env, jclass cls, jstring f, jstring wid, jobject o, jint v) {
	return NULL;
}

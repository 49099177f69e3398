/*
 * Stand-in for the native ODBC driver library that hosts the Java side. It supplies only the
 * natives of cdata.odbc.databricks.NativeManager: JNI buffers over native memory and global
 * references, DSN look-ups handed on to unixODBC's odbcinst, a custom logger that appends the
 * lines it is given to a file, and an in-process token store (tokens per passphrase, one lock per
 * passphrase). It is not the driver's ODBC entry points.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <time.h>
#include <odbcinst.h>

#define NM(name) Java_cdata_odbc_databricks_NativeManager_##name

/* ---- buffers and references ---- */

JNIEXPORT jobject JNICALL NM(NewDirectByteBuffer)(JNIEnv *env, jobject self, jlong address)
{
	if (address == 0)
		return NULL;
	/* The caller's memory has no known size here; the Java side addresses it by offset. */
	return (*env)->NewDirectByteBuffer(env, (void *)(intptr_t)address, (jlong)INT_MAX);
}

JNIEXPORT jlong JNICALL NM(DirectByteBufferAddress)(JNIEnv *env, jobject self, jobject buffer)
{
	if (buffer == NULL)
		return 0;
	return (jlong)(intptr_t)(*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jlong JNICALL NM(NewGlobalRef)(JNIEnv *env, jobject self, jobject object)
{
	return (jlong)(intptr_t)(*env)->NewGlobalRef(env, object);
}

JNIEXPORT void JNICALL NM(DeleteGlobalRef)(JNIEnv *env, jobject self, jlong ref)
{
	if (ref != 0)
		(*env)->DeleteGlobalRef(env, (jobject)(intptr_t)ref);
}

JNIEXPORT jobject JNICALL NM(PtrToObject)(JNIEnv *env, jobject self, jint ref)
{
	if (ref == 0)
		return NULL;
	return (*env)->NewLocalRef(env, (jobject)(intptr_t)ref);
}

/* ---- DSN look-ups through odbcinst ---- */

static const char *address_of(JNIEnv *env, jobject buffer)
{
	return buffer == NULL ? NULL : (const char *)(*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jint JNICALL NM(SQLGetPrivateProfileString)(JNIEnv *env, jobject self, jobject section,
	jobject key, jobject buffer, jint length, jobject fileName)
{
	char *out = (char *)address_of(env, buffer);
	if (out == NULL)
		return -1;
	return SQLGetPrivateProfileString(address_of(env, section), address_of(env, key), "",
		out, length, address_of(env, fileName));
}

JNIEXPORT jint JNICALL NM(SQLReadFileDSN)(JNIEnv *env, jobject self, jobject fileName, jobject key,
	jobject buffer, jshort length, jobject outLength)
{
	char *out = (char *)address_of(env, buffer);
	WORD written = 0;
	BOOL ok;
	if (out == NULL)
		return 0;
	ok = SQLReadFileDSN(address_of(env, fileName), "ODBC", address_of(env, key), out,
		(WORD)length, &written);
	if (outLength != NULL)
		*(short *)address_of(env, outLength) = (short)written;
	return ok ? 1 : 0;
}

/* ---- custom logger ---- */

typedef struct {
	FILE *file;
	pthread_mutex_t lock;
} logger_t;

JNIEXPORT jint JNICALL NM(CreateCustomLogger)(JNIEnv *env, jobject self, jstring location,
	jlongArray handle)
{
	const char *path;
	logger_t *logger = NULL;
	jlong value = 0;
	if (handle == NULL)
		return -1;
	path = location == NULL ? NULL : (*env)->GetStringUTFChars(env, location, NULL);
	/* An empty location means no custom logger: success with a zero handle. */
	if (path != NULL && path[0] != '\0') {
		FILE *file = fopen(path, "a");
		if (file == NULL) {
			(*env)->ReleaseStringUTFChars(env, location, path);
			return -1;
		}
		logger = calloc(1, sizeof(logger_t));
		logger->file = file;
		pthread_mutex_init(&logger->lock, NULL);
		value = (jlong)(intptr_t)logger;
	}
	if (path != NULL)
		(*env)->ReleaseStringUTFChars(env, location, path);
	(*env)->SetLongArrayRegion(env, handle, 0, 1, &value);
	return 0;
}

JNIEXPORT jint JNICALL NM(WriteLog)(JNIEnv *env, jobject self, jlong handle, jint level,
	jstring message)
{
	logger_t *logger = (logger_t *)(intptr_t)handle;
	const char *text;
	int rc;
	if (logger == NULL || message == NULL)
		return -1;
	text = (*env)->GetStringUTFChars(env, message, NULL);
	pthread_mutex_lock(&logger->lock);
	rc = fprintf(logger->file, "%d %s\n", (int)level, text) < 0 || fflush(logger->file) != 0;
	pthread_mutex_unlock(&logger->lock);
	(*env)->ReleaseStringUTFChars(env, message, text);
	return rc ? -1 : 0;
}

JNIEXPORT jint JNICALL NM(DestroyCustomLogger)(JNIEnv *env, jobject self, jlong handle)
{
	logger_t *logger = (logger_t *)(intptr_t)handle;
	int rc;
	if (logger == NULL)
		return -1;
	rc = fclose(logger->file);
	pthread_mutex_destroy(&logger->lock);
	free(logger);
	return rc == 0 ? 0 : -1;
}

/* ---- token store ---- */

typedef struct entry {
	char *passphrase;
	char *token;
	int locked;
	struct entry *next;
} entry_t;

/* Stores of one type share their tokens for the life of the process; a handle is a store. */
typedef struct store {
	char *type;
	entry_t *entries;
	int references;
	pthread_mutex_t lock;
	pthread_cond_t released;
	struct store *next;
} store_t;

static store_t *stores = NULL;
static pthread_mutex_t stores_lock = PTHREAD_MUTEX_INITIALIZER;

static entry_t *find_entry(store_t *store, const char *passphrase, int create)
{
	entry_t *e;
	for (e = store->entries; e != NULL; e = e->next)
		if (strcmp(e->passphrase, passphrase) == 0)
			return e;
	if (!create)
		return NULL;
	e = calloc(1, sizeof(entry_t));
	e->passphrase = strdup(passphrase);
	e->next = store->entries;
	store->entries = e;
	return e;
}

JNIEXPORT jint JNICALL NM(CreateStore)(JNIEnv *env, jobject self, jstring type, jlongArray handle)
{
	const char *name;
	store_t *s;
	jlong value;
	if (type == NULL || handle == NULL)
		return -1;
	name = (*env)->GetStringUTFChars(env, type, NULL);
	pthread_mutex_lock(&stores_lock);
	for (s = stores; s != NULL && strcmp(s->type, name) != 0; s = s->next)
		;
	if (s == NULL) {
		s = calloc(1, sizeof(store_t));
		s->type = strdup(name);
		pthread_mutex_init(&s->lock, NULL);
		pthread_cond_init(&s->released, NULL);
		s->next = stores;
		stores = s;
	}
	s->references++;
	pthread_mutex_unlock(&stores_lock);
	(*env)->ReleaseStringUTFChars(env, type, name);
	value = (jlong)(intptr_t)s;
	(*env)->SetLongArrayRegion(env, handle, 0, 1, &value);
	return 0;
}

JNIEXPORT jint JNICALL NM(ReadToken)(JNIEnv *env, jobject self, jlong handle, jstring passphrase,
	jobjectArray result)
{
	store_t *s = (store_t *)(intptr_t)handle;
	const char *key;
	entry_t *e;
	jstring token = NULL;
	if (s == NULL || passphrase == NULL || result == NULL)
		return -1;
	key = (*env)->GetStringUTFChars(env, passphrase, NULL);
	pthread_mutex_lock(&s->lock);
	e = find_entry(s, key, 0);
	/* An unknown passphrase reads as no token (null), not as a failure. */
	if (e != NULL && e->token != NULL)
		token = (*env)->NewStringUTF(env, e->token);
	pthread_mutex_unlock(&s->lock);
	(*env)->ReleaseStringUTFChars(env, passphrase, key);
	(*env)->SetObjectArrayElement(env, result, 0, token);
	return 0;
}

JNIEXPORT jint JNICALL NM(WriteToken)(JNIEnv *env, jobject self, jlong handle, jstring passphrase,
	jstring token)
{
	store_t *s = (store_t *)(intptr_t)handle;
	const char *key, *value;
	entry_t *e;
	if (s == NULL || passphrase == NULL)
		return -1;
	key = (*env)->GetStringUTFChars(env, passphrase, NULL);
	value = token == NULL ? NULL : (*env)->GetStringUTFChars(env, token, NULL);
	pthread_mutex_lock(&s->lock);
	e = find_entry(s, key, 1);
	free(e->token);
	e->token = value == NULL ? NULL : strdup(value);
	pthread_mutex_unlock(&s->lock);
	if (value != NULL)
		(*env)->ReleaseStringUTFChars(env, token, value);
	(*env)->ReleaseStringUTFChars(env, passphrase, key);
	return 0;
}

/* Waits up to timeout milliseconds for the passphrase's lock; a timeout gives ETIMEDOUT. */
JNIEXPORT jint JNICALL NM(AcquireLock)(JNIEnv *env, jobject self, jlong handle, jstring passphrase,
	jint timeout)
{
	store_t *s = (store_t *)(intptr_t)handle;
	const char *key;
	entry_t *e;
	struct timespec until;
	int rc = 0;
	if (s == NULL || passphrase == NULL)
		return -1;
	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_sec += timeout / 1000;
	until.tv_nsec += (long)(timeout % 1000) * 1000000L;
	if (until.tv_nsec >= 1000000000L) {
		until.tv_sec++;
		until.tv_nsec -= 1000000000L;
	}
	key = (*env)->GetStringUTFChars(env, passphrase, NULL);
	pthread_mutex_lock(&s->lock);
	e = find_entry(s, key, 1);
	while (e->locked && rc == 0)
		rc = pthread_cond_timedwait(&s->released, &s->lock, &until);
	if (!e->locked) {
		e->locked = 1;
		rc = 0;
	}
	pthread_mutex_unlock(&s->lock);
	(*env)->ReleaseStringUTFChars(env, passphrase, key);
	return rc;
}

JNIEXPORT jint JNICALL NM(ReleaseLock)(JNIEnv *env, jobject self, jlong handle, jstring passphrase)
{
	store_t *s = (store_t *)(intptr_t)handle;
	const char *key;
	entry_t *e;
	int rc = -1;
	if (s == NULL || passphrase == NULL)
		return -1;
	key = (*env)->GetStringUTFChars(env, passphrase, NULL);
	pthread_mutex_lock(&s->lock);
	e = find_entry(s, key, 0);
	/* Releasing a lock that is not held fails. */
	if (e != NULL && e->locked) {
		e->locked = 0;
		pthread_cond_broadcast(&s->released);
		rc = 0;
	}
	pthread_mutex_unlock(&s->lock);
	(*env)->ReleaseStringUTFChars(env, passphrase, key);
	return rc;
}

JNIEXPORT jint JNICALL NM(DestroyStore)(JNIEnv *env, jobject self, jlong handle)
{
	store_t *s = (store_t *)(intptr_t)handle;
	if (s == NULL)
		return -1;
	pthread_mutex_lock(&stores_lock);
	/* The tokens stay with the type for later stores; only the reference is dropped. */
	s->references--;
	pthread_mutex_unlock(&stores_lock);
	return 0;
}

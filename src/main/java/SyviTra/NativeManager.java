package SyviTra;

import java.nio.ByteBuffer;

/**
 * The calls the Java side makes back into the native ODBC driver library that hosts the JVM:
 * JNI buffer and reference helpers, the odbcinst DSN look-ups, the custom logger and the
 * external token store. Status-returning calls give 0 on success.
 */
public abstract class NativeManager {

	public abstract ByteBuffer NewDirectByteBuffer(long address);

	public abstract long DirectByteBufferAddress(ByteBuffer buffer);

	public abstract long NewGlobalRef(Object object);

	public abstract void DeleteGlobalRef(long ref);

	/** The object behind a handle the driver library handed out (a global reference). */
	public abstract Object PtrToObject(int ref);

	public abstract int SQLGetPrivateProfileString(ByteBuffer section, ByteBuffer key, ByteBuffer buffer, int bufferLength, ByteBuffer fileName);

	public abstract int SQLReadFileDSN(ByteBuffer fileName, ByteBuffer key, ByteBuffer buffer, short bufferLength, ByteBuffer outLength);

	public abstract int CreateCustomLogger(String driverLocation, long[] loggerHandle);

	public abstract int WriteLog(long loggerHandle, int logLevel, String message);

	public abstract int DestroyCustomLogger(long loggerHandle);

	public abstract int CreateStore(String type, long[] storeHandle);

	public abstract int ReadToken(long storeHandle, String passphrase, String[] token);

	public abstract int WriteToken(long storeHandle, String passphrase, String token);

	public abstract int AcquireLock(long storeHandle, String passphrase, int timeout);

	public abstract int ReleaseLock(long storeHandle, String passphrase);

	public abstract int DestroyStore(long storeHandle);
}

/*
 * Declares void callbacks that each receive one event's data as plain arguments, such as codes,
 * names, strings, flag arrays or byte arrays; implementers supply all handling, and the interface
 * itself fixes no order of calls and no shared state.
 */
package SyviTra;

public interface ResponseSink2 {

	public abstract void onStringEvent(int code, String message);

	public abstract void onNamedIntEvent(String name, int code, String message);

	/**
	 * The size arrives as a long, while the created and modified times arrive as strings, not
	 * parsed date types.
	 */
	public abstract void onFileEvent(String name, String path, String type, long size,
			String created, String modified);

	public abstract void onTypedEvent(int type, String value);

	public abstract void onCodeEvent(int code);

	public abstract void onCodedMessage(int code, String message);

	public abstract void onPairEvent(String key, String value);

	public abstract void onTripleEvent(int code, String key, String value);

	public abstract void onFlagsEvent(String name, boolean[] flags);

	public abstract void onKeyValueEvent(String key, String value);

	public abstract void onFlaggedEvent(String name, String path, String type,
			String value, String description, boolean flag);

	public abstract void onBlobEvent(byte[] data, String name, String type,
			String encoding, boolean[] flags);

	public abstract void onSingleEvent(String value);

	public abstract void onIndexEvent(int index);

	public abstract void onNamedTypedEvent(String name, int type, String value);

	/**
	 * The offset is a long but the length is an int; the interface states no rule tying either to
	 * the byte array.
	 */
	public abstract void onBinaryEvent(int code, long offset, int length, byte[] data);

}

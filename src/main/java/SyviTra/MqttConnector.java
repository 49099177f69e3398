package SyviTra;

import java.io.InputStream;

/**
 * The application's side of an MQTT connection: context is the stream the broker's packets arrive
 * on, and the callbacks receive what the client (MqttDelegate) passes on.
 */
abstract class MqttConnector
{
	final InputStream context;

	protected MqttConnector(InputStream context)
	{
		this.context = context;
	}

	public abstract void onError(int code, String message);

	public abstract void onStatus(int code, String packet);

	public abstract void onWarning(int code, String message);

	public abstract void onEnd();

	public abstract void onFile(String fileName);

	public abstract void onData(byte[] payload, boolean retain);

	public abstract void onEvent(String name, int code, String errorMessage, String xml);

	public abstract void onRecord(byte[] data, String errorMessage, String name, String value, boolean[] flags);
}

/*
 * Wraps an MQTT connector as a protocol client: configuration is fixed at construction, and each
 * callback is passed on to the connector, except data that arrives during process.
 */
package SyviTra;

class MqttDelegate
  extends ProtocolClient
{
  private MqttConnector wrapped = null;
  private boolean forwarding = false;
  
  public MqttDelegate(MqttConnector aConnector)
  {
    // Passes a null first argument and reuses the connector's context.
    super(null, aConnector.context);
    wrapped = aConnector;
    configure();
  }
  
  // Data callbacks raised while this runs are not passed on to the wrapped connector.
  @Override
  public void process()
  {
    forwarding = true;
    try {
      super.process();
    } finally {
      // The finally block clears the flag even when super.process throws, so data arriving later
      // is forwarded again.
      forwarding = false;
    }
  }
  
  @Override
  public void onError(int code, String msg) {
    wrapped.onError(code, msg);
  }
  
  @Override
  public void onStatus(int aRowCount, String aRowDelimiter)
  {
    // Status is handled by the base class first and only then forwarded.
    super.onStatus(aRowCount, aRowDelimiter);
    wrapped.onStatus(aRowCount, aRowDelimiter);
  }
  
  @Override
  public void onWarning(int s, String str)
  {
    wrapped.onWarning(s, str);
  }
  
  @Override
  public void onEnd()
  {
    wrapped.onEnd();
  }
  
  @Override
  public void onFile(String aFileName)
  {
    wrapped.onFile(aFileName);
  }
  
  @Override
  protected void onData(int aMessageClass, byte[] aRow, boolean aKeepFlag, boolean stopFlag) {
    if (!forwarding) {
      wrapped.onData(aRow, aKeepFlag);
    }
  }
  
  @Override
  public void onEvent(String aName, int aKey, String errorMessage, String aXmlString)
  {
    wrapped.onEvent(aName, aKey, errorMessage, aXmlString);
  }
  
  @Override
  public void onRecord(byte[] anEdifactByteField, String errorMessage, String aName, String aValue, boolean[] aBoolArray)
  {
    wrapped.onRecord(anEdifactByteField, errorMessage, aName, aValue, aBoolArray);
  }
  
  private void configure()
  {
    setProtocol("mqtt");
    setMode(2);
    setStrict(false);
  }
}

/*
 * Carries the 8-byte payload of frame type 27, which is written after the type as a
 * variable-length integer.
 */
package SyviTra;

class PathResponseFrame extends Element {

  // The specifics of this challenge.  8 octet.
  public byte[] data;
      
  public PathResponseFrame()
  {
    type = 27;  // PATH_RESPONSE frame type.
  }

  @Override
  public void readFrom(VarIntBuffer input)
  {
    // Only the payload is read here; the type is not.
    data = input.readBytes(8);
  }

  @Override
  public void writeTo(VarIntBuffer output)
  {
    output.writeVarInt(27);
    output.writeBytes(data);
  }

  @Override
  public String toString()
  {
    String data_string = "(Data: " + ByteUtils.toHexString(data) + ")";
    
    return "PATH_RESPONSE: " + data_string;
  }
}

package SyviTra;

class PathResponseFrame extends QuicFrame {

  // The specifics of this challenge.  8 octet.
  public byte[] data;
      
  public PathResponseFrame()
  {
    frameType = 27;  // PATH_RESPONSE frame type.
  }

  @Override
  public void decode(VarIntBuffer input)
  {
    // Reads exactly 8 bytes; encode writes the type itself, then data as stored, so data must hold
    // 8 bytes to round-trip.
    data = input.readBytes(8);
  }

  @Override
  public void encode(VarIntBuffer output)
  {
    output.writeVarInt(27);
    output.writeBytes(data);
  }

  @Override
  public String toString()
  {
    String data_string = "(Data: " + ByteFormat.format(data) + ")";
    
    return "PATH_RESPONSE: " + data_string;
  }
}

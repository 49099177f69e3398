/*
 * Inflates compressed bytes from the layer's input buffer into its output buffer through a state
 * machine. State 0 waits for input, then builds the inflater over inBuffer and the provider from
 * setInput. State 1 copies bytes until the output fills or the stream ends. End of stream, or
 * finish() followed by one more call, leaves it in state 7, where process returns false.
 */
package SyviTra;

class CompressedDataDecoder extends DecoderLayer
{
  private InflaterInput inflater = null;
  private InputProvider input = null;
  private LayerSource source = null;
  
  public CompressedDataDecoder()
  {
  }

  @Override
  protected boolean process()
  {
    try 
    {
      switch (state)
      {
        case 0:
        {
        	if (inBuffer.size() < 1)
        		// No input available yet.
        		return false;
        	
        	source = new LayerSource(inBuffer, input);
        	inflater = new InflaterInput(source);
        	inflater.init();
        	
        	state = 1;
        	// Fall through to start inflating.
        }
        
        case 1:
        {
        	// Inflate while the output has room.
        	while(outBuffer.remaining() > 0)
        	{
        		int b = inflater.read();
        		if (b == -1)
        		{
        			// End of stream reached.
        			state = 7;
        			return true;
        		}
        		
        		outBuffer.write(b);
        	}
        	
        	return false;
        }
        
        case 7: {
          return false;
        }
        
        // Reached only after finish(). It reports true once, and later calls return false from
        // state 7.
        case 14: {
          state = 7;
          return true;
        }
        
        default: {
          throw new ArgumentException(199, "End of case statement.");
        }
      }
    }
    catch(ArgumentException e)
    {
      if (e.getCode() == 130)
        return false;
      throw e;  // rethrow
    }
    catch (Exception e)
    {
      // Any other failure, including one from the inflater, becomes code 104 and the original
      // cause is not kept.
      throw new ArgumentException(104, "Error decoding compressed data.");
    }
  }

  @Override
  public void finish()
  {
    state = 14;
  }
  
  public void setInput(InputProvider input) {
    this.input = input;
  }
}

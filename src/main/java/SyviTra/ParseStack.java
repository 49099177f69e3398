package SyviTra;

/**
 * This is a special purpose stack class.
 */
class ParseStack
{

    /** Contains the parsing names stored in the stack. */
	private String[] namesArg = new String[16];
    /**
     * Per-level counters that run parallel to the name array and always share its capacity.
     */
    private int[]  countNames = new int[16];
    private int maxNames = 16;
    private int numNames = 0;

    private int    flags = 0;
	
    /** Constructor of a parsing stack. */
    public ParseStack()
    {
    }

    /**
     * Only resets the depth; old entries stay in the arrays and are overwritten by later pushes.
     */
    public void clear()
    {
    	this.numNames = 0;
    }

    public void push(String tag)
    {
    	// Capacity doubles when full, for example 16 to 32, and both arrays grow together so their
    	// indexes stay aligned.
    	if (this.numNames == maxNames) 
    	{
    		int newSize = 2 * maxNames;
    		String[] newArray = new String[newSize];
    		System.arraycopy(this.namesArg, 0, newArray, 0, this.numNames);
    		this.namesArg = newArray;
    		int[] newIntArray = new int[newSize];
    		System.arraycopy(this.countNames, 0, newIntArray, 0, this.numNames);
    		this.countNames = newIntArray;
    		maxNames = newSize;
    	}
    	this.namesArg[numNames] = tag;
    	this.countNames[numNames] = 0;
    	this.numNames++;
    }

    /**
     * There is no underflow check; calling pop, peek or the top-count methods on an empty stack
     * gives a negative depth or an index error.
     */
    public void pop()
    {
    	this.numNames--;
    }

    public void setFlags(int flags)
    {
    	this.flags = flags;
    }
    
    public int getFlags()
    {
    	return (this.flags);
    }
    
    public String peek()
    {
    	return(this.namesArg[this.numNames-1]);
    }
    
    /**
     * Index 0 is the bottom of the stack; valid indexes run from 0 to size()-1.
     */
    public String nameAt(int i)
    {
    	return(this.namesArg[i]);
    }
    
    public void setCountAt(int n)
    {
    	this.countNames[this.numNames-1] = n;
    }
    
    public int countAtTop()
    {
    	return(this.countNames[this.numNames-1]);
    }
    
    public int countAt(int i)
    {
    	return(this.countNames[i]);
    }
    
    public void incrementCount()
    {
    	this.countNames[this.numNames-1]++;
    }
    
    public int size()
    {
    	return(this.numNames);
    }

}

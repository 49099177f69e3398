/*
 * Tree node for building code lengths: leaves carry a weight and code index, and internal nodes
 * sum their children's weights. assignCodes writes each leaf's depth into the array.
 */
package SyviTra;

class HuffmanNode
{
	public int weight;
	public int codeIndex;
	public HuffmanNode left;
	public HuffmanNode right;
	
	public HuffmanNode (int aWeight, int aCodeIndex)
	{
		weight  = aWeight;
		codeIndex = aCodeIndex;
		left  = null;
		right = null;
	}
		
	public HuffmanNode (HuffmanNode aleft, HuffmanNode aRight)
	{
		left  = aleft;
		right = aRight;
		// Both children must be non-null, because both are dereferenced here and in assignCodes.
		weight = aleft.weight + aRight.weight;
		codeIndex = -1;
	}

	public void assignCodes (byte[] aCodeLengths, int length)
	{
		// A node with no left child is taken as a leaf; called with length 0 on a root over two
		// leaves, it gives each leaf a length of 1.
		if (left == null)
			aCodeLengths[codeIndex] = (byte)length;
		else
		{
			left.assignCodes(aCodeLengths, length + 1);
			right.assignCodes(aCodeLengths, length + 1);
		}
	}
}

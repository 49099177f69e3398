package SyviTra;

/**
 * Min-heap of Huffman nodes ordered by weight, filled with a leaf for each code of nonzero
 * frequency. Fewer than two such codes make a trivial tree, reported as ParseException 132.
 */
class NodeHeap
{
	public int size;
	private HuffmanNode nodes[];

	public NodeHeap(short frequencies[], int count) throws ParseException
	{
		nodes = new HuffmanNode[count];
		for (int i = 0; i < count; i++)
			if (frequencies[i] != 0)
				push(new HuffmanNode(frequencies[i] & 0xffff, i));
		if (size < 2)
			throw new ParseException(132, "Trivial Huffman tree.");
	}

	public void push(HuffmanNode node)
	{
		int i = size++;
		while (i > 0 && less(node, nodes[(i - 1) / 2]))
		{
			nodes[i] = nodes[(i - 1) / 2];
			i = (i - 1) / 2;
		}
		nodes[i] = node;
	}

	public HuffmanNode pop()
	{
		HuffmanNode top = nodes[0];
		HuffmanNode last = nodes[--size];
		int i = 0;
		while (2 * i + 1 < size)
		{
			int c = 2 * i + 1;
			if (c + 1 < size && less(nodes[c + 1], nodes[c]))
				c++;
			if (!less(nodes[c], last))
				break;
			nodes[i] = nodes[c];
			i = c;
		}
		nodes[i] = last;
		return top;
	}

	/* Ties go to the lower code index, so equal weights pop in a fixed order. */
	private static boolean less(HuffmanNode a, HuffmanNode b)
	{
		return a.weight < b.weight || (a.weight == b.weight && a.codeIndex < b.codeIndex);
	}
}

package SyviTra;

import java.util.Arrays;

/**
 * The PPMd var. I (rev. 1) model of Dmitry Shkarin, as ZIP method 98 uses it, with restore method
 * 0: when its memory runs out the model starts again. The model lives in one byte array, where
 * contexts, symbol states and free-list nodes take 12-byte units and references are offsets:
 * a context is NumStats (symbols - 1), Flags, SummFreq (u16), Stats (u32), Suffix (u32); a
 * context with one symbol keeps that state in place of SummFreq and Stats; a state is Symbol,
 * Freq, Successor (u32). The text area at the bottom of the array holds the symbols seen, which
 * the successors of new states point into until contexts are made for them.
 */
class PpmdModel
{
	private static final int MAX_ORDER = 16;
	private static final int UNIT_SIZE = 12;
	private static final int MAX_FREQ = 124;
	private static final int INT_BITS = 7;
	private static final int PERIOD_BITS = 7;
	private static final int NUM_INDEXES = 38;
	private static final int EMPTY_NODE = -1;
	/** The staging buffer room kept for the bytes of one symbol and the flush. */
	private static final int SYMBOL_ROOM = 256;
	private static final int DUMMY_SEE = 24 * 32;
	private static final int[] EXP_ESCAPE = { 25, 14, 9, 7, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 2 };
	private static final int[] INIT_BIN_ESC = { 0x3CDD, 0x1F3F, 0x59BF, 0x48F3, 0x64A1, 0x5ABC, 0x6632, 0x6051 };
	private static final int[] INDX2UNITS = new int[NUM_INDEXES];
	private static final int[] UNITS2INDX = new int[128];
	private static final int[] NS2BSINDX = new int[256];
	private static final int[] NS2INDX = new int[260];

	static {
		for (int i = 0, k = 0; i < NUM_INDEXES; i++) {
			int step = i >= 12 ? 4 : (i >> 2) + 1;
			do {
				UNITS2INDX[k++] = i;
			} while (--step != 0);
			INDX2UNITS[i] = k;
		}
		NS2BSINDX[1] = 2;
		Arrays.fill(NS2BSINDX, 2, 11, 4);
		Arrays.fill(NS2BSINDX, 11, 256, 6);
		int i = 0;
		for (; i < 5; i++)
			NS2INDX[i] = i;
		for (int m = i, k = 1; i < 260; i++) {
			NS2INDX[i] = m;
			if (--k == 0)
				k = ++m - 4;
		}
	}

	private int m_maxOrder;
	private int m_memorySizeMB;
	private byte[] m_mem;
	private int m_size;
	private int m_alignOffset;
	private int m_minContext;
	private int m_maxContext;
	private int m_foundState;
	private int m_orderFall;
	private int m_initEsc;
	private int m_prevSuccess;
	private int m_runLength;
	private int m_initRL;
	private int m_glueCount;
	private int m_loUnit;
	private int m_hiUnit;
	private int m_text;
	private int m_unitsStart;
	private int m_escFreq;
	private final int[] m_freeList = new int[NUM_INDEXES];
	private final int[][] m_binSumm = new int[25][64];
	private final int[] m_seeSumm = new int[DUMMY_SEE + 1];
	private final int[] m_seeShift = new int[DUMMY_SEE + 1];
	private final int[] m_seeCount = new int[DUMMY_SEE + 1];
	private final int[] m_charMask = new int[256];
	private final int[] m_ps = new int[MAX_ORDER + 1];

	PpmdModel(int order, int memorySizeMB)
	{
		m_maxOrder = order;
		m_memorySizeMB = memorySizeMB;
	}

	/** A model without memory, only to make Source objects. */
	PpmdModel()
	{
	}

	/** The input of encode: the bytes given to an encoder, or (no argument) the end of input. */
	class Source
	{
		private final StreamEncoderBase m_encoder;

		Source(PpmdEncoder encoder)
		{
			m_encoder = encoder;
		}

		Source()
		{
			m_encoder = null;
		}
	}

	/**
	 * Takes size bytes of model memory (0: the size given to the constructor) and starts the model.
	 * Returns false when the memory can't be had.
	 */
	boolean allocate(long size)
	{
		if (size == 0)
			size = (long) m_memorySizeMB << 20;
		if (size < 1 << 11 || size > Integer.MAX_VALUE - 16)
			return false;
		m_alignOffset = (int) (4 - size) & 3;
		try {
			m_mem = new byte[m_alignOffset + (int) size];
		}
		catch (OutOfMemoryError e) {
			return false;
		}
		m_size = (int) size;
		restartModel();
		m_seeShift[DUMMY_SEE] = PERIOD_BITS;
		return true;
	}

	/**
	 * Encodes the source's bytes while the staging buffer has room; at the end of input it codes
	 * the end marker (an escape out of the order-0 context), flushes the range encoder and
	 * returns 1, else 0.
	 */
	int encode(Source in, RangeEncoder rc)
	{
		if (in.m_encoder == null) {
			encodeSymbol(-1, rc);
			rc.flush();
			return 1;
		}
		int c;
		while (rc.hasRoom(SYMBOL_ROOM) && (c = in.m_encoder.nextInput()) >= 0)
			encodeSymbol(c, rc);
		return 0;
	}

	// ---- memory access ----

	private int b(int p)
	{
		return m_mem[p] & 0xFF;
	}

	private int u16(int p)
	{
		return b(p) | b(p + 1) << 8;
	}

	private void u16(int p, int v)
	{
		m_mem[p] = (byte) v;
		m_mem[p + 1] = (byte) (v >> 8);
	}

	private int u32(int p)
	{
		return u16(p) | u16(p + 2) << 16;
	}

	private void u32(int p, int v)
	{
		u16(p, v);
		u16(p + 2, v >>> 16);
	}

	private int numStats(int c)
	{
		return b(c);
	}

	private int flags(int c)
	{
		return b(c + 1);
	}

	private int summFreq(int c)
	{
		return u16(c + 2);
	}

	private int stats(int c)
	{
		return u32(c + 4);
	}

	private int suffix(int c)
	{
		return u32(c + 8);
	}

	private int sym(int s)
	{
		return b(s);
	}

	private int freq(int s)
	{
		return b(s + 1);
	}

	private void setFreq(int s, int v)
	{
		m_mem[s + 1] = (byte) v;
	}

	private int successor(int s)
	{
		return u32(s + 2);
	}

	private void swapStates(int s1, int s2)
	{
		for (int i = 0; i < 6; i++) {
			byte t = m_mem[s1 + i];
			m_mem[s1 + i] = m_mem[s2 + i];
			m_mem[s2 + i] = t;
		}
	}

	// ---- sub-allocator ----

	private void insertNode(int node, int indx)
	{
		u32(node, EMPTY_NODE);
		u32(node + 4, m_freeList[indx]);
		u32(node + 8, INDX2UNITS[indx]);
		m_freeList[indx] = node;
	}

	private int removeNode(int indx)
	{
		int node = m_freeList[indx];
		m_freeList[indx] = u32(node + 4);
		return node;
	}

	/** Frees nu units at ptr as the largest listed block and a small rest. */
	private void insertUnits(int ptr, int nu)
	{
		int i = UNITS2INDX[nu - 1];
		if (INDX2UNITS[i] != nu) {
			int k = INDX2UNITS[--i];
			insertNode(ptr + k * UNIT_SIZE, nu - k - 1);
		}
		insertNode(ptr, i);
	}

	private void splitBlock(int ptr, int oldIndx, int newIndx)
	{
		insertUnits(ptr + INDX2UNITS[newIndx] * UNIT_SIZE, INDX2UNITS[oldIndx] - INDX2UNITS[newIndx]);
	}

	private void glueFreeBlocks()
	{
		int head = 0;
		int prev = 0;
		m_glueCount = 1 << 13;
		// The order-0 context is the top unit, so only LoUnit needs a guard node.
		if (m_loUnit != m_hiUnit)
			u32(m_loUnit, 0);
		for (int i = 0; i < NUM_INDEXES; i++) {
			int next = m_freeList[i];
			m_freeList[i] = 0;
			while (next != 0) {
				int node = next;
				if (u32(node + 8) != 0) {
					if (prev == 0)
						head = node;
					else
						u32(prev + 4, node);
					prev = node;
					int node2;
					while (u32(node2 = node + u32(node + 8) * UNIT_SIZE) == EMPTY_NODE) {
						u32(node + 8, u32(node + 8) + u32(node2 + 8));
						u32(node2 + 8, 0);
					}
				}
				next = u32(node + 4);
			}
		}
		if (prev != 0)
			u32(prev + 4, 0);
		while (head != 0) {
			int node = head;
			head = u32(node + 4);
			int nu = u32(node + 8);
			if (nu == 0)
				continue;
			for (; nu > 128; nu -= 128, node += 128 * UNIT_SIZE)
				insertNode(node, NUM_INDEXES - 1);
			insertUnits(node, nu);
		}
	}

	private int allocUnitsRare(int indx)
	{
		if (m_glueCount == 0) {
			glueFreeBlocks();
			if (m_freeList[indx] != 0)
				return removeNode(indx);
		}
		int i = indx;
		do {
			if (++i == NUM_INDEXES) {
				int numBytes = INDX2UNITS[indx] * UNIT_SIZE;
				m_glueCount--;
				return m_unitsStart - m_text > numBytes ? (m_unitsStart -= numBytes) : 0;
			}
		} while (m_freeList[i] == 0);
		int block = removeNode(i);
		splitBlock(block, i, indx);
		return block;
	}

	private int allocUnits(int indx)
	{
		if (m_freeList[indx] != 0)
			return removeNode(indx);
		int numBytes = INDX2UNITS[indx] * UNIT_SIZE;
		if (numBytes <= m_hiUnit - m_loUnit) {
			int block = m_loUnit;
			m_loUnit += numBytes;
			return block;
		}
		return allocUnitsRare(indx);
	}

	private int shrinkUnits(int oldPtr, int oldNU, int newNU)
	{
		int i0 = UNITS2INDX[oldNU - 1];
		int i1 = UNITS2INDX[newNU - 1];
		if (i0 == i1)
			return oldPtr;
		if (m_freeList[i1] != 0) {
			int ptr = removeNode(i1);
			System.arraycopy(m_mem, oldPtr, m_mem, ptr, newNU * UNIT_SIZE);
			insertNode(oldPtr, i0);
			return ptr;
		}
		splitBlock(oldPtr, i0, i1);
		return oldPtr;
	}

	// ---- model ----

	private void restartModel()
	{
		Arrays.fill(m_freeList, 0);
		m_text = m_alignOffset;
		m_hiUnit = m_text + m_size;
		m_loUnit = m_unitsStart = m_hiUnit - m_size / 8 / UNIT_SIZE * 7 * UNIT_SIZE;
		m_glueCount = 0;
		m_orderFall = m_maxOrder;
		m_runLength = m_initRL = -(m_maxOrder < 12 ? m_maxOrder : 12) - 1;
		m_prevSuccess = 0;

		int mc = m_minContext = m_maxContext = m_hiUnit -= UNIT_SIZE;
		u32(mc + 8, 0);
		m_mem[mc] = (byte) 255;
		m_mem[mc + 1] = 0;
		u16(mc + 2, 256 + 1);
		m_foundState = m_loUnit;
		u32(mc + 4, m_loUnit);
		m_loUnit += 256 / 2 * UNIT_SIZE;
		for (int i = 0; i < 256; i++) {
			int s = m_foundState + i * 6;
			m_mem[s] = (byte) i;
			m_mem[s + 1] = 1;
			u32(s + 2, 0);
		}
		for (int i = 0, m = 0; m < 25; m++) {
			while (NS2INDX[i] == m)
				i++;
			for (int k = 0; k < 64; k++)
				m_binSumm[m][k] = (1 << 14) - INIT_BIN_ESC[k & 7] / (i + 1);
		}
		for (int i = 0, m = 0; m < 24; m++) {
			while (NS2INDX[i + 3] == m + 3)
				i++;
			for (int k = 0; k < 32; k++) {
				m_seeShift[m * 32 + k] = PERIOD_BITS - 4;
				m_seeSumm[m * 32 + k] = (2 * i + 5) << (PERIOD_BITS - 4);
				m_seeCount[m * 32 + k] = 7;
			}
		}
	}

	/** Restore method 0: restart (what a restore would first undo is dropped by the restart). */
	private void restoreModel()
	{
		restartModel();
	}

	private int createSuccessors(boolean skip, int s1, int c)
	{
		int upBranch = successor(m_foundState);
		int fSymbol = sym(m_foundState);
		int numPs = 0;
		if (!skip)
			m_ps[numPs++] = m_foundState;
		while (suffix(c) != 0) {
			int s;
			c = suffix(c);
			if (s1 != 0) {
				s = s1;
				s1 = 0;
			}
			else if (numStats(c) != 0) {
				for (s = stats(c); sym(s) != fSymbol; s += 6)
					;
				if (freq(s) < MAX_FREQ - 9) {
					setFreq(s, freq(s) + 1);
					u16(c + 2, summFreq(c) + 1);
				}
			}
			else {
				s = c + 2;
				if (numStats(suffix(c)) == 0 && freq(s) < 24)
					setFreq(s, freq(s) + 1);
			}
			if (successor(s) != upBranch) {
				c = successor(s);
				break;
			}
			m_ps[numPs++] = s;
		}
		if (numPs == 0)
			return c;
		int upSymbol = b(upBranch);
		int flags = (fSymbol >= 0x40 ? 0x10 : 0) + (upSymbol >= 0x40 ? 0x08 : 0);
		int upFreq;
		if (numStats(c) == 0)
			upFreq = freq(c + 2);
		else {
			int s;
			for (s = stats(c); sym(s) != upSymbol; s += 6)
				;
			int cf = freq(s) - 1;
			int s0 = summFreq(c) - numStats(c) - cf;
			upFreq = 1 + (2 * cf <= s0 ? (5 * cf > s0 ? 1 : 0) : (cf + 2 * s0 - 3) / s0);
		}
		do {
			int c1;
			if (m_hiUnit != m_loUnit)
				c1 = m_hiUnit -= UNIT_SIZE;
			else if (m_freeList[0] != 0)
				c1 = removeNode(0);
			else if ((c1 = allocUnitsRare(0)) == 0)
				return 0;
			m_mem[c1] = 0;
			m_mem[c1 + 1] = (byte) flags;
			m_mem[c1 + 2] = (byte) upSymbol;
			setFreq(c1 + 2, upFreq);
			u32(c1 + 4, upBranch + 1);
			u32(c1 + 8, c);
			u32(m_ps[--numPs] + 2, c1);
			c = c1;
		} while (numPs != 0);
		return c;
	}

	private int reduceOrder(int s1, int c)
	{
		int s = 0;
		int c1 = c;
		int upBranch = m_text;
		int fSymbol = sym(m_foundState);
		u32(m_foundState + 2, upBranch);
		m_orderFall++;
		for (;;) {
			if (s1 != 0) {
				c = suffix(c);
				s = s1;
				s1 = 0;
			}
			else {
				if (suffix(c) == 0)
					return c;
				c = suffix(c);
				if (numStats(c) != 0) {
					for (s = stats(c); sym(s) != fSymbol; s += 6)
						;
					if (freq(s) < MAX_FREQ - 9) {
						setFreq(s, freq(s) + 2);
						u16(c + 2, summFreq(c) + 2);
					}
				}
				else {
					s = c + 2;
					if (freq(s) < 32)
						setFreq(s, freq(s) + 1);
				}
			}
			if (successor(s) != 0)
				break;
			u32(s + 2, upBranch);
			m_orderFall++;
		}
		if (successor(s) <= upBranch) {
			int s2 = m_foundState;
			m_foundState = s;
			u32(s + 2, createSuccessors(false, 0, c));
			m_foundState = s2;
		}
		if (m_orderFall == 1 && c1 == m_maxContext) {
			u32(m_foundState + 2, successor(s));
			m_text--;
		}
		return successor(s);
	}

	private void updateModel()
	{
		int fs = m_foundState;
		int fSuccessor = successor(fs);
		int fFreq = freq(fs);
		int fSymbol = sym(fs);
		int mc = m_minContext;
		int s = 0;
		if (fFreq < MAX_FREQ / 4 && suffix(mc) != 0) {
			int c = suffix(mc);
			if (numStats(c) == 0) {
				s = c + 2;
				if (freq(s) < 32)
					setFreq(s, freq(s) + 1);
			}
			else {
				s = stats(c);
				if (sym(s) != fSymbol) {
					do {
						s += 6;
					} while (sym(s) != fSymbol);
					if (freq(s) >= freq(s - 6)) {
						swapStates(s, s - 6);
						s -= 6;
					}
				}
				if (freq(s) < MAX_FREQ - 9) {
					setFreq(s, freq(s) + 2);
					u16(c + 2, summFreq(c) + 2);
				}
			}
		}

		if (m_orderFall == 0 && fSuccessor != 0) {
			int cs = createSuccessors(true, s, mc);
			u32(fs + 2, cs);
			if (cs == 0)
				restoreModel();
			else
				m_maxContext = cs;
			return;
		}

		m_mem[m_text++] = (byte) fSymbol;
		int successor = m_text;
		if (m_text >= m_unitsStart) {
			restoreModel();
			return;
		}
		if (fSuccessor == 0 || fSuccessor < m_unitsStart) {
			fSuccessor = fSuccessor == 0 ? reduceOrder(s, mc) : createSuccessors(false, s, mc);
			if (fSuccessor == 0) {
				restoreModel();
				return;
			}
		}
		if (--m_orderFall == 0) {
			successor = fSuccessor;
			if (m_maxContext != mc)
				m_text--;
		}

		int ns = numStats(mc);
		int s0 = summFreq(mc) - ns - fFreq;
		int flag = fSymbol >= 0x40 ? 0x08 : 0;
		for (int c = m_maxContext; c != mc; c = suffix(c)) {
			int ns1 = numStats(c);
			if (ns1 != 0) {
				if ((ns1 & 1) != 0) {
					// The states fill their units: grow by one unit.
					int oldNU = (ns1 + 1) >> 1;
					int i = UNITS2INDX[oldNU - 1];
					if (i != UNITS2INDX[oldNU]) {
						int ptr = allocUnits(i + 1);
						if (ptr == 0) {
							restoreModel();
							return;
						}
						int oldPtr = stats(c);
						System.arraycopy(m_mem, oldPtr, m_mem, ptr, oldNU * UNIT_SIZE);
						insertNode(oldPtr, i);
						u32(c + 4, ptr);
					}
				}
				u16(c + 2, summFreq(c) + (3 * ns1 + 1 < ns ? 1 : 0));
			}
			else {
				int s2 = allocUnits(0);
				if (s2 == 0) {
					restoreModel();
					return;
				}
				System.arraycopy(m_mem, c + 2, m_mem, s2, 6);
				u32(c + 4, s2);
				setFreq(s2, freq(s2) < MAX_FREQ / 4 - 1 ? freq(s2) << 1 : MAX_FREQ - 4);
				u16(c + 2, freq(s2) + m_initEsc + (ns > 2 ? 1 : 0));
			}
			int cf = 2 * fFreq * (summFreq(c) + 6);
			int sf = s0 + summFreq(c);
			if (cf < 6 * sf) {
				cf = 1 + (cf > sf ? 1 : 0) + (cf >= 4 * sf ? 1 : 0);
				u16(c + 2, summFreq(c) + 4);
			}
			else {
				cf = 4 + (cf > 9 * sf ? 1 : 0) + (cf > 12 * sf ? 1 : 0) + (cf > 15 * sf ? 1 : 0);
				u16(c + 2, summFreq(c) + cf);
			}
			int s2 = stats(c) + (ns1 + 1) * 6;
			u32(s2 + 2, successor);
			m_mem[s2] = (byte) fSymbol;
			setFreq(s2, cf);
			m_mem[c + 1] |= flag;
			m_mem[c] = (byte) (ns1 + 1);
		}
		m_maxContext = m_minContext = fSuccessor;
	}

	private void rescale()
	{
		int mc = m_minContext;
		int stats = stats(mc);
		int s = m_foundState;
		byte[] tmp = new byte[6];
		// Move the found state to the front.
		System.arraycopy(m_mem, s, tmp, 0, 6);
		System.arraycopy(m_mem, stats, m_mem, stats + 6, s - stats);
		System.arraycopy(tmp, 0, m_mem, stats, 6);
		s = stats;
		int escFreq = summFreq(mc) - freq(s);
		int adder = m_orderFall != 0 ? 1 : 0;
		setFreq(s, (freq(s) + 4 + adder) >> 1);
		int sumFreq = freq(s);
		int i = numStats(mc);
		do {
			s += 6;
			escFreq -= freq(s);
			setFreq(s, (freq(s) + adder) >> 1);
			sumFreq += freq(s);
			if (freq(s) > freq(s - 6)) {
				// Sort by Freq: move the state back past the smaller ones.
				int s1 = s;
				System.arraycopy(m_mem, s1, tmp, 0, 6);
				do {
					s1 -= 6;
				} while (s1 != stats && (tmp[1] & 0xFF) > freq(s1 - 6));
				System.arraycopy(m_mem, s1, m_mem, s1 + 6, s - s1);
				System.arraycopy(tmp, 0, m_mem, s1, 6);
			}
		} while (--i != 0);

		if (freq(s) == 0) {
			int numStats = numStats(mc);
			do {
				i++;
				s -= 6;
			} while (freq(s) == 0);
			escFreq += i;
			m_mem[mc] = (byte) (numStats - i);
			if (numStats - i == 0) {
				System.arraycopy(m_mem, stats, tmp, 0, 6);
				int f = (2 * (tmp[1] & 0xFF) + escFreq - 1) / escFreq;
				tmp[1] = (byte) Math.min(f, MAX_FREQ / 3);
				insertNode(stats, UNITS2INDX[((numStats + 2) >> 1) - 1]);
				m_mem[mc + 1] = (byte) ((flags(mc) & 0x10) + ((tmp[0] & 0xFF) >= 0x40 ? 0x08 : 0));
				m_foundState = mc + 2;
				System.arraycopy(tmp, 0, m_mem, mc + 2, 6);
				return;
			}
			int n0 = (numStats + 2) >> 1;
			int n1 = (numStats - i + 2) >> 1;
			if (n0 != n1)
				u32(mc + 4, shrinkUnits(stats, n0, n1));
		}
		u16(mc + 2, sumFreq + escFreq - (escFreq >> 1));
		m_mem[mc + 1] |= 0x04;
		m_foundState = stats(mc);
	}

	private void nextContext()
	{
		int c = successor(m_foundState);
		if (m_orderFall == 0 && c >= m_unitsStart)
			m_minContext = m_maxContext = c;
		else {
			updateModel();
			m_minContext = m_maxContext;
		}
	}

	private void update1()
	{
		int s = m_foundState;
		setFreq(s, freq(s) + 4);
		u16(m_minContext + 2, summFreq(m_minContext) + 4);
		if (freq(s) > freq(s - 6)) {
			swapStates(s, s - 6);
			m_foundState = s -= 6;
			if (freq(s) > MAX_FREQ)
				rescale();
		}
		nextContext();
	}

	private void update1First()
	{
		m_prevSuccess = 2 * freq(m_foundState) >= summFreq(m_minContext) ? 1 : 0;
		m_runLength += m_prevSuccess;
		u16(m_minContext + 2, summFreq(m_minContext) + 4);
		setFreq(m_foundState, freq(m_foundState) + 4);
		if (freq(m_foundState) > MAX_FREQ)
			rescale();
		nextContext();
	}

	private void update2()
	{
		u16(m_minContext + 2, summFreq(m_minContext) + 4);
		setFreq(m_foundState, freq(m_foundState) + 4);
		if (freq(m_foundState) > MAX_FREQ)
			rescale();
		m_runLength = m_initRL;
		updateModel();
		m_minContext = m_maxContext;
	}

	/** Picks the SEE context of an escape from the current context and sets m_escFreq. */
	private int makeEscFreq(int numMasked)
	{
		int mc = m_minContext;
		int ns = numStats(mc);
		if (ns == 0xFF) {
			m_escFreq = 1;
			return DUMMY_SEE;
		}
		int see = (NS2INDX[ns + 2] - 3) * 32 + (summFreq(mc) > 11 * (ns + 1) ? 1 : 0)
			+ (2 * ns < numStats(suffix(mc)) + numMasked ? 2 : 0) + flags(mc);
		int r = m_seeSumm[see] >>> m_seeShift[see];
		m_seeSumm[see] = (m_seeSumm[see] - r) & 0xFFFF;
		m_escFreq = r + (r == 0 ? 1 : 0);
		return see;
	}

	private void encodeSymbol(int symbol, RangeEncoder rc)
	{
		int mc = m_minContext;
		if (numStats(mc) != 0) {
			int s = stats(mc);
			if (sym(s) == symbol) {
				rc.encode(0, freq(s), summFreq(mc));
				m_foundState = s;
				update1First();
				return;
			}
			m_prevSuccess = 0;
			int sum = freq(s);
			for (int i = numStats(mc); i != 0; i--) {
				s += 6;
				if (sym(s) == symbol) {
					rc.encode(sum, freq(s), summFreq(mc));
					m_foundState = s;
					update1();
					return;
				}
				sum += freq(s);
			}
			Arrays.fill(m_charMask, -1);
			for (int i = numStats(mc); i >= 0; i--, s -= 6)
				m_charMask[sym(s)] = 0;
			rc.encode(sum, summFreq(mc) - sum, summFreq(mc));
		}
		else {
			int s = mc + 2;
			int[] row = m_binSumm[NS2INDX[freq(s) - 1]];
			int col = NS2BSINDX[numStats(suffix(mc))] + m_prevSuccess + flags(mc) + ((m_runLength >> 26) & 0x20);
			int prob = row[col];
			int mean = (prob + (1 << (PERIOD_BITS - 2))) >> PERIOD_BITS;
			if (sym(s) == symbol) {
				rc.encodeBit0(prob);
				row[col] = prob + (1 << INT_BITS) - mean;
				m_foundState = s;
				setFreq(s, freq(s) + (freq(s) < 196 ? 1 : 0));
				m_prevSuccess = 1;
				m_runLength++;
				nextContext();
				return;
			}
			rc.encodeBit1(prob);
			row[col] = prob - mean;
			m_initEsc = EXP_ESCAPE[row[col] >> 10];
			Arrays.fill(m_charMask, -1);
			m_charMask[sym(s)] = 0;
			m_prevSuccess = 0;
		}
		for (;;) {
			int numMasked = numStats(m_minContext);
			do {
				m_orderFall++;
				if (suffix(m_minContext) == 0)
					return;
				m_minContext = suffix(m_minContext);
			} while (numStats(m_minContext) == numMasked);
			int see = makeEscFreq(numMasked);
			int escFreq = m_escFreq;
			int s = stats(m_minContext);
			int sum = 0;
			for (int i = numStats(m_minContext) + 1; i != 0; i--, s += 6) {
				int cur = sym(s);
				if (cur == symbol) {
					int low = sum;
					int found = s;
					for (; i != 0; i--, s += 6)
						sum += freq(s) & m_charMask[sym(s)];
					rc.encode(low, freq(found), sum + escFreq);
					if (m_seeShift[see] < PERIOD_BITS && --m_seeCount[see] == 0) {
						m_seeSumm[see] = (m_seeSumm[see] << 1) & 0xFFFF;
						m_seeCount[see] = 3 << m_seeShift[see]++;
					}
					m_foundState = found;
					update2();
					return;
				}
				sum += freq(s) & m_charMask[cur];
				m_charMask[cur] = 0;
			}
			rc.encode(sum, escFreq, sum + escFreq);
			m_seeSumm[see] = (m_seeSumm[see] + sum + escFreq) & 0xFFFF;
		}
	}
}

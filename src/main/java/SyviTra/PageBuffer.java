package SyviTra;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The <code> PageBuffer</code> class is a memory buffer which consist of a set
 * of slots. Each slot contain a list of tuple, and we also call it a data
 * page(Page). <br/>
 * <code>PageBuffer</code> is multi-thread protected.
 * 
 * 
 * @param <T> The tuple type.
 */
public class PageBuffer<T> implements PageSink<T>, AutoCloseable
{
	/** buffer mode - pages are stored at the index given by the caller */
	public static final int MODE_FIXED = 1;
	/** buffer mode - pages are stored at an internally counted index */
	public static final int MODE_COUNTER = 2;

	/** slot state, no data available */
	private static final int SLOT_EMPTY = 0;
	/** slot state, data available */
	private static final int SLOT_FULL = 1;
	/** buffer mode. */
	private int mode;
	/** The pop index. */
	private AtomicInteger readIndex;
	/** The push index. */
	private AtomicInteger writeIndex;
	/** slot count. */
	private int slotCount;

	/** slots. */
	private PageSlot<T>[] slots;

	/** connection for logger. */
	private ActionLogger logger;

	/**
	 * Constructor of <code>PageBuffer</code>.
	 * 
	 * @param pageSlotNum the slot count of the buffer.
	 * @param iBufferMode the buffer mode.
	 * @param connection the connection used for logging.
	 */
	public PageBuffer(int pageSlotNum, int iBufferMode, ActionLogger connection)
	{
		// In MODE_COUNTER the index given to addPage is ignored; in MODE_FIXED the caller must
		// supply consecutive indexes starting at 0, or readers wait forever on a gap.
		mode = iBufferMode;
		
		this.slotCount = pageSlotNum;
		this.logger = connection;
		
		readIndex = new AtomicInteger();
		readIndex.set(0);
		
		writeIndex = new AtomicInteger();
		writeIndex.set(0);

		// The slot count must be greater than zero, because page indexes are reduced modulo
		// slotCount.
		slots = new PageSlot[slotCount];

		// we have to initialize all slot before use
		for (int i = 0; i < slotCount; i++)
		{
			slots[i] = new PageSlot<T>(SLOT_EMPTY);
		}
	}

	/**
	 * Put a page.
	 * 
	 * @param iIndex the index of page.
	 * @param page the input page data.
	 */
	@Override
	public void addPage(int iIndex, List<T> page)
	{
		if (mode == MODE_COUNTER)
		{
			// Each call reserves the next index atomically, so concurrent writers get distinct
			// pages.
			iIndex = writeIndex.getAndIncrement();
		}
		
		// try to put page
		putPage(iIndex, page);
	}

	/**
	 * Non-blocking: returns null at once when the next page is not ready yet, so callers must
	 * poll.
	 */
	public List<T> fetchPage(long readTaskStartTime) throws AuthException
	{
		return takePage(readTaskStartTime);
	}

	@Override
	public void close() throws Exception
	{
		// Any later add or fetch throws NullPointerException.
		slots = null;
	}

	public int getReadIndex()
	{
		return readIndex.get();
	}

	public int getWriteIndex()
	{
		return writeIndex.get();
	}
	
	/**
	 * wait; the caller must hold the monitor of syncObj.
	 * 
	 * @param syncObj the object to wait on.
	 * @param timeOut the timeOut.
	 */
	private void waitOn(Object syncObj, int timeOut)
	{
		try
		{
			// The timeout is in milliseconds. An interrupt is logged and the interrupt flag is
			// restored, so the caller's loop can stop waiting.
			syncObj.wait(timeOut);
		}
		catch (InterruptedException e)
		{
			LogUtils.error(e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * notify; the caller must hold the monitor of syncObj.
	 * 
	 * @param syncObj the object to notify on.
	 */
	private void notifyWaiters(Object syncObj)
	{
		syncObj.notifyAll();
	}

	/**
	 * If there is a page stored for the current read index, then
	 * the stored page will be returned. If no matching page is stored,
	 * it returns null.
	 * 
	 * @param readTaskStartTime the start time of the read task.
	 * @return if data exists, get it; else return null.
	 * @throws AuthException 
	 */
	private List<T> takePage(long readTaskStartTime) throws AuthException
	{
		List<T> data = null;
		
		// obtain index
		int pageIndex = readIndex.get();
		
		// get slot index
		int slotIndex = pageIndex % slotCount;
		
		// get slot round
		int slotRound = pageIndex / slotCount;

		PageSlot<T> slot = slots[slotIndex];

		synchronized (slot)
		{
			// Checking the round as well keeps a page written for a later round from being read
			// early.
			if (slot.state.get() == SLOT_FULL && slot.round == slotRound)
			{
				// get data
				data = slot.data;
				// Moving the round forward is what releases the slot to the writer of pageIndex +
				// slotCount.
				slot.round = slotRound + 1;
				
				// obtain ok
				readIndex.getAndIncrement();
				slot.state.set(SLOT_EMPTY);
				
				// notify waiting writers
				notifyWaiters(slot);
			}
			else
			{
				// obtain failed.
				return null;
			}
		}

		// The data field is not cleared after the read, so the row count logged below is the row
		// count of the page just taken.
		if (data != null)
		{
			long readTaskEndTime = System.currentTimeMillis();

			if (logger != null)
			{
				logger.log(
						2,
						LogCategory.DEBUG,
						"[Read] page [{0} {1}/{2}], rows[{3}], time [{4}].",
						pageIndex,
						slotIndex,
						slotRound,
						slot.data.size(), 
						(readTaskEndTime
								- readTaskStartTime));
			}
		}
		
		return data;
	}

	/**
	 * Put a data page into slots, waiting until the slot with the
	 * specified index is free for the page's round.
	 * Attention: Only one page should be pushed at one time, else the behavior
	 * is un-defined.
	 * 
	 * @param pageIndex the index of page.
	 * @param page the input page data.
	 */
	private void putPage(int pageIndex, List<T> page)
	{
		// get slot index
		int slotIndex = pageIndex % slotCount;
		
		// get slot round
		int slotRound = pageIndex / slotCount;

		if (logger != null)
		{
			logger.log(
					2,
					LogCategory.DEBUG,
					"[Download ] prepare push page [{0}, {1}/{2}], rows [{3}].",
					pageIndex,
					slotIndex,
					slotRound,
					page.size());
		}

		PageSlot<T> pageSlot = slots[slotIndex];
		
		long pushTaskStartTime = System.currentTimeMillis();

		synchronized (pageSlot)
		{
			// The loop re-checks after every wake-up because notifyAll wakes every writer waiting
			// on this slot. The 20 ms timeout bounds each sleep even if a notify is missed.
			while (!(slotRound == pageSlot.round && pageSlot.state.get() == SLOT_EMPTY))
			{
				if (Thread.currentThread().isInterrupted())
				{
					return;
				}
				waitOn(pageSlot, 20);
			}

			// The page list is stored by reference, not copied; the caller must not change it
			// afterwards.
			pageSlot.data = page;
			pageSlot.state.set(SLOT_FULL);
		}

		long pushTaskEndTime = System.currentTimeMillis();

		if (logger != null)
		{
			logger.log(
					2,
					LogCategory.DEBUG,
					"[Download ] push page [{0}, {1}/{2}] rows [{3}] time [{4}].",
					pageIndex,
					slotIndex,
					slotRound,
					page.size(), 
					(pushTaskEndTime
							- pushTaskStartTime));
		}
	}
}

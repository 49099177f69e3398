/*
 * Hands out reusable buffers in three fixed size classes plus an oversized class, routing requests
 * by size and returns by exact size. Each fixed class keeps an idle queue and a count of buffers
 * it has created; when maxBuffers is non-negative and the count reaches it, takers wait on lock
 * until a return, trim, reset or limit change wakes them, or until the timeout expires. Oversized
 * requests are rounded up to a power of two, never wait, and up to maxOversizedIdle of them are
 * kept for first-fit reuse. allocatedBytes sums the bytes of every created buffer not yet dropped,
 * whether idle or in use.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public class BufferPool {

    /**
     * Guards every pool, counter and limit below, and serves as the monitor for waiting takers.
     */
    private final Object lock = new Object();

    private final int smallSize;
    private final int mediumSize;
    private final int largeSize;

    /**
     * Static, so one switch gates printStats for every pool.
     */
    public static boolean debugEnabled = false;

    private BufferQueue<PooledBuffer> smallPool = new BufferQueue<>();
    private BufferQueue<PooledBuffer> mediumPool = new BufferQueue<>();
    private BufferQueue<PooledBuffer> largePool = new BufferQueue<>();
    private List<PooledBuffer> oversizedBuffers = new ArrayList<>();

    private long allocatedBytes = 0;
    /**
     * Counts of buffers created per class, held by callers or idle; these, not queue sizes, are
     * compared against maxBuffers.
     */
    private int smallCount = 0;
    private int mediumCount = 0;
    private int largeCount = 0;
    private int oversizedCount = 0;

    private int maxOversizedIdle = 20;

    // Maximum buffers allowed per size class (-1 = unlimited)
    private int maxBuffers = -1;
    /**
     * A negative value makes a capped taker wait indefinitely; 0 makes it throw at its first wait,
     * because the deadline is already reached.
     */
    private int waitTimeoutMillis = 30000; // 30 seconds

    /**
     * Classes are tested small, then medium, then large, so requests route by size only when the
     * three sizes are given in ascending order.
     */
    public BufferPool(int smallSize, int mediumSize, int largeSize) {
        this.smallSize = smallSize;
        this.mediumSize = mediumSize;
        this.largeSize = largeSize;
    }

    // Constructor with maxBuffers parameter
    public BufferPool(int smallSize, int mediumSize, int largeSize, int maxBuffers) {
        this.smallSize = smallSize;
        this.mediumSize = mediumSize;
        this.largeSize = largeSize;
        this.maxBuffers = maxBuffers;
    }

    /**
     * The labels differ from the field names: largeCount prints as "Medium2" and oversizedCount as
     * "Large".
     */
    public void printStats() {
        if (debugEnabled) {
            System.out.println("*** BUFFER POOL STATS ***");
            System.out.println("Small buffers: " + smallCount + " allocated");
            System.out.println("Medium buffers: " + mediumCount + " allocated");
            System.out.println("Medium2 buffers: " + largeCount + " allocated");
            System.out.println("Large buffers: " + oversizedCount + " allocated");
        }
    }

    public long getAllocatedBytes() {
        synchronized (lock) {
            return allocatedBytes;
        }
    }

    // Get max buffers setting
    public int getMaxBuffers() {
        return maxBuffers;
    }

    // Set max buffers
    public void setMaxBuffers(int maxBuffers) {
        synchronized (lock) {
            this.maxBuffers = maxBuffers;
            // Notify waiting threads so they can re-check the new limit
            StringUtils.notifyAllWaiting(lock);
        }
    }

    public int getWaitTimeout() {
        return waitTimeoutMillis;
    }

    public void setWaitTimeout(int waitTimeoutMillis) {
        this.waitTimeoutMillis = waitTimeoutMillis;
    }

    /**
     * For example, with sizes 1024, 4096 and 16384, a request for 2000 gets a 4096-byte buffer and
     * one for 20000 gets an oversized 32768-byte buffer.
     */
    public PooledBuffer getBuffer(int size) {
        if (size <= smallSize) {
            return takeSmall();
        } else if (size <= mediumSize) {
            return takeMedium();
        } else if (size <= largeSize) {
            return takeLarge();
        } else {
            return takeOversized(size);
        }
    }

    public void releaseBuffer(PooledBuffer buffer) {
        if (buffer == null) return;

        // Routing is by exact size. No ownership or duplicate check is made, so a buffer released
        // twice enters its pool twice.
        if (buffer.getSize() == smallSize) {
            returnSmall(buffer);
        } else if (buffer.getSize() == mediumSize) {
            returnMedium(buffer);
        } else if (buffer.getSize() == largeSize) {
            returnLarge(buffer);
        } else if (buffer.getSize() > largeSize) {
            returnOversized(buffer);
        }
    }

    /**
     * Idle buffers are dropped and counts zeroed. Buffers still held by callers are no longer
     * counted, yet re-enter the pools if released later. Waiters are woken because zero counts let
     * them allocate again.
     */
    public void reset() {
        synchronized (lock) {
            allocatedBytes = 0;
            smallCount = 0;
            mediumCount = 0;
            largeCount = 0;
            oversizedCount = 0;

            smallPool.clear();
            mediumPool.clear();
            largePool.clear();
            oversizedBuffers.clear();

            // Notify waiting threads
            StringUtils.notifyAllWaiting(lock);
        }
    }

    public void clear() {
        reset();
    }

    public void trimSmall(int targetCount) {
        synchronized (lock) {
            // Only idle buffers are removed, lowering the count and bytes so a capped class can
            // allocate again; with 5 idle and a target of 2, three are dropped and allocatedBytes
            // falls by 3 × smallSize.
            if (smallPool.size() > targetCount) {
                int toRemove = smallPool.size() - targetCount;
                allocatedBytes -= (long) smallSize * toRemove;
                smallCount -= toRemove;
                smallPool.truncate(targetCount);

                // Notify waiting threads that buffers are available
                if (maxBuffers >= 0) {
                    StringUtils.notifyAllWaiting(lock);
                }
            }
        }
    }

    public void trimMedium(int targetCount) {
        synchronized (lock) {
            if (mediumPool.size() > targetCount) {
                int toRemove = mediumPool.size() - targetCount;
                allocatedBytes -= (long) mediumSize * toRemove;
                mediumCount -= toRemove;
                mediumPool.truncate(targetCount);

                // Notify waiting threads that buffers are available
                if (maxBuffers >= 0) {
                    StringUtils.notifyAllWaiting(lock);
                }
            }
        }
    }

    public void trimLarge(int targetCount) {
        synchronized (lock) {
            if (largePool.size() > targetCount) {
                int toRemove = largePool.size() - targetCount;
                allocatedBytes -= (long) largeSize * toRemove;
                largeCount -= toRemove;
                largePool.truncate(targetCount);

                // Notify waiting threads that buffers are available
                if (maxBuffers >= 0) {
                    StringUtils.notifyAllWaiting(lock);
                }
            }
        }
    }

    /**
     * Drops every idle oversized buffer. No wake-up is needed because oversized takers never wait.
     */
    public void trimOversized() {
        synchronized (lock) {
            for (PooledBuffer buffer : oversizedBuffers) {
                allocatedBytes -= buffer.getSize();
            }
            oversizedCount -= oversizedBuffers.size();
            oversizedBuffers.clear();
        }
    }

    private PooledBuffer takeSmall() {
        synchronized (lock) {
            long deadline = -1;

            // The loop re-tests after every wake-up because notifyAll wakes all waiters and
            // another thread may have taken the returned buffer first.
            while (smallPool.size() <= 0) {
                // Check if we can allocate a new buffer
                if (maxBuffers < 0 || smallCount < maxBuffers) {
                    // Can allocate new buffer (unlimited OR under quota)
                    allocatedBytes += smallSize;
                    smallCount++;
                    return new PooledBuffer(smallSize, this);
                }

                // At quota limit - wait for a buffer
                if (deadline == -1 && waitTimeoutMillis >= 0) {
                    // The deadline is fixed on the first wait only, so later wake-ups do not
                    // extend the total wait.
                    deadline = System.currentTimeMillis() + waitTimeoutMillis;
                }

                if (deadline >= 0) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        throw new RuntimeException("Timeout waiting for small buffer. Max " + maxBuffers + " reached.");
                    }
                    // The cast cannot overflow: remaining is at most waitTimeoutMillis, which is
                    // an int.
                    StringUtils.waitFor(lock, (int) remaining);
                } else {
                    StringUtils.waitForever(lock);
                }
            }

            // Got a buffer from pool
            return smallPool.take();
        }
    }

    private void returnSmall(PooledBuffer buffer) {
        synchronized (lock) {
            // Only uncapped pools skip the notify below, since their takers always allocate rather
            // than wait.
            smallPool.add(buffer);

            // Notify waiting threads that a buffer is available
            if (maxBuffers >= 0) {
                StringUtils.notifyAllWaiting(lock);
            }
        }
    }

    /**
     * Same take, allocate or wait sequence as takeSmall, applied to the medium class and
     * mediumCount.
     */
    private PooledBuffer takeMedium() {
        synchronized (lock) {
            long deadline = -1;

            while (mediumPool.size() <= 0) {
                // Check if we can allocate a new buffer
                if (maxBuffers < 0 || mediumCount < maxBuffers) {
                    // Can allocate new buffer (unlimited OR under quota)
                    allocatedBytes += mediumSize;
                    mediumCount++;
                    return new PooledBuffer(mediumSize, this);
                }

                // At quota limit - wait for a buffer
                if (deadline == -1 && waitTimeoutMillis >= 0) {
                    deadline = System.currentTimeMillis() + waitTimeoutMillis;
                }

                if (deadline >= 0) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        throw new RuntimeException("Timeout waiting for medium buffer. Max " + maxBuffers + " reached.");
                    }
                    StringUtils.waitFor(lock, (int) remaining);
                } else {
                    StringUtils.waitForever(lock);
                }
            }

            // Got a buffer from pool
            return mediumPool.take();
        }
    }

    private void returnMedium(PooledBuffer buffer) {
        synchronized (lock) {
            mediumPool.add(buffer);

            // Notify waiting threads that a buffer is available
            if (maxBuffers >= 0) {
                StringUtils.notifyAllWaiting(lock);
            }
        }
    }

    /**
     * Same sequence for the large class; its timeout message calls this class "medium2".
     */
    private PooledBuffer takeLarge() {
        synchronized (lock) {
            long deadline = -1;

            while (largePool.size() <= 0) {
                // Check if we can allocate a new buffer
                if (maxBuffers < 0 || largeCount < maxBuffers) {
                    // Can allocate new buffer (unlimited OR under quota)
                    allocatedBytes += largeSize;
                    largeCount++;
                    return new PooledBuffer(largeSize, this);
                }

                // At quota limit - wait for a buffer
                if (deadline == -1 && waitTimeoutMillis >= 0) {
                    deadline = System.currentTimeMillis() + waitTimeoutMillis;
                }

                if (deadline >= 0) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        throw new RuntimeException("Timeout waiting for medium2 buffer. Max " + maxBuffers + " reached.");
                    }
                    StringUtils.waitFor(lock, (int) remaining);
                } else {
                    StringUtils.waitForever(lock);
                }
            }

            // Got a buffer from pool
            return largePool.take();
        }
    }

    private void returnLarge(PooledBuffer buffer) {
        synchronized (lock) {
            largePool.add(buffer);

            // Notify waiting threads that a buffer is available
            if (maxBuffers >= 0) {
                StringUtils.notifyAllWaiting(lock);
            }
        }
    }

    private PooledBuffer takeOversized(int requestedSize) {
        synchronized (lock) {
            // First fit: the first idle buffer at least as large as the request is returned, even
            // if it is much larger.
            for (int i = 0; i < oversizedBuffers.size(); i++) {
                PooledBuffer buf = oversizedBuffers.get(i);
                if (requestedSize <= buf.getSize()) {
                    oversizedBuffers.remove(i);
                    return buf;
                }
            }

            // Counted before the buffer is handed out; a 20000-byte request allocates and counts
            // 32768 bytes.
            int newSize = roundUpPowerOfTwo(requestedSize);
            allocatedBytes += newSize;
            oversizedCount++;
            return new PooledBuffer(newSize, this);
        }
    }

    private void returnOversized(PooledBuffer buffer) {
        synchronized (lock) {
            // At most 20 idle oversized buffers are kept; beyond that the buffer is dropped from
            // the count and the bytes.
            if (oversizedBuffers.size() < maxOversizedIdle) {
                oversizedBuffers.add(buffer);
                return;
            }
            // Idle list is full: drop the buffer
            allocatedBytes -= buffer.getSize();
            oversizedCount--;
        }
    }

    private int roundUpPowerOfTwo(int size) {
        // Decrementing first keeps exact powers as they are (16384 stays 16384); the shifts copy
        // the top set bit into every lower bit, and the increment carries up: 20000 becomes 19999,
        // then 32767, then 32768. Sizes above 2^30 wrap to Integer.MIN_VALUE.
        size--;
        size |= size >> 1;
        size |= size >> 2;
        size |= size >> 4;
        size |= size >> 8;
        size |= size >> 16;
        size++;
        return size;
    }

}

/*
 * Holds one cache item's index, expiry, last access time and reference count, and links it into a
 * doubly linked list through prev and next.
 */
package SyviTra;

/**
 * Cacheable entry, linked to its neighbours through prev and next.
 */
class CacheEntry extends PropertyBase {
	// Index of the entry
	public int index;
	// Expiration time for the entry
	// -1 means 'forever'
	public long expiresAt;
	// Last access time
	public long accessedAt;
	// Reference count
	public int refCount;
	// Previous entry in the list
	public CacheEntry prev = null;
	// Next entry in the list
	public CacheEntry next = null;

	/**
	 * @return true if this is a permanent entry
	 */
	public boolean isPermanent() {
		// Only the exact value -1 marks an entry as permanent. Any other expiresAt value,
		// including other negative numbers, is not treated as permanent.
		return expiresAt == -1;
	}
}

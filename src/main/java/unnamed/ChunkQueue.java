package unnamed;

/**
 * Manages the collection of {@link DataChunk} objects for easy output.
 * 
 * <p>
 * Chunks released from the queue are passed to the {@link ChunkListener} given on construction.
 * 
 * @see DataChunk
 */
public final class ChunkQueue {
	/** Current number of bits in a chunk code */
	int bucketBits;
	/** Lowest code that does not fit in {@link #bucketBits} bits, or 1 &lt;&lt; {@link #bucketBits} */
	private int codeLimit;
	/** Buckets by useCount, the last one holding all larger use counts */
	private DataChunk[] buckets = new DataChunk[8];
	/** Chunk added last */
	private DataChunk head;
	/** Chunk added first */
	private DataChunk tail;
	/** Allocator of chunk codes */
	private FreeSlotAllocator codeAllocator;
	/** Larger value by 1 from the size of any non-priority-appended chunk in a queue */
	int maxLength;
	/** Listener of chunks which are unused by any source */
	private ChunkListener listener;

	/**
	 * Constructs chunk queue with listener specifically for the chunks
	 * 
	 * @param chunkListener
	 *            listener instance to notify of unneeded chunks
	 */
	public ChunkQueue(ChunkListener chunkListener) {
		listener = chunkListener;
		codeAllocator = new FreeSlotAllocator();
		bucketBits = 9;
		codeLimit = 512;
		maxLength = 2;
	}

	/**
	 * Places a new chunk to the end of the queue.
	 * 
	 * @param chunk
	 *            chunk to add.
	 */
	public final void add(DataChunk chunk) {
		rebuildBuckets();

		chunk.prev = head;
		chunk.next = null;
		if (head != null) {
			head.next = chunk;
		}
		head = chunk;
		if (tail == null) {
			tail = chunk;
		}
		if (buckets[0] == null) {
			buckets[0] = chunk;
		}
		chunk.code = codeAllocator.allocate();
		while (chunk.code >= codeLimit) {
			codeLimit <<= 1;
			bucketBits += 1;
		}
		// if chunk long enough, update knowledge about chunk queue contents
		if (chunk.length >= maxLength) {
			maxLength = chunk.length + 1;
		}
	}

	/**
	 * Unlinks given chunk from the bucket.
	 * 
	 * @param chunk
	 *            chunk to unlink from bucketing
	 */
	private void unbucket(DataChunk chunk) {
		// deleting from buckets
		int max = chunk.useCount - 1;
		if (max >= buckets.length) {
			max = buckets.length - 1;
		}
		if (buckets[max] == chunk) {
			if (chunk.next != null && chunk.next.useCount == max) {
				buckets[max] = chunk.next;
			} else {
				if (max == buckets.length - 1) {
					if (chunk.prev != null && chunk.prev.useCount == chunk.useCount) {
						buckets[max] = chunk.prev;
					}
				} else {
					buckets[max] = null;
				}
			}
		}
	}

	/**
	 * Adds the given chunk to the bucket
	 * 
	 * @param chunk
	 *            the chunk to place in bucket
	 */
	private void bucket(DataChunk chunk) {
		if (chunk.useCount < buckets.length - 1) {
			if (buckets[chunk.useCount] == null) {
				buckets[chunk.useCount] = chunk;
			}
		} else {
			DataChunk oldMax = buckets[buckets.length - 1];
			if (oldMax == null || (oldMax.useCount >= chunk.useCount && chunk.useCount >= buckets.length)) {
				buckets[buckets.length - 1] = chunk;
			}
		}
	}

	/**
	 * Moves given chunk to its position by use count in the linked list.
	 * 
	 * @param chunk
	 *            the chunk to reposition
	 */
	public final void reposition(DataChunk chunk) {
		DataChunk ptr;

		if (chunk.prev == null) {
			if (chunk == tail) {
				unbucket(chunk);
				bucket(chunk);
			}
			return;
		}

		if (chunk.prev.useCount >= chunk.useCount) {
			unbucket(chunk);
			bucket(chunk);
			return;
		}

		unbucket(chunk);
		chunk.prev.next = chunk.next;
		if (chunk.next == null) {
			head = chunk.prev;
		} else {
			chunk.next.prev = chunk.prev;
		}

		ptr = chunk.prev.prev;
		// searching for lower level to start insertion from
		int level = chunk.useCount - 1;
		if (level < buckets.length) {
			while (level < buckets.length && buckets[level] == null) {
				// will set level to its max value in the worst case
				level++;
			}
			if (level >= buckets.length) {
				int max = buckets.length - 1;
				if (buckets[max] != null) {
					ptr = buckets[buckets.length - 1];
				} else {
					ptr = null;
				}
			} else {
				ptr = buckets[level];
			}
		}
		// and traverse from the known position
		while (ptr != null && ptr.useCount < chunk.useCount) {
			ptr = ptr.prev;
		}

		chunk.prev = ptr;
		chunk.next = ptr == null ? tail : ptr.next;
		if (ptr != null) {
			ptr.next.prev = chunk;
		} else {
			tail.prev = chunk;
		}
		if (ptr != null) {
			ptr.next = chunk;
		} else {
			tail = chunk;
		}
		bucket(chunk);
	}

	/**
	 * Visualizes the queue.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		DataChunk oc = tail;
		sb.append("{");
		while (oc != null) {
			if (oc != tail) {
				sb.append(",");
			}
			sb.append(oc);
			oc = oc.next;
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Maintenance routine executed before any chunk is added to the queue to reset chunk counters and remove
	 * unreferenced chunks, passing them to the listener.
	 * 
	 * @see #add(DataChunk)
	 */
	private void rebuildBuckets() {
		if (codeAllocator.count > 0) {
			return;
		}
		// and the useCounts
		int maximumLength = 0;
		DataChunk c;
		for (c = head; c != null && codeAllocator.count < 256; c = c.prev) {
			c.useCount = 0;
			if (c.isUnreferenced()) {
				codeAllocator.release(c.code);
				c.release();
				unlink(c);
				listener.onChunkDrained(c);
			} else {
				if (c.length > maximumLength) {
					maximumLength = c.length;
				}
			}
		}
		for (; c != null; c = c.prev) {
			c.useCount = 0;
			if (c.length > maximumLength) {
				maximumLength = c.length;
			}
		}

		// ensure useless buckets are cleared
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = null;
		}
		buckets[0] = tail;
		maxLength = maximumLength + 1;
	}

	/**
	 * Unlinks given chunk from the linked list.
	 * 
	 * @param chunk
	 *            the chunk to unlink
	 */
	private void unlink(DataChunk chunk) {
		if (chunk.next == null) {
			head = chunk.prev;
		} else {
			chunk.next.prev = chunk.prev;
		}
		if (chunk.prev != null) {
			chunk.prev.next = chunk.next;
			return;
		}
		tail = chunk.next;
	}
}

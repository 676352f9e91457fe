package unnamed;

/**
 * Represents a chunk of binary data with methods that allow replicating parts of the contents to other instances.
 * Usually {@link ChunkQueue} instances manage collections of chunks.
 * 
 * @see ChunkQueue
 */
public class DataChunk {
	/** Holder of data */
	byte[] data;
	/** Number of bytes in {@link #data} */
	int length;
	/** If true, Chunk was requested to be flushed */
	boolean flushRequested;
	/** Hash code of the contents, starts at 17 and is updated with every byte added and on flush request */
	private int hash = 17;
	/** Chunk this chunk refers to, or null if none */
	private DataChunk parent;
	/** Number of DataChunk objects which use this instance to implement their contents */
	private int refCount;
	/** Slot number allocated to this chunk by the queue */
	int code;
	/** Next chunk in the intrusively linked list of chunks */
	DataChunk next;
	/** Previous chunk in the intrusively linked list of chunks */
	DataChunk prev;
	/** Use counter of this chunk, used by the queue for ordering */
	int useCount;
	/** Hexadecimal digits used by {@link #toString()} */
	private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Constructs a new instance of zero size with given buffer capacity.
	 * 
	 * @param initialSize
	 *            size of buffer to allocate initially, or 1 if value less than 1 specified
	 */
	public DataChunk(int initialSize) {
		if (initialSize <= 0) {
			initialSize = 1;
		}
		data = new byte[initialSize];
	}

	/**
	 * Constructs an instance based on other instance by copying all its data.
	 * 
	 * @param masterChunk
	 *            instance to copy data from
	 */
	public DataChunk(DataChunk masterChunk) {
		data = new byte[masterChunk.length + 1];
		length = masterChunk.length;
		System.arraycopy(masterChunk.data, 0, data, 0, length);
		// the copy is not marked for flush, so it drops the flush request's increment
		hash = masterChunk.flushRequested ? masterChunk.hash - 1 : masterChunk.hash;
		useCount = 0;
		flushRequested = false;
	}

	/**
	 * Set {@link #parent} to instance supplied, if it is not null.
	 * 
	 * @param chunk
	 *            instance to set
	 */
	public final void setParent(DataChunk chunk) {
		if (chunk != null) {
			parent = chunk;
			parent.refCount++;
		}
	}

	/**
	 * Increments the use counter of this chunk.
	 */
	public final void incrementUse() {
		useCount++;
	}

	/**
	 * Appends a byte to the end of this chunk.
	 * 
	 * @param data
	 *            the byte to put to the chunk
	 */
	public final void append(byte data) {
		if (length == this.data.length) {
			byte[] newBlock = new byte[this.data.length << 1];
			System.arraycopy(this.data, 0, newBlock, 0, this.data.length);
			this.data = newBlock;
		}
		this.data[length++] = data;
		hash = (hash << 8) ^ (hash + data);
	}

	/** Marks this chunk to be sent as soon as possible when put to the queue */
	public final void markFlush() {
		flushRequested = true;
		hash++;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		DataChunk other = (DataChunk) o;
		if (other.length == length) {
			if (other.flushRequested ^ flushRequested) {
				return false;
			}
			for (int i = 0; i < other.length; i++) {
				if (other.data[i] != data[i]) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Releases parent chunk from being used to derive data, if present.
	 * 
	 * @see #setParent(DataChunk)
	 */
	public void release() {
		if (parent != null && parent.refCount > 0) {
			parent.refCount--;
		}
		parent = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			int val = data[i] & 255;
			sb.append(HEX_DIGITS[val >> 4]);
			sb.append(HEX_DIGITS[val & 15]);
		}
		if (flushRequested) {
			sb.append(",FLUSH");
		}
		sb.append("}");
		sb.append(":").append(code);
		sb.append(" use:").append(useCount);
		return sb.toString();
	}

	/**
	 * Returns true if this chunk is not used by other chunks as a source of data.
	 * 
	 * @return true if no other chunk refers to this chunk
	 */
	public final boolean isUnreferenced() {
		if (refCount == 0) {
			return true;
		} else {
			return false;
		}
	}
}

package unnamed;

/**
 * Represents a chunk that cannot be released.
 * 
 * @see ChunkQueue
 */
public final class UndeletableChunk extends DataChunk {
	public UndeletableChunk() {
		super(1);
	}

	/**
	 * The chunk is not deletable.
	 * 
	 * @throws RuntimeException
	 *             when asked for release
	 */
	@Override
	public final void release() {
		throw new RuntimeException("Not deletable");
	}
}

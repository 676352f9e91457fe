package unnamed;

/**
 * Listener which processes the chunks released from the {@link ChunkQueue}.
 */
public interface ChunkListener {
	/**
	 * Processes chunk which was deleted from queue and has no references from other chunks.
	 * 
	 * @param chunk
	 *            chunk to process
	 */
	void onChunkDrained(DataChunk chunk);
}

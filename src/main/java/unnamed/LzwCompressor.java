package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The encoder that LzwDecoder reads: longest match in the chunk dictionary, codes written lowest bit first,
 * either through the code tree (maxCaches 0 or more) or as plain queue.bucketBits fields (maxCaches -1). The
 * dictionary is kept by the same steps as the decoder's, so both ends number and evict chunks alike.
 */
public final class LzwCompressor implements ChunkListener {
	private DataChunk[] entry = new DataChunk[0x400];
	private ChunkQueue queue;
	private DataChunk pending;
	/** Learned chunks by contents, for the longest match */
	private HashMap<DataChunk, DataChunk> known = new HashMap<>();
	/** Longest match so far and a copy of its bytes to look up the next one */
	private DataChunk match, key;

	private NodeTree codeTree;
	private int maxCaches;

	private byte[] buffer = new byte[512];
	private int size, bits, bitCount;

	long bytesIn, bytesOut;

	public LzwCompressor(int maxCaches) {
		queue = new ChunkQueue(this);
		this.maxCaches = maxCaches;
		initCodeTree();
		for (int i = 0; i < 0x100; i++) {
			(entry[i + 1] = new UndeletableChunk()).code = i + 1;
			entry[i + 1].append((byte) i);
		}
	}

	private void initCodeTree() {
		if (maxCaches == -1) {
			return;
		}
		codeTree = new NodeTree(true);
		for (int i = 0; i < 0x80; i++) {
			codeTree.split(i);
		}
	}

	public final void encodeByte(byte b, OutputStream out) throws IOException {
		bytesIn++;
		if (match != null) {
			key.append(b);
			DataChunk longer = known.get(key);
			if (longer != null) {
				match = longer;
				return;
			}
			emit(match, out);
			// The decoder completes this chunk with the first byte of the next code, which is b.
			pending.append(b);
			known.put(pending, pending);
			pending = null;
		}
		match = entry[(b & 0xFF) + 1];
		key = new DataChunk(16);
		key.append(b);
	}

	/**
	 * Sends the match so far and a flush (code 0, or a chunk already marked flush), so the decoder can hand out
	 * everything written until now. With the code tree the output is padded to a whole byte, as the decoder skips
	 * to one there.
	 */
	public final void finish(OutputStream out) throws IOException {
		if (match != null) {
			key.markFlush();
			DataChunk flushed = known.get(key);
			emit(flushed != null ? flushed : match, out);
			if (flushed == null || codeTree == null) {
				writeCode(0, out);
				if (pending != null) {
					pending.markFlush();
					known.put(pending, pending);
					pending = null;
				}
			}
			match = key = null;
			if (codeTree != null && bitCount > 0) {
				writeBits(0, 8 - bitCount, out);
			}
		}
		out.write(buffer, 0, size);
		bytesOut += size;
		size = 0;
		out.flush();
	}

	/** The decoder's steps for one code. */
	private void emit(DataChunk cache, OutputStream out) throws IOException {
		writeCode(cache.code, out);
		cache.incrementUse();
		queue.reposition(cache);
		if (!cache.flushRequested) {
			pending = new DataChunk(cache);
			pending.setParent(cache);
			queue.add(pending);
			entry[pending.code] = pending;
		}
	}

	private void writeCode(int code, OutputStream out) throws IOException {
		if (codeTree == null) {
			writeBits(code, queue.bucketBits, out);
			return;
		}
		if (maxCaches > 0 && codeTree.groupCount >= maxCaches) {
			initCodeTree();
		}
		// The path to the code's leaf, or to the escape node (head) followed by the code itself.
		codeTree.access(code);
		BitHistory path = codeTree.history;
		for (int i = 0; i < path.length; i++) {
			writeBits(path.bits[i >> 5] >>> (i & 31), 1, out);
		}
		if (codeTree.dirty) {
			writeBits(code, queue.bucketBits, out);
		}
	}

	private void writeBits(int value, int count, OutputStream out) throws IOException {
		for (int i = 0; i < count; i++) {
			bits |= ((value >>> i) & 1) << bitCount;
			if (++bitCount == 8) {
				buffer[size++] = (byte) bits;
				bits = bitCount = 0;
				if (size == buffer.length) {
					out.write(buffer, 0, size);
					bytesOut += size;
					size = 0;
				}
			}
		}
	}

	@Override
	public final void onChunkDrained(DataChunk chunk) {
		if (chunk.code > 0x100) {
			entry[chunk.code] = null;
			known.remove(chunk);
		}
	}
}

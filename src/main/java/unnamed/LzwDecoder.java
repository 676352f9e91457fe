/*
 * Decodes an LZW code stream one string per decode call, putting the bytes in outputBytes and
 * returning their count, or -1 at end of input. Codes come as raw groups of queue.bucketBits bits
 * or, when a code tree exists, from a bit-by-bit walk of it. Each code completes the pending chunk
 * and seeds the next, and onChunkDrained frees slots the queue drains.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LzwDecoder implements ChunkListener {
	private DataChunk[] entry = new DataChunk[0x400];
	private ChunkQueue queue;
	private DataChunk pending;

	byte[] outputBytes;

	private byte[] bytes;
	/**
	 * count indexes the next byte of bytes, read is the buffered byte count or -1 after end of
	 * input, and shift counts used low bits of bytes[count].
	 */
	private int count, shift, read;
	private NodeTree codeTree;
	private int maxCaches;

	public LzwDecoder() {
		this(0);
	}

	public LzwDecoder(int maxCaches) {
		queue = new ChunkQueue(this);
		this.maxCaches = maxCaches;
		initCodeTree();
		// codes 1..256 stand for the single byte values
		for (int i = 0; i < 0x100; i++) {
			(entry[i + 1] = new UndeletableChunk()).code = i + 1;
			entry[i + 1].append((byte) i);
		}
		bytes = new byte[512];
	}

	/**
	 * maxCaches -1 leaves the tree null, so only raw codes are read.
	 */
	private void initCodeTree() {
		if (maxCaches == -1) {
			return;
		}
		codeTree = new NodeTree(false);
		for (int i = 0; i < 0x80; i++) {
			codeTree.split(i);
		}
	}

	/**
	 * E.g. 9 bits at shift 0 take all of bytes[count], then the next byte's low bit at bit 8; that
	 * byte is shifted right once and shift becomes 1.
	 */
	private int readBits(InputStream input) throws IOException {
		int value = 0;
		int pos = 0;
		for (int required = queue.bucketBits; pos < required; ) {
			if (read == -1) {
				return -1;
			}
			if (count == read) {
				if ((read = input.read(bytes)) == 0) {
					read = -1;
				}
				count = 0;
			} else {
				int remaining;
				if ((remaining = required - pos) >= 8 - shift) {
					remaining = 8 - shift;
					value += (bytes[count] & 0xFF) << pos;
					shift = 0;
					count++;
				} else {
					value += (bytes[count] & (0xFF >> (8 - remaining))) << pos;
					bytes[count] = (byte) ((bytes[count] & 0xFF) >> remaining);
					shift += remaining;
				}
				pos += remaining;
			}
		}
		return value;
	}

	public final int decode(InputStream input) throws IOException {
		int code;
		Node node;
		boolean find, bit;
		while (true) {
			if (codeTree == null) {
				if ((code = readBits(input)) == -1) {
					return -1;
				}
			} else {
				// With maxCaches above 0, a tree that reaches that many groups is rebuilt.
				if (maxCaches > 0 && codeTree.groupCount >= maxCaches) {
					initCodeTree();
				}
				if (!codeTree.isEmpty()) {
					codeTree.root = codeTree.tail;
					find = false;
					// while walking the tree, code holds the current input byte
					code = -1;
					do {
						if (read == -1) {
							return -1;
						}
						if (count == read) {
							if ((read = input.read(bytes)) == 0) {
								read = -1;
							}
							count = 0;
						} else {
							if (code == -1 || shift == 0) {
								code = bytes[count] & 0xFF;
							}
							bit = (code & 0x01) == 1;
							if (shift == 7) {
								shift = 0;
								count++;
							} else {
								code >>>= 1;
								shift++;
							}
							codeTree.root = bit ? codeTree.root.right : codeTree.root.left;
							if (codeTree.root == null) {
								throw new RuntimeException("Not found");
							}
							// Reaching head means a raw code follows; reaching an indexed node
							// gives that index as the code.
							if ((node = codeTree.root) == codeTree.head) {
								codeTree.dirty = true;
								find = true;
							} else if (node.index >= 0) {
								codeTree.depth = node.index;
								codeTree.dirty = false;
								codeTree.rebalance(node);
								find = true;
							}
						}
					} while (!find);
					// Only a copy was shifted during the walk, so the unused bits go back for
					// readBits.
					if (code >= 0 && shift > 0) {
						bytes[count] = (byte) code;
					}
					if (codeTree.dirty) {
						if ((code = readBits(input)) == -1) {
							return -1;
						}
						codeTree.split(code);
					} else {
						code = codeTree.depth;
					}
				} else {
					if ((code = readBits(input)) == -1) {
						return -1;
					}
					codeTree.split(code);
				}
				if (code == 0 && shift > 0) {
					shift = 0;
					count++;
				}
			}
			if (code != 0) {
				break;
			}
			if (pending != null) {
				pending.markFlush();
				pending = null;
			}
		}
		DataChunk cache;
		if ((cache = entry[code]) == null) {
			throw new IOException("Decompression error. LZW code missing:".concat(String.valueOf(code)));
		}
		// The previous pending chunk ends with this chunk's first byte.
		if (pending != null) {
			pending.append(cache.data[0]);
			pending = null;
		}
		cache.incrementUse();
		queue.reposition(cache);
		if (!cache.flushRequested) {
			// A new chunk seeded from this one takes a table slot under its own code, so the
			// next code can extend it.
			pending = new DataChunk(cache);
			pending.setParent(cache);
			queue.add(pending);
			entry[pending.code] = pending;
		} else if (codeTree != null && shift > 0) {
			shift = 0;
			count++;
		}
		outputBytes = cache.data;
		return cache.length;
	}

	@Override
	public final void onChunkDrained(DataChunk chunk) {
		if (chunk.code > 0x100) {
			entry[chunk.code] = null;
		}
	}
}

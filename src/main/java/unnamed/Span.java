package unnamed;

/**
 * A run of free slot numbers [start, end) in FreeSlotAllocator's chain.
 */
final class Span {
    public int start;
    public int end;
    public Span prev;
    public Span next;

    /** All learned codes: 257 to 1023. */
    Span() {
        this(257, 1024);
    }

    /** The single slot index. */
    Span(int index) {
        this(index, index + 1);
    }

    private Span(int start, int end) {
        this.start = start;
        this.end = end;
    }
}

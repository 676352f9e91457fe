package unnamed;

// Allocates free slots in a sparse array using a double-linked free chain
// Used to allocate destroyed slots for reuse
//
public final class FreeSlotAllocator
{
    // Linked list of free slots
    private Span head;
    
    // Linked list of free slots
    private Span tail;
    
    // Fast access to the free slot locations from the free slot span list
    private Span[] slots;
    
    // Number of free slots
    int count;
    
    /**
     * Default Constructor for the allocator
     */
    public FreeSlotAllocator()
    {
        // Free slots are kept as spans in a linked chain from head to tail. slots[] holds each
        // span at its first and last index, so release finds neighbours directly. The 767 free
        // slots are indices 257 through 1023.
        this.count = 767;                       // Number of free slots
        this.head = this.tail = new Span();     // Head free slot span 
        this.slots = new Span[1024];            // Normal map to free slot span
        this.slots[257] = this.tail;            // First slot of the span
        this.slots[1023] = this.tail;           // Last slot of the span
    }
    
    /**
     * Allocate a free slot number
     */
    public final int allocate()
    {
        // Allocate the first free slot in the head slot
        if (this.head == null)
            throw new RuntimeException("Ran out:" + this.count);
        // Always hands out the lowest index of the head span. Its edge entry is cleared first.
        final int result = this.head.start;
        this.slots[result] = null;
        
        // Delete head free slot
        if (++this.head.start == this.head.end)
            this.unlink(this.head);
        else
            // Move up the free slot index
            this.slots[this.head.start] = this.head;
        
        // Return this free slot number
        this.count--;
        return result;
    }

    /**
     * Unlink a span from the chain
     * @param span Span to unlink and remove from the usable chain
     */
    private void unlink(Span span)
    {
        // Head and tail move when the span sits at either end of the chain.
        if (span.prev == null)
            this.head = span.next;
        else
            span.prev.next = span.next;
        
        if (span.next == null)
            this.tail = span.prev;
        else
            span.next.prev = span.prev;
    }
    
    /**
     * Release a slot number
     */
    public final void release(int index)
    {
        // The index must be currently allocated and within 0..1023.
        this.count++;
        // slots[index-1] is set only if index-1 is the last slot of a free span, and
        // slots[index+1] only if it is the first slot of one.
        Span before = index > 0 ? this.slots[index-1] : null,
             after = index+1 < this.slots.length ? this.slots[index+1] : null;
 
        // Deal with split spans being merged back together
        if (before != null && after != null)
        {
            // Delete after
            this.unlink(after);
            // after's last-slot entry is overwritten with before just below.
            this.slots[after.start] = null;
            // Delete 'index' from the span
            if (before.end - before.start > 1)
                this.slots[before.end - 1] = null;
            // Merge after into before
            before.end = after.end;
            this.slots[before.end-1] = before;
        }
        // Just merge the index into before by expanding the right edge
        else if (before != null)
        {
            // Delete 'index' from the span
            if (before.end - before.start > 1)
                this.slots[before.end - 1] = null;
            before.end++;
            this.slots[before.end-1] = before;
        }
        // Just merge the index into after by expanding the left edge
        else if (after != null)
        {
            // Delete 'index' from the span
            if (after.end - after.start > 1)
                this.slots[after.start] = null;
            // The span grows left to cover index, which becomes its new first slot.
            after.start--;
            this.slots[after.start] = after;
        }
        // Add a single slot span at the given location
        else // (before == null && after == null)
        {
            // Create a singular span to merge
            (before = new Span(index)).prev = this.tail;
            before.next = null;
            if (this.tail != null)
                this.tail.next = before;
            this.slots[index] = before;
            this.tail = before;
            if (this.head == null)
                this.head = this.tail;
        }
    }
}
